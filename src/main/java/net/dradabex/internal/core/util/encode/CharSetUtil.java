/*
 * Guesses the character set of a file from its first 2048 bytes. getCharSet picks one of two paths
 * from the value SystemInfomation.getRunOs returns: 0 hands the bytes to a Win32EncodeAnalyser,
 * and any other value scores them with each registered checker and returns the encoding name of
 * the best scorer, or null when every score is 0. Both paths open the file, read once, and close
 * the streams in finally whatever the outcome.
 */
package net.dradabex.internal.core.util.encode;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;

import net.dradabex.internal.core.util.SystemInfomation;
import net.dradabex.internal.core.util.encode.linux.euc.EUCEncodeChecker;
import net.dradabex.internal.core.util.encode.linux.jis.JISEncodeChecker;
import net.dradabex.internal.core.util.encode.linux.sjis.SJISEncodeChecker;
import net.dradabex.internal.core.util.encode.linux.utf8.UTF8EncodeChecker;
import net.dradabex.internal.core.util.encode.win32.Win32EncodeAnalyser;

import org.eclipse.core.runtime.IPath;

public class CharSetUtil {
    public static final String CHARSET_MS932 = "MS932";

    public static final String CHARSET_SJIS = "Shift-JIS";

    public static final String CHARSET_EUC_JP_1 = "EUC_JP";

    public static final String CHARSET_EUC_JP_2 = "EUC-JP";

    public static final String CHARSET_UTF8 = "UTF-8";

    public static final String CHARSET_UTF16 = "UTF-16";

    public static final String CHARSET_UTF16LE = "UTF-16LE";

    public static final String CHARSET_JIS_1 = "ISO-8859-1";

    public static final String CHARSET_JIS_2 = "ISO-2022-JP";

    public static final String CHARSET_UNKNOWN = "__charcode_unknown";

    public static final String CHARSET_UNSURPPORT = "__charcode_unsurpport";

    /** 判定のために読み込むバイト数 */
    private static final int CHECK_LENGTH = 2048;

    /** 判定に使うチェッカー */
    private static ArrayList CHECKERS = new ArrayList();

    private static JISEncodeChecker jISEncodeChecker;

    private static UTF8EncodeChecker uTF8EncodeChecker;

    private static EUCEncodeChecker eUCEncodeChecker;

    private static SJISEncodeChecker sJISEncodeChecker;

    static {
        // Registration order fixes each checker's index in counts, and because the maximum search
        // keeps the later of equal scores, ties go to checkers added further down, so a tie
        // between the SJIS and EUC checkers yields EUC_JP.
        CHECKERS.add(new UTF8EncodeChecker());
        CHECKERS.add(new SJISEncodeChecker());
        CHECKERS.add(new EUCEncodeChecker());
    }

    /**
     * Delegates with the path's string form, so both overloads follow the same route.
     */
    public static String getCharSet(IPath filePath) throws UnsupportedCharsetException, IOException {
        return getCharSet(filePath.toString());
    }

    public static String getCharSet(String filePath) throws UnsupportedCharsetException, IOException {
        String charSet;

        // run system
        int os = SystemInfomation.getRunOs();
        switch (os) {
        case 0:
            charSet = internalGetCharSetOtherWin32(filePath);
            break;
        default:
            charSet = internalGetCharSetOtherOS(filePath);
            break;
        }

        return charSet;
    }

    public static String internalGetCharSetOtherWin32(String filePath) throws UnsupportedCharsetException, IOException {
        FileInputStream fIS = null;
        BufferedInputStream bIS = null;
        // Bytes beyond what the single read returns stay 0, so a file shorter than 2048 bytes is
        // analysed with zero padding.
        byte[] bytes = new byte[CHECK_LENGTH];

        try {
            fIS = new FileInputStream(filePath);
            bIS = new BufferedInputStream(fIS);
            // 先頭 CHECK_LENGTH バイトを読み込む
            bIS.read(bytes);

            // analyse
            Win32EncodeAnalyser win32Analyser = new Win32EncodeAnalyser();
            return win32Analyser.analyseCharSet(bytes);

        } catch (IOException ioe) {
            throw ioe;
        } finally {
            if (bIS != null) {
                bIS.close();
            }
            if (fIS != null) {
                fIS.close();
            }
            fIS = null;
            bIS = null;
        }
    }

    private static String internalGetCharSetOtherOS(String filePath) throws UnsupportedCharsetException, IOException {
        FileInputStream fIS = null;
        BufferedInputStream bIS = null;
        byte[] bytes = new byte[CHECK_LENGTH];

        try {
            fIS = new FileInputStream(filePath);
            bIS = new BufferedInputStream(fIS);
            // 先頭 CHECK_LENGTH バイトを読み込む
            bIS.read(bytes);

            // One score per checker, in the same order as CHECKERS.
            long[] counts = new long[CHECKERS.size()];
            byte[] wkByte = null;
            IEncodeChecker checker = null;
            for (int i = 0; i < CHECKERS.size(); i++) {
                // チェッカーがバイト列を書き換えるため複製する
                wkByte = (byte[])bytes.clone();
                checker = (IEncodeChecker)CHECKERS.get(i);

                counts[i] = checker.check(wkByte);
            }

            // 最も値の大きいチェッカーを選ぶ
            long maxCount = -1;
            int maxElement = 0;
            for (int i = 0; i < CHECKERS.size(); i++) {
                if (counts[i] >= maxCount) {
                    maxCount = counts[i];
                    maxElement = i;
                }
            }

            // どのチェッカーにも一致しなかった
            if (maxCount == 0) {
                return null;
            }

            return ((IEncodeChecker)CHECKERS.get(maxElement)).getEncodeName();
        } catch (IOException ioe) {
            throw ioe;
        } finally {
            if (bIS != null) {
                bIS.close();
            }
            if (fIS != null) {
                fIS.close();
            }
            fIS = null;
            bIS = null;
        }
    }

    /**
     * 解析結果を出力する
     *
     * @param counts 各チェッカーの結果
     */
    private static void dump(long[] counts) {
        // Prints one line per entry of counts, pairing it with the checker at the same index, so
        // counts must be no longer than CHECKERS.
        System.out.println("/***** 解析結果のダンプ ****/");

        IEncodeChecker checker = null;
        for (int i = 0; i < counts.length; i++) {
            checker = (IEncodeChecker)CHECKERS.get(i);
            System.out.println(checker.getEncodeName() + " ⇒ " + counts[i]);
        }

        System.out.println("\n");
    }
}
