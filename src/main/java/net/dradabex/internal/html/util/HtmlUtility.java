/*
 * Static helpers for an HTML editor. They hold a table of named colours and convert between
 * #RRGGBB strings and SWT RGB values. They scan text to read tag attributes or to blank out <? ?>
 * blocks, and they pick outline icon paths from parsed nodes, running from getHtmlIconPath by
 * parse level down to per-tag and per-input-type paths. A second group works with script files: it
 * reads the AjaxScriptFile attribute on the html element, finds or creates the script file in the
 * workspace, and inserts a new event method into an open script editor. Every method is static,
 * and the only shared state is the constColor map, read by checkConstColor and convRGBColor.
 */
package net.dradabex.internal.html.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dradabex.DradabexHTMLPlugin;
import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.dictionary.html.HTMLTag;
import net.dradabex.internal.core.dictionary.html.HTMLTagProperty;
import net.dradabex.internal.core.engine.parse.IOutlineCategory;
import net.dradabex.internal.core.engine.parse.IParseLevel;
import net.dradabex.internal.core.engine.parse.IParseType;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.util.image.IDradabexImageLoader;
import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.internal.html.preference.IHTMLPreferenceConstants;

import org.eclipse.core.internal.dtree.ObjectNotFoundException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;

/**
 * HTML 用汎用クラス
 *
 */

public class HtmlUtility implements IParseLevel, IOutlineCategory, IDradabexImageLoader, IParseType {

