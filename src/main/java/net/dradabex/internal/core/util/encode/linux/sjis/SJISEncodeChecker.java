/*
 * Scores a byte array as Shift-JIS text by summing weighted counts from the inherited countTable,
 * with the same weights as the JIS checker but no escape table and no printing.
 */
package net.dradabex.internal.core.util.encode.linux.sjis;

import net.dradabex.internal.core.util.encode.AbstractEncodeChecker;

public class SJISEncodeChecker extends AbstractEncodeChecker implements ISJISCodeTable {

    @Override
    public String getEncodeName(){
        return "Shift-JIS";
    }
    @Override
    public int check(byte[] bytes) {
        int count = 0;
        count += countTable(bytes,FHIRATABLE)* 24;
        count += countTable(bytes,FKATATABLE)* 24;
        count += countTable(bytes,FUENGLISH_TABLE) * 12;
        count += countTable(bytes,FLENGLISH_TABLE) * 12;
        count += countTable(bytes,HKATA_TABLE)* 3;
        count += countTable(bytes,KANJI_JIS1_TABLE) * 3;
        // Both second-level kanji tables carry weight 1 and are added separately.
        count += countTable(bytes,KANJI_JIS2_1_TABLE) * 1;
        count += countTable(bytes,KANJI_JIS2_2_TABLE) * 1;
        count += countTable(bytes,ASCII_TABLE) * 0;
        return count;
    }
}
