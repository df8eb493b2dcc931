/*
 * Counts the characters a text file will yield when read in a given charset, for sizing ASCII-mode
 * transfers. countCharacters opens the file, decodes it through an InputStreamReader, and sums
 * each line's length plus the platform line-separator length. It then closes the readers through
 * FTPCliant and closes the stream itself. A missing file also triggers the FTPMsg no-file message
 * before the exception is rethrown.
 */
package net.dradabex.ftp.progress;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import net.dradabex.ftp.send.FTPCliant;
import net.dradabex.ftp.send.FTPFileParam;
import net.dradabex.ftp.send.FTPMsg;

/**
 * <p>
 * タイトル：BufferedReaderを作成するクラス
 * </p>
 * <p>
 * 説明： 指定された文字コードで作成
 * </p>
 */

public class BufferedReaderCreate {

	/**
	 * ファイルの総文字数を計算(送出方法：ASCII)
	 * 
	 * @param clsFileParam
	 *            送出するファイルパラメータのインスタンス
	 * @param clsFtpMsg
	 *            FtpMsgのインスタンス
	 * @param strCharset
	 *            文字コード
	 * @return longの文字数(ByteではないためtotalBytesを使わない)
	 */
	public static long countCharacters(FTPFileParam clsFileParam, FTPMsg clsFtpMsg, String strCharset) throws IOException {

		FileInputStream clsStream = null;
		InputStreamReader clsReader = null;
		long longLetterCount = 0;

		File clsFile = new File(clsFileParam.getStrFilePath());

		try {
			clsStream = new FileInputStream(clsFile);
		} catch (FileNotFoundException e) { // FileNotFound
			System.out.println("クラス：BufferedReaderCreate,メソッド：countLetters,例外：FileNotFoundException"); //$NON-NLS-1$
			System.out.println("【ファイルの物理パス】→" + clsFileParam.getStrFilePath()); //$NON-NLS-1$
			clsFtpMsg.showMessageNoFile(clsFileParam);
			throw e;
		}

		try {
			// An unknown charset name fails here, before any reading, and is rethrown to the
			// caller.
			clsReader = new InputStreamReader(clsStream, strCharset);
		} catch (UnsupportedEncodingException e) { // 文字コードが対応してない場合
			System.out.println("クラス：BufferedReaderCreate,メソッド：countLetters,例外：UnsupportedEncodingException"); //$NON-NLS-1$
			throw e;
		}

		BufferedReader clsBufReader = new BufferedReader(clsReader);
		try {
			String strCount;// １行ずつ読み込み
			while ((strCount = clsBufReader.readLine()) != null) {
				longLetterCount += strCount.length(); // ファイルの総文字数を計算
				// The separator is added for every line read, including a last line with no
				// terminator: "ab\ncd" gives 2+2+2+2 = 8 where the separator is \r\n, and 6 where
				// it is \n; an empty file gives 0.
				longLetterCount += System.getProperty("line.separator").length(); // ファイルの総文字数に 改行コード文字数を計算 //$NON-NLS-1$
			}
		} catch (IOException e) { // I/Oエラー
			System.out.println("クラス：BufferedReaderCreate,メソッド：countLetters,例外：IOException（読み込み）"); //$NON-NLS-1$
			throw e;
		}

		FTPCliant clsFtpCliant = new FTPCliant();
		clsFtpCliant.closeDataReader(clsBufReader, clsReader);
		if (clsStream != null) {
			try {
				clsStream.close();
				clsStream = null;
			} catch (IOException e) {
				System.out.println("クラス：BufferedReaderCreate,メソッド：countLetters,例外：IOException（クローズ）"); //$NON-NLS-1$
				throw e;
			} finally {
				clsStream = null;
			}
		}
		return longLetterCount;
	}
}