    /**
     * 着色Map
     */
    public static HashMap constColor = new HashMap();
    static {
        // Keys are upper-case colour names and values are seven-character #RRGGBB strings. Callers
        // upper-case their input before a lookup, so matching ignores case. The map is public and
        // mutable and is filled once when the class loads. Several names share one value, e.g.
        // AQUA and CYAN both map to #00FFFF.
        constColor.put("ALICEBLUE", "#F0F8FF");
        constColor.put("AZURE", "#F0FFFF");
        constColor.put("BLANCHEDALMOND", "#FFEBCD");
        constColor.put("BURLYWOOD", "#DEB887");
        constColor.put("CORAL", "#FF7F50");
        constColor.put("CYAN", "#00FFFF");
        constColor.put("DARKGRAY", "#A9A9A9");
        constColor.put("DARKOLIVEGREEN", "#556B2F");
        constColor.put("DARKSALMON", "#E9967A");
        constColor.put("DARKTURQUOISE", "#00CED1");
        constColor.put("DIMGRAY", "#696969");
        constColor.put("FORESTGREEN", "#228B22");
        constColor.put("GOLD", "#FFD700");
        constColor.put("GREENYELLOW", "#ADFF2F");
        constColor.put("INDIGO", "#4B0082");
        constColor.put("LAVENDERBLUSH", "#FFF0F5");
        constColor.put("LIGHTCORAL", "#F08080");
        constColor.put("LIGHTGREY", "#D3D3D3");
        constColor.put("LIGHTSKYBLUE", "#87CEFA");
        constColor.put("LIME", "#00FF00");
        constColor.put("MAROON", "#800000");
        constColor.put("MEDIUMPURPLE", "#9370DB");
        constColor.put("MEDIUMTURQUOISE", "#48D1CC");
        constColor.put("MISTYROSE", "#FFE4E1");
        constColor.put("OLDLACE", "#FDF5E6");
        constColor.put("ORANGERED", "#FF4500");
        constColor.put("PALETURQUOISE", "#AFEEEE");
        constColor.put("PERU", "#CD853F");
        constColor.put("PURPLE", "#800080");
        constColor.put("SADDLEBROWN", "#8B4513");
        constColor.put("SEASHELL", "#FFF5EE");
        constColor.put("SLATEBLUE", "#6A5ACD");
        constColor.put("STEELBLUE", "#4682B4");
        constColor.put("TOMATO", "#FF6347");
        constColor.put("WHITE", "#FFFFFF");

        constColor.put("ANTIQUEWHITE", "#FAEBD7");
        constColor.put("BEIGE", "#F5F5DC");
        constColor.put("BLUE", "#0000FF");
        constColor.put("CADETBLUE", "#5F9EA0");
        constColor.put("CORNFLOWER", "#6495ED");
        // CORNFLOWER and CORNFLOWERBLUE are both keys with the same value, so either name is
        // recognised.
        constColor.put("CORNFLOWERBLUE", "#6495ED");
        constColor.put("DARKBLUE", "#00008B");
        constColor.put("DARKGREEN", "#006400");
        constColor.put("DARKORANGE", "#FF8C00");
        constColor.put("DARKSEAGREEN", "#8FBC8B");
        constColor.put("DARKVIOLET", "#9400D3");
        constColor.put("DODGERBLUE", "#1E90FF");
        constColor.put("FUCHIA", "#FF00FF");
        // FUCHIA and FUCHSIA both map to #FF00FF, as does MAGENTA further down, so each of these
        // names resolves to the same colour.
        constColor.put("FUCHSIA", "#FF00FF");
        constColor.put("GOLDENROD", "#DAA520");
        constColor.put("HONEYDEW", "#F0FFF0");
        constColor.put("IVORY", "#FFFFF0");
        constColor.put("LAWNGREEN", "#7CFC00");
        constColor.put("LIGHTCYAN", "#E0FFFF");
        constColor.put("LIGHTPINK", "#FFB6C1");
        constColor.put("LIGHTSLATEGRAY", "#778899");
        constColor.put("LIMEGREEN", "#32CD32");
        constColor.put("MEDIUMAQUAMARINE", "#66CDAA");
        constColor.put("MEDIUMSEAGREEN", "#3CB371");
        constColor.put("MEDIUMVIOLETRED", "#C71585");
        constColor.put("MOCCASIN", "#FFE4B5");
        constColor.put("OLIVE", "#808000");
        constColor.put("ORCHID", "#DA70D6");
        constColor.put("PALEVIOLETRED", "#DB7093");
        constColor.put("PINK", "#FFC0CB");
        constColor.put("RED", "#FF0000");
        constColor.put("SALMON", "#FA8072");
        constColor.put("SIENNA", "#A0522D");
        constColor.put("SLATEGRAY", "#708090");
        constColor.put("TAN", "#D2B48C");
        constColor.put("TURQUOISE", "#40E0D0");
        constColor.put("WHITESMOKE", "#F5F5F5");


        constColor.put("AQUA", "#00FFFF");
        constColor.put("BISQUE", "#FFE4C4");
        constColor.put("BLUEVIOLET", "#8A2BE2");
        constColor.put("CHARTREUSE", "#7FFF00");
        constColor.put("CORNSILK", "#FFF8DC");
        constColor.put("DARKCYAN", "#008B8B");
        constColor.put("DARKKHAKI", "#BDB76B");
        constColor.put("DARKORCHID", "#9932CC");
        constColor.put("DARKSLATEBLUE", "#483D8B");
        constColor.put("DEEPPINK", "#FF1493");
        constColor.put("FIREBRICK", "#B22222");
        constColor.put("GAINSBORO", "#DCDCDC");
        constColor.put("GRAY", "#808080");
        constColor.put("HOTPINK", "#FF69B4");
        constColor.put("KHAKI", "#F0E68C");
        constColor.put("LEMONCHIFFON", "#FFFACD");
        constColor.put("LIGHTGOLDENRODYELLOW", "#FAFAD2");
        constColor.put("LIGHTSALMON", "#FFA07A");
        constColor.put("LIGHTSTEELBLUE", "#B0C4DE");
        constColor.put("LINEN", "#FAF0E6");
        constColor.put("MEDIUMBLUE", "#0000CD");
        constColor.put("MEDIUMSLATEBLUE", "#7B68EE");   
        constColor.put("MIDNIGHTBLUE", "#191970");
        constColor.put("NAVAJOWHITE", "#FFDEAD");
        constColor.put("OLIVEDRAB", "#6B8E23");
        constColor.put("PALEGOLDENROD", "#EEE8AA");
        constColor.put("PAPAYAWHIP", "#FFEFD5");
        constColor.put("PLUM", "#DDA0DD");
        constColor.put("ROSYBROWN", "#BC8F8F");
        constColor.put("SANDYBROWN", "#F4A460");
        constColor.put("SILVER", "#C0C0C0");
        constColor.put("SNOW", "#FFFAFA");
        constColor.put("TEAL", "#008080");
        constColor.put("VIOLET", "#EE82EE");
        constColor.put("YELLOW", "#FFFF00");


        constColor.put("AQUAMARINE", "#7FFFD4");
        constColor.put("BLACK", "#000000");
        constColor.put("BROWN", "#A52A2A");
        constColor.put("CHOCOLATE", "#D2691E");
        constColor.put("CRIMSON", "#DC143C");
        constColor.put("DARKGOLDENROD", "#B8860B");
        constColor.put("DARKMAGENTA", "#8B008B");
        constColor.put("DARKRED", "#8B0000");
        constColor.put("DARKSLATEGRAY", "#2F4F4F");
        constColor.put("DEEPSKYBLUE", "#00BFFF");
        constColor.put("FLORALWHITE", "#FFFAF0");
        constColor.put("GHOSTWHITE", "#F8F8FF");
        constColor.put("GREEN", "#008000");
        constColor.put("INDIANRED", "#CD5C5C");
        constColor.put("LAVENDER", "#E6E6FA");
        constColor.put("LIGHTBLUE", "#ADD8E6");
        constColor.put("LIGHTGREEN", "#90EE90");
        constColor.put("LIGHTSEAGREEN", "#20B2AA");
        constColor.put("LIGHTYELLOW", "#FFFFE0");
        constColor.put("MAGENTA", "#FF00FF");
        constColor.put("MEDIUMORCHID", "#BA55D3");
        constColor.put("MEDIUMSPRINGGREEN", "#00FA9A");
        constColor.put("MINTCREAM", "#F5FFFA");
        constColor.put("NAVY", "#000080");
        constColor.put("ORANGE", "#FFA500");
        constColor.put("PALEGREEN", "#98FB98");
        constColor.put("PEACHPUFF", "#FFDAB9");
        constColor.put("POWDERBLUE", "#B0E0E6");
        constColor.put("ROYALBLUE", "#4169E1");
        constColor.put("SEAGREEN", "#2E8B57");
        constColor.put("SKYBLUE", "#87CEEB");
        constColor.put("SPRINGGREEN", "#00FF7F");
        constColor.put("THISTLE", "#D8BFD8");
        constColor.put("WHEAT", "#F5DEB3");
        constColor.put("YELLOWGREEN", "#9ACD32");
    }

