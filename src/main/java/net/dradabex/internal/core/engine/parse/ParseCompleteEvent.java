/*
 * Event whose source is the notifier and which carries the FileInfomation of the file just parsed.
 */
package net.dradabex.internal.core.engine.parse;

import java.util.EventObject;

public class ParseCompleteEvent extends EventObject{
	
	private FileInfomation fInfo;

	public ParseCompleteEvent(Object source,FileInfomation file) {
		super(source);
		this.fInfo = file;
	}

	public FileInfomation getFInfo() {
		return fInfo;
	}

}
