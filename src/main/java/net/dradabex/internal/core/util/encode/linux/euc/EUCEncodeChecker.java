/*
 * Scores bytes as EUC-JP by counting matches of each code table the class inherits and summing
 * them with fixed weights. Each countTable call overwrites the bytes it matched with -1, so the
 * tables run in order and earlier ones claim bytes before later ones can.
 */
package net.dradabex.internal.core.util.encode.linux.euc;

import net.dradabex.internal.core.util.encode.AbstractEncodeChecker;

/**
 * EUCの文字コード判定
 */
public class EUCEncodeChecker extends AbstractEncodeChecker implements
        IEUCCodeTable {
    /**
     * Get Encode Name
     *
     * @return String "EUC_JP"
     */
    public String getEncodeName() {
        return "EUC_JP";
    }

    /**
     * EUCとしての一致度を判定する
     *
     * @param bytes 分析対象のバイト列(パフォーマンスを向上の為、バイト配列の変更を行う)。処理済みのバイトは-1で置き換えられるため、バイト配列を再利用しないこと。
     * @return 結果の値 (大きいほど一致する)
     */
    public int check(byte[] bytes) {
        int count = 0;
        // Example: two FHIRATABLE matches and one KANJI_JIS1_TABLE match give 2*24 + 1*3 = 51.
        count += this.countTable(bytes, FHIRATABLE) * 24;
        count += this.countTable(bytes, FKATATABLE) * 24;
        count += this.countTable(bytes, FUENGLISH_TABLE) * 12;
        count += this.countTable(bytes, FLENGLISH_TABLE) * 12;
        count += this.countTable(bytes, HKATA_TABLE) * 3;
        count += this.countTable(bytes, KANJI_JIS1_TABLE) * 3;
        count += this.countTable(bytes, KANJI_JIS2_1_TABLE) * 1;
        count += this.countTable(bytes, KANJI_JIS2_2_TABLE) * 1;
        count += this.countTable(bytes, ASCII_TABLE) * 0;

        return count;
    }
}