    /**
     * 指定位置のHTMLタグ部分の文字列を取得します。
     *
     * @param document  対象ドキュメント
     * @param offset    位置
     * @return HTMLタグ部分の文字列
     */
    public static String getCurHTMLPosition(IDocument document, int offset) throws InvalidPreferencesFormatException, BadLocationException {
        // The partitioner returns the whole partition that contains the offset. The returned text
        // is therefore the full tag around the offset, not the text from the offset onward.
        ITypedRegion iTypedRegion = document.getDocumentPartitioner().getPartition(offset);

        int curOffset = iTypedRegion.getOffset();
        int curLength = iTypedRegion.getLength();
        String curType = iTypedRegion.getType();

        // An offset outside an HTML tag partition is reported by throwing
        // InvalidPreferencesFormatException with an empty message, so callers must catch that type
        // to detect this case.
        if (!curType.equals("__html_tags")) {
            throw new InvalidPreferencesFormatException("");
        }

        try {
            String lStr = document.get (curOffset, curLength);
            return lStr;
        }
        catch (BadLocationException e) {
            // The caught exception is replaced by a fresh BadLocationException without a message,
            // so its detail is not passed on.
            throw new BadLocationException();
        }
    }

    /**
    * 文字列中の<?～?>をスペースに変更します。
    *
    * @param src ソースデータ
    * @return 置き換った後のデータ
    */
    public static String convertHTMLScriptToSpace(String src){
        // The result has the same length as src. Each <? ... ?> block keeps its delimiters and its
        // inner characters become spaces, so offsets in the result match offsets in the input.
        // Line breaks inside a block also become spaces.
        StringBuffer sb = new StringBuffer();
        int tagStart = 0;
        int tagEnd = 0;
        int rest = 0;
        // Each pass finds the next <? at or after pointer, and the loop ends when none remains.
        // The update step moves pointer just past the ?> that was handled.
        for(int pointer = 0 ;  ((tagStart = src.indexOf("<?", pointer)) != -1);
                               pointer = tagEnd + 2 ){

            tagEnd = src.indexOf("?>", pointer);
            // A <? with no later ?> ends the scan. Everything from the end of the last handled
            // block onward is then copied unchanged below.
            if( tagEnd == -1 ){break;}

            sb.append(src.substring(pointer, tagStart));
            sb.append("<?");

            // The count is the block length minus the four delimiter characters. Example: in
            // "a<?x=1?>b", tagStart is 1 and tagEnd is 6, so 6 - 1 + 2 - 4 = 3 spaces give "a<?
            // ?>b", nine characters like the input.
            for(int i = 0 ; i < tagEnd - tagStart + 2 - 4 ; i++){
                sb.append(" ");
            }
            sb.append("?>");
            // rest marks where the untouched tail begins for the final copy. It stays 0 when no
            // complete block is found, so the whole string is copied.
            rest = tagEnd + 2;
        }

        //一番後ろの文字列を追加
        if(rest < src.length()){
            sb.append(src.substring(rest));
        }

        return sb.toString();
    }

