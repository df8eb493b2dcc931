package net.dradabex.internal.core.util.encode;

/**
 * ASCII letters as single bytes: A to Z, then a to z, with no digits or punctuation. Every
 * encode table chain starts here, so the checkers can refer to ASCII_TABLE by its simple name.
 */
public interface IASCIITable {
    /** 半角英字 */
    short[][] ASCII_TABLE = {
            {65},
            {66},
            {67},
            {68},
            {69},
            {70},
            {71},
            {72},
            {73},
            {74},
            {75},
            {76},
            {77},
            {78},
            {79},
            {80},
            {81},
            {82},
            {83},
            {84},
            {85},
            {86},
            {87},
            {88},
            {89},
            {90},
            {97},
            {98},
            {99},
            {100},
            {101},
            {102},
            {103},
            {104},
            {105},
            {106},
            {107},
            {108},
            {109},
            {110},
            {111},
            {112},
            {113},
            {114},
            {115},
            {116},
            {117},
            {118},
            {119},
            {120},
            {121},
            {122}
    };
}
