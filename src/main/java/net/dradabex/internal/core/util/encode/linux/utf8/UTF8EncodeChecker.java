/*
 * Scores a byte array as UTF-8 by summing countTable results over its character tables, each times
 * a fixed weight, and names itself "UTF-8".
 */
package net.dradabex.internal.core.util.encode.linux.utf8;

import net.dradabex.internal.core.util.encode.AbstractEncodeChecker;

/**
 * UTF-8のスコアを算出
 */
public class UTF8EncodeChecker extends AbstractEncodeChecker implements IUTF8CodeTable{
    /** 可変長バイトのテーブル */
    private static final short[] DATALENGTH_TABLE={
            0xC0,
            0xE0,
            0xF0,
            0xF8,
            0xFC
    };

    @Override
    public String getEncodeName() {
        return "UTF-8";
    }
    @Override
    public int check(byte[] bytes) {
        // For example, if countTable gives 2 for FHIRATABLE, 1 for KANJI_JIS2_1_TABLE and 0 for
        // every other table, the score is 2*24 + 1*1 = 49; ASCII_TABLE adds nothing at weight 0.
        int score=0;
        score+=countTable(bytes,FHIRATABLE)*24;
        score+=countTable(bytes,FKATATABLE)*24;
        score+=countTable(bytes,FUENGLISH_TABLE)*12;
        score+=countTable(bytes,FLENGLISH_TABLE)*12;
        score+=countTable(bytes,HKATAKANA_TABLE)*3;
        score+=countTable(bytes,KANJI_JIS1_1_TABLE)*3;
        score+=countTable(bytes,KANJI_JIS1_2_TABLE)*3;
        score+=countTable(bytes,KANJI_JIS2_1_TABLE)*1;
        score+=countTable(bytes,KANJI_JIS2_2_TABLE)*1;
        score+=countTable(bytes,ASCII_TABLE)* 0;


        return score;
    }

}
