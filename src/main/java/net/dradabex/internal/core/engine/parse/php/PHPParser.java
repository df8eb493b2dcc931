/*
 * Builds a PHP outline by scanning the source one position at a time with a StringManager cursor.
 * It adds ParseInfomation children for variables, functions, classes and include/require
 * statements under the node passed to the constructor. Text outside <? ... ?> blocks, comments,
 * quoted strings and heredocs is skipped. A function or class becomes the current owner when its
 * keyword is seen; the next word names it, and its closing brace returns ownership to the
 * enclosing node. For a function, a semicolon before any body does the same. nowLevel and
 * parentLevel are fields that parse does not reset, so a second call starts from the depths the
 * first one left.
 */
package net.dradabex.internal.core.engine.parse.php;

import java.util.HashMap;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dradabex.internal.core.engine.parse.FileInfomation;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.util.StringManager;

/**
 * PHPパースクラス
 */
public class PHPParser {
	/** ヒアドキュメント・Nowdocの開始（<<<ラベル、<<<"ラベル"、<<<'ラベル'） */
	private static final Pattern HEREDOC_START = Pattern.compile("<<<[ \\t]*([\"']?)([A-Za-z_][A-Za-z0-9_]*)\\1");

	/**
	 * Node that receives new children; it moves down to each function or class node when its
	 * keyword is seen and back up through getParent when that node closes.
	 */
	private ParseInfomation parent;
	private FileInfomation fileInfomation;
	private String sourceText;
	
	/**
	 * Current curly-brace depth, raised on each { and lowered on each } found outside comments,
	 * strings and heredocs.
	 */
	private int nowLevel = 0;
	/**
	 * Body depth of the current owner, set to nowLevel+1 when a function or class keyword is seen.
	 * nowLevel<parentLevel means the cursor is in the owner's header (name, extends, parameters),
	 * and nowLevel==parentLevel means it is directly in the owner's body. It is 0 for the root.
	 */
	private int parentLevel = 0;

	/**
	 * コンストラクタ
	 * @param aPhpRoot
	 * @param aFileInfomation
	 * @param aSourceText
	 */
	public PHPParser(final ParseInfomation aPhpRoot, final FileInfomation aFileInfomation, final String aSourceText) {
		parent = aPhpRoot;
		fileInfomation = aFileInfomation;
		sourceText = aSourceText;
	}
	
