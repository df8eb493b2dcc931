/*
 * Supplies a table of the 52 ASCII letters as two-element byte pairs, built once by
 * createAsciiTable when the interface's constant is initialised, for checkers that implement or
 * inherit this interface.
 */
package net.dradabex.internal.core.util.encode.linux.utf16be;

public interface IUTF16ASCIITable {
    /**
     * Each row is the high byte and then the low byte of a big-endian UTF-16 code unit, so 'A'
     * becomes {0, 65}, matching the bytes 0x00 0x41.
     */
    public static final short[][] ASCII_TABLE = createAsciiTable();
    /**
     * As a static interface method it is implicitly public, and each call builds a new array, so
     * ASCII_TABLE is a single shared instance while direct callers get fresh copies.
     */
    static short[][] createAsciiTable(){
        // Rows 0 to 25 hold 'A' to 'Z' and rows 26 to 51 hold 'a' to 'z'; the length must stay 52,
        // or the fixed indices below either run past the end or leave null rows.
        short[][] result = new short[52][];
        result[0] = new short[]{0, 'A'};
        result[1] = new short[]{0, 'B'};
        result[2] = new short[]{0, 'C'};
        result[3] = new short[]{0, 'D'};
        result[4] = new short[]{0, 'E'};
        result[5] = new short[]{0, 'F'};
        result[6] = new short[]{0, 'G'};
        result[7] = new short[]{0, 'H'};
        result[8] = new short[]{0, 'I'};
        result[9] = new short[]{0, 'J'};
        result[10] = new short[]{0, 'K'};
        result[11] = new short[]{0, 'L'};
        result[12] = new short[]{0, 'M'};
        result[13] = new short[]{0, 'N'};
        result[14] = new short[]{0, 'O'};
        result[15] = new short[]{0, 'P'};
        result[16] = new short[]{0, 'Q'};
        result[17] = new short[]{0, 'R'};
        result[18] = new short[]{0, 'S'};
        result[19] = new short[]{0, 'T'};
        result[20] = new short[]{0, 'U'};
        result[21] = new short[]{0, 'V'};
        result[22] = new short[]{0, 'W'};
        result[23] = new short[]{0, 'X'};
        result[24] = new short[]{0, 'Y'};
        result[25] = new short[]{0, 'Z'};
        result[26] = new short[]{0, 'a'};
        result[27] = new short[]{0, 'b'};
        result[28] = new short[]{0, 'c'};
        result[29] = new short[]{0, 'd'};
        result[30] = new short[]{0, 'e'};
        result[31] = new short[]{0, 'f'};
        result[32] = new short[]{0, 'g'};
        result[33] = new short[]{0, 'h'};
        result[34] = new short[]{0, 'i'};
        result[35] = new short[]{0, 'j'};
        result[36] = new short[]{0, 'k'};
        result[37] = new short[]{0, 'l'};
        result[38] = new short[]{0, 'm'};
        result[39] = new short[]{0, 'n'};
        result[40] = new short[]{0, 'o'};
        result[41] = new short[]{0, 'p'};
        result[42] = new short[]{0, 'q'};
        result[43] = new short[]{0, 'r'};
        result[44] = new short[]{0, 's'};
        result[45] = new short[]{0, 't'};
        result[46] = new short[]{0, 'u'};
        result[47] = new short[]{0, 'v'};
        result[48] = new short[]{0, 'w'};
        result[49] = new short[]{0, 'x'};
        result[50] = new short[]{0, 'y'};
        result[51] = new short[]{0, 'z'};
        return result;
    }
}
