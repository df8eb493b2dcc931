/*
 * Reformats an editor document by walking the parse tree that the engine holds for the editor's
 * file, building the new text in a buffer and then putting it in place of the whole document.
 * format resets the per-run state: the output buffer, the furthest offset written and the flag
 * that says the root tag's trailing text is out. A recursion over ROOT and HTML nodes then puts
 * each tag on its own line, indented with spaces taken from the preference store. It trims
 * whitespace between sibling tags and copies any other node verbatim. Text past the furthest
 * offset is appended afterwards unless the root tag already wrote it.
 */
package net.dradabex.editors.core.format;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.engine.DradabexEngine;
import net.dradabex.internal.core.engine.parse.ParseInfomation;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.formatter.ContentFormatter;
import org.eclipse.ui.IFileEditorInput;

/**
 * DradabexContentFormatter
 * DradabexEngineの提供するDOMでインデント不要なタグにインデントを無くしたり、
 * タグとタグの間や、整形対象のタグの前後に入っている不要な改行を削除するための
 * ContentFormatterです。
 */
public class DradabexContentFormatter extends ContentFormatter {

	/**
	 * プリファレンスストア.
	 */
	protected IPreferenceStore fStore;

	/**
	 * エンジンクラス.
	 */
	protected DradabexEngine fEngine;

	/**
	 * エディタクラス.
	 */
	protected AbstractDradabexSourceEditor fEditor;

	/**
	 * DOMのルートParseInfomation.
	 */
	protected ParseInfomation fParseInfoRoot;

	/**
	 * 整形されたドキュメント(前半部分)
	 */
	protected StringBuffer fDocumentFormatted1stPart;

	/**
	 * パース済みとなった長さです。
	 */
	private int parsedStringLength = 0;

	/**
	 * ルートタグ以降の文字列を出力済みかどうかです。
	 */
	private boolean isOutStringInserted;

	/**
	 * インデントを使用するかどうかのキー.
	 */
	private String prefKeyInsertIndent;

	/**
	 * インデントの長さのキー.
	 */
	private String prefKeyIndentLength;

	/**
	 * コンストラクタ.
	 * 
	 * @param editor
	 * @param store
	 */
	public DradabexContentFormatter(AbstractDradabexSourceEditor editor, IPreferenceStore store) {

		super();
		
		// The engine is fetched once here; each format call asks it for the tree of the editor's
		// file.
		fEngine = DradabexPlugin.getEngine();
		fEditor = editor;
		fStore = store;
		
	}
	
	/**
	 * インデントの長さのキーをセットします。
	 * 
	 * @param prefKeyIndentLength
	 */
	public void setPrefKeyIndentLength(String prefKeyIndentLength) {
		
		// The key is looked up in fStore on every getIndent call; while it is null, no indentation
		// is produced.
		this.prefKeyIndentLength = prefKeyIndentLength;
	}
	
	/**
	 * インデントを使用するかどうかのキーをセットします。
	 * 
	 * @param prefKeyInsertIndent
	 */
	public void setPrefKeyInsertIndent(String prefKeyInsertIndent) {
		
		this.prefKeyInsertIndent = prefKeyInsertIndent;
	}
	
	/**
	 * フォーマット実行時のメインのメソッドです。
	 */
    public void format(final IDocument doc, final IRegion region) {
    	
    	// The base formatter runs first, so the text read below is the document after its changes.
    	super.format(doc, region);
		
		// The editor input must be a file input; any other input type makes this cast throw.
		IFile f = ((IFileEditorInput) fEditor.getEditorInput()).getFile();
		String filePath = f.getFullPath().toString();
		this.fDocumentFormatted1stPart = new StringBuffer();
		// The tree is not rebuilt from doc; its offsets are used directly as positions in doc.
		this.fParseInfoRoot = this.fEngine.getParseInfomationRoot(filePath);
		isOutStringInserted = false;
		parsedStringLength = 0;
		// Starting at level 1 means that top-level tags get no indent, because getIndent adds
		// spaces only from level 2 upward.
		handleCreateFormatFromParseInfo(fParseInfoRoot, doc, 1);
		if (!isOutStringInserted) {
			
			insertLeakedString(doc);
		}
		try {
			
			// One replace of the full length swaps the whole text in a single edit.
			doc.replace(0, doc.getLength(), this.fDocumentFormatted1stPart.toString());

		} catch (BadLocationException e) {
			
			DradabexPlugin.getDefault().log(e);
		}
	}
    