	/**
	 * PHPパース実施
	 */
	public void parse() {
		// Keys of variables already added, joined from the word, parentLevel and parentName with
		// #, so a variable is added once per owner; for example a word w inside function foo at
		// body depth 1 is stored as w#1#foo, and a later w there is skipped.
		HashMap varHash = new HashMap();
		// Saved parentLevel of each enclosing owner, pushed when a function or class opens and
		// popped when it closes, in step with parent and getParent.
		Stack levelStack = new Stack();
		boolean isPHPSource = false;
		String oType = "";
		// Pending access and modifiers seen since the last reset; they are copied to the next
		// variable or named function/class, and cleared by braces, extends, include and after use.
		String oAccess = "";
		boolean oModifyAbstract = false;
		boolean oModifyFinal = false;
		boolean oModifyStatic = false;
		boolean oModifyConst = false;
		boolean oModifyGlobal = false;
		// Set by extends so the next non-blank word in a class header is taken as the superclass
		// name.
		boolean oIsExtends = false;
		
		// Single-line comment state, cleared at the next CR or LF or at ?>.
		boolean bCommentArea = false;
		boolean bMultiCommentArea = false;
		String parentName = "";
		
		StringManager sm = new StringManager(sourceText);
		while(!sm.isEnd()){
			if(!isPHPSource){
				// Outside PHP only an opening <? is looked for, and the comment flags start fresh
				// for the new block.
				if(sm.getStr(2).equals("<?")){
					isPHPSource = true;
					bCommentArea = false;
					bMultiCommentArea = false;
					sm.setNowPos(sm.getNowPos()+2);
				}else{
					sm.setNowPos(sm.getNowPos()+1);
				}
				continue;
			}
			
			// 複数行コメント内は終端まで無視
			if(bMultiCommentArea){
				if(sm.getStr(2).equals("*/")){
					bMultiCommentArea = false;
					sm.setNowPos(sm.getNowPos()+2);
				}else{
					sm.setNowPos(sm.getNowPos()+1);
				}
				continue;
			}

			// 文字列
			if(!bCommentArea && (sm.getStr(1).equals("\"") || sm.getStr(1).equals("'"))){
				// A backslash also skips the next character, so an escaped quote does not end the
				// string; an unterminated string runs to the end of the text.
				String quote = sm.getStr(1);
				sm.setNowPos(sm.getNowPos()+1);
				while(!sm.isEnd() && !sm.getStr(1).equals(quote)){
					if(sm.getStr(1).equals("\\")){
						sm.setNowPos(sm.getNowPos()+1);
					}
					sm.setNowPos(sm.getNowPos()+1);
				}
				if(!sm.isEnd()){
					sm.setNowPos(sm.getNowPos()+1);
				}
				continue;
			}

			// ヒアドキュメント
			if(!bCommentArea && sm.getStr(3).equals("<<<")){
				// The opener is matched only at the cursor, because lookingAt is applied to a
				// region starting there. For nowdoc, the optional quote in group 1 must be
				// repeated after the label.
				Matcher start = HEREDOC_START.matcher(sourceText);
				start.region(sm.getNowPos(), sourceText.length());
				if(start.lookingAt()){
					// The closing label must start a line after optional spaces or tabs and must
					// not be followed by an identifier character. For <<<EOT the cursor lands just
					// after the later line's EOT, so a following ; is still scanned. Without a
					// closing label the rest of the text is skipped, and a <<< that does not match
					// the opener falls through to the later checks.
					Matcher end = Pattern.compile("[\\r\\n][ \\t]*" + start.group(2) + "(?![A-Za-z0-9_])").matcher(sourceText);
					sm.setNowPos(end.find(start.end()) ? end.end() : sourceText.length());
					continue;
				}
			}

			// 複数行コメント
			if(!bMultiCommentArea && sm.getStr(2).equals("/*")){
				bMultiCommentArea = true;
				sm.setNowPos(sm.getNowPos()+2);
				continue;
			}
			
			// HTML
			if(sm.getStr(2).equals("?>")){
				isPHPSource = false;
				bCommentArea = false;
				bMultiCommentArea = false;
				sm.setNowPos(sm.getNowPos()+2);
				continue;
			}

			// 1行コメント内は改行まで無視
			if(bCommentArea){
				// The newline is consumed here, so later checks never see it.
				if(sm.getStr(1).equals("\r") || sm.getStr(1).equals("\n")){
					bCommentArea = false;
				}
				sm.setNowPos(sm.getNowPos()+1);
				continue;
			}
			
			// 1行//コメント
			if(!bCommentArea && sm.getStr(2).equals("//")){
				bCommentArea = true;
				sm.setNowPos(sm.getNowPos()+2);
				continue;
			}
			// 1行#コメント
			if(!bCommentArea && sm.getStr(1).equals("#")){
				bCommentArea = true;
				sm.setNowPos(sm.getNowPos()+1);
				continue;
			}

			// 名前
			if(!sm.isWS() && nowLevel<parentLevel && parent.getName().equals("#unknown#") && (parent.getOutlineCategory()==IPHPOutlineCategory.CATEGORY_PHP_USER_FUNCTION || parent.getOutlineCategory()==IPHPOutlineCategory.CATEGORY_PHP_CLASS)){
				String wrk = sm.getWord();
				parent.setName(wrk);
				parent.setAccess(oAccess);
				parent.setModifyAbstract(oModifyAbstract);
				parent.setModifyFinal(oModifyFinal);
				parent.setModifyStatic(oModifyStatic);
				parent.setModifyConst(oModifyConst);
				parent.setModifyGlobal(oModifyGlobal);
				parentName = wrk;
				
				// 消去
				oAccess = "";
				oModifyAbstract = false;
				oModifyFinal = false;
				oModifyStatic = false;
				oModifyConst = false;
				oModifyGlobal = false;
				if(parent.getOutlineCategory()==IPHPOutlineCategory.CATEGORY_PHP_USER_FUNCTION){
					oIsExtends = false;
				}
				
				sm.setNowPos(sm.getNowPos() + wrk.length());
				continue;
			}

			// super名
			if(!sm.isWS() && nowLevel<parentLevel && !parent.getName().equals("#unknown#") && !parent.getName().equals("") && parent.getOutlineCategory()==IPHPOutlineCategory.CATEGORY_PHP_CLASS && oIsExtends){
				oIsExtends = false;
				String wrk = sm.getWord();
				parent.setSuperClassName(wrk);
				sm.setNowPos(sm.getNowPos() + wrk.length());
				continue;
			}
			
			// {
			if(sm.getStr(1).equals("{")){
				// 消去
				oAccess = "";
				oModifyAbstract = false;
				oModifyFinal = false;
				oModifyStatic = false;
				oModifyConst = false;
				oModifyGlobal = false;
				oIsExtends = false;
				
				// A { in a function or class header opens its body, and the end offset is widened
				// to just past the brace. For example, a function keyword at 10 with its brace at
				// 25 gets end 26 instead of 18.
				if(nowLevel<parentLevel && (parent.getOutlineCategory()==IPHPOutlineCategory.CATEGORY_PHP_USER_FUNCTION || parent.getOutlineCategory()==IPHPOutlineCategory.CATEGORY_PHP_CLASS)){
					parent.setEndOffset(sm.getNowPos() + 1);
				}

				nowLevel++;

				sm.setNowPos(sm.getNowPos() + 1);
				continue;
			}
			
			// }
			if(sm.getStr(1).equals("}")){
				// 消去
				oAccess = "";
				oModifyAbstract = false;
				oModifyFinal = false;
				oModifyStatic = false;
				oModifyConst = false;
				oModifyGlobal = false;
				oIsExtends = false;
				
				// parentLevel>0 keeps a "}" at the outermost depth from closing a node. After
				// closing, ownership returns to the enclosing node and parentLevel returns to its body depth.
				if(nowLevel==parentLevel && parentLevel>0 && (parent.getOutlineCategory()==IPHPOutlineCategory.CATEGORY_PHP_USER_FUNCTION || parent.getOutlineCategory()==IPHPOutlineCategory.CATEGORY_PHP_CLASS)){
					// The closing brace's own span is recorded as the partner of the node's
					// opening.
					parent.setStartOffsetPair(sm.getNowPos());
					parent.setEndOffsetPair(sm.getNowPos()+1);
					parent.setHasPair(true);

					parent = parent.getParent();
					parentLevel = ((Integer)levelStack.pop()).intValue();
					parentName = parent.getName();
				}

				// Depth drops for every }, including one that closed a node.
				nowLevel--;

				sm.setNowPos(sm.getNowPos() + 1);
				continue;
			}
			
			// ;
			if(sm.getStr(1).equals(";") && nowLevel<parentLevel && parent.getOutlineCategory()==IPHPOutlineCategory.CATEGORY_PHP_USER_FUNCTION){
				parent = parent.getParent();
				parentLevel = ((Integer)levelStack.pop()).intValue();
				parentName = parent.getName();
			}
			
			// 変数
			if(sm.getStr(1).equals("$") && !sm.isWS(sm.getNowPos()+1)){
				oIsExtends = false;
				String wrk = sm.getWord();
				
				// 同じ階層・同じ親の中で未登録の変数のみ登録
				if(!varHash.containsKey(wrk+"#"+parentLevel+"#"+parentName)){
					ParseInfomation pi = new ParseInfomation();
					pi.setTargetFileInfomation(fileInfomation);
					pi.setParent(parent);
					pi.setParseLevel(2);
					pi.setParseType("PHP");
					pi.setName(wrk);
					pi.setStartOffset(sm.getNowPos());
					pi.setEndOffset(sm.getNowPos() + wrk.length());
					pi.setHasPair(false);
					
					pi.setOutlineCategory(IPHPOutlineCategory.CATEGORY_PHP_VARIABLE);
					pi.setAccess(oAccess);
					pi.setModifyAbstract(oModifyAbstract);
					pi.setModifyFinal(oModifyFinal);
					pi.setModifyStatic(oModifyStatic);
					pi.setModifyConst(oModifyConst);
					pi.setModifyGlobal(oModifyGlobal);
					
					varHash.put(wrk+"#"+parentLevel+"#"+parentName, "1");
					parent.addChild(pi);
				}
					
				// 消去
				oAccess = "";
				oModifyAbstract = false;
				oModifyFinal = false;
				oModifyStatic = false;
				oModifyConst = false;
				oModifyGlobal = false;

				sm.setNowPos(sm.getNowPos() + wrk.length());
				continue;
			}
			
			// アクセス
			if(sm.checkKeyWord("public") ){
				oModifyAbstract = false;
				oModifyFinal = false;
				oModifyStatic = false;
				oModifyConst = false;
				oModifyGlobal = false;
				oIsExtends = false;
				String wrk = sm.getWord();
				oAccess = "public";
				sm.setNowPos(sm.getNowPos() + wrk.length());
				continue;
			}
			if(sm.checkKeyWord("private") ){
				oModifyAbstract = false;
				oModifyFinal = false;
				oModifyStatic = false;
				oModifyConst = false;
				oModifyGlobal = false;
				oIsExtends = false;
				String wrk = sm.getWord();
				oAccess = "private";
				sm.setNowPos(sm.getNowPos() + wrk.length());
				continue;
			}
			if(sm.checkKeyWord("protected") ){
				oModifyAbstract = false;
				oModifyFinal = false;
				oModifyStatic = false;
				oModifyConst = false;
				oModifyGlobal = false;
				oIsExtends = false;
				String wrk = sm.getWord();
				oAccess = "protected";
				sm.setNowPos(sm.getNowPos() + wrk.length());
				continue;
			}
			
			// abstract
			if(sm.checkKeyWord("abstract") ){
				// Modifier flags accumulate until a variable or name uses them or a reset clears
				// them.
				oIsExtends = false;
				String wrk = sm.getWord();
				oModifyAbstract = true;
				sm.setNowPos(sm.getNowPos() + wrk.length());
				continue;
			}
			
			// final
			if(sm.checkKeyWord("final") ){
				oIsExtends = false;
				String wrk = sm.getWord();
				oModifyFinal = true;
				sm.setNowPos(sm.getNowPos() + wrk.length());
				continue;
			}
			
			// static
			if(sm.checkKeyWord("static") ){
				oIsExtends = false;
				String wrk = sm.getWord();
				oModifyStatic = true;
				sm.setNowPos(sm.getNowPos() + wrk.length());
				continue;
			}
			
			// const
			if(sm.checkKeyWord("const") ){
				oIsExtends = false;
				String wrk = sm.getWord();
				oModifyConst = true;
				sm.setNowPos(sm.getNowPos() + wrk.length());
				continue;
			}
			
			// global
			if(sm.checkKeyWord("global") ){
				oIsExtends = false;
				String wrk = sm.getWord();
				oModifyGlobal = true;
				sm.setNowPos(sm.getNowPos() + wrk.length());
				continue;
			}
			
			// extends
			if(sm.checkKeyWord("extends") ){
				// 消去
				oAccess = "";
				// extends clears the pending modifiers and arms the superclass capture.
				oModifyAbstract = false;
				oModifyFinal = false;
				oModifyStatic = false;
				oModifyConst = false;
				oModifyGlobal = false;
				
				String wrk = sm.getWord();
				oIsExtends = true;
				sm.setNowPos(sm.getNowPos() + wrk.length());
				continue;
			}
			
			// function
			if(sm.checkKeyWord("function") ){
				oIsExtends = false;
				String wrk = sm.getWord();
				
				ParseInfomation pi = new ParseInfomation();
				pi.setTargetFileInfomation(fileInfomation);
				pi.setParent(parent);
				pi.setParseLevel(2);
				pi.setParseType("PHP");
				// Named #unknown# until the name branch fills it in.
				pi.setName("#unknown#");
				pi.setStartOffset(sm.getNowPos());
				pi.setEndOffset(sm.getNowPos() + wrk.length());
				pi.setHasPair(false);
				
				pi.setOutlineCategory(IPHPOutlineCategory.CATEGORY_PHP_USER_FUNCTION);
				parent.addChild(pi);

				// The old body depth is saved to be restored on close, and the new node owns
				// everything up to one depth deeper.
				levelStack.push(new Integer(parentLevel));
				parentLevel = nowLevel+1;
				parent = pi;
				parentName = parent.getName();
				
				sm.setNowPos(sm.getNowPos() + wrk.length());
				continue;
			}
			
			// class
			if(sm.checkKeyWord("class") ){
				oIsExtends = false;
				String wrk = sm.getWord();
				
				ParseInfomation pi = new ParseInfomation();
				pi.setTargetFileInfomation(fileInfomation);
				pi.setParent(parent);
				pi.setParseLevel(2);
				pi.setParseType("PHP");
				// Named #unknown# until the name branch fills it in; extends handling depends on
				// this name being set.
				pi.setName("#unknown#");
				pi.setStartOffset(sm.getNowPos());
				pi.setEndOffset(sm.getNowPos() + wrk.length());
				pi.setHasPair(false);
				
				pi.setOutlineCategory(IPHPOutlineCategory.CATEGORY_PHP_CLASS);
				parent.addChild(pi);

				levelStack.push(new Integer(parentLevel));
				parentLevel = nowLevel+1;
				parent = pi;
				parentName = parent.getName();
				
				sm.setNowPos(sm.getNowPos() + wrk.length());
				continue;
			}
			
			// 他（include）
			if(sm.checkKeyWord("include") || sm.checkKeyWord("include_once")
					|| sm.checkKeyWord("require") || sm.checkKeyWord("require_once")){
				oIsExtends = false;
				// 消去
				oAccess = "";
				oModifyAbstract = false;
				oModifyFinal = false;
				oModifyStatic = false;
				oModifyConst = false;
				oModifyGlobal = false;
				
				String wrk = sm.getWord();
				
				ParseInfomation pi = new ParseInfomation();
				pi.setTargetFileInfomation(fileInfomation);
				pi.setParent(parent);
				pi.setParseLevel(2);
				pi.setParseType("PHP");
				pi.setName("#unknown#");
				pi.setStartOffset(sm.getNowPos());
				pi.setEndOffset(sm.getNowPos() + wrk.length());
				pi.setHasPair(false);
				
				pi.setOutlineCategory(IPHPOutlineCategory.CATEGORY_PHP_INCLUDE);
				parent.addChild(pi);
				sm.setNowPos(sm.getNowPos() + wrk.length());

				// The target is the raw text from after the keyword to the next ;, scanned without
				// regard to strings or comments, with spaces and parentheses removed. For example,
				// require ('a.php'); gives 'a.php' with its quotes kept. The cursor stays on the ;
				// so the next pass still checks it. With no ; the name stays #unknown# and the
				// scan reaches the end of the text.
				int s = sm.getNowPos();
				int e = -1;
				while(!sm.isEnd()){
					if(sm.getStr(1).equals(";")){
						e = sm.getNowPos();
						break;
					}
					sm.setNowPos(sm.getNowPos() + 1);
				}
				if(e != -1){
					String strIncName = sm.getStr(s, e-s);
					strIncName = strIncName.replaceAll(" ", "");
					strIncName = strIncName.replaceAll("\\(", "");
					strIncName = strIncName.replaceAll("\\)", "");
					strIncName = strIncName.trim();
					pi.setName(strIncName);
					pi.setEndOffset(e);
				}
				
				continue;
			}
			
			// 上記以外は無視
			sm.setNowPos(sm.getNowPos() + 1);
		}
	}
}
