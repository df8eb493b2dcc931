package net.dradabex.internal.core.util.encode;

/**
 * エンコード判定
 */
public interface IEncodeChecker {
    /**
     * Encode名を取得する
     *
     * @return Encode名
     */
    String getEncodeName();

    /**
     * バイト列がこのEncodeにどれだけ一致するかを判定する
     *
     * @param bytes 分析対象のバイト列。処理済みのバイトは-1で置き換えられるため、バイト配列を再利用しないこと。
     * @return 結果の値 (大きいほど一致する)
     */
    int check(byte[] bytes);
}