	/**
	 * DOMを再帰的にたどり、整形したテキストを作り上げます。
	 * 
	 * @param component DOMを構成する要素
	 * @param doc 整形対象ドキュメント
	 * @param indent インデントレベル
	 */
	private void handleCreateFormatFromParseInfo(ParseInfomation component, IDocument doc, int indent) {

		// A node below parse level 2 does not count as a level. The ROOT node called with 1 runs
		// at 0, so its level-2 children run at 1 and get no spaces.
		if (component.getParseLevel() < 2) {
			
			indent = indent - 1;
		}
		
		if (this.isHTMLFormatable(component)) {
			
			// The start tag runs from startOffset to endOffset and is flattened onto one line.
			String appendStr = this.getDocument(doc, component.getStartOffset(), component.getEndOffset());
			appendStr = this.eraceNewLine(appendStr);
			// An empty start tag writes nothing, and the same check at the end of this branch
			// skips the closing part.
			if (!appendStr.equals("")) {
			
				this.setElement(this.fDocumentFormatted1stPart, appendStr, true, indent);
			}
			
			boolean hasChild = (component.getChildren().size() > 0);
			
			ParseInfomation lastChild = null;
			ParseInfomation currentChild = null;
			ParseInfomation nextChild = null;
			String temp;
			
			for (int i = 0; i < component.getChildren().size(); i++) {
				
				// Once the root tag has written the rest of the document, no further siblings are
				// emitted.
				if (this.isOutStringInserted) {
					
					break;
				}
				nextChild = (ParseInfomation) component.getChildren().get(i);
				// currentChild keeps the last visited child after the loop, for the gap before the
				// closing tag.
				currentChild =  (ParseInfomation) component.getChildren().get(i);
				
				if (i == 0) {
					
					// For the first child, the gap runs from the end of the parent's start tag to
					// the child's start.
					temp = this.getDocument(doc, component.getEndOffset(), nextChild.getStartOffset());
					temp = this.adjustIntervalString(temp);
					this.setString(this.fDocumentFormatted1stPart, temp, true, (indent + 1));
					
				} else {
					
					lastChild = (ParseInfomation) component.getChildren().get(i - 1);
					// For later children, the gap is measured from the previous child's end, which
					// is the end of its closing tag when it has one.
					temp = this.getDocument(doc, this.getEndOffset(lastChild), nextChild.getStartOffset());
					temp = this.adjustIntervalString(temp);
					this.setString(this.fDocumentFormatted1stPart, temp, true, (indent + 1));
					
				}
				
				this.handleCreateFormatFromParseInfo(nextChild, doc, (indent + 1));
			}
			
			if (appendStr.equals("")) {
				
				return;
			}
			
			if (hasChild) {
				
				// This is the gap between the last child's end and this node's closing tag.
				temp = this.getDocument(doc, this.getEndOffset(currentChild), component.getStartOffsetPair());
				temp = this.adjustIntervalString(temp);
				this.setString(this.fDocumentFormatted1stPart, temp, true, (indent + 1));
			
			} else if (
					component.getHasPair() &&
				!this.isRootTag(component) &&
					component.getHasPair()) {
					
				temp = this.getDocument(doc, component.getEndOffset(), component.getStartOffsetPair());
				
				// The inner text is trimmed and indented only for tags other than pre and script
				// whose content is not a single tag. Otherwise only one leading line break and
				// trailing whitespace go, and no indent is added.
				if (this.isMustCleanTag(component) &&
						this.isCleanableString(temp)) {
					
					temp = this.adjustIntervalString(temp);
					this.setString(this.fDocumentFormatted1stPart, temp, true, (indent + 1));
					
				} else {
					
					temp = this.adjustIntervalString2(temp);
					this.setString(this.fDocumentFormatted1stPart, temp, true, -1);
					
				}
			}
		
		
			if (component.getHasPair()) {
				
				// The closing tag is flattened and written at the same level as the start tag.
				this.setElement(
						this.fDocumentFormatted1stPart,
						this.eraceNewLine(this.getDocument(doc, component.getStartOffsetPair(), component.getEndOffsetPair())),
						true,
						indent);
				
			}
			
			// For the root tag, everything after its closing part is trimmed and written
			// unindented, and the flag is set so that format skips insertLeakedString.
			if(this.isRootTag(component)) {
				
				this.isOutStringInserted = true;
				temp = this.getDocument(doc, component.getEndOffsetPair(), doc.getLength());
				temp = this.adjustIntervalString(temp);
				this.setString(this.fDocumentFormatted1stPart, temp, true, 0);
				
			}

			// parsedStringLength keeps the furthest end written so far.
			if(parsedStringLength <= this.getEndOffset(component)) {
				
				parsedStringLength = this.getEndOffset(component);
			}
			
		} else {
			
			// Nodes that are not ROOT or HTML are copied verbatim from start to end, with no
			// indent, and a line separator follows if the text is not empty.
			String appendStr = 
				this.getDocument(doc, component.getStartOffset(), this.getEndOffset(component));
			this.setString(this.fDocumentFormatted1stPart, appendStr, true, 0);
			parsedStringLength = Math.max(parsedStringLength, this.getEndOffset(component));
		}
	}
	
