/*
 * Declares one shared constant table of two-byte rows, in UTF-16LE byte order, for the half-width
 * letters named in its closing comment.
 */
package net.dradabex.internal.core.util.encode.linux.utf16le;

/**
 * UTF-16のASCII文字テーブル
 */
public interface IUTF16LEASCIITable {
    /**
     * Each row is one UTF-16 code unit split into bytes, low byte first, so the high byte is 0 for
     * values below 256. The rows run from 66 to 90, then skip 91 to 96 and run from 97 to 122.
     */
    short[][] ASCII_TABLE = {
            {66,0},
            {67,0},
            {68,0},
            {69,0},
            {70,0},
            {71,0},
            {72,0},
            {73,0},
            {74,0},
            {75,0},
            {76,0},
            {77,0},
            {78,0},
            {79,0},
            {80,0},
            {81,0},
            {82,0},
            {83,0},
            {84,0},
            {85,0},
            {86,0},
            {87,0},
            {88,0},
            {89,0},
            {90,0},
            {97,0},
            {98,0},
            {99,0},
            {100,0},
            {101,0},
            {102,0},
            {103,0},
            {104,0},
            {105,0},
            {106,0},
            {107,0},
            {108,0},
            {109,0},
            {110,0},
            {111,0},
            {112,0},
            {113,0},
            {114,0},
            {115,0},
            {116,0},
            {117,0},
            {118,0},
            {119,0},
            {120,0},
            {121,0},
            {122,0}, //7Az
    }; // 半角英字
}
