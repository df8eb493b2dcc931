package net.dradabex.internal.core.util;

public class StringManager {
	private String src;				// 対象文字列
	/**
	 * This field is public, so callers may move the index directly as well as through setNowPos.
	 */
	public int nowPos = 0;			// 現在インデックス

	/**
	 * コンストラクタ
	 * @param str 対象文字列
	 */
	public StringManager( String str ) {
		// A null argument throws NullPointerException here.
		src = new String(str);
		nowPos = 0;
	}

	/**
	 * 現在インデックス取得
	 * @return nowPos 現在インデックス
	 */
	public int getNowPos(){
		return nowPos;
	}

	/**
	 * 現在インデックス設定
	 * @param pos 設定値
	 */
	public void setNowPos(int pos){
		nowPos = pos;
	}

	/**
	 * 対象文字列終了チェック
	 * @return boolean 判定値
	 */
	public boolean isEnd(){
		// A position past the end also counts as the end.
		if(nowPos >= src.length())
			return true;
		return false;
	}

	/**
	 * キーワードチェック（現在インデックス時）
	 * @param word キーワード
	 * @return boolean 判定値
	 */
	public boolean checkKeyWord( String word ){
		return checkKeyWord( nowPos, word );
	}

	/**
	 * キーワードチェック
	 * @param word キーワード
	 * @param pos インデックス値
	 * @return boolean 判定値
	 */
	public boolean checkKeyWord( int pos, String word ){
		// Matches only a whole word: both neighbours must be separators or lie outside the string.
		// In "if(x)", "if" at 0 matches; in "ifx" it does not.
		if( getStr( pos, word.length() ).equals(word) ){
			if( isKeySep(pos - 1) && isKeySep(pos + word.length()) )
				return true;
			else
				return false;
		}
		return false;
	}

	/**
	 * キーワード区切りチェック
	 * @param pos インデックス値
	 * @return boolean 判定値
	 */
	public boolean isKeySep(int pos){
		// Positions outside the string give "", which counts as a separator, so the start and end
		// of the string bound a keyword.
		String one = getStr( pos, 1 );
		if(one.equals("") || one.equals(" ") || one.equals("\n") || one.equals("\r")
				|| one.equals("\t") || one.equals("{") || one.equals("}")
				|| one.equals("(") || one.equals(")") || one.equals("@"))
			return true;
		return false;
	}

	/**
	 * 現在インデックス以降単語取得
	 * @return String 取得文字列
	 */
	public String getWord(){
		return getWord(nowPos);
	}

	/**
	 * 現在インデックス以降単語取得
	 * @param pos 取得元インデックス値
	 * @return String 取得文字列
	 */
	public String getWord(int pos){
		int wrk = pos;
		StringBuffer sb = new StringBuffer();
		// The first character is taken even if it is a word break; reading stops at the next break
		// or the end. "foo(bar)" read from 0 gives "foo".
		sb.append( getStr( wrk, 1 ) );
		for(int i=wrk + 1;!isWS(i);i++)
			sb.append( getStr( i, 1 ) );
		return sb.toString();
	}


	/**
	 * 現在インデックスWSチェック
	 * @return boolean 判定値
	 */
	public boolean isWS(){
		return isWS(nowPos);
	}


	/**
	 * WSチェック
	 * @param pos チェックインデックス値
	 * @return boolean 判定値
	 */
	public boolean isWS(int pos){
		// "" counts as a break, so getWord always stops at the end of the string.
		String one = getStr( pos, 1 );
		if(one.equals("") || one.equals(" ")
				|| one.equals("\n") || one.equals("\r")
				|| one.equals("\t") || one.equals("(")
				|| one.equals(")") || one.equals(",")
				|| one.equals("{") || one.equals("}")
				|| one.equals("\'") || one.equals("\"")
				|| one.equals("!")
				|| one.equals("=") || one.equals("<")
				|| one.equals(">") || one.equals("%")
				|| one.equals("&") || one.equals("#")
				|| one.equals("^") || one.equals("~")
				|| one.equals("-") || one.equals("+")
				|| one.equals("*")
				|| one.equals("[") || one.equals("]")
				|| one.equals("@") || one.equals("`")
				|| one.equals(":") || one.equals(";")
				|| one.equals("/") || one.equals("?")
				|| one.equals("\\") || one.equals("$")
				|| one.equals(".") || one.equals(",")
				|| one.equals("/") )
			return true;
		return false;
	}

	/** 現在インデックス以降文字取得
	 * @param length 取得バイト数
	 * @return String 取得文字列
	 */
	public String getStr( int length){
		return getStr( nowPos, length );
	}
	/**
	 * 指定インデックス以降文字取得
	 * @param aStart 取得開始位置
	 * @param aLength 取得バイト数
	 * @return String 取得文字列
	 */
	public String getStr( int aStart, int aLength)	{
		String str = "";

		int start = aStart;
		int length = aLength;

		/** 開始位置のアンダーフロウチェック */
		if(start < 0) {
			// A negative start is clipped and the length shortened: getStr(-2, 5) reads from 0 for
			// 3 characters.
			length = length + start;
			start = 0;
		}

		// A start past the end or a non-positive length gives ""; a length running past the end is
		// cut at the string end.
		if(src.length() >= start && length > 0) {
			if(src.length() < (start + length) )
				str = src.substring(start, src.length());
			else
				str = src.substring(start, start + length);
		}

		return str;
	}
}
