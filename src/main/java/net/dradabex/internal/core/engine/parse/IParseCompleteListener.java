/*
 * Receives a ParseCompleteEvent carrying the parsed file's FileInfomation.
 */
package net.dradabex.internal.core.engine.parse;

public interface IParseCompleteListener {
	public void parseCompleted(ParseCompleteEvent event);
}
