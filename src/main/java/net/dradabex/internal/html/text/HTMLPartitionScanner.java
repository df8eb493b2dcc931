/*
 * Splits an HTML document into five partition kinds: default text, tag text, quoted strings inside
 * tags, script blocks and comments. nextToken() peeks at the next character and dispatches to one
 * evaluate method. That method moves the shared cursor fPosition with read()/unread() and ends in
 * getToken(), which sets the length to fPosition - fOffset. setRange() or setPartialRange() must
 * run first, and isTagInnerPartitionString carries "still inside a tag" from one token to the
 * next.
 */
package net.dradabex.internal.html.text;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

/**
 * HTML用パーティション分割スキャナ
 * 
 */
public class HTMLPartitionScanner implements IPartitionTokenScanner, ICharacterScanner {

	
	// HTMLのコンテキストテキストを示すパーティション
	public final static String HTML_COMMENT = "__html_comment";
	public final static String HTML_TAG = "__html_tags";
	public final static String HTML_SCRIPT = "__html_script";
	public final static String HTML_STRING = "__html_string";
	/**
	 * These are the content types given to the partitioner; every type passed to getToken() in
	 * this class is among them.
	 */
	public final static String[] PARTITION_TYPES = new String[] {
			IDocument.DEFAULT_CONTENT_TYPE, HTML_COMMENT, HTML_TAG, HTML_SCRIPT,  HTML_STRING, 
	};

	// 使用するフィールド情報
	protected IDocument fDocument;	// 操作するドキュメント
	protected int fOffset; 			// 現在のトークンの開始オフセット
	protected int fBegin; 			// 始まりのオフセット
	protected int fEnd;				// 終わりのオフセット
	protected int fLength;		 	
	protected int fPosition;		// 現在のドキュメント中の読み込み位置
	protected int fRangeEnd;
	protected String fContentType = IDocument.DEFAULT_CONTENT_TYPE;	// このテキストのコンテントタイプ
	protected String fPrevContentType =  IDocument.DEFAULT_CONTENT_TYPE;	// 直前のテキストのコンテントタイプ

	
	// current token is in HTMLTag and text tokens are include string
	protected boolean isTagInnerPartitionString;

	
	protected Map tokens = new HashMap();

	public HTMLPartitionScanner() {
		
		tokens.put(HTML_COMMENT, new Token(HTML_COMMENT));
		tokens.put(HTML_TAG, new Token(HTML_TAG));
		tokens.put(HTML_SCRIPT, new Token(HTML_SCRIPT));
		tokens.put(HTML_STRING, new Token(HTML_STRING));
		
		
		fOffset = 0;
		fBegin = 0;
		fEnd = 0;
		fLength = 0;
		fRangeEnd = 0;
		
		isTagInnerPartitionString = false;
	}
	
	
	//@@ITokenScanner
	public IToken nextToken() {

		IToken retToken = null;
		
		// The new token starts where the last one ended; setRange() zeroes fLength, so the first
		// token starts at the range offset.
		fOffset += fLength;
		
		//EOFの場合
		if (read() == ICharacterScanner.EOF) {
			return Token.EOF;
		}
		// Step back after peeking so the dispatched method reads this character again; read() does
		// not advance at EOF, so this unread only follows a real character.
		unread(1);
		
		// 現在 HTML Tag の閉じタグ(>)に達していないときに呼び出された場合
		// ex.) <HTML class=" v="1"> class 部分や "1" 部分にいる場合
		if (isTagInnerPartitionString) {
			// This branch runs when the scanner is still inside a tag after an attribute boundary,
			// e.g. at the quote in <a href="x">, so tag scanning continues instead of default
			// text.
			retToken = evaluteHTMLTagPartToken();
		} else if (isMatchCharPattern(new char[]{'<'})) { // 現在 '<' 文字の場合
			retToken = evaluteHTMLTagPartToken();
		} else {
			retToken = evaluteDefaultContents();
		}
					
		// トークンが得られなかった場合は EOF を返す
		if (retToken == null) {
			return Token.EOF;
		}
		return retToken;
	}
	
	
	
