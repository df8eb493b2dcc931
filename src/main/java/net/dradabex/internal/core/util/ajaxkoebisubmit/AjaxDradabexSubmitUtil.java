/*
 * Copies bundled JavaScript and PHP templates into the root of a project as dot-files, and builds
 * include snippets from the IIncludeScript templates by filling in the project name, a relative
 * path and an indent. A template is read through the plugin's class loader, written with java.io
 * to the project's file-system location, and the project is then refreshed so the workspace sees
 * the new file. For PHP, analysePhpScriptInsertPoint picks an offset at which to insert a snippet,
 * and findIncludeScript tells whether a generated snippet is already present by counting its SIGN
 * marker.
 */
package net.dradabex.internal.core.util.ajaxkoebisubmit;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;

import net.dradabex.DradabexPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**** インクルードファイル・インクルードスクリプト生成に関するユーティリティクラス
 * 
 */
public class AjaxDradabexSubmitUtil implements IIncludeScript {
  
  /**** ポインター JavaScriptファイル名 */
  public static final String INCLUIDE_JAVASCRIPT_FILENAME = "net/dradabex/internal/core/util/ajaxkoebisubmit/dradabex.js"; //$NON-NLS-1$

  /**** JavaScriptコピー先ファイル名 */
  public static final String COPY_JAVASCRIPT_FILENAME = ".dradabex.js"; //$NON-NLS-1$
  

  /**** ポインター PHPファイル名 */
  public static final String INCLUDE_PHP_FILENAME = "net/dradabex/internal/core/util/ajaxkoebisubmit/dradabex.php"; //$NON-NLS-1$

