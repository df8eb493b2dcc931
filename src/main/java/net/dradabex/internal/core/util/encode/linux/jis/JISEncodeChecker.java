/*
 * Scores a byte array as JIS text: check adds, for each character table, the count from the
 * inherited countTable times a fixed weight, and getEncodeName supplies the charset name reported
 * with that score.
 */
package net.dradabex.internal.core.util.encode.linux.jis;

import net.dradabex.internal.core.util.encode.AbstractEncodeChecker;

public class JISEncodeChecker extends AbstractEncodeChecker implements IJISCodeTable {

    @Override
    public String getEncodeName(){
        return "ISO-8859-1";
    }

    /*
     * エスケープシーケンスを最も重く数え、途中経過を標準出力に出す。
     */
    @Override
    public int check(byte[] bytes) {
        int count = 0;
        count += countTable(bytes, ESCAPE_TABLE) * 64;
        System.out.println("ESC:" + count);
        // The printed totals are cumulative, so one escape match followed by two hiragana matches
        // prints ESC:64 and then 全ひら:112.
        count += countTable(bytes, FHIRATABLE) * 24;
        System.out.println("全ひら:" + count);
        count += countTable(bytes, FKATATABLE) * 24;
        System.out.println("全カナ:" + count);
        count += countTable(bytes, FUENGLISH_TABLE) * 12;
        System.out.println("全英大:" + count);
        count += countTable(bytes, FLENGLISH_TABLE) * 12;
        System.out.println("全英小:" + count);
        count += countTable(bytes, HKATA_TABLE) * 3;
        System.out.println("半カナ:" + count);
        count += countTable(bytes, KANJI_JIS1_TABLE) * 3;
        System.out.println("漢字ＪＩＳ１:" + count);
        count += countTable(bytes, KANJI_JIS2_TABLE) * 1;
        System.out.println("漢字ＪＩＳ２:" + count);
        // A weight of 0 keeps ASCII matches out of the score, though the total is still printed.
        count += countTable(bytes, ASCII_TABLE) * 0;
        System.out.println("ＡＳＣＩＩ:" + count);
        return count;
    }

}