	/**
	 * パース済みの位置より後ろに残っている文字列を出力します。
	 * 
	 * @param doc 整形対象ドキュメント
	 */
	private void insertLeakedString(IDocument doc) {

		// Only text beyond the furthest written offset is appended, verbatim.
		if(parsedStringLength >= doc.getLength()) {
			
			return;
		}
		
		String temp = this.getDocument(doc, parsedStringLength, doc.getLength());
		this.setString(this.fDocumentFormatted1stPart, temp, true, 0);
	}
	
	/**
	 * Stringの前後にある空白文字(複数対応)を打ち消します。
	 * 
	 * @param val 整形対象の文字列
	 * @return 前後の空白が取り除かれた文字列
	 */
	private String adjustIntervalString (String val) {
		
		// Possessive quantifiers strip all leading and trailing whitespace, so " <a>\n " becomes
		// "<a>".
		val = val.replaceAll("^\\s++", "");
		val = val.replaceAll("\\s++$", "");
		return val;
		
	}
	
	/**
	 * Stringの先頭の改行1つと、後ろにある空白文字(複数対応)を打ち消します。
	 * 
	 * @param val 整形対象の文字列
	 * @return 先頭の改行と後ろの空白が取り除かれた文字列
	 */
	private String adjustIntervalString2 (String val) {
		
		// The three patterns run in turn, so "\n\nx  " becomes "\nx", while "\r\n\r\nx" loses
		// "\r\n" and then the next "\r", leaving "\nx".
		val = val.replaceAll("^\\r\\n", "");
		val = val.replaceAll("^\\n", "");
		val = val.replaceAll("^\\r", "");
		val = val.replaceAll("\\s++$", "");
		return val;
		
	}
	
	/**
	 * このtagがフォーマット可能かどうかを判断します。
	 * 
	 * @param tag HTMLタグ
	 * @return フォーマット可能であればtrue、それ以外はfalse
	 */
	private boolean isHTMLFormatable (ParseInfomation tag) {
		
		// Only nodes of type ROOT or HTML take the reformatting branch.
		if (tag.getParseType().equals("ROOT") ||
			tag.getParseType().equals("HTML")) {
		
			return true;
			
		} else {
			
			return false;
		}
	}
	
	/**
	 * Elementを出力するためのメソッドです。
	 * 
	 * @param bf 追記するStringBuffer
	 * @param val 追記するテキスト
	 * @param isInsertReturn 改行を挟むかどうか(true:挟む false:挟まない)
	 * @param indentLevel インデントレベル
	 */
	private void setElement (StringBuffer bf, String val, boolean isInsertReturn, int indentLevel) {
		
		// The indent is appended even when val is empty, but the line separator is not.
		bf.append(this.getIndent(indentLevel));
		bf.append(val);
		
		if (isInsertReturn && !val.equals("")) {
			
			// The platform line separator is used, not the document's own line delimiter.
			bf.append(System.getProperty("line.separator"));
			
		}
	}
	
	/**
	 * Stringを出力するためのメソッドです。
	 * 
	 * @param bf 追記するStringBuffer
	 * @param val 追記するテキスト
	 * @param isInsertReturn 改行を挟むかどうか(true:挟む false:挟まない)
	 * @param indentLevel インデントレベル(負の値ならインデントしない)
	 */
	private void setString (StringBuffer bf, String val, boolean isInsertReturn, int indentLevel) {
		
		// No indent is added for empty text, and a negative level suppresses the indent entirely.
		if (!(val.equals("")) && indentLevel >= 0) {
			
			bf.append(this.getIndent(indentLevel));
		}
		
		bf.append(val);
		
		if (isInsertReturn && !val.equals("")) {
			
			bf.append(System.getProperty("line.separator"));
			
		}
	}
	
