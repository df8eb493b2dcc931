/*
 * Scores a byte array as UTF-16 text by summing weighted table counts from the inherited
 * countTable, with the big-endian byte order mark weighted heaviest.
 */
package net.dradabex.internal.core.util.encode.linux.utf16be;

import net.dradabex.internal.core.util.encode.AbstractEncodeChecker;

public class UTF16EncodeChecker extends AbstractEncodeChecker implements IUTF16CodeTable{
    /**
     * The bytes FE FF form the big-endian byte order mark; they are held as short because 0xFE
     * exceeds Java's signed byte maximum of 127.
     */
    private static final short[][] BOM_TABLE = {{0xFE,0xFF}};

    @Override
    public int check(byte[] bytes) {
        int count = 0;
        count += countTable(bytes, BOM_TABLE) * 64;
        count += countTable(bytes, FHIRAKANA_TABLE) * 24;
        count += countTable(bytes, FKATAKANA_TABLE) * 24;
        count += countTable(bytes,FUENGLISH_TABLE) * 12;
        count += countTable(bytes,FLENGLISH_TABLE) * 12;
        count += countTable(bytes,HKATAKANA_TABLE)* 3;
        count += countTable(bytes,KANJI_JIS1_1_TABLE)* 3;
        count += countTable(bytes,KANJI_JIS1_2_TABLE) * 3;
        count += countTable(bytes,KANJI_JIS2_1_TABLE) * 1;
        count += countTable(bytes,KANJI_JIS2_2_TABLE) * 1;
        count += countTable(bytes,ASCII_TABLE) * 0;
        return count;
    }

    @Override
    public String getEncodeName() {
        return "UTF-16";
    }
}
