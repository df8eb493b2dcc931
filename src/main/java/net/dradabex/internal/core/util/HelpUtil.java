package net.dradabex.internal.core.util;

import java.io.IOException;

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
        // replaceAllの置換文字列として使うためバックスラッシュをエスケープ
        targetChmFilePath = targetChmFilePath.replaceAll("[\\\\]","\\\\\\\\");
        // replaceAll reads backslashes in the replacement as escapes, which is why the path had
        // them doubled above, so "C:\h.chm" is inserted unchanged.
        String command = DEFAULT_CHM_BASE_ARGMENT.replaceAll(MASK_DEFAULT_CHM_BASE_ARGMENT_CHMPATH,targetChmFilePath);
        // innerUrl is not escaped, so a backslash or '$' in it is read by replaceAll as an escape
        // or group reference.
        command = command.replaceAll(MASK_DEFAULT_CHM_BASE_ARGMENT_INNERPATH,innerUrl);

        // 外部起動
        Runtime runtime = Runtime.getRuntime();
        try{
            // exec(String) splits the command on whitespace; a failure is printed here and never
            // reaches the caller.
            runtime.exec(command);
        }catch (IOException e){
            e.printStackTrace();
        }
    }
}
