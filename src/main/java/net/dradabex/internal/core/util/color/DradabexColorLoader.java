/*
 * Builds a shared ColorRegistry once, when the class is initialized, holding four RGB values under
 * the keys in IDradabexColorLoader, and hands out Color objects by key. Temporary Color objects
 * exist only long enough to read their RGB.
 */
package net.dradabex.internal.core.util.color;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class DradabexColorLoader implements IDradabexColorLoader {
    /** 色を保持する */
    private static ColorRegistry colorRegistry;

    /**
     * 静的初期化<br>
     * 色定義を初期化する
     */
    static {
        // 初期化
        Color GRAY_COLOR = new Color(Display.getCurrent(), 200, 200, 200);
        Color NORMAL_COLOR = new Color(Display.getCurrent(), 0, 0, 0);
        Color WHITE_BACKGROUND = new Color(Display.getCurrent(), 255, 255, 255);
        Color BLACK_FOREGROUND = new Color(Display.getCurrent(), 0, 0, 0);

        // インスタンス作成
        colorRegistry = new ColorRegistry();

        // 色の登録
        colorRegistry.put(IDradabexColorLoader.GRAY_FONT_COLOR_KEY, GRAY_COLOR.getRGB());
        colorRegistry.put(IDradabexColorLoader.NORMAL_FONT_COLOR_KEY, NORMAL_COLOR.getRGB());
        colorRegistry.put(IDradabexColorLoader.WHITE_BACKGROUND_KEY, WHITE_BACKGROUND.getRGB());
        colorRegistry.put(IDradabexColorLoader.BLACK_FOREGROUND_KEY, BLACK_FOREGROUND.getRGB());

        // 一時的な色を破棄
        GRAY_COLOR.dispose();
        NORMAL_COLOR.dispose();
        WHITE_BACKGROUND.dispose();
        BLACK_FOREGROUND.dispose();
    }

    /**
     * 対応するColorを取得する
     *
     * @param key KEY
     * @return 色情報(見つからない場合はnull)
     */
    public static Color get(final String key) {
        // ColorRegistry builds the Color from the stored RGB when a key is first requested and
        // keeps ownership of it.
        return colorRegistry.get(key);
    }
}