	// HTML Taggの部分からトークンを取得する
	protected IToken evaluteHTMLTagPartToken() {
		IToken retToken = null;
		// This consumes the first character, usually '<'; the script and comment checks then peek
		// at what follows it, so "script" or "!--" is matched after the '<'.
		final int readChar = read();

		if (readChar == ICharacterScanner.EOF) {
			return getToken(HTML_TAG);
			
		} else if (readChar == '\"') {
			// DoubleCoteの場合、DoubleCoteString を解析してＳｔｒｉｎｇ系のトークンを返す
			unread(1);	// １文字ぶんもどす
			retToken = evaluteHTMLStringToken();

		} else if (isHTMLScriptStart()) {
			// The script partition starts at the '<' of the opening tag and runs through the
			// closing tag, so "<script>a</script>" becomes one 18-character token. Only an
			// all-upper or all-lower "script" is detected, so "<Script" scans as an ordinary tag.
			unread(1);	// １文字ぶんもどす
			retToken = evaluteHTMLScriptContents();
			
		} else if (isMatchCharPattern(new char[]{'!', '-', '-'})) {
			// HTMLコメント境界場合
			// HTMLコメントを解析する
			retToken = evaluteHTMLCommentToken();
		
		} else {
			// ElseいずれのHTMLコンテキスト部分にあてはまらない場合
			// もとの戻してタグ内部のトークンを解析する
			unread(1);
			retToken = evaluteHTMLTagInnerToken();
		}
		
		return retToken;
	}
	
	
	
