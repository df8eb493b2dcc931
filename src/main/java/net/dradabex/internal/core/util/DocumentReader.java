/*
 * Reads an IDocument one character at a time through the cursor fPosition. read, rewind, unread
 * and setFPosition move the cursor. isNext and the two pattern checks save it and restore it, so
 * callers can look ahead or behind without moving it. When a partition type is given, read and
 * rewind keep stepping until they land in a partition of that type. Reading past either end
 * returns -1 instead of throwing. dispose and close clear the document, so no read may follow
 * them.
 */
package net.dradabex.internal.core.util;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * ドキュメント用データReader
 */
public class DocumentReader {

    /** ドキュメント */
    protected IDocument fDocument;

    /** 現在読み込み位置 */
    protected int fPosition;

    /** ドキュメント終了位置 */
    protected int fEnd;

    /** 参照パーティションフィルタ */
    protected String fPartitionFilter;

    /**
     * コンストラクタ
     * @param document 対象ドキュメント
     */
    public DocumentReader(IDocument document){
        fDocument = document;
        fPosition = 0;
        fEnd = document.getLength() ;
        fPartitionFilter = "";
    }

    /**
     * コンストラクタ
     * @param document 対象ドキュメント
     * @param partitionFilter 参照パーティションフィルタ(文字列)
     */
    public DocumentReader(IDocument document,String partitionFilter){
        this(document);
        fPartitionFilter = partitionFilter;
    }

    /**
     * 後処理
     */
    public void dispose(){
        fDocument = null;
    }

    /**
     * Readerをクローズします
     */
    public void close(){
        fDocument = null;
        fPosition = -1;
        fEnd = -1;

    }

    /**
     * 次のトークンの有無を取得
     * @return true 次のトークンあり
     *             false 次のトークンなし
     */
    public boolean isNext(){
        boolean result;

        // Restoring the position in finally makes isNext a pure peek: one read decides whether a
        // character exists at the cursor.
        int curPos = fPosition;
        try {
            result = read() != -1 ? true : false;
        }finally {
            fPosition = curPos;
        }

        return result;
    }

    /**
     * 次のトークンを取得します
     * @return 次のトークン
     */
    public int read(){

        int result = -1;
        try {
            if ( fPartitionFilter.equals("")) {
                result = fDocument.getChar(fPosition++);
            } else {
                do {
                    fPosition++;
                } while (!fDocument.getPartition(fPosition).getType().equals(
                        fPartitionFilter));
                result = fDocument.getChar(fPosition);
            }
        } catch (BadLocationException e) {
            // The post-increment runs before getChar, so the cursor has already moved when the
            // exception is thrown and is stepped back here; at the document length L, fPosition
            // goes to L+1 and returns to L.
            fPosition--;
            return -1;
        }

        return result;
    }

    /**
     * 指定数カーソル位置を逆行させてトークンを返します
     * 特定パーティションのみfiterしている場合には同様にfilterします
     * @param num 移動数
     */
    public int rewind(int num){
        int result = -1;
        int curPos = fPosition;
        try {
            if ( fPartitionFilter.equals("")) {
                result = fDocument.getChar(fPosition -= num);
            } else {
                do {
                    fPosition -= num;
                } while (!fDocument.getPartition(fPosition).getType().equals(
                        fPartitionFilter));
                result = fDocument.getChar(fPosition);
            }
        } catch (BadLocationException e) {
            // A failed rewind restores the saved cursor, so stepping before offset 0 leaves the
            // position unchanged and returns -1.
            fPosition = curPos;
            return -1;
        }

        return result;
    }

    /**
     * 指定キーワードに一致するかをチェックする
     * みつからなかった場合は現在位置は変更しない
     * @param ch 確認対象キーワード
     * @return true キーワードに一致
     *           false キーワードに一致しない
     */
    public boolean isMatchCharPattern(char[] ch){
        int readCnt = 0;
        boolean isResult = true;

        // The cursor is restored whether or not the pattern matches, so a caller that wants to
        // consume a matched keyword must move past it itself.
        int curPos = fPosition;

        try {
            for (int i = 0;i < ch.length;i++){
                int chkChar = read();
                readCnt++;
                if (chkChar == -1 ||chkChar != ch[i] ) {
                    isResult = false;
                    break;
                }
            }
        }finally {
            fPosition = curPos;
        }

        return isResult;
    }

    /**
     * 指定キーワードの逆トレースに一致するかをチェックする
     * みつからなかった場合は現在位置は変更しない
     * @param ch 確認対象キーワード
     * @return true キーワードに一致
     *           false キーワードに一致しない
     */
    public boolean isMatchCharPatternReverse(char[] ch){
        int readCnt = 0;
        boolean isResult = true;

        int curPos = fPosition;

        try {
            for (int i = 0;i < ch.length;i++){
                // Each step moves back one character before comparing, so ch is given last
                // character first: in "abcde" at position 5, {'e','d'} matches.
                int chkChar = rewind(1);
                readCnt++;
                if (chkChar == -1 ||chkChar != ch[i] ) {
                    isResult = false;
                    break;
                }
            }
        }finally {
            fPosition = curPos;
        }

        return isResult;
    }

    /**
     * 位置を引数で移動させる
     * @param num 移動数
     */
    public void unread(int num){
        fPosition -= num;
    }

    public int getFPosition(){
        return fPosition;
    }

    /**
     * 現在位置を設定します
     * @param position 現在位置
     */
    public void setFPosition(int position){
        fPosition = position;
    }


    /**
     * 対象文字列のWord単位の範囲を取得
     * @param caretPos カレットオフセット
     * @return エリア文字列
     */
    public String getSelectWord(int caretPos) {
        IDocument doc = fDocument;

        try {
            int pos;
            // 開始部まで移動
            for (pos = Math.min(caretPos, doc.getLength() - 1); pos >= 0; pos--) {
                char c = doc.getChar(pos);
                if (!Character.isJavaIdentifierPart(c))
                    break;
            }

            // startPos is the first non-identifier index found walking back from the caret, or -1
            // if the walk reached the start; the word begins one after it.
            int startPos = pos;

            // 終端部まで移動
            int length = doc.getLength();

            for (pos = caretPos; pos < length; pos++) {
                char c = doc.getChar(pos);
                if (!Character.isJavaIdentifierPart(c))
                    break;
            }

            int endPos = pos;
            // Example: in "ab cd" with caret 4, the backward walk stops at the space (2) and the
            // forward walk at the length (5), giving get(3, 2) = "cd"; a bad offset yields an
            // empty string.
            return doc.get(startPos + 1, endPos - (startPos + 1));
        } catch (BadLocationException e) {
        }
        return "";
    }
}
