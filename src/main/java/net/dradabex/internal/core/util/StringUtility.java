/*
 * Collects string, document-offset and workspace-path helpers. getRelativityPath builds a
 * './'-prefixed relative path from one '/'-separated file path to another, and getAbsolutePath
 * turns such a path back into an absolute one against the base file. getEventMethodItem chains
 * these with the parse engine. It finds the html node of a parsed page and reads its
 * AjaxScriptFile property. It then locates the script's parse tree, either directly or by
 * resolving the property value against the page's path, and collects the PHP user function names
 * in it.
 */
package net.dradabex.internal.core.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.engine.parse.IOutlineCategory;
import net.dradabex.internal.core.engine.parse.IParseLevel;
import net.dradabex.internal.core.engine.parse.IParseType;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.html.HTMLPropertyInfomation;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * 文字列ユーティリティ
 */
public class StringUtility implements IOutlineCategory,IParseType,IParseLevel {

    /** 改行文字列 */
    protected static final String NEWLINE_STRING = "" ;


    /**
     * 10進数文字列⇒16進数文字列
     * @param value 変換対象値
     * @return str 変換後文字列
     * @throws NumberFormatException 変換エラー
     */
    public static String convertDevToHexString(String value) throws NumberFormatException
        {
            // 10進文字⇒整数値
            int wkint = Integer.parseInt(value);
            // 文字列⇒hex文字列
            value = Integer.toHexString(wkint);
            // toHexString gives lower-case digits with no prefix, and negatives come out as 32-bit
            // two's complement: "255" gives "ff", "-1" gives "ffffffff".
            return value;
        }

    /**
     * インデント文字を取得
     * @param indentSet インデント文字
     * @param indentLevel 設定回数
     * @return String インデント加工後文字
     */
    public static String getIndentation(char[] indentSet ,int indentLevel) {

        // Each pass appends the whole indentSet, so ({' ',' '}, 3) yields six spaces; a level of 0
        // or less yields an empty string.
        String rtn = "";
        /**
         * インデント文字のはめ込み
         */
        for(int i =0;i<indentLevel;i++)
        {
            rtn += new String(indentSet);
        }
        return rtn ;
    }


    /**
     * ホワイトスペースまで読み飛ばす
     * @param document
     * @param offset
     * @param end
     * @return int
     * @throws BadLocationException
     */
    public int findEndOfWhiteSpace(IDocument document,int offset,int end) throws BadLocationException {
        // Returns the first offset in [offset, end) holding neither a space nor a tab, or end if
        // there is none; a newline counts as non-blank.
        while (offset < end) {
            char c= document.getChar(offset);
            if (c != ' ' && c != '\t') {
                return offset;
            }
            offset++;
        }
        return end;
    }

    /**
     * 渡されたパス文字列からファイル名称を取り出して返します。
     * @param filePath URLパス文字列
     * @return String ファイル名文字列
     */
    public static String urlToFileName(String filePath){
        StringBuffer buffer = new StringBuffer(filePath);
        String findFileName = null;

        try{
            // With no '/', lastIndexOf returns -1 and substring throws, so the whole string is
            // kept; a quoted "/a/b.php" is cut to /b.php plus the closing quote, then stripped to
            // b.php.
            findFileName = buffer.toString().substring(buffer.lastIndexOf("/"));
        }catch(StringIndexOutOfBoundsException e){
            findFileName = buffer.toString();
        }

        findFileName = findFileName.replaceAll("\"","");    // "を除外
        findFileName = findFileName.replaceAll("/","");     // /を除外

        return findFileName;
    }


    /**
     * 渡された相対ワークスペースパスから対象が存在するかを確認し返します。
     * @param projectPath プロジェクト名を含む相対パス
     * @return boolean 該当するパスファイルが存在するか
     * @throws IllegalArgumentException 指定パスの形式が不正な場合
     * !!プロジェクト名は必須
     */
    public static boolean checkFileExists(String projectPath) throws IllegalArgumentException {
        IFile file = null;
        boolean pathFlag = false;

        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        try{
            // IWorkspaceRoot.getFile needs at least a project and a file segment and throws
            // IllegalArgumentException otherwise, which is passed to the caller.
            file = workspaceRoot.getFile(new Path(projectPath));
        }catch(IllegalArgumentException e){
            throw e;
        }

        return file.exists();
    }