    /**
     * ＨＴＭＬタグ属性情報の分析
     * <br>本メソッドでは、属性名より属性値の取得、もしくは属性の有無の判定を行います。
     *
     * @param key   属性名
     * @param target    解析対象
     * @param propertyType  true - 属性値取得 / false - 属性有無判定
     * @return 属性値 or "true"/"false"
     */
    public static String analyseHTMLTagProperty(String key, String target, boolean propertyType) throws ObjectNotFoundException {

        String matchValue;

        //デフォルト属性(e.g disabled)
        if (!propertyType) {
            // In flag mode, splitting on double quotes makes the tokens alternate between text
            // outside quotes and quoted values. Only the outside tokens are searched, so a word
            // inside an attribute value never counts. The first token is taken as outside quotes.
            StringTokenizer tokeNizer = new StringTokenizer(target, "\"");
            boolean targetToken = true;
            matchValue = "false";

            while (tokeNizer.hasMoreTokens()) {
                String machToken = tokeNizer.nextToken();
                if (targetToken) {
                    // The key must follow whitespace and be followed by at least one space, = or
                    // >, with both sides upper-cased. Example: for key "disabled" and target
                    // <INPUT type="text" disabled>, the tokens are "<INPUT type=", "text" and "
                    // disabled>". The first fails, the second is skipped and the third matches,
                    // giving "true". The key goes into the pattern as is, so regex characters in
                    // it keep their meaning.
                    String reg = new StringBuilder("[\\s]+").append(key.toUpperCase()).append("[\\s=>]+").toString();
                    Pattern pattern = Pattern.compile(reg);
                    Matcher macher = pattern.matcher(machToken.toUpperCase());
                    if (macher.find()) {
                        matchValue = "true";
                        break;
                    }
                    else {
                        // After an outside token fails, the next token is a quoted value and is
                        // skipped.
                        targetToken = false;
                    }
                }
                else {
                    targetToken = true;
                }
            }
        }

        //タグプロパティ
        else {

            //[\s]propertyName[\s]*=[\s]*[\"].*
            String reg = new StringBuilder("[\\s]").append(key).append("[\\s]*=[\\s]*[\"].*").toString();
            // In value mode, the key must follow a whitespace character and be followed by = and
            // an opening double quote, with any spaces between, matched ignoring case. The
            // trailing .* takes the rest of that line, because . does not match line breaks here.
            // The first match in target wins.
            Pattern pattern = Pattern.compile(reg, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            Matcher macher = pattern.matcher(target);
            if (macher.find()) {
                matchValue = macher.group();

                //propertyValue取得
                int index = matchValue.indexOf('=') + 1;
                // These steps trim the match to the text between the first two double quotes after
                // the =. Example: for key "name" and target ' name = "foo" id="x"', the match
                // becomes ' "foo" id="x"', then 'foo" id="x"', then 'foo'.
                matchValue = matchValue.substring(index);

                index = matchValue.indexOf('\"');
                matchValue = matchValue.substring(index + 1);

                index = matchValue.indexOf('\"');
                // If the closing quote is not on the same line, indexOf gives -1 and substring(0,
                // -1) throws StringIndexOutOfBoundsException.
                matchValue = matchValue.substring(0, index);
            }
            else {
                // A missing attribute is reported by this exception, not by null or an empty
                // string. An attribute written without double quotes is also not found, because
                // the pattern requires the quote.
                throw new ObjectNotFoundException("Object Not Found.");
            }
        }

        return matchValue;
    }

    /**
     * HTML16進カラーRGBに変換します
     *
     * @param htmlColor     #FF00FF形式のカラーコード
     * @return 変換後のRGB
     * @throws IllegalArgumentException  引数エラー
     */
    public static RGB convertHTMLColorToRGB(String htmlColor) throws IllegalArgumentException {

        // Only the length is checked. The first character is skipped, and characters 1 to 6 are
        // read as three two-digit hex pairs. Example: "#FF8000" gives 255, 8 * 16 + 0 = 128 and 0.
        if (htmlColor.length() == 7) {
            try {
                int intColorR;
                int intColorG;
                int intColorB;
                char[] chars = htmlColor.toCharArray();

                String colorR;
                String colorG;
                String colorB;

                //R
                colorR = String.valueOf(chars[1]) + String.valueOf(chars[2]);
                intColorR = convDigit(colorR);

                //G
                colorG = String.valueOf(chars[3]) + String.valueOf(chars[4]);
                intColorG = convDigit(colorG);

                //B
                colorB = String.valueOf(chars[5]) + String.valueOf(chars[6]);
                intColorB = convDigit(colorB);

                // A pair with a non-hex digit makes convDigit return -1. The SWT RGB constructor
                // rejects values outside 0-255 with IllegalArgumentException, so bad digits end up
                // in the catch below.
                RGB rgb = new RGB(intColorR, intColorG, intColorB);
                return rgb;
            }
            catch (IllegalArgumentException exception) {
                // The exception is replaced by one without a message. A string of any length other
                // than seven fails the same way below.
                throw new IllegalArgumentException();
            }
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Converts two hex digits to 0-255, high digit first, e.g. "C8" gives 12 * 16 + 8 = 200.
     * Character.digit returns -1 for a non-hex character, which makes that term negative and the
     * result -1. The string must hold at least two characters.
     */
    private static int convDigit(String target) {
        int char1Value = Character.digit(target.charAt(0) , 16) * 16;
        int char2Value = Character.digit(target.charAt(1) , 16);

        if (char1Value >= 0 && char2Value >= 0) {
            return char1Value + char2Value;
        }
        else {
            return -1;
        }
    }

    /**
     * RGBカラー情報をHTML形式カラー情報に変換します
     *
     * @param target    変換対象
     * @return 変換後のカラー文字列("#FFAA00"形式で返ります)
     */
    public static String convertRGBToHTMLColor(RGB target) {
        // Integer.toHexString adds no leading zero, so each one-digit part is padded below.
        // Example: RGB(255, 10, 0) gives "FF", "A" and "0", padded to "#FF0A00". An RGB built
        // through its constructor holds 0-255, so each part has one or two digits.
        String colorR = Integer.toHexString(target.red).toUpperCase();
        String colorG = Integer.toHexString(target.green).toUpperCase();
        String colorB = Integer.toHexString(target.blue).toUpperCase();

        if (colorR.length() == 1) {
            colorR = new StringBuilder("0").append(colorR).toString();
        }

        if (colorG.length() == 1) {
            colorG = new StringBuilder("0").append(colorG).toString();
        }

        if (colorB.length() == 1) {
            colorB = new StringBuilder("0").append(colorB).toString();
        }

        return new StringBuilder("#").append(colorR).append(colorG).append(colorB).toString();
    }

    /**
     * トランスフォームが必要な着色の取得をします。
     *
     * @param colorString 着色文字列 - script文字色等で用いられます
     * @return true:存在 | false:未定義
     */
    public static boolean checkConstColor(String colorString) {
        // Names are upper-cased to match the keys of constColor, so "Red", "red" and "RED" all
        // return true. Hex strings such as "#FF0000" are not keys and return false.
        if (constColor.get(colorString.toUpperCase()) != null) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Sets a colour made from the RGB as the control's background; the colour is released
     * together with the control.
     */
    public static void setBackground(final Control control, RGB rgb) {
        // Each call creates a new Color, which holds a system resource, and registers its own
        // listener that frees it when the control is disposed. Calling again replaces the
        // background, but the earlier Color stays allocated until that disposal.
        final Color color = new Color(control.getDisplay(), rgb);
        control.setBackground(color);
        control.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                color.dispose();
            }
        });
    }

    /**
     * トランスフォームが必要な着色の取得をします。
     *
     * @param colorString 着色文字列 - script文字色等で用いられます
     * @return 変換後RGB (null - 未定義)
     */
    public static RGB convRGBColor(String colorString) {

        // An unknown name gives null here rather than an exception.
        String colorData = (String)constColor.get(colorString.toUpperCase());
        
        if (colorData == null) {
            return null;            
        }
        else {
            char[]  wkValue = colorData.toCharArray();         
            // Characters 1 to 6 of the #RRGGBB value are read as three hex pairs. Example:
            // "tomato" finds "#FF6347", giving 255, 6 * 16 + 3 = 99 and 4 * 16 + 7 = 71.
            int colorR = convDigit(new StringBuilder(String.valueOf(String.valueOf(wkValue[1]))).append(String.valueOf(wkValue[2])).toString());
            int colorG = convDigit(new StringBuilder(String.valueOf(String.valueOf(wkValue[3]))).append(String.valueOf(wkValue[4])).toString());
            int colorB = convDigit(new StringBuilder(String.valueOf(String.valueOf(wkValue[5]))).append(String.valueOf(wkValue[6])).toString());
            
            return new RGB(colorR, colorG, colorB);
        }
    }

    /**
     * ＨＴＭＬ用アイコンパスを取得します。
     * <br>icons/xxx.gif形式で返ります。
     *
     * @param info  解析情報
     * @return 当オブジェクトに対するアイコンパス
     */
    public static String getHtmlIconPath(ParseInfomation info) {

        String iconPath = null;

        // Levels 0, 1 and 2 choose the root icon, the fixed HTML icon and a per-node icon. Any
        // other level gives null.
        switch (info.getParseLevel()) {
            case 0:
                iconPath = getImageHtmlLevelRoot(info);
                break;

            case 1:
                iconPath = getImageHtmlLevelTYPE(info);
                break;

            case 2:
                iconPath = getImageHtmlLevelINFO(info);
                break;

            //上記以外のパラメータは操作できません。
            default:
                return null;
        }
        return iconPath;
    }

    private static String getImageHtmlLevelRoot(ParseInfomation info) {
        // The root and HTML-level icons are fixed paths, and info is not read.
        return "icons/core/ROOT.gif";
    }

    private static String getImageHtmlLevelTYPE(ParseInfomation info) {
        return "icons/html/HTML.gif";
    }

    private static String getImageHtmlLevelINFO(ParseInfomation info) {
        // Nodes in the CATEGORY_PHP_EVENT outline category get the event icon, and all others are
        // chosen by tag name.
        if (info.getOutlineCategory().equals("CATEGORY_PHP_EVENT")) {
            return "icons/html/EVENT.gif";
        }
        else {
            return getImageHtmlTag(info);
        }
    }

    /**
     * tagNameよりイメージパスの取得を行います。
     *
     * @param tagName   タグ名
     * @return イメージファイルパス
     */
    public static String getImageHtmlTag(String tagName) {
        String iconPath = null;

        // The name is upper-cased first, so matching ignores case. HTML and any unlisted name give
        // ETC.gif. INPUT always gives INPUT_TEXT.gif because no type attribute is available here,
        // unlike in the ParseInfomation overload.
        tagName = tagName.toUpperCase();

        if (tagName.equals("A")) {
            iconPath = "icons/html/A.gif";
        }
        else if (tagName.equals("BODY")) {
            iconPath = "icons/html/BODY.gif";
        }
        else if (tagName.equals("FONT")) {
            iconPath = "icons/html/FONT.gif";
        }
        else if (tagName.equals("FORM")) {
            iconPath = "icons/html/FORM.gif";
        }
        else if (tagName.equals("HTML")) {
            iconPath = "icons/html/ETC.gif";
        }
        else if (tagName.equals("IMG")) {
            iconPath = "icons/html/IMG.gif";
        }
        else if (tagName.equals("INPUT")) {
            iconPath = "icons/html/INPUT_TEXT.gif";
        }
        else if (tagName.equals("META")) {
            iconPath = "icons/html/META.gif";
        }
        else if (tagName.equals("OPTION")) {
            iconPath = "icons/html/OPTION.gif";
        }
        else if (tagName.equals("SELECT")) {
            iconPath = "icons/html/SELECT.gif";
        }
        else if (tagName.equals("TABLE")) {
            iconPath = "icons/html/TABLE.gif";
        }
        else if (tagName.equals("TD")) {
            iconPath = "icons/html/TD.gif";
        }
        else if (tagName.equals("TEXTAREA")) {
            iconPath = "icons/html/TEXTAREA.gif";
        }
        else if (tagName.equals("TH")) {
            iconPath = "icons/html/TH.gif";
        }
        else if (tagName.equals("TR")) {
            iconPath = "icons/html/TR.gif";
        }
        else {
            iconPath = "icons/html/ETC.gif";
        }

        return iconPath;
    }

    /**
     * タグ別のアイコンパス取得をします。
     *
     * @param info  タグ解析情報
     * @return 当タグに対するアイコンパス
     */
    private static String getImageHtmlTag(ParseInfomation info) {
        String iconPath = null;
        // The node name is compared as stored, with no case change. A lower-case name such as "td"
        // therefore falls through to ETC.gif.
        String tagName = info.getName();

        if (tagName.equals("A")) {
            iconPath = "icons/html/A.gif";
        }
        else if (tagName.equals("BODY")) {
            iconPath = "icons/html/BODY.gif";
        }
        else if (tagName.equals("FONT")) {
            iconPath = "icons/html/FONT.gif";
        }
        else if (tagName.equals("FORM")) {
            iconPath = "icons/html/FORM.gif";
        }
        else if (tagName.equals("HTML")) {
            iconPath = "icons/html/ETC.gif";
        }
        else if (tagName.equals("IMG")) {
            iconPath = "icons/html/IMG.gif";
        }
        else if (tagName.equals("INPUT")) {
            // INPUT is the only tag whose icon depends on an attribute, its type, which
            // getInputTagIconPath resolves.
            iconPath = getInputTagIconPath(info);
        }
        else if (tagName.equals("META")) {
            iconPath = "icons/html/META.gif";
        }
        else if (tagName.equals("OPTION")) {
            iconPath = "icons/html/OPTION.gif";
        }
        else if (tagName.equals("SELECT")) {
            iconPath = "icons/html/SELECT.gif";
        }
        else if (tagName.equals("TABLE")) {
            iconPath = "icons/html/TABLE.gif";
        }
        else if (tagName.equals("TD")) {
            iconPath = "icons/html/TD.gif";
        }
        else if (tagName.equals("TEXTAREA")) {
            iconPath = "icons/html/TEXTAREA.gif";
        }
        else if (tagName.equals("TH")) {
            iconPath = "icons/html/TH.gif";
        }
        else if (tagName.equals("TR")) {
            iconPath = "icons/html/TR.gif";
        }
        else {
            iconPath = "icons/html/ETC.gif";
        }

        return iconPath;
    }

    private static String getInputTagIconPath(ParseInfomation info) {

        String iconPass = null;
        HTMLPropertyInfomation property = info.getPropertyName("type");

        //type未指定の場合 text属性と同一視
        if (property == null) {
            // An input with no type attribute gets the text icon, the same as type="text".
            iconPass = "icons/html/INPUT_TEXT.gif";
        }

        else {
            // The value is lower-cased and each constant is lower-cased too, so "checkBox" matches
            // "checkbox" and comparisons ignore case. submit, reset and image share the button
            // icon. text, password, file and any unlisted type share the text icon.
            String element = property.getPropertyValue().toLowerCase();
            if (element.equals("text".toLowerCase())) {
                iconPass = "icons/html/INPUT_TEXT.gif";
            }
            else if (element.equals("password".toLowerCase())) {
                iconPass = "icons/html/INPUT_TEXT.gif";
            }
            else if (element.equals("checkBox".toLowerCase())) {
                iconPass = "icons/html/INPUT_CHECK.gif";
            }
            else if (element.equals("radio".toLowerCase())) {
                iconPass = "icons/html/INPUT_RADIO.gif";
            }
            else if (element.equals("hidden".toLowerCase())) {
                iconPass = "icons/html/INPUT_HIDDEN.gif";
            }
            else if (element.equals("submit".toLowerCase())) {
                iconPass = "icons/html/INPUT_BUTTON.gif";
            }
            else if (element.equals("reset".toLowerCase())) {
                iconPass = "icons/html/INPUT_BUTTON.gif";
            }
            else if (element.equals("image".toLowerCase())) {
                iconPass = "icons/html/INPUT_BUTTON.gif";
            }
            else if (element.equals("file".toLowerCase())) {
                iconPass = "icons/html/INPUT_TEXT.gif";
            }
            else {
                iconPass = "icons/html/INPUT_TEXT.gif";
            }
        }
        return iconPass;
    }

    /**
     * 指定されたメソッドが存在するかチェックし、ParseInfomationを取得します
     *
     * @param file    スクリプトファイル
     * @param methodName    メソッド名
     * @return メソッドのParseInfomation (null - 未定義)
     */
    public static ParseInfomation checkMethodExists(IFile file, String methodName) {

        ParseInfomation methodInfo = null;
        // Parsed trees are keyed by the file's full workspace path. A file with no parsed root
        // gives null.
        ParseInfomation parentInfo = DradabexPlugin.getEngine().getParseInfomationRoot(file.getFullPath().toString());
        if (parentInfo == null) {
            return null;
        }

        //メソッド一覧検索
        for (int i = 0; i < parentInfo.getChildren().size(); i++) {
            // Each top-level child is searched depth first, and the first node whose name equals
            // methodName exactly is returned. The root itself is never compared, and the result is
            // null when no subtree holds the name.
            methodInfo = searchMethod((ParseInfomation)parentInfo.getChildren().get(i), methodName);
            if (methodInfo != null) {
                break;
            }
        }
        return methodInfo;
    }

    /**
     * 階層構造内より指定されたメソッドを検索します
     *
     * @param parent    検索開始情報
     * @param methodName    メソッド名
     * @return メソッドのParseInfomation (null - 未定義)
     */
    public static ParseInfomation searchMethod(ParseInfomation parent, String methodName) {

        // The search is pre-order: a node is checked before its children, and children are checked
        // in list order. Matching is exact and case-sensitive and looks at names only, so a node
        // of any kind with that name is returned.
        if (parent.getName().equals(methodName)) {
            return parent;
        }
        else {

            //子レベルの検索
            for (int i = 0; i < parent.getChildren().size(); i++) {
                ParseInfomation childInfo = searchMethod((ParseInfomation)parent.getChildren().get(i), methodName);
                if (childInfo != null) {
                    return childInfo;
                }
            }
        }
        return null;
    }

    /**
     * htmlタグより外部スクリプトファイル用定義の検索を行います。
     * 
     * @param information 検索対象のParseInformation
     * @return スクリプトファイル存在パス ("" - 未定義)
     */
    public static String getScriptFilePath(ParseInfomation information) {
        // The html element is searched for in the parse tree of the file that information belongs
        // to, not below information itself.
        ParseInfomation info =
            searchHtmlInfomation(DradabexPlugin.getEngine().getParseInfomationRoot(information.getTargetFileInfomation().getFilePath()));

        if (info == null) {
            return "";
        }

        // The script path is read from an AjaxScriptFile attribute on that html element. When the
        // element or the attribute is missing, the result is the empty string, which
        // checkScriptFileExists treats as no path given.
        HTMLPropertyInfomation property = info.getPropertyName("AjaxScriptFile");

        if (property == null ) {
            return "";
        }
        else {
            return property.getPropertyValue();
        }
    }

    /**
     * Html情報に対する検索をします。
     * 
     * @param parent 検索情報
     * @return Html情報
     */
    public static ParseInfomation searchHtmlInfomation(ParseInfomation parent) {
        // A node counts as the html element when its parse type is "HTML", its level is 2 and its
        // name is "html" in any case. The tree is searched pre-order, the first such node wins,
        // and null comes back when none exists.
        if (parent.getParseType().equals("HTML") && parent.getParseLevel() == 2) {
            if (parent.getName().toLowerCase().equals("html")) {
                return parent;
            }
        }

        for (int i = 0; i < parent.getChildren().size(); i++) {
            ParseInfomation child = searchHtmlInfomation((ParseInfomation)parent.getChildren().get(i));
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * 追加メソッド名の生成を行います。
     * 
     * @param id テンプレートとして設定されているコントロールID
     * @param eventName スクリプト呼出対象のJavaScriptイベント名
     * @return 呼出メソッド名
     */
    public static String getNewMethodName(String id, String eventName) {
        // String.valueOf turns a null id into "null". Example: id "btn1" and event "onclick" give
        // "btn1_onclick".
        return new StringBuilder(String.valueOf(id)).append("_").append(eventName).toString();
    }

    /**
     * ファイル存在チェックをし、存在しない場合は生成します。
     * 
     * @param filePath ファイルパス
     * @param information 対象ファイルのParseInfomation
     * @return IFileオブジェクト
     * @throws IllegalArgumentException パス指定誤り
     * @throws CoreException ファイル生成エラー
     */
    public static IFile checkScriptFileExists(String filePath, ParseInfomation information) throws IllegalArgumentException, CoreException {
        IFile file = null;
        boolean pathFlag = false;
        boolean fileExist = false;

        //外部ファイル定義がない場合は、自動設定
        if (filePath.equals("")) {
            // With no path given, the script path is derived from the path of the file being
            // edited.
            filePath = information.getTargetFileInfomation().getFilePath();
            // The text after the last dot is replaced by the script extension, e.g.
            // "/proj/web/index.html" becomes "/proj/web/index.php". A path with no dot makes
            // substring throw StringIndexOutOfBoundsException.
            filePath = new StringBuilder(String.valueOf(filePath.substring(0, filePath.lastIndexOf(".")))).append(".").append(getScriptExtension()).toString();
        }

        //ワークスペース内定義ありの場合ファイル存在チェックを行う
        try {
            // fileExists gives null for a valid path with no file. A path the workspace root
            // rejects raises IllegalArgumentException, which passes to the caller unchanged.
            file = fileExists(filePath);
            if (file == null) {
                fileExist = false;
            }
            else {
                fileExist = true;
            }
        }

        //格納パスなし
        catch (IllegalArgumentException e) {
            throw e;
        }

        //ファイル存在しない
        if (!fileExist) {
            StringBuffer filePathBuffer = new StringBuffer(filePath);
            // The path is split at its last slash, into folder "/proj/web" and name "/index.php",
            // which keeps the leading slash. A path with no slash makes substring throw
            // StringIndexOutOfBoundsException.
            String path = filePathBuffer.toString().substring(0,
                                filePathBuffer.toString().lastIndexOf("/"));
            filePath = filePathBuffer.toString().substring(filePathBuffer.toString().lastIndexOf("/"));

            try{
                // The engine creates the file with empty content, and a CoreException from it goes
                // to the caller. The IFile is then looked up again from the full path, so the
                // returned handle refers to the new file.
                DradabexPlugin.getEngine().createNewScriptFile(path, filePath, "");
                IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
                file = workspaceRoot.getFile(new Path(filePathBuffer.toString()));
            }
            catch(CoreException e) {
                throw e;
            }
        }
        return file;
    }

    /**
     * 拡張子情報を取得します。
     * 
     * @return スクリプト拡張子
     */
    private static String getScriptExtension() {
        // Derived script paths always use the lower-case "php" extension.
        return "PHP".toLowerCase();
    }

    /**
     * 指定されたファイルが存在するかどうかを確認します。
     * @param filePath IFile存在パス
     * @return IFileオブジェクト (null - 未定義)
     * @throws IllegalArgumentException 引数エラー  
     */
    public static IFile fileExists(String filePath) throws IllegalArgumentException {
        IFile file = null;
        boolean pathFlag = false;

        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();

        try {
             // getFile returns a handle whether or not the file exists, so existence is tested
             // separately below.
             file = workspaceRoot.getFile(new Path(filePath));
        }
        catch(IllegalArgumentException e) {
            throw e;
        }

        // Only a file that exists returns its handle. Otherwise the result is null, which callers
        // read as missing.
        if (file.exists()) {
            return file;
        }
        else {
            return null;
        }
    }

    /**
     * Ajaxエンジン向けイベントメソッド記述を行います。
     * 
     * @param methodName メソッド名
     * @param tagName イベント元タグ
     * @param eventName イベント種別名
     * @param scriptEditor スクリプトエディタ
     * 
     * @return 生成後の呼出メソッドのParseInfomation
     */
    @SuppressWarnings("unchecked")
    public static ParseInfomation createNewAjaxEventMethod(String methodName, String tagName, String eventName, IEditorPart scriptEditor) {
        HashMap argList = null;
        ParseInfomation methodInfo = null;

        //挿入位置
        int insertOffset = 0;

        // Only an AbstractDradabexSourceEditor is written to; any other editor yields null with no
        // change.
        if (scriptEditor instanceof AbstractDradabexSourceEditor) {
            AbstractDradabexSourceEditor editor = (AbstractDradabexSourceEditor)scriptEditor;

            // The first entry of the syntax list for tagName must be an HTMLTag. Any other kind
            // gives null and leaves the document unchanged.
            ArrayList syntaxList = DradabexPlugin.getDefault().getHTMLSyntaxProvider().getQualifiedSyntaxList(tagName);
            Object object = syntaxList.get(0);
            if (!(object instanceof HTMLTag)) {
                return null;
            }

            HTMLTag htmlTag = (HTMLTag)syntaxList.get(0);

            //メソッド引数設定
            for (int i = 0; i < htmlTag.getTagPropertys().size(); i++) {
                // The event is found among the tag's properties by syntax name, ignoring case. Its
                // input-limit list becomes the argument list passed to the template, and the first
                // matching property is used.
                HTMLTagProperty htmlTroperty = (HTMLTagProperty)htmlTag.getTagPropertys().get(i);
                if (htmlTroperty.getSyntaxName().toLowerCase().equals(eventName.toLowerCase())) {
                    argList = htmlTroperty.getInputLimitList();
                    break;
                }
            }
            
            //引数リストの取得に失敗(未定義の場合追加処理停止)
            if (argList == null) {
                // An event the tag does not define, or one whose property has no such list, stops
                // here before any edit.
                return null;                
            }

            //PHPコード部の終了タグ?>の位置を検索
            IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
            // The search for ?> runs on a copy of the full text, while partition types are read
            // from the live document. Both hold the same text until the insert below.
            StringBuffer source = new StringBuffer(document.get());

            // Each pass searches from one past the previous hit, starting at 1. It stops at the
            // first ?> whose partition is __php_default, or when indexOf returns -1. The new
            // method is inserted before that ?>, so it lands inside the PHP block that the ?>
            // closes.
            do {
                insertOffset = insertOffset + 1;
                insertOffset = source.indexOf("?>", insertOffset);
            }
            while (insertOffset > 0 
                    && !document.getDocumentPartitioner().getPartition(insertOffset).getType().equals("__php_default"));

            String methodPart = null;
            // When no suitable ?> is found, the method goes at the very start of the document. The
            // template is then requested with the flag set to true, unlike the false used for an
            // insert inside a block.
            if (insertOffset <= 0) {
                methodPart = editor.getTemplateScriptPart(methodName, argList, true);
                insertOffset = 0;
            }
            else {
                methodPart = editor.getTemplateScriptPart(methodName, argList, false);
            }

            source.insert(insertOffset, methodPart);

            // document.set replaces the whole text in one step rather than as a local edit.
            document.set(source.toString());

            //ParseInfomation更新
            DradabexPlugin.getEngine().update(
                            ((IFileEditorInput)editor.getEditorInput()).getFile().getFullPath().toString(), document);

            //editor更新
            editor.runDocumentEvent(true, true);

            //コントロール階層分ループ
            ParseInfomation parentInfo = DradabexPlugin.getEngine().getParseInfomationRoot(
                            ((IFileEditorInput)editor.getEditorInput()).getFile().getFullPath().toString());

            // The engine was updated with the new text just above, so this search sees the
            // inserted method. The result is null if no node carries methodName. The lookup
            // repeats what checkMethodExists does for the editor's file.
            for (int i = 0; i < parentInfo.getChildren().size(); i++) {
                methodInfo = searchMethod((ParseInfomation)parentInfo.getChildren().get(i), methodName);
                if (methodInfo != null) {
                    break;
                }
            }

            return methodInfo;
        }
        else {
            return null;
        }
    }

    /**
     * タグ記述設定に基づき対象タグ名を整形します。
     * 
     * @param tagName  対象タグ名(通常はHTMLSyntaxProviderより渡される)
     * @return 整形後のタグ名
     */
    public static String toAssistFormatTagName(String tagName){
        String wkTagName = new String(tagName);

        IPreferenceStore store = DradabexHTMLPlugin.getDefault().getPreferenceStore();
        // The stored option is compared with the three PREF_HTMLEDITOR_CODEASSIST_CASE entries:
        // index 0 gives upper case, 1 gives lower case and 2 gives a capital first letter. An
        // unset or unknown value falls back to upper case.
        String value = store.getString("__htmleditor_codeassist_tagformat");

        String retTagName;

        //すべて大文字
        if (value.equals(IHTMLPreferenceConstants.PREF_HTMLEDITOR_CODEASSIST_CASE[0])) {
            retTagName = wkTagName.toUpperCase();
        }

        //すべて小文字
        else if (value.equals(IHTMLPreferenceConstants.PREF_HTMLEDITOR_CODEASSIST_CASE[1])) {
            retTagName = wkTagName.toLowerCase();    
        }

        //先頭のみ大文字
        else if (value.equals(IHTMLPreferenceConstants.PREF_HTMLEDITOR_CODEASSIST_CASE[2])) {
            // Only the first character is upper-cased and the rest is kept as given, so "table"
            // gives "Table" but "TABLE" stays "TABLE". An empty tag name throws
            // StringIndexOutOfBoundsException in this branch.
            retTagName = new StringBuilder(String.valueOf(wkTagName.substring(0, 1).toUpperCase()))
                                    .append(wkTagName.substring(1)).toString();
        }
        //その他は、デフォルトで全て大文字を採用
        else {
            retTagName = wkTagName.toUpperCase();
        }

        return retTagName;
    }
}
