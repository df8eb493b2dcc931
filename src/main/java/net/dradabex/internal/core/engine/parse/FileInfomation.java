/*
 * Serializable record of one parsed file: its workspace path, the source text, the root node of
 * its parse tree and a last-modified time stamp that stays 0 until set. The resource is not kept
 * but looked up from the path on demand.
 */
package net.dradabex.internal.core.engine.parse;

import java.io.Serializable;

import net.dradabex.DradabexPlugin;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;

public class FileInfomation  implements Serializable, IParseType, IParseLevel, IOutlineCategory {
	private String filePath;
	private String source;
	private ParseInfomation parseRoot;
	private long lastModified;

	public FileInfomation(IResource aResource, IPath pPath, String path, String sourceText, ParseInfomation root) {
		filePath = path;
		source = sourceText;
		parseRoot = root;
	}

	public IResource getResource(){
		// Looks the stored path up in the workspace root on each call; findMember yields null when
		// nothing exists there.
		IWorkspaceRoot myWorkspaceRoot = DradabexPlugin.getDefault().getWorkspaceRoot();
		IResource res = myWorkspaceRoot.findMember(filePath);	
		return res;
	}
	
	public IPath getProjectPath(){
		// Requires the path to resolve to a resource.
		return getResource().getProject().getLocation();
	}
	
	public String getFilePath() {
		return filePath;
	} 
	
	public String getSourceText() {
		return source;
	} 
	
	public ParseInfomation getPraseRoot() {
		return parseRoot;
	} 

	public long getLastModified() {
		return lastModified;
	} 
	
	
	public void setFilePath(String aFilePath) {
		this.filePath = aFilePath;
	} 
	
	public void setSourceText(String aSource) {
		this.source = aSource;
	} 
	
	public void setPraseRoot(ParseInfomation aParseRoot) {
		this.parseRoot = aParseRoot;
	} 
	
	public void setLastModified(long aLastModified) {
		this.lastModified = aLastModified;
	} 
}
