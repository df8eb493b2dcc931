/*
 * Serializable record of one reported problem: severity level, the workspace resource it belongs
 * to, start and end offsets, line number, message text and a type string, each set and read
 * through plain accessors.
 */
package net.dradabex.internal.core.engine.build;

import java.io.Serializable;

import org.eclipse.core.resources.IResource;

public class ErrorItem implements Serializable {
	private int errorLevel;
	private IResource resource;
	private int stratOffset;
	private int endOffset;
	private int lineNumber;
	private String errorMessage;
	private String errorType;
	
	public ErrorItem() {
		// Message starts empty, but resource and error type stay null until set; ErrorInfomation
		// dereferences both when adding or clearing items.
		errorMessage = new String();
	}

	public int getErrorLevel() {
		return errorLevel;
	} 
	
	public IResource getResource() {
		return resource;
	} 
	
	public int getStratOffset() {
		return stratOffset;
	} 
	
	public int getEndOffset() {
		return endOffset;
	} 
	
	public int getLineNumber() {
		return lineNumber;
	} 
	
	public String getErrorMessage() {
		return errorMessage;
	} 
	
	public void setErrorLevel(int errorLevel) {
		this.errorLevel = errorLevel;
	} 
	
	public void setResource(IResource aResource) {
		this.resource = aResource;
	}
	
	public void setStratOffset(int stratOffset) {
		this.stratOffset = stratOffset;
	}
	
	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}
	
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}
	
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public String getErrorType() {
		return errorType;
	} 
	
	public void setErrorType(String errorType) {
			this.errorType = errorType;
	}

}
