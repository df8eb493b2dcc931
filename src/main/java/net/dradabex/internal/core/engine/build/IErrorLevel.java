/*
 * Three ordered severity codes: info 0, warning 1, fatal 2.
 */
package net.dradabex.internal.core.engine.build;

public interface IErrorLevel {
	public static final int ELEVEL_INFO = 0;
	public static final int ELEVEL_WARNING = 1;
	public static final int ELEVEL_FATAL = 2;
}
