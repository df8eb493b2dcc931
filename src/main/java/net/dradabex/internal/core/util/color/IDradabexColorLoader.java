package net.dradabex.internal.core.util.color;

/**
 * 色定義のKEY
 *
 */
public interface IDradabexColorLoader {
    /** 灰色 */
    public static final String GRAY_FONT_COLOR_KEY = "GRAY_FONT_COLOR";

    /** 基本文字色 */
    public static final String NORMAL_FONT_COLOR_KEY = "NORMAL_FONT_COLOR";

    /** 背景色(白) */
    public static final String WHITE_BACKGROUND_KEY = "WHITE_BACKGROUND_KEY";

    /** 前景色(黒) */
    public static final String BLACK_FOREGROUND_KEY = "BLACK_FOREGROUND_KEY";
}
