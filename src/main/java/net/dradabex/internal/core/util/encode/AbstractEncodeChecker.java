package net.dradabex.internal.core.util.encode;

import java.util.Arrays;

/**
 * エンコード判定の基底クラス
 *
 */
public abstract class AbstractEncodeChecker implements IEncodeChecker {
    /**
     * byteを符号なしの値に変換する
     * @param b 変換対象
     * @return 0-255の値
     */
    protected short toUnsigned(byte b) {
        if (b < 0) {
            // A negative byte maps to 256 + b. For example, -1 gives 128 + 127 = 255, and -128
            // gives 128 + 0 = 128.
            return (short) (0b10000000
                    + (0b10000000 - (-b)));
        } else {
            return (short)b;
        }
    }

    /**
     * 符号なしの値として2つのバイトを比較する
     *
     * @param comp1 BinCompare1
     * @param comp2 BinCompare2
     * @return 比較結果 0:BinCompare1 = BinCompare2
     *                  1:BinCompare1 > BinCompare2
     *                  2:BinCompare1 < BinCompare2
     */
    protected int binCompare(byte comp1, byte comp2) {
        // countSequence only checks for equality, which gives the same answer signed or unsigned.
        // The unsigned view matters only for the 1 and 2 results.
        int wk1 = toUnsigned(comp1);
        int wk2 = toUnsigned(comp2);

        if (wk1 == wk2) {
            return 0;
        } else if (wk1 > wk2) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * source の中に sequence が出現する回数を数える
     *
     * @param source 検索対象のバイト列
     * @param sequence 検索するバイト列
     * @param fill 一致した範囲を-1で埋めるかどうか
     *                  true  埋める
     *                  false 埋めない
     * @return 出現回数
     */
    protected int countSequence(byte[] source, byte[] sequence, boolean fill) {
        // sequence must hold at least one byte, because the first source byte is compared with
        // sequence[0]. An empty source returns 0.
        int count = 0;
        int startIndex = 0;

        boolean findSameByte = false;
        int sameByteCount = 0;
        for (int i = 0; i < source.length; i++) {
            if (binCompare(source[i], sequence[sameByteCount]) == 0) {
                if (!findSameByte) {
                    startIndex = i;
                    findSameByte = true;
                }
                sameByteCount++;
                if (sameByteCount == sequence.length) {
                    // sequence 全体が一致した
                    count++;
                    sameByteCount = 0;
                    findSameByte = false;

                    // Filling with -1 stops later countSequence calls on the same array from
                    // counting these bytes again.
                    if (fill) {
                        // 一致した範囲を-1で埋める
                        Arrays.fill(source, startIndex, i + 1, (byte)-1);
                    }
                }
            } else {
                if (findSameByte) {
                    // A partial match broke off, so the search goes on from the byte after its start.
                    i = startIndex;
                }
                sameByteCount = 0;
                findSameByte = false;
            }
        }

        return count;
    }

    /**
     * table の各シーケンスが bytes に出現する回数の合計を数える
     *
     * @param table 0-255の値で表したシーケンスの一覧
     * @param bytes 検索対象のバイト列(一致した範囲は-1で埋められる)
     * @return 出現回数の合計
     */
    protected int countTable(byte[] bytes, short[][] table) {
        int count = 0;
        for (int i = 0; i < table.length; i++) {
            // short のシーケンスを byte に変換する
            byte[] cells = new byte[table[i].length];
            for (int j = 0; j < cells.length; j++) {
                // Values above 0x7f wrap to negative bytes; for example, 0xa4 becomes -92.
                // toUnsigned maps it back to 164, so the comparison still matches.
                cells[j] = (byte)table[i][j];
            }

            // Tables are searched in array order with fill on. A byte range matched by an earlier
            // table is no longer available to later ones.
            count += countSequence(bytes, cells, true);
        }

        return count;
    }
}
