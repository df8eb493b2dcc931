package net.dradabex.internal.core.util;

import java.io.IOException;
import java.util.regex.Matcher;

import org.eclipse.ui.PlatformUI;

/**
 * ヘルプ表示関係ユーティリティ
 */
public class HelpUtil {

    /** ChmBase検索文字列 */
    private static final String MASK_DEFAULT_CHM_BASE_ARGMENT_CHMPATH = "%%CHMPATH%%";

    /** ChmBase検索文字列 */
    private static final String MASK_DEFAULT_CHM_BASE_ARGMENT_INNERPATH = "%%INNERPATH%%";

    /** ChmBase起動コマンド */
    private static final String DEFAULT_CHM_BASE_ARGMENT =
                "hh.exe mk:@MSITStore:" + MASK_DEFAULT_CHM_BASE_ARGMENT_CHMPATH + "::" + MASK_DEFAULT_CHM_BASE_ARGMENT_INNERPATH;

    /**
     * 内部ブラウザ、または外部のデフォルトブラウザで外部HTMLを表示します。
     * @param url URL
     */
    public static void openBrowserHTML(String url){
        PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(url);
    }

    /**
     * CHMファイルを表示します
     * @param targetChmFilePath CHMファイルフルパス
     * @param innerUrl 内部url
     * @throws IOException IO例外
     */
    public static void openCHM(String targetChmFilePath,String innerUrl)throws IOException{
        // replaceAllの置換文字列として使うためバックスラッシュと$をエスケープ
        targetChmFilePath = Matcher.quoteReplacement(targetChmFilePath);
        // replaceAll reads backslashes and '$' in the replacement as escapes, which is why the
        // path had them quoted above, so "C:\h.chm" is inserted unchanged.
        String command = DEFAULT_CHM_BASE_ARGMENT.replaceAll(MASK_DEFAULT_CHM_BASE_ARGMENT_CHMPATH,targetChmFilePath);
        // innerUrl is quoted so that a backslash or '$' in it is inserted literally.
        command = command.replaceAll(MASK_DEFAULT_CHM_BASE_ARGMENT_INNERPATH,Matcher.quoteReplacement(innerUrl));

        // 外部起動
        Runtime runtime = Runtime.getRuntime();
        try{
            // exec(String) splits the command on whitespace; a failure is printed here and passed
            // on to the caller.
            runtime.exec(command);
        }catch (IOException e){
            e.printStackTrace();
            throw e;
        }
    }
}
