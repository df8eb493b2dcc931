/*
 * Level codes for parse nodes: root 0, type 1, info 2.
 */
package net.dradabex.internal.core.engine.parse;

public interface IParseLevel {
	public static final int PLEVEL_ROOT = 0;
	public static final int PLEVEL_TYPE = 1;
	public static final int PLEVEL_INFO = 2;
}
