/*
 * Scores a byte array as UTF-16LE by adding weighted countTable results over the code tables it
 * inherits, and reports "UTF-16LE" as its name.
 */
package net.dradabex.internal.core.util.encode.linux.utf16le;

import net.dradabex.internal.core.util.encode.AbstractEncodeChecker;

public class UTF16LEEncodeChecker extends AbstractEncodeChecker
        implements
            IUTF16LECodeTable{

    @Override
    public int check(byte[] bytes) {
        // Weights fall from 24 through 12 and 3 to 1 down the list, so the first tables count
        // most; ASCII_TABLE, at weight 0, never changes the score.
        int score=0;
        score+=countTable(bytes,FHIRALANA_TABLE)*24;
        score+=countTable(bytes,FKATAKANA_TABLE)*24;
        score+=countTable(bytes,FUENGLISH_TABLE)*12;
        score+=countTable(bytes,FLWNGLISH_TABLE)*12;
        score+=countTable(bytes,HKANA_TABLE)*3;
        score+=countTable(bytes,KANJI_JIS1_TABLE)*3;
        score+=countTable(bytes,KANJI_JIS2_1_TABLE)*1;
        score+=countTable(bytes,KANJI_JIS2_2_TABLE)*1;
        score+=countTable(bytes,ASCII_TABLE)*0;

        return score;
    }

    @Override
    public String getEncodeName() {
        return "UTF-16LE";
    }
}