  /**** PHPコピー先ファイル名 */
  public static final String COPY_PHP_FILENAME = ".dradabex.php"; //$NON-NLS-1$
  
  
  /****** テンプレートファイル存在チェック->ResourceNotFound エクセプションメッセージ */
  private static final String EXCEPTION_TEMPLATEFILE_NOTFOUND = "Template File is not found"; //$NON-NLS-1$

  
  /**** JavaScriptポインターファイル生成 */
  public static boolean createIncludeJavascriptFile(IProject project, boolean override) throws FileNotFoundException, IOException  {
    return internalCreateIncludeFile(project, override, INCLUIDE_JAVASCRIPT_FILENAME, COPY_JAVASCRIPT_FILENAME);
  }
  
  
  /**** PHPポインターファイル生成 */
  public static boolean createIncludePHPFile(IProject project, boolean override) throws FileNotFoundException, IOException {
    return internalCreateIncludeFile(project, override, INCLUDE_PHP_FILENAME, COPY_PHP_FILENAME);
  }
  
  
  /**
   * The template is read first, so a missing template throws before anything in the project is
   * touched. Returns false only when the file exists and override is off; otherwise it returns
   * true, even when deleting or refreshing failed with a CoreException, which is only printed.
   */
  private static boolean internalCreateIncludeFile(IProject project, boolean override, String templeteFilePath, String createFileName) throws FileNotFoundException, IOException {
    String templateSource = null;
    
    try {
      templateSource = readTemplateSource(templeteFilePath);
      
    } catch (FileNotFoundException e) {
      throw e;
      
    } catch (IOException e) {
      throw e;
    }
    
    
    Path projectPath = new Path(project.getFullPath().toString());
    
    
    // Only top-level files of the project are checked, matched by exact name.
    boolean fileExist = isFileExists(createFileName, project);
    
    if (fileExist && !override) {
      return false;
    }
    
    
    if (fileExist) {
      try {
        // If the delete fails, the write below still replaces the content, because FileWriter
        // opens the file without appending.
        getResource(createFileName, project).delete(true, null);
      } catch (CoreException e) {
        e.printStackTrace();
      }
    }
    
    
    try {
      // The file is written to the file-system location rather than through the workspace API, so
      // refreshLocal is needed before the workspace knows about it.
      internalCreateScriptFile(templateSource, createFileName, project.getLocation());
      
      project.refreshLocal(IProject.DEPTH_ONE, null);
      
    } catch (IOException e) {
      throw e;
      
    } catch (CoreException e) {
      e.printStackTrace();
    }
    
    
    return true;
  }

  
  /**** スクリプトファイル生成
   * 
   * @param iniFileString
   * @param filePath
   * @param projectPath
   * @throws IOException
   */
  private static void internalCreateScriptFile(String iniFileString, String filePath, IPath projectPath) throws IOException {
    IPath path = projectPath.append(filePath);
    
    File file = path.toFile();

    ByteArrayInputStream bais = new ByteArrayInputStream(new byte[0]);
    
    BufferedWriter bw = null;
    try {
      // FileWriter uses the platform default encoding, and false truncates any existing file.
      bw = new BufferedWriter(new FileWriter(file, false));
      bw.write(iniFileString);
      
      bw.close();
      // Setting the writer to null keeps the finally block from closing it a second time; if write
      // throws, finally closes it instead.
      bw = null;
    }
    catch (IOException e) {
      e.printStackTrace();
      throw e;
    }
    finally {
      if (bw != null) {
        try {
          bw.close();
        } catch (IOException e) {
        }
      }
    }
  }
  
  
  /**
   * Returns the first top-level file whose name equals filePath, or null when none matches or the
   * members cannot be listed; a value containing a separator never matches a name.
   */
  public static IFile getResource(String filePath, IProject project) {
    IResource[] resources = null;
    
    try {
      resources = project.members();
    }
    catch (CoreException e) {
      return null;
    }
    
    for (int i = 0; i < resources.length; i++) { 
      if (resources[i] instanceof IFile){          
        IFile file = (IFile)resources[i]; 
        
        if (file.getName().equals(filePath)) {
          return file;
        }
      } 
    }
    
    
    return null;
  }

  
  /**
   * Same top-level scan as getResource, but a listing failure counts as not existing.
   */
  private static boolean isFileExists(String fileName, IProject project) {
    IResource[] resources = null;
    
    try {
      resources = project.members();
    }
    catch (CoreException e) {
      return false;
    }
    
    for (int i = 0; i < resources.length; i++) { 
      if (resources[i] instanceof IFile){          
        IFile file = (IFile)resources[i]; 
        
        if (file.getName().equals(fileName)) {
          return true;
        }
      } 
    }
    
    return false;
  }

  
  /**
   * Every line read gets the platform line separator appended, so line endings become the OS ones
   * and the result ends with a separator. Reading stops at the end of the stream.
   */
  private static String internalReadStream(InputStream stream) throws FileNotFoundException, IOException {
    // The reader decodes with the platform default charset.
    InputStreamReader iSReader = new InputStreamReader(stream);
    BufferedReader bReader = new BufferedReader(iSReader);
    
    try {
      StringBuffer buffer = new StringBuffer();
      
      try {
        String line;
        while ((line = bReader.readLine()) != null) {
          buffer.append(line);
          buffer.append(System.getProperty("line.separator")); //$NON-NLS-1$
        }
        
      } catch (IOException e) {
        throw e;
      }

      // The finally block closes all three again and ignores the errors, so the streams are also
      // released when readLine throws.
      bReader.close();
      iSReader.close();
      stream.close();
      
      return buffer.toString();
      
    } finally {
      try {
        bReader.close();
      } catch (IOException e) {  
      
      } catch (NullPointerException e) {
      
      } finally {
        bReader = null;
      }
      
      
      try {
        iSReader.close();
      } catch (IOException e) {  
      
      } catch (NullPointerException e) {
      
      } finally {
        iSReader = null;
      }
      
      
      try {
        stream.close();
      } catch (IOException e) {  
      
      } catch (NullPointerException e) {
      
      } finally {
        stream = null;
      }
    }
  }
  
  
  private static String readTemplateSource(String targetFile) throws FileNotFoundException, IOException {
    // The path is resolved on the class loader of DradabexPlugin, and a null stream becomes a
    // FileNotFoundException with a fixed message.
    InputStream stream = DradabexPlugin.class.getClassLoader().getResourceAsStream(targetFile);
    
    if (stream == null) {
      throw new FileNotFoundException(EXCEPTION_TEMPLATEFILE_NOTFOUND);
    }
    
    
    String source = internalReadStream(stream);
    
    return source;
  }

  
  /**
   * The indent is passed to replaceAll as a replacement string, so a '$' or '\' in it is read as a
   * group reference or an escape. The project name is quoted, so it is inserted literally.
   */
  public static String createHtmlIncludeScript(String projectPath, String indent) {
    String wkStr = internalCreateIncludeScript(HTML_INCLUDE, projectPath);
    
    wkStr = wkStr.replaceAll(MASK_INDENT, indent);
    
    return wkStr;
  }
  
  
  public static String createPhpIncludeScript(String projectPath, String indent) {
    String wkStr = internalCreateIncludeScript(PHP_INCLUDE, projectPath);
    
    wkStr = wkStr.replaceAll(MASK_INDENT, indent);
    
    return wkStr;
  }
  
  
  
