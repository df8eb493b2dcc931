package net.dradabex.internal.core.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * 色を管理するクラス
 * プリファレンスストアの"r,g,b"形式の値、またはRGBから色を返す。
 */
public class ColorManager {

	/**
	 * 色を読み出すプリファレンスストア
	 */
	protected IPreferenceStore fStore;

	/**
	 * 生成済みの色 (RGBがキー)
	 */
	protected Map fColorTable = new HashMap(10);

	/**
	 * コンストラクタ
	 * @param store 色を読み出すプリファレンスストア
	 */
	public ColorManager(IPreferenceStore store) {
		fStore = store;
	}

	/**
	 * プリファレンスキーの色を返す
	 * @param prefKey "r,g,b"形式の値を持つプリファレンスキー
	 * @return 色
	 */
	public Color getColor(String prefKey) {
		return getColor(PreferenceConverter.getColor(fStore, prefKey));
	}

	/**
	 * RGBの色を返す
	 * @param rgb RGB
	 * @return 色
	 */
	public Color getColor(RGB rgb) {
		Color color = (Color) fColorTable.get(rgb);
		if (color == null) {
			color = new Color(rgb);
			fColorTable.put(rgb, color);
		}
		return color;
	}
}