	// HTMLTagの部分で開始文字と終了文字としての "(DBQ)で囲まれた部分からトークンを構築する
	protected IToken evaluteHTMLStringToken() {
		// This flag becomes true at the opening quote and the next quote ends the token, so "aaa"
		// in quotes gives a 5-character string token. The tag flag stays on, so the following call
		// resumes tag scanning; an unclosed quote runs to the range end.
		boolean isHTMLDoubleQuoteStringContinue = false;
		int readChar = read();
		
		while (readChar != ICharacterScanner.EOF) {

			if (readChar == '\"') {
				if (isHTMLDoubleQuoteStringContinue) {
					// <HTML class="aaa" > の "aaa" を読み取った場合
					isHTMLDoubleQuoteStringContinue = false;
					return getToken(HTML_STRING);
				} else {
					// 開始の " を読み取った場合
					isHTMLDoubleQuoteStringContinue = true;
				}
			}
			
			readChar = read();
		}
		
		return getToken(HTML_STRING);
	}
	
	
	// HTMLTagの部分で開始文字と終了文字としての ( < or > )で囲まれた部分からトークンを構築する
	protected IToken evaluteHTMLTagInnerToken() {
		// Trace for <a href="x">: this method returns "<a href=" (8 chars) as tag, stops before
		// the quote and sets the flag. The string method then takes the quoted x (3 chars), and
		// the next call reads '>' as a 1-character tag and clears the flag.
		int readChar = read();
		
		while (readChar != ICharacterScanner.EOF) {
			switch (readChar) {
				
				// doubleCoteの場合
				case '"' :
					unread(1);	// 1文字Forwardに戻す 
					isTagInnerPartitionString = true;	// doubleCoteStringを読み込むためのフラグをＯＮ
					return getToken(HTML_TAG);
					
				// Tagの終了文字の場合
				case '>' :
					isTagInnerPartitionString = false;
					return getToken(HTML_TAG);
				default :
			}
			
			readChar = read();
		}
		
		return getToken(HTML_TAG);
	}

	
	/**
	 * HTMLSCRIPT開始文字かどうか<br>
	 * @return
	 */
	protected boolean isHTMLScriptStart() {
		// <Script 
		if (isMatchCharPattern(new char[]{'S', 'C', 'R', 'I', 'P', 'T'}) == true
				|| isMatchCharPattern(new char[]{'s', 'c', 'r', 'i', 'p', 't'}) == true ) {
			
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * HTMLSCRIPT終端文字かどうか<br>
	 * @return
	 */
	protected boolean isHTMLScriptEnd() {
		if (isMatchCharPattern(new char[]{'/', 'S', 'C', 'R', 'I', 'P', 'T', '>'}) == true
				|| isMatchCharPattern(new char[]{'/', 's', 'c', 'r', 'i', 'p', 't', '>'}) == true ) {
			
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * HTMLコンメントの終端まで読み込み、HTMLコメント部分のトークンを返す<br>
	 * @return HTMLコメント部分のトークン
	 */
	protected IToken evaluteHTMLCommentToken() {
		// On entry the cursor is just past '<', so the comment token covers "<!--" through "-->".
		// The opening dashes also count toward the end marker, so "<!-->" closes at its own '>'.
		int readChar = read();
		
		while(readChar != ICharacterScanner.EOF) {
		
			// "-" 文字のとき
			switch (readChar) {
				case '-' : {
						//End of File?
						readChar = read();
						if (readChar == ICharacterScanner.EOF) {
							return getToken(HTML_COMMENT);
						};
						
						// "-" の場合
						if (readChar == '-') {
							//End of File?
							if ((readChar = read()) == ICharacterScanner.EOF) {
								return getToken(HTML_COMMENT);
							};
							
							// ">" 文字の場合
							if (readChar == '>') {
								return getToken(HTML_COMMENT);						
							} else { 
								// After "--" that is not followed by '>', step back to the second
								// '-' so that a run like "--->" still ends: the retry reads '-',
								// '-', '>'.
								unread(2);
							}
						} else {
							// A single '-' is not an end marker; the following character is pushed
							// back so it is examined normally.
							unread(1);
						}
					}

				default :
			}
			
			readChar = read();
		}
		
		// ドキュメントの終端に到達したときの処理
		return getToken(HTML_COMMENT);
	}

	/**
	 * デフォルトコンテキストを抽出する<br>
	 * ex.) '<html><DIV>' , '<html><DIV' の場合、htmlがデフォルトのコンテキストとなる。<br>
	 * 
	 * '<'文字がきた場合に、１文字読み戻して、デフォルトのトークンを返す。そうすることによって、<br>
	 * 次回のnextTokenメソッド呼び出し時に'<'文字に始まる状況を判別させるためのヘルパーメソッド<br>
	 * @return HTMLのデフォルト要素のトークン
	 */
	protected IToken evaluteDefaultContents() {

		// For example, "abc<p>" gives a default token of length 3; text with no '<' runs to the
		// range end.
		int readChar = read();
		
		while (readChar != ICharacterScanner.EOF) {

			switch (readChar) {
			
				// TAG開始文字
				case '<' :
					// 次回の呼び出しで検出されるように１文字もどす
					unread(1);
					//１文字読み戻したこの時点でのTokenを返す
					return getToken(IDocument.DEFAULT_CONTENT_TYPE);
					
				default :
			
			}
			
			readChar = read();
		}
		
		return getToken(IDocument.DEFAULT_CONTENT_TYPE);
	}


	
	/**
	 * HTML Scriptの部分から解析を行う。<br>
	 * @return HTMLスクリプト部分のトークン
	 */
	protected IToken evaluteHTMLScriptContents() {

		int readChar = read();
		
		while (readChar != ICharacterScanner.EOF) {
			switch (readChar) {
				case '<' :
					// [ / s c r i p t > ]文字列は？
					if (isHTMLScriptEnd() == true) {
						// The '<' is already consumed; eight more reads take "/script>", so the
						// token ends just after the closing tag.
						for (int i = 0; i < 8; i++) {
							read();	
						}
						
						return getToken(HTML_SCRIPT);
					}
				default :
					
			}
			
			readChar = read();
		}
		
		return getToken(HTML_SCRIPT);
	}

	
	//@@ IPartitionTokenScannerInterface
	public void setPartialRange(IDocument document, int offset, int length,
			String contentType, int partitionOffset) {

		try {
			// Scanning restarts at the partition start so that a token never begins mid-partition;
			// offset 50, length 10 and partitionOffset 40 scan 40..60. Resuming in a string or tag
			// partition turns tag mode back on.
			if (partitionOffset > -1) {
				setRange(document, partitionOffset, offset - partitionOffset + length);
				fContentType = fDocument.getContentType(partitionOffset);
				if (fContentType.equals(HTML_STRING)
						|| fContentType.equals(HTML_TAG)) {
					this.isTagInnerPartitionString = true;
				} else {
					this.isTagInnerPartitionString = false;
				}
			} else {
				setRange(document, offset, length);
				this.isTagInnerPartitionString = false;
				fContentType = IDocument.DEFAULT_CONTENT_TYPE;
			}
	
		} catch (BadLocationException e) {
			// If the content-type lookup fails, the whole document is scanned outside tag mode.
			this.isTagInnerPartitionString = false;
			setRange(document, 0, fDocument.getLength());
		}  
	}
	

	
	// @@ICharacterScanner
	public char[][] getLegalLineDelimiters() {
		return null;
	}

	// @@ICharacterScanner
	public int getColumn() {

		return 0;
	}

	// @@ICharacterScanner
	public int read() {
		// At or past fEnd this returns EOF without moving the cursor, so the evaluate methods
		// return at EOF instead of unreading.
		if (fPosition >= fEnd) {
			return EOF;
		}
		try {
			return fDocument.getChar(fPosition++);
		} catch (BadLocationException ex) {
			--fPosition;
			return EOF;

		}

	}

	// @@ICharacterScanner
	public void unread() {
		unread(1);
	}
	
	public void unread(int num) {
		// There is no bounds check; callers only step back over characters they actually read.
		fPosition-=num;
	}
	
	//@@ITokenScanner
	public void setRange(IDocument document, int offset, int length){
		fDocument = document;
		fBegin = offset;
		fEnd = offset + length;
		fOffset = offset;
		fPosition = offset;
		fLength = 0;
	}

	//@@ITokenScanner
	public int getTokenOffset() {
		return fOffset;
	}

	//@@ITokenScanner
	public int getTokenLength() {
		return fLength;
	}

	
	// 現在の位置まで読み進めた範囲を指定したタイプのトークンとして返す
	protected IToken getToken(String type) {
		if (type == null) {
			return Token.EOF;
		}
		
		IToken token = (IToken) tokens.get(type);

		if (token == null) {
			token = new Token(type);
			tokens.put(type, token);
		}
		// The length is the span from the token start to the cursor, so characters that were
		// pushed back are excluded.
		fLength = fPosition - fOffset;
		fPrevContentType = fContentType;
		fContentType = type;
		return token;
	}
	
	/**
	 * 現在の位置から指定したdataが連続してマッチするかを求める<br>
	 * @param ch	判定を行いたい文字列
	 * @return マッチした場合には true 
	 */
	protected boolean isMatchCharPattern(char[] ch) {
		int readCnt = 0;
		boolean isResult = true;
		// This only peeks: it compares ch.length characters and restores fPosition in the finally
		// block. EOF or any mismatch gives false.
		int curPos = fPosition;
	
		try {
			
			for(int i = 0; i < ch.length; i++) {
				int chkChar = read();
				
				readCnt++;
				if (chkChar == ICharacterScanner.EOF) {
					isResult = false;
				} else if(chkChar != ch[i]) {
					isResult = false;
				}
			}
		} finally {
			fPosition = curPos;
		}
		
		return isResult;		
	}
	
}
