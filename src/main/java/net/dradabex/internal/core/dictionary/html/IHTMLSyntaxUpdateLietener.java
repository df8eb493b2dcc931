package net.dradabex.internal.core.dictionary.html;

/**
 * 動的追加シンタックスデータ更新イベントリスナインターフェース
 */
public interface IHTMLSyntaxUpdateLietener {

    /**
     * 動的追加シンタックスデータ更新イベント
     * 
     * @param event
     */
    public void htmlSyntaxUpdated(HTMLSyntaxUpdateEvent event);

}
