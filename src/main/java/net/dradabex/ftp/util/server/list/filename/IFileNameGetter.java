/*
 * Takes the file name from one LIST reply line, or throws IllegalArgumentException.
 */
package net.dradabex.ftp.util.server.list.filename;

public interface IFileNameGetter {
	public String analyze(String message) throws IllegalArgumentException;
}
