/*
 * Event that carries a list of dynamically added syntax entries from its source to listeners.
 */
package net.dradabex.internal.core.dictionary.html;

import java.util.ArrayList;
import java.util.EventObject;

/**
 * 動的追加シンタックスデータ更新イベントクラス
 */
public class HTMLSyntaxUpdateEvent extends EventObject {

    /** 動的追加シンタックスデータリスト */
    private ArrayList dynamicExtendsSyntaxList;

    /**
     * コンストラクタ
     *
     * @param source
     *            イベントソース
     * @param extendsSyntaxList
     *            動的追加シンタックスデータリスト
     */
    public HTMLSyntaxUpdateEvent(Object source, ArrayList extendsSyntaxList) {
        super(source);
        // The reference is kept without copying, so later changes by the caller show through the
        // getter.
        dynamicExtendsSyntaxList = extendsSyntaxList;
    }

    /**
     * 動的追加シンタックスデータのゲッター
     *
     * @return 動的追加シンタックスデータリスト
     */
    public ArrayList getDynamicExtendsSyntaxList() {
        return dynamicExtendsSyntaxList;
    }
}
