/*
 * Orders ParseInfomation objects by one key chosen with a mode constant; setCompareMode switches
 * the key, so one instance can sort by different keys in turn. Each offset mode returns the
 * difference of the two offsets: start offsets 10 and 25 give -15, so the first sorts ahead.
 * FILE_PATH subtracts hash codes of the target file objects, which puts items with equal hash
 * codes together but gives no path order. Any argument that is not a ParseInfomation throws
 * ClassCastException.
 */
package net.dradabex.internal.core.util;

import java.util.Comparator;

import net.dradabex.internal.core.engine.parse.ParseInfomation;

/**
 * 同レベル間での位置比較Comparator
 */
public class ParseInfomationComparator implements Comparator{

    /** 開始位置をモードに */
    static final public int START_OFFSET=0;

    /** 終了位置をモードに */
    static final public int END_OFFSET=1;

    /** 開始位置（ペア）をモードに */
    static final public int START_OFFSET_PAIR=2;

    /** 終了位置（ペア）をモードに */
    static final public int END_OFFERT_PAIR=3;

    /** 対象ファイルパス */
    static final public int FILE_PATH=4;

    /** コンペモード */
    private int compareMode;

    /**
     * コンストラクタ
     * @param compareMode 比較モード
     */
    public ParseInfomationComparator(int compareMode){
        this.compareMode=compareMode;
    }

    /**
     * 比較モードを変更
     * @param newMode 比較モード
     */
    public void setCompareMode(int newMode){
        this.compareMode=newMode;
    }


    /**
     * 比較モードを取得
     * @return 比較モード
     */
    public int getCompareMode(){
        return this.compareMode;
    }


    /**
     * 比較処理
     * @param o1 比較対象
     * @param o2 比較対象
     * @throws ClassCastException 比較できない場合
     */
    public int compare(Object o1, Object o2) throws ClassCastException {
        if (o1 instanceof ParseInfomation) {
            ParseInfomation p1 = (ParseInfomation) o1;
            if (o2 instanceof ParseInfomation) {
                ParseInfomation p2 = (ParseInfomation) o2;
                int result = 0;
                switch(compareMode){
                    case START_OFFSET:
                        result = p1.getStartOffset() - p2.getStartOffset();
                        break;
                    case END_OFFSET:
                        result = p1.getEndOffset() - p2.getEndOffset();
                        break;
                    case START_OFFSET_PAIR:
                        result = p1.getStartOffsetPair() - p2.getStartOffsetPair();
                        break;
                    case END_OFFERT_PAIR:
                        result = p1.getEndOffsetPair() - p2.getEndOffsetPair();
                        break;
                    case FILE_PATH:
                        result = p1.getTargetFileInfomation().hashCode() - p2.getTargetFileInfomation().hashCode();
                        break;
                    default :
                        // An unknown mode makes every pair equal, so a stable sort keeps the
                        // list's existing order.
                        result = 0;
                        break;
                }
                return result;
            }
            throw new ClassCastException();
        }

        throw new ClassCastException();
    }
}
