package net.dradabex.internal.html.eventListener;

import java.util.EventObject;

import net.dradabex.internal.core.engine.parse.ParseInfomation;

/**
 * ﾌﾟﾛﾊﾟﾃｨ情報が変更されたイベント
 */
public class PropertyValueChangeEvent extends EventObject {

	private int startOffset;
	private int endOffset;
	private ParseInfomation infomation;

	/**
	 * コンストラクタ
	 * @param source 対象のオブジェクト
	 * @param startOffset プロパティが変更された開始位置
	 * @param endOffset プロパティが変更された終了位置
	 * @param infomation 対象の{@link ParseInfomation}
	 */
	public PropertyValueChangeEvent(Object source, int startOffset, int endOffset, ParseInfomation infomation) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.infomation = infomation;
	}

	/**
	 * コンストラクタ
	 * @param source 対象のオブジェクト
	 */
	public PropertyValueChangeEvent(Object source) {
		// Gives an empty range of 0 to 0 and a null ParseInfomation, so callers of
		// getParseInfomation must allow null.
		this(source, 0, 0, null);
	}

	/**
	 * ﾌﾟﾛﾊﾟﾃｨ指定した範囲の開始位置を取得する
	 * @return ﾌﾟﾛﾊﾟﾃｨの範囲の開始
	 */
	public int getStartOffset() {
		return this.startOffset;
	}
	/**
	 * ﾌﾟﾛﾊﾟﾃｨ指定した範囲の終了位置を取得する
	 * @return ﾌﾟﾛﾊﾟﾃｨの範囲の終了位置
	 */
	public int getEndOffset() {
		return this.endOffset;
	}

	/**
	 * {@link ParseInfomation}を取得する
	 * @return {@link ParseInfomation}
	 */
	public ParseInfomation getParseInfomation() {
		return this.infomation;
	}

}