	/**
	 * 指定したインデントレベルのインデント文字列を指定したポリシーに沿って生成します。
	 * 
	 * @param indentLevel インデントレベル
	 * @return 指定したポリシーに沿ったインデント(空白)文字列
	 */
	private String getIndent (int indentLevel) {
		
		String indent = "";
		
		// If either preference key was never set, no indentation is produced.
		if (this.prefKeyInsertIndent == null || this.prefKeyIndentLength == null) {
			
			return indent;
		}
		
		if(!this.fStore.getBoolean(this.prefKeyInsertIndent)) {
			
			return indent;
		}
		
		int indentLen = this.fStore.getInt(this.prefKeyIndentLength);
		// Level n yields (n-1)*indentLen spaces; with indentLen 4, level 3 gives 8 spaces, and
		// levels 1 or below give none.
		for (int i = 1 ; i < indentLevel ; i++) {
			
			for (int j = 0 ; j < indentLen ; j++) {
				
				indent += " ";
			}
		}
		
		return indent;
		
	}
	
	/**
	 * 真の整形を行うべきタグかどうかを判別します。
	 * 
	 * @param tag 整形対象のParseInformation
	 * @return 整形を行うべきタグならtrue
	 */
	private boolean isMustCleanTag(ParseInfomation tag) {

		// The tag name is compared case-insensitively, so "PRE" matches too.
		if(tag.getName().toLowerCase().equals("pre") || tag.getName().toLowerCase().equals("script")) {
			
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * 改行を除いた文字列が1つのタグだけでできているかどうかで、整形してよい文字列かを判別します。
	 * 
	 * @param st 対象文字列
	 * @return 1つのタグだけでできた文字列でなければtrue
	 */
	private boolean isCleanableString(String st) {
		
		// matches requires the whole flattened string to be one <...> with no inner '<'. "<br>"
		// therefore returns false, while "a<b>" or "<a><b>" return true.
		Pattern commentPattern = Pattern.compile("<([^<]*?)>");
		Matcher matcher = commentPattern.matcher(this.eraceNewLine(st.trim()));
		if(matcher.matches()) {
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * 指定した範囲の文字列を取得します。
	 * 
	 * @param doc IDocument
	 * @param startOffset 開始オフセット
	 * @param endOffset 終了オフセット
	 * @return 指定した範囲の文字列
	 */
	private String getDocument(IDocument doc, int startOffset, int endOffset) {
		
		// A reversed range yields an empty string, and a failed read is logged and also yields an
		// empty string.
		if (endOffset < startOffset) {
			
			return "";
		}
		
		String result = "";
		try {
			
			result = doc.get(startOffset, (endOffset - startOffset));
		
		} catch (BadLocationException e) {
		
			DradabexPlugin.getDefault().log(e);
		}
		
		return result;
	}
	
	/**
	 * 改行をすべて打ち消します。
	 * 
	 * @param st 対象文字列
	 * @return 改行を打ち消した文字列
	 */
	private String eraceNewLine(String st) {
		
		// After the trim, line breaks anywhere inside are removed without a space being added, so
		// "<a\nb>" becomes "<ab>".
		st = st.trim();
		st = st.replaceAll("\r\n", "");
		st = st.replaceAll("\r", "");
		st = st.replaceAll("\n", "");
		
		return st;
		
	}
	
	/**
	 * A paired node ends at the end of its closing part; an unpaired node ends at the end of its
	 * start tag.
	 */
	private int getEndOffset(ParseInfomation parse) {
		
		if(parse.getHasPair()) {
			
			return parse.getEndOffsetPair();
		}
		
		return parse.getEndOffset();
	}
	
	/**
	 * これがルートのタグかどうかを判断します。
	 * 
	 * @param parse ParseInformation
	 * @return 階層が2で、ドキュメントの先頭から始まっていればtrue
	 */
	private boolean isRootTag (ParseInfomation parse) {
		
		// A root tag is one at parse level 2 that starts at offset 0 of the document.
		if((parse.getParseLevel() == 2) && (parse.getStartOffset() == 0)) {
			
			return true;
			
		} else {
			
			return false;
			
		}
	}
}