    /**
     * 渡された文字列が半角文字列のみで構成されるかを確認し、結果を返します。<br>
     * !!!!!!!!!!! <<<注意>>> !!!!!!!!!!!!!!!
     * MS932などの半角、全角混在するものは判定できません。<br>
     * UTF<>8の場合は判定可能です。
     * @param str 対象文字列
     * @return boolean true=半角のみ false=半角以外を含む
     */
    public static boolean checkHalfChar(String str){
        byte[] bytes = str.getBytes();
        int beams = str.length();
        int enterCounter = 0;
        StringBuffer sb = new StringBuffer(str);
        for(int i=0;i<str.length();i++){
            // Each '\n' is counted; it is one char and one byte, so the expected byte count stays.
            if(new Character('\n').charValue() == sb.charAt(i)){
                enterCounter++;
            }
        }

        // True only when the char count equals the byte count in the platform default encoding:
        // "ab" is 2 chars and 2 bytes, while a character taking 3 UTF-8 bytes makes them differ.
        if(beams != bytes.length){
            return false;
        }else{
            return true;
        }
    }


    /**
     * 渡されたArray型の文字列絶対検索対象がForm元から見て何階層上部に存在するかを取り出し
     * 相対パスを返します。(現在を基準に戻りあるき)
     * @param fromPath 絶対基準ファイル(PATH)
     * @param toPath 絶対検索対象ファイル(PATH)
     */
    public static String getRelativityPath(String fromPath,String toPath){
        String wkPath = null;
        StringTokenizer fromToken = new StringTokenizer(fromPath,"/");
        StringTokenizer toToken = new StringTokenizer(toPath,"/");
        ArrayList fromArray = new ArrayList();
        ArrayList toArray = new ArrayList();
        String nowPath = new String();
        String backPath = new String();
        String fowardPath = new String();
        int samePathCount = 0;

        /** fromToken分離 */
        while(fromToken.hasMoreTokens()){
            fromArray.add(fromToken.nextToken());
        }
        /** toToken分離 */
        while(toToken.hasMoreTokens()){
            toArray.add(toToken.nextToken());
        }

        /** 先頭要素を除外 */
        fromArray.remove(0);
        toArray.remove(0);

        /** 共通するパスファイルを示す数を取り出し */
        for(int i = 0;i < fromArray.size() - 1;i++){
            if(toArray.size() - 1 > i){
                String wkFrom = (String)fromArray.get(i);
                String wkTo = (String)toArray.get(i);
                if(wkFrom.equals(wkTo)){
                    samePathCount++;
                }else{
                    break;
                }
            }
        }

        /** samePathCountから相対パスを計算 */


        /** 戻りパス算出(指定の共通パス数に達するまでpopする) */
        for(int i = samePathCount;i < fromArray.size() - 1; i++ ){
            backPath = backPath + "../";
        }
        if(!backPath.equals("")){
            backPath = "/" + backPath;
        }
        /** 進行パス算出（指定の共通パス数から取得開始） */
        for(int i = samePathCount;i<toArray.size() - 1;i++){
            fowardPath = fowardPath + "/" + toArray.get(i);
        }

        if(!fowardPath.equals("")){
            fowardPath = fowardPath + "/";
        }

        /** ./で始める */
        if(fowardPath.equals("") && backPath.equals("")){
            /** 同一階層の場合は便宜上　./をつける */
            wkPath = "./"+backPath+fowardPath+toArray.get(toArray.size() - 1);
        }else if((!fowardPath.equals("")) && (!backPath.equals(""))){
            /** 途中で混在した場合にfowardPathの/を削除 */
            wkPath = "." + backPath + fowardPath.substring(1) + toArray.get(toArray.size() - 1);
        }else{
            /** 上記以外 */
            wkPath = "." + backPath + fowardPath + toArray.get(toArray.size() - 1);
        }

        return wkPath;
    }