  /**
   * Checks the partition type of each character and takes the first run of "__php_default"
   * characters, plus the first character after it. Returns -1 when there is no such run or the
   * collected text holds no '\n'. Otherwise it returns the offset of the line after the one where
   * the run starts. For a document that is all PHP, "<?php\necho 1;\n?>", the run starts at 0,
   * contains '\n', and the result is 6. A BadLocationException on a character is printed and that
   * character is skipped.
   */
  public static int analysePhpScriptInsertPoint(IDocument document) {
    boolean inPhpPartition = false;
    boolean exists = false;
    
    StringBuffer buffer = new StringBuffer(); 
    
    
    int endPhpOffset = 0;
    int startPhpOffset = 0;
    
    for (int i = 0; i < document.getLength(); i++) {
      try {
        if (document.getPartition(i).getType().equals("__php_default")) { //$NON-NLS-1$
          if (!inPhpPartition) {
            startPhpOffset = i;
          }
          
          exists = true;
          inPhpPartition = true;
          
        } else if (inPhpPartition) {
          buffer.append(document.getChar(i));
          
          endPhpOffset = i;
          break;
        }

        if (inPhpPartition) {
          buffer.append(document.getChar(i));
        }
        
      } catch (BadLocationException e) {
        e.printStackTrace();
      }
    }
    
    
    if (!exists) {
      return -1;
    } else {
      int lfOffset = buffer.toString().indexOf('\n');
      
      if (lfOffset == -1) {
        return -1;
      }
    }
    
    try {
      // A BadLocationException here, as when there is no next line, falls through to -1.
      return document.getLineOffset(document.getLineOfOffset(startPhpOffset) + 1);
      
    } catch (BadLocationException e) {
    }
    
    return -1;
  }
  
  
  /**
   * Each template holds SIGN exactly twice, so true means exactly two occurrences; one occurrence,
   * or three or more, gives false.
   */
  public final static boolean findIncludeScript(String source) {
    int find = 0;
    int offset = 0;
    
    while (true) {
      if ((offset = source.indexOf(SIGN, offset)) == -1) {
        break;
      }

      find ++;
      // Advancing by one after each match, rather than past it, lets the next search start inside
      // the match just found.
      offset ++;
    }
    
    
    if (find == 2) {
      return true;
      
    } else {
      return false;
    }
  }
  
  
  
  private static String internalCreateIncludeScript(String baseString, String projectPath) {
    PathInfo pathInfo = new PathInfo(projectPath);
    
    
    String wkStr = baseString.replaceAll(MASK_PROJECT, Matcher.quoteReplacement(pathInfo.getProjectName()));
    // The path value is built only from "./" and "../", so it needs no quoting as a replacement
    // string.
    wkStr = wkStr.replaceAll(MASK_FOLDERPATH, pathInfo.getAbsolutePath());
    
    return wkStr;
  }
  
  
  
  
  
  
  
  
  /**
   * Derives both values from a path such as "/proj/a/", which gives the project name "proj" and
   * the relative path "./../".
   */
  private static class PathInfo {
    private String path;
    
    public PathInfo(String folderPath) {
      this.path = folderPath;
    }
    
    public String getAbsolutePath() {
      final String TO_PARENT = "../";
      
      int depth = 0;
      
      // The last character is excluded, so a trailing separator is not counted: for "/proj/a/" the
      // separators at indexes 0 and 5 give a depth of 2.
      for (int i = 0; i < path.length() - 1; i ++) {
        
        char wkChar = path.charAt(i);
        
        if (wkChar == '\\' || wkChar == '/') {
          depth ++;
        }
      }
      
      StringBuffer buffer = new StringBuffer();
      buffer.append("./");
      
      // A depth of 0 or 1 gives just "./", and each level beyond that adds one "../"; a depth of 2
      // gives "./../".
      if (depth > 0) {
        for (int i = 0; i < depth - 1; i ++) {
          buffer.append(TO_PARENT);
        }
      }
      
      return buffer.toString();
    }
    
    
    public String getProjectName() {
      StringBuffer buffer = new StringBuffer();
      boolean doContinue = true;
      
      // A separator at index 0 is skipped, and the name ends at the next separator; a path without
      // separators is returned whole.
      for (int i = 0; i < path.length(); i ++) {
        char wkChar = path.charAt(i);
        
        switch (wkChar) {
        case '/':
          if (i != 0) {
            doContinue = false;
          }
          break;
          
        case '\\':
          if (i != 0) {
            doContinue = false;
          }
          break;
          
        default:
          buffer.append(wkChar);
        }
        
        if (!doContinue) {
          break;
        }
      }
      
      return buffer.toString();
    }
  }
}
