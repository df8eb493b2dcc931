package net.dradabex.internal.core.ui;

import org.eclipse.swt.graphics.RGB;

/**
 *  色値を格納するインターフェース
 */
public interface IColorConstants {

    /** WHITE */
    public static final RGB WHITE = new RGB(0xFF, 0xFF, 0xFF);
    /** BLACK */
    public static final RGB BLACK = new RGB(0, 0, 0);
    /** DEFAULT_PHP_KEYWORD */
    public static final RGB DEFAULT_PHP_KEYWORD = new RGB(134, 5, 111);
    /** DEFAULT_PHP_TYPES */
    public static final RGB DEFAULT_PHP_TYPES = new RGB(229, 84, 30);
    /** DEFAULT_PHP_VARIABLE */
    public static final RGB DEFAULT_PHP_VARIABLE = new RGB(0, 0, 128);
    /** DEFAULT_HTML_TAG */
    public static final RGB DEFAULT_HTML_TAG = new RGB(0, 0, 128);
    /** DEFAULT_COMMENT */
    public static final RGB DEFAULT_COMMENT = new RGB(0, 159, 98);
    /** DEFAULT_STRING */
    public static final RGB DEFAULT_STRING = new RGB(0, 128, 255);
    /** DEFAULT_HTML_SCRIPT */
    public static final RGB DEFAULT_HTML_SCRIPT = new RGB(125, 111, 173);
}