    /**
     * HTML読み込み時にScriptファイルのAjaxMethodを取得して返す
     * @param information HTML parse情報
     * @return HashMap 取得した関数名
     */
    public static HashMap getEventMethodItem(ParseInfomation information){
        ParseInfomation htmlTagParse = null;
        String htmlPath = information.getTargetFileInfomation().getFilePath();

        ParseInfomation htmlFileRootParse = DradabexPlugin.getEngine().getParseInfomationRoot(htmlPath);
        // Each failed lookup returns null rather than an empty map, so null means nothing could be
        // searched, not that no functions exist.
        if(htmlFileRootParse == null){
            return null;
        }

        // The search starts at the root's first child, so the root must have at least one child.
        htmlTagParse = findHtmlInfo((ParseInfomation)htmlFileRootParse.getChildren().get(0));
        if(htmlTagParse == null){
            return null;
        }

        /** PARSE-HTMLからプロパティAjaxScriptFileを取得 */
        // Ajaxファイルは1つの想定
        HTMLPropertyInfomation property = htmlTagParse.getPropertyName("AjaxScriptFile");
        String ajaxScriptFilePath;

        if(property == null){
            return null;
        }

        /** ajaxScriptFileから対象となるAjaxファイルを取得可能（見つからなかった場合は相対パスとして検索 */
        ajaxScriptFilePath = property.getPropertyValue();

        /** ファイル存在チェック */
        if(ajaxScriptFilePath.trim().equals("")){
            // ファイル指定無し
            return null;
        }

        // The property value is tried first as a path the engine already knows, and only then
        // resolved against the page's own path.
        ParseInfomation scriptFileRootParse = DradabexPlugin.getEngine().getParseInfomationRoot(ajaxScriptFilePath);
        if(scriptFileRootParse == null){
            // 相対パスを試す
            ajaxScriptFilePath = getAbsolutePath(htmlPath,ajaxScriptFilePath);
            scriptFileRootParse = DradabexPlugin.getEngine().getParseInfomationRoot(ajaxScriptFilePath);
            if(scriptFileRootParse == null){
                return null;
            }
        }

        // Keys and values are both the function name, so a name found twice is stored once.
        HashMap hash = new HashMap();
        /** ParsedInfomnationから抽出処理 */
        findScriptMethods(hash,(ParseInfomation)scriptFileRootParse.getChildren().get(0));

        return hash;
    }


    /**
     * ParseInfomationのルートから<html>オブジェクトを取り出し
     * @param parent 親情報
     * @return ParseInfomation htmlタグ
     */
    public static ParseInfomation findHtmlInfo(ParseInfomation parent){
        // Searches depth first in child order, comparing names without regard to case, and returns
        // the first html node found or null.
        if(parent.getName().toLowerCase().equals("html".toLowerCase())){
            return parent;
        }else{
            for(int i=0;i<parent.getChildren().size();i++){
                ParseInfomation child = findHtmlInfo((ParseInfomation)parent.getChildren().get(i));
                if(child != null ){
                    return child;
                }
            }

            return null;
        }
    }

    /**
     * 基準ファイルの絶対パスと相対パスから、対象の絶対パスを返します。
     * @param fromAbsolutePath 絶対基準ファイル
     * @param toRelativityPath 相対検索パス
     * @return String 指定ファイルの絶対パス
     */
    public static String getAbsolutePath(String fromAbsolutePath,String toRelativityPath){
        StringBuffer wkToRelativityPath = new StringBuffer(toRelativityPath);
        /** 基準位置を決定 */
        String[] from = fromAbsolutePath.split("[/]");
        String retPath = "";
        String[] wkToPath;
        int backPathCount = 0;
        String fowardPath;


        try{
            /** 相対パスから後退数を算出 */
            wkToPath = wkToRelativityPath.toString().substring(2).split("[.][.][/]");
            backPathCount = wkToPath.length;
            fowardPath = wkToPath[wkToPath.length-1];
        }catch(IndexOutOfBoundsException e){
            return "";
        }

        // Example: base /p/a/b/x.html splits to ["",p,a,b,x.html], and "./../c/y.js" gives
        // ["","c/y.js"], so backPathCount is 2, segments 1..2 give /p/a, and the result is
        // /p/a/c/y.js.
        for(int i=1;i<from.length - backPathCount;i++){
            retPath += "/" + from[i];
        }

        retPath += ("/" +fowardPath);
        return retPath;
    }


    /**
     * ParsedInfomnationから抽出処理を行う
     * @param parent 親階層
     */
    private static void findScriptMethods(HashMap hash,ParseInfomation parent){
        /** 親が合致する場合（レベル=2、タイプ=PHP、カテゴリ＝
         * PhpUserFunction）ユーザー関数を検索 */
        if(parent.getParseLevel() == 2
            && parent.getParseType().equals("PHP")
            && parent.getOutlineCategory().equals("CATEGORY_PHP_USER_FUNCTION")){
            /** hashに登録 */
            hash.put(parent.getName(),parent.getName());
        }

        /** 子供階層をループとして、再帰処理（再帰処理部分） */
        for(int i=0;i<parent.getChildren().size();i++){
            // Matches are level-2 PHP nodes in the user function category; every node is visited,
            // including the children of a match.
            findScriptMethods(hash,(ParseInfomation)parent.getChildren().get(i));
        }
    }
}
