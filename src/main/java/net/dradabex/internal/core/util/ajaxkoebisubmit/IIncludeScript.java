package net.dradabex.internal.core.util.ajaxkoebisubmit;

/**
 * The %INDENT%, %PROJECT% and %PATH% masks are used as replaceAll patterns, so they must stay free
 * of regex metacharacters.
 */
public interface IIncludeScript {
  /****** フォルダーパス */
  public static final String MASK_FOLDERPATH = "%PATH%"; //$NON-NLS-1$
  
  /****** プロジェクト名 */
  public static final String MASK_PROJECT = "%PROJECT%"; //$NON-NLS-1$
  
  
  /****** OSデフォルトの改行コード */
  public static final String LINE_SEPARATOR = System.getProperty("line.separator"); //$NON-NLS-1$

  /****** インデント */
  public static final String MASK_INDENT = "%INDENT%"; //$NON-NLS-1$

  
  /****** 前置き警告文 */
  public static final String WARNING_BEFORE = Messages.getString("IIncludeScript.4"); //$NON-NLS-1$
  
  /****** 後置き警告文 */
  public static final String WARNING_AFTER = Messages.getString("IIncludeScript.5"); //$NON-NLS-1$

  /****** DradabexStudio生成の印 */
  public static final String SIGN = "!!From DradabexStudio!!"; //$NON-NLS-1$
  
  
  /**
   * Each of the four lines starts with the indent mask and ends with LINE_SEPARATOR. SIGN appears
   * exactly twice, which findIncludeScript relies on. ".dradabex.js" must match
   * COPY_JAVASCRIPT_FILENAME, and the project script is ".<project>.js" under the same path.
   */
  public static final String HTML_INCLUDE = new StringBuilder(MASK_INDENT)
                                            .append("<!-- ").append(WARNING_BEFORE).append(" ").append(SIGN).append("  -->").append(LINE_SEPARATOR)
                                            .append(MASK_INDENT)
                                            .append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(MASK_FOLDERPATH).append(".dradabex.js\"></script>").append(LINE_SEPARATOR)
                                            .append(MASK_INDENT)
                                            .append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(MASK_FOLDERPATH).append(".").append(MASK_PROJECT).append(".js\"></script>").append(LINE_SEPARATOR)
                                            .append(MASK_INDENT)
                                            .append("<!-- ").append(WARNING_AFTER).append(" ").append(SIGN).append(" -->").append(LINE_SEPARATOR).toString();

  
  /**
   * The PHP counterpart of HTML_INCLUDE. ".dradabex.php" must match COPY_PHP_FILENAME, and SIGN again
   * appears exactly twice, in the comment lines.
   */
  public static final String PHP_INCLUDE = new StringBuilder(MASK_INDENT)
                                           .append("// ").append(WARNING_BEFORE).append(" ").append(SIGN).append(" ").append(LINE_SEPARATOR)
                                           .append(MASK_INDENT)
                                           .append("include(\"").append(MASK_FOLDERPATH).append(".dradabex.php\");").append(LINE_SEPARATOR)
                                           .append(MASK_INDENT)
                                           .append("include(\"").append(MASK_FOLDERPATH).append(".").append(MASK_PROJECT).append(".php\");").append(LINE_SEPARATOR)
                                           .append(MASK_INDENT)
                                           .append("// ").append(WARNING_AFTER).append(" ").append(SIGN).append(" ").append(LINE_SEPARATOR).toString();
}
