/*
 * Keeps an in-memory map from workspace file paths to FileInfomation entries, each holding a
 * file's source text and a parse tree whose ROOT node has a PHP area (for PHP extensions) and an
 * HTML area beneath it. The constructor fills the map in one of two ways: it loads the
 * .ParseObjectData snapshot at the workspace root and reparses entries whose disk timestamp
 * changed, or it walks every project. stop writes the map back to that snapshot. Editor changes
 * reach the tree through the update methods, either directly through parse or on a worker thread
 * that builds a replacement tree and installs it unless a newer request cancelled it. Each parse
 * ends by notifying the registered IParseCompleteListeners, and the query methods walk the stored
 * trees to find the node under an offset or the nodes with a given name.
 */
package net.dradabex.internal.core.engine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DocumentParser;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.engine.build.ErrorItem;
import net.dradabex.internal.core.engine.parse.FileInfomation;
import net.dradabex.internal.core.engine.parse.IParseCompleteListener;
import net.dradabex.internal.core.engine.parse.ParseCompleteEvent;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.engine.parse.html.HTMLParser;
import net.dradabex.internal.core.engine.parse.php.PHPParser;
import net.dradabex.internal.core.engine.resource.ResourceMonitor;
import net.dradabex.internal.core.eventListener.CursorPositionChangeEvent;
import net.dradabex.internal.core.util.DradabexMarker;
import net.dradabex.internal.core.util.StringManager;
import net.dradabex.internal.html.HTMLPropertyCreater;
import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.internal.html.HTMLStructure;
import net.dradabex.internal.html.HTMLTagInfomation;
import net.dradabex.internal.html.ITag;

import org.eclipse.core.internal.localstore.FileSystemResourceManager;
import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.decorators.DecoratorManager;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * Dradabex Engine Class <br>
 * <br>
 * このクラスは解析処理のエンジンクラスです。 <br>
 * 各解析処理をするクラスを呼び出して、解析データツリーを作成・保持します。
 * 
 * １：プラグイン起動時に、保存済みの解析データを読み込むか、ワークスペース内の対象ファイルを解析して解析データツリーを作成します。 <br>
 * ２：エディタ上での変更時に対象ファイルを再解析してデータツリーを置き換えます。
 */
public class DradabexEngine implements ITag {

    /**
     * 内部保持データ
     * FileList（key：ファイルのフルパス）
     */
    private HashMap fileList;

    /**
     * Marker type used by addProblem when an ErrorItem has no type of its own, and by claerProblem
     * when it is called with a null type.
     */
    public static final String DEFAULT_ERROR_TYPE = "net.dradabex.engine.dradabexProblem";

    /**
     * Used both for the writer of the .DradabexInfomation file and inside its XML declaration, so
     * the declared encoding matches the bytes written.
     */
    public static final String THIRDFILE_ENCODING = "UTF-8";

    /**
     * Set to null when a running asynchronous update is cancelled in the threaded update.
     */
    Runnable job;

    /**
     * True from the start of an asynchronous update until its worker finishes, is cancelled or is
     * interrupted; the threaded update and the worker change it only while holding the engine's
     * monitor.
     */
    boolean bJobRunning = false;

    /**
	 * Parseイベントリスナ
	 */
	private ListenerList parseListeners;

	/**
	 * 非同期解析の状態（0:待機 1:実行中 2:中断要求 3:終了）
	 */
	public class RunStatus {
    	/**
    	 * Each asynchronous job gets its own RunStatus object, so marking an old job "2" (cancel
    	 * request) or "3" (finished) never touches the status of the job that replaced it.
    	 */
    	public String strRunStatus = new String("0");
    }

    /**
     * Status object of the most recent asynchronous job; the worker compares its own status object
     * with this field to tell whether it is still the current job.
     */
    RunStatus runStatus = new RunStatus();

     /**
      * Worker thread of the most recent asynchronous update; the next threaded update interrupts
      * it when a job is still marked as running.
      */
     Thread m_thread = null;

    /**
     * デフォルトコンストラクタ
     * 保存済みの解析データがあれば読み込み、更新されたファイルのみ再解析する。
     * なければワークスペース内の全プロジェクトのファイルを解析する。
     */
    public DradabexEngine() {
        // HashMapインスタンス生成
        fileList = new HashMap();
        // Listeners are held here and notified by fireParseCompleted after each parse, including
        // parses run from this constructor.
        parseListeners = new ListenerList();

        /** ResourceMonitor取得 */
        ResourceMonitor.createInstance();

        IWorkspaceRoot myWorkspaceRoot = DradabexPlugin.getDefault().getWorkspaceRoot();

        // Workspace root location in the file system; the snapshot file and every stored file path
        // are resolved against it.
        IPath path = myWorkspaceRoot.getLocation();
        // Snapshot written by stop: the serialized fileList with each entry's last-modified time.
        IPath filePath = path.append(".ParseObjectData");
        File fl = new File(filePath.toString());
        boolean bIsFile = fl.isFile();
        boolean bCanRead = fl.canRead();
        // The snapshot is used only when it exists as a regular, readable file; otherwise every
        // project is scanned and parsed from scratch.
        if (bIsFile && bCanRead) {
            try {
                FileInputStream fileInputStream = new FileInputStream(filePath.toString());
                try {
                    ObjectInputStream objectInput = new ObjectInputStream(fileInputStream);
                    // Replaces the empty map created above. If opening or deserializing fails, the
                    // exception is printed, fileList stays empty, and the loop below has nothing
                    // to visit; the workspace scan in the else branch does not run in that case.
                    fileList = (HashMap) objectInput.readObject();
                } finally {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            FileInfomation finfo;
            String sourceText;
            // Only entries recorded in the snapshot are checked; files added to the workspace
            // after the snapshot was written are not discovered here. parse changes the entry's
            // tree but not the map, so iterating while parsing does not modify the map's key set.
            Set stKey = fileList.entrySet();
            Iterator ite = stKey.iterator();
            while (ite.hasNext()) {
                Object entryObj = ite.next();
                Map.Entry ent = (Map.Entry) entryObj;
                String key = (String) ent.getKey();
                finfo = (FileInfomation) fileList.get(key);
                // 現在のファイルのlastModifiedを取得する。
                IPath fpath = path.append(finfo.getFilePath());
                // getFilePath holds the workspace full path (for example "/proj/a.php"), so
                // appending it to the workspace location gives the file on disk. File.lastModified
                // returns 0 for a missing file, so a deleted file also counts as changed.
                long lngLastModified = new File(fpath.toString()).lastModified();
                // Any difference in timestamp, whether the file is newer or older, triggers a
                // reparse. An unchanged file keeps the tree that was deserialized from the
                // snapshot.
                if (finfo.getLastModified() != lngLastModified) {
                    IFile iFl = (IFile) finfo.getResource();
                    sourceText = "";
                    try {
                        // Brings the workspace in step with the disk before reading; getContents
                        // without force fails on a resource that is out of sync with the file
                        // system.
                        iFl.refreshLocal(IResource.DEPTH_ZERO, null);
                        InputStream is = iFl.getContents();
                        try {
                            // The whole content is decoded once with the file's own charset.
                            sourceText = new String(is.readAllBytes(), iFl.getCharset());
                        } finally {
                            is.close();
                        }
                        is = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If reading failed (for instance, the file was deleted), sourceText is still
                    // empty and the entry is reparsed as an empty file rather than removed.
                    finfo.setSourceText(sourceText);
                    parse(finfo);
                }
            }
        } else {
            // プラグイン上の全解析対象ファイルリストを作成
            IResource[] res;
            try {
                // Only the top-level members are listed here; makeFileList descends into each
                // project.
                res = myWorkspaceRoot.members();
            } catch (CoreException e) {
                e.printStackTrace();
                res = (IResource[]) null;
            }
            for (int i = 0; res != null && i < res.length; i++) {
                if (res[i].getType() == IResource.PROJECT) {
                    // Only projects are passed to makeFileList; any other top-level member is
                    // ignored.
                    makeFileList(res[i]);
                }
            }
        }
    }

    /**
     * 終了時処理（解析データを保存する）
     */
    public void stop() {

        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();

        IPath path = workspaceRoot.getLocation();

        Set stKey = fileList.entrySet();
        Iterator ite = stKey.iterator();
        while (ite.hasNext()) {
            Object entryObj = ite.next();
            Map.Entry ent = (Map.Entry) entryObj;
            String key = (String) ent.getKey();
            FileInfomation finfo = (FileInfomation) fileList.get(key);
            // 現在のファイルのlastModifiedを取得する。
            IPath fpath = path.append(finfo.getFilePath());
            long lngLastModified = new File(fpath.toString()).lastModified();
            finfo.setLastModified(lngLastModified);
        }
        IPath filePath = path.append(".ParseObjectData");
        FileOutputStream fileOut;
        try {
            fileOut = new FileOutputStream(filePath.toString());
            try {
                ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
                objectOut.writeObject(fileList);
                objectOut.flush();
            } finally {
                fileOut.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * プラグイン上の解析済みファイルリストを取得する。
     *
     * @return 解析済みファイルリスト(HashMap) <br>
     *         key：ファイルのフルパス Value:ファイルに関する情報
     */
    public HashMap getFileList() {
        return fileList;
    }

    /**
     * 引数のリソース以下の全ファイルを解析し、ファイルリストに登録する。 再帰呼び出しで階層下のディレクトリを処理する。 <br>
     * 対象ファイルは拡張子で判断する。(htm,html,php,php3,php4,php5,phtml)
     *
     * @param res
     *            対象元リソース
     */
    private void makeFileList(IResource res) {

        // Stays null unless res is a project or folder whose member list can be read.
        IResource[] c_res = (IResource[]) null;

        // Only projects and folders are descended. For any other type, or a closed project (its
        // members() throws), c_res stays null and nothing is listed.
        if (res.getType() == IResource.PROJECT) {
            try {
                c_res = ((IProject) res).members();
            } catch (CoreException e) {
                e.printStackTrace();
                c_res = (IResource[]) null;
            }
        } else if (res.getType() == IResource.FOLDER) {
            try {
                c_res = ((IFolder) res).members();
            } catch (CoreException e) {
                e.printStackTrace();
                c_res = (IResource[]) null;
            }
        }

        // 下階層を調査開始
        for (int i = 0; c_res != null && i < c_res.length; i++) {
            if (c_res[i].getType() == IResource.FOLDER) {
                // 下階層のディレクトリに降りる。
                makeFileList(c_res[i]);
            } else if (c_res[i].getType() == IResource.FILE) {
                IResource resource = c_res[i];
                IFile fl = (IFile) c_res[i];
                // プロジェクトのパスの取得
                IPath projPath = fl.getProject().getLocation();
                // The extension is matched case-insensitively, so "Index.HTML" qualifies; a file
                // with no extension gets "" and is skipped.
                String ext = fl.getFileExtension();
                if (ext == null) {
                    ext = "";
                } else {
                    ext = ext.toLowerCase();
                }

                if (ext.equals("htm") || ext.equals("html") || ext.equals("php") || ext.equals("php3") || ext.equals("php4")
                        || ext.equals("php5") || ext.equals("phtml")) {
                    ParseInfomation root = new ParseInfomation();
                    // Level 0 marks the root; the area nodes created by parse are level 1, and the
                    // offset searches below only match level-2 nodes.
                    root.setParseLevel(0);
                    root.setParseType("ROOT");
                    FileInfomation finfo;
                    // ソースファイル内容取得
                    // 内容が空のときは空の値で返ってくる
                    String sourceText = "";
                    try {
                        InputStream is = fl.getContents();
                        // The whole content is decoded once with the file's own charset; on any
                        // failure the text stays empty and the file is still parsed and
                        // registered.
                        sourceText = new String(is.readAllBytes(), fl.getCharset());
                        is.close();
                        is = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String filePath = fl.getFullPath().toString();
                    finfo = new FileInfomation(resource, projPath, filePath, sourceText, root);
                    // The root must know its FileInfomation before parse runs, because parse reads
                    // the root back through getPraseRoot.
                    root.setTargetFileInfomation(finfo);
                    // 解析処理
                    parse(finfo);
                    // HashMapデータ格納
                    fileList.put(filePath, finfo);
                }
            }
        }
    }

    /**
     * 内部的な解析処理 ツリーを作成します。
     *
     * @param fi
     *            FileInfomation <br>
     *            解析対象のファイル情報
     */
    private void parse(FileInfomation fi) {
        // Works on a copy of the stored text so that the PHP masking below does not touch what
        // getSourceText returns.
        String sourceText = new String(fi.getSourceText());
        ParseInfomation root = fi.getPraseRoot();
        String filePath = fi.getFilePath();
        // 解析対象ファイルの拡張子を判断

        ParseInfomation pi_HTML;
        boolean isPhp = false;
        // Removing the old children lets a repeated parse replace the previous PHP and HTML areas
        // instead of adding new ones next to them.
        root.clearChild();

        String[] flds = filePath.split("\\.");

        // The type comes from the text after the last dot of the path, lower-cased:
        // "/proj/index.PHP" gives "php". A path with no dot yields the whole path, which matches
        // no PHP extension, so only the HTML area is built.
        String fld = flds[flds.length - 1].toLowerCase();

        if (fld.equals("php") || fld.equals("php3") || fld.equals("php4") || fld.equals("php5") || fld.equals("phtml")) {
            ParseInfomation pi_PHP = new ParseInfomation();
            pi_PHP.setTargetFileInfomation(fi);
            pi_PHP.setParent(root);
            pi_PHP.setParseLevel(1);
            pi_PHP.setParseType("PHP");
            root.addChild(pi_PHP);

            // The PHP parser gets the original unmasked text, before the masking loop below
            // changes sourceText.
            parsePHP(pi_PHP, fi, sourceText);

            // PHP部分を'#'で塗りつぶし、オフセットを保ったままHTMLとして解析できるようにする
            StringManager sm = new StringManager(sourceText);
            StringBuffer sb = new StringBuffer();
            // Each character of the input becomes exactly one output character, so "a<?x?>b" (7
            // chars) becomes "a#####b" (7 chars) and every HTML offset still matches the original
            // file. Any "<?" opens a masked region, and a region with no "?>" stays masked to the
            // end of the text.
            while (sm.isEnd() == false) {
                if (isPhp == false) {
                    if (sm.getStr(2).equals("<?")) {
                        isPhp = true;
                        sb.append("##");
                        sm.setNowPos(sm.getNowPos() + 2);
                        continue;
                    } else {
                        sb.append(sm.getStr(1));
                        sm.setNowPos(sm.getNowPos() + 1);
                        continue;
                    }
                } else {
                    if (sm.getStr(2).equals("?>")) {
                        isPhp = false;
                        sb.append("##");
                        sm.setNowPos(sm.getNowPos() + 2);
                        continue;
                    } else {
                        sb.append("#");
                        sm.setNowPos(sm.getNowPos() + 1);
                        continue;
                    }
                }
            }
            sourceText = sb.toString();
        }
        // The HTML area is always added as the last child of the root, even when the text has no
        // tag in it.
        pi_HTML = new ParseInfomation();
        pi_HTML.setTargetFileInfomation(fi);
        pi_HTML.setParent(root);
        pi_HTML.setParseLevel(1);
        pi_HTML.setParseType("HTML");
        root.addChild(pi_HTML);

        // Text without any '<' cannot hold a tag, so the HTML parser is skipped and the HTML area
        // stays empty.
        if (sourceText.indexOf("<") >= 0) {
            try {
                // HTMLParser生成
                DocumentParser parser = new DocumentParser(DTD.getDTD("-//W3C//DTD HTML 4.01 Transitional//EN"));

                // Copy of the text taken before the prefix is added; HTMLParser receives both this
                // version and the prefixed one.
                String sourceTextMoto = new String(sourceText);

                // テキトーなタグを入れておく。
                sourceText = "<body dmy=dmy>" + sourceText;
                HTMLParser htmlParser = new HTMLParser(pi_HTML, fi, sourceTextMoto, sourceText);

                // StringReader生成
                StringReader reader = new StringReader(sourceText);
                // Parse実行
                parser.parse(reader, htmlParser.cb, true);
                reader.close();
                reader = null;
                htmlParser = null;
                // Requests a collection only when the heap usage rate has reached the configured
                // preference (see gc).
                gc();
            } catch (IOException e) {
            }
        }
        // Listeners are notified on the calling thread even if the HTML parse threw an
        // IOException, which is swallowed above.
        fireParseCompleted(fi);
    }

    private void parsePHP(ParseInfomation phpRoot, FileInfomation fileInfomation, String sourceText) {
        // The PHP parser fills phpRoot in place; nothing is returned.
        PHPParser pparser = new PHPParser(phpRoot, fileInfomation, sourceText);
        pparser.parse();
    }

    /**
     * 指定したKoebiエディタ上のファイルのトップの解析情報を返す
     *
     * @param event
     * @return
     */
    public ParseInfomation getParseInfomationRoot(EventObject event) {
        // The event source must be an AbstractDradabexSourceEditor whose input is a file editor
        // input; otherwise the casts throw ClassCastException.
        IFile f = ((IFileEditorInput) ((AbstractDradabexSourceEditor) event.getSource()).getEditorInput()).getFile();
        String fullPath = f.getFullPath().toString();

        ParseInfomation pi = getParseInfomationRoot(fullPath);
        return pi;
    }

    public ParseInfomation getParseInfomationRoot(String fileFullPath) {
        // Returns null for a path that has never been registered, for example a file with an
        // unsupported extension.
        FileInfomation fi = (FileInfomation) fileList.get(fileFullPath);
        if (fi != null) {
            ParseInfomation pi = fi.getPraseRoot();
            return pi;
        }
        return null;
    }

    /**
     * エディタにて変更があった場合のエンジン対応処理
     *
     * @param event
     */
    public void update(EventObject event) {
        // IFileを取得する
        IFile f = ((IFileEditorInput) ((AbstractDradabexSourceEditor) event.getSource()).getEditorInput()).getFile();

        String fullPath = f.getFullPath().toString();

        AbstractDradabexSourceEditor editor = (AbstractDradabexSourceEditor) event.getSource();

        // The text comes from the editor's live document, not from disk, so unsaved edits are
        // parsed.
        IDocument doc = editor.getDocumentProvider().getDocument(editor.getEditorInput());
        update(fullPath, doc);
    }

    /**
     * 指定したEdtiorの対象IFileの更新処理を行う。
     *
     * @param fileFullPath
     * @param document
     */
    public void update(String fileFullPath, IDocument document) {
        String decisionText = document.get();
        FileInfomation fi = (FileInfomation) fileList.get(fileFullPath);
        // Unregistered paths are ignored silently; a registered entry has its text replaced and is
        // reparsed in place on the calling thread.
        if (fi != null) {
            fi.setSourceText(decisionText);
            parse(fi);
        }
    }

    /**
     * 指定したEdtiorの対象IFileの更新処理を行う。（スレッド版）
     *
     * @param fileFullPath
     * @param document
     * @param runList
     */
    public void update(String fileFullPath, IDocument document, final ArrayList runList) {
        final String fpath;
        fpath = fileFullPath;
        // The document text is captured here on the calling thread, so the worker parses a fixed
        // snapshot even if the editor keeps changing.
        final String src = document.get();

        // A previous job is cancelled in two steps: its status is set to "2" so the worker
        // discards its result, then its thread is interrupted after a short pause; a second pause
        // gives it time to reach a check.
        if (bJobRunning) {
            try {
                synchronized (this) {
                    runStatus.strRunStatus = "2";
                }
                Thread.sleep(10);
                m_thread.interrupt();

                Thread.sleep(10);

            } catch (Exception e) {
            }
            job = null;
            m_thread = null;
        }
        // A new RunStatus object is created before the next MyRunnable, so the new job captures a
        // fresh status while the cancelled job keeps its own.
        synchronized (this) {
            runStatus = new RunStatus();
            bJobRunning = false;
        }

        // Works on a new FileInfomation and a new tree, so readers keep seeing the old, complete
        // entry in fileList until the finished tree is put in its place.
        class MyRunnable implements Runnable {
            DocumentParser parser ;
            /**
             * Captured when the runnable is constructed, which is after runStatus was replaced
             * above; this object is later compared with the field to see whether this job is still
             * current.
             */
            RunStatus myStatus = runStatus;

            @Override
            protected void finalize() throws IOException {
            }

            public void run() {
                try{
                    // The old entry provides only the resource, project path and file path; its
                    // tree is left untouched.
                    FileInfomation nowFi = (FileInfomation) fileList.get(fpath);
                    // 新しい解析ツリーのルート
                    ParseInfomation newRootPi = new ParseInfomation();
                    newRootPi.setParseLevel(0);
                    newRootPi.setParseType("ROOT");

                    FileInfomation newFi = new FileInfomation(nowFi.getResource(), nowFi.getProjectPath(), nowFi.getFilePath(), src,
                            newRootPi);
                    newRootPi.setTargetFileInfomation(newFi);

                    inParse(newFi);
                    // 一時待避
                    Thread.sleep(10);
                    // A cancel request received while parsing discards newFi, so the stored entry
                    // keeps the tree from before this update.
                    if(myStatus.strRunStatus.equals("2")){
                        synchronized (DradabexEngine.this) {
                            myStatus.strRunStatus = "3";
                            // Only the current job may clear bJobRunning; an older job that
                            // finishes late leaves the flag of its replacement alone.
                            if (runStatus == myStatus)
                                setRunning(false);
                        }
                    }else{
                        // Installs the new tree before the follow-up jobs run, so each of them
                        // reads the updated entry.
                        fileList.put(fpath, newFi);

                        // 実行
                        for (int i = 0; i < runList.size(); i++) {
                            // Follow-up jobs run in list order on the worker thread; an exception
                            // from one is printed and the next one still runs. Null entries are
                            // skipped.
                            ISafeRunnable wJob = (ISafeRunnable) runList.get(i);
                            try {
                                if (wJob != null)
                                    wJob.run();
                            } catch (Exception ex) {
                            	ex.printStackTrace();

                            }
                        }

                        synchronized (DradabexEngine.this) {
                            myStatus.strRunStatus = "3";
                            if (runStatus == myStatus)
                                setRunning(false);
                        }
                    }
                } catch (InterruptedException e) {
                    synchronized (DradabexEngine.this) {
                        myStatus.strRunStatus = "3";
                        if (runStatus == myStatus)
                            setRunning(false);
                    }
                }
            }

            /**
             * Same steps as parse, but the HTML parser is built with the job's status object, and
             * the last DocumentParser is kept in the field parser.
             */
            private void inParse(FileInfomation fi) {
                String sourceText = new String(fi.getSourceText());
                ParseInfomation root = fi.getPraseRoot();
                String filePath = fi.getFilePath();
                // 解析対象ファイルの拡張子を判断

                ParseInfomation pi_HTML;
                boolean isPhp = false;
                root.clearChild();

                String[] flds = filePath.split("\\.");

                String fld = flds[flds.length - 1].toLowerCase();

                if (fld.equals("php") || fld.equals("php3") || fld.equals("php4") || fld.equals("php5") || fld.equals("phtml")) {
                    ParseInfomation pi_PHP = new ParseInfomation();
                    pi_PHP.setTargetFileInfomation(fi);
                    pi_PHP.setParent(root);
                    pi_PHP.setParseLevel(1);
                    pi_PHP.setParseType("PHP");
                    root.addChild(pi_PHP);

                    // The PHP parser gets the unmasked text, before the masking loop below.
                    parsePHP(pi_PHP, fi, sourceText);

                    StringManager sm = new StringManager(sourceText);
                    StringBuffer sb = new StringBuffer();
                    // Same one-for-one masking as in parse: each PHP character, including "<?" and
                    // "?>", becomes '#', so offsets in the HTML pass match the original text.
                    while (sm.isEnd() == false) {
                        if (isPhp == false) {
                            if (sm.getStr(2).equals("<?")) {
                                isPhp = true;
                                sb.append("##");
                                sm.setNowPos(sm.getNowPos() + 2);
                                continue;
                            } else {
                                sb.append(sm.getStr(1));
                                sm.setNowPos(sm.getNowPos() + 1);
                                continue;
                            }
                        } else {
                            if (sm.getStr(2).equals("?>")) {
                                isPhp = false;
                                sb.append("##");
                                sm.setNowPos(sm.getNowPos() + 2);
                                continue;
                            } else {
                                sb.append("#");
                                sm.setNowPos(sm.getNowPos() + 1);
                                continue;
                            }
                        }
                    }
                    sourceText = sb.toString();
                }

                pi_HTML = new ParseInfomation();
                pi_HTML.setTargetFileInfomation(fi);
                pi_HTML.setParent(root);
                pi_HTML.setParseLevel(1);
                pi_HTML.setParseType("HTML");
                root.addChild(pi_HTML);

                if (sourceText.indexOf("<") >= 0) {
                    try {
                        // HTMLParser生成
                        parser = new DocumentParser(DTD.getDTD("-//W3C//DTD HTML 4.01 Transitional//EN"));
                        String sourceTextMoto = new String(sourceText);

                        // テキトーなタグを入れておく。
                        sourceText = "<body dmy=dmy>" + sourceText;
                        // Receives myStatus, the same object that a later threaded update sets to
                        // "2" when it cancels this job.
                        HTMLParser htmlParser = new HTMLParser(pi_HTML, fi, sourceTextMoto, sourceText, false, false, true, myStatus);

                        // StringReader生成
                        StringReader reader = new StringReader(sourceText);
                        // Parse実行
                        parser.parse(reader, htmlParser.cb, true);
                        reader.close();
                        reader = null;
                        htmlParser=null;
                    } catch (IOException e) {
                    }
                }
                // Listeners are notified here on the worker thread, before run checks for
                // cancellation and decides whether newFi replaces the stored entry.
                fireParseCompleted(fi);
            }
        }

            MyRunnable job = new MyRunnable();
            synchronized (this) {
                // The job is marked as running before the thread starts, so a request that arrives
                // at once finds bJobRunning true and cancels this job.
                runStatus.strRunStatus = "1";
                bJobRunning = true;
            }

            m_thread = new Thread(job);
            m_thread.start();

    }

    /**
     * 更新実行中のセット
     *
     */
    private void setRunning(boolean bFlg) {
        // Called only from inside blocks synchronized on the engine, after the caller has
        // confirmed its status is still the current one.
        bJobRunning = bFlg;
    }

    /**
     * 更新実行中のステータスを返す
     *
     */
    public boolean getRunning() {
        // True while an asynchronous update is marked as running; the read is not synchronized.
        return bJobRunning;
    }

    /**
     * 指定したEdtiorの対象IFileの更新処理を行う。
     *
     * @param fileFullPath
     * @param source
     */
    public void update(String fileFullPath, String source) {
        String decisionText = source;
        // The path must already be registered; unlike the IDocument variant, there is no null
        // check before the text is replaced and the file reparsed on the calling thread.
        FileInfomation fi = (FileInfomation) fileList.get(fileFullPath);
        fi.setSourceText(decisionText);

        parse(fi);
    }

    /**
     * 指定したParseInformationのタグ部分をHTMLパースし直して置換する。
     *
     * @param pi
     *            指定するParseInformationObject
     */
    public void changeParseInfomation(ParseInfomation pi, boolean multiPropertyUpdate) throws CoreException {
        String tagText = "";
        try {
            // src - 対象ファイルのソーステキスト
            String src = pi.getTargetFileInfomation().getSourceText();
            // analTag - 解析タグ
            String analTag = new String(src.substring(pi.getStartOffset(), pi.getEndOffset()));
            // tagNameUpperCase - タグ名（大文字に変換
            String tagNameUpperCase = new String(pi.getName());
            tagNameUpperCase = tagNameUpperCase.toUpperCase();
            // The slice is wrapped in a minimal document so that the DTD parser places the tag in
            // its proper context: HTML, HEAD and BODY tags supply the rest of the skeleton, while
            // META and LINK go inside HEAD.
            if (tagNameUpperCase.equals("HTML")) {
                tagText = analTag + "<HEAD></HEAD><BODY></BODY></HTML>";
            } else if (tagNameUpperCase.equals("HEAD")) {
                tagText = "<HTML>" + analTag + "</HEAD><BODY></BODY></HTML>";
            } else if (tagNameUpperCase.equals("BODY")) {
                tagText = "<HTML><HEAD></HEAD>" + analTag + "</BODY></HTML>";
            } else if (tagNameUpperCase.equals("META") || tagNameUpperCase.equals("LINK")) {
                tagText = "<HTML><HEAD>" + analTag + "</HEAD><BODY></BODY></HTML>";
            } else {
                // For other tags, an end tag is added only when HTMLStructure lists the tag as
                // having one. For example, a DIV node with the slice "<div class=a>" gives
                // "<HTML><HEAD></HEAD><BODY><div class=a></DIV></BODY></HTML>"; a tag unknown to
                // HTMLStructure gets no end tag.
                boolean closeTag = false;
                HTMLTagInfomation ti = HTMLStructure.getTagInformation(tagNameUpperCase);
                if (ti != null) {
                    if (ti.getHasEndTag())
                        closeTag = true;
                }
                if (closeTag) {
                    tagText = "<HTML><HEAD></HEAD><BODY>" + analTag + "</" + tagNameUpperCase + ">" + "</BODY></HTML>";
                } else {
                    tagText = "<HTML><HEAD></HEAD><BODY>" + analTag + "</BODY></HTML>";

                }
            }
            DocumentParser parser = new DocumentParser(DTD.getDTD("-//W3C//DTD HTML 4.01 Transitional//EN"));
            // pi is passed as the target node, and the same wrapped text is passed for both text
            // arguments, since no prefix is added on this path.
            HTMLParser htmlParser = new HTMLParser(pi, pi.getTargetFileInfomation(), tagText, tagText, true, multiPropertyUpdate);

            // StringReader生成
            StringReader reader = new StringReader(tagText);
            // Parse実行
            parser.parse(reader, htmlParser.cb, true);
            reader.close();
            reader = null;
            parser = null;

            // 終端処理
            while (true) {
                if (htmlParser.isModifyParseEnd())
                    break;
            }

            // ID必須のタグのIDが記述されていない場合、エラーを出す。
            if (htmlParser.isNonIdError()) {
                DradabexPlugin wPlugin = DradabexPlugin.getDefault();
                String pluginId = wPlugin.getBundle().getSymbolicName();

                IStatus status = new Status(Status.ERROR, pluginId, 0, "ID property is empty.", null);
                throw new CoreException(status);
            }

            // プロパティの変更を元にパースを再実行する。
            gc();
            // The whole file is then parsed again from its FileInfomation's source text, which
            // rebuilds every node, including pi's replacement, and notifies listeners.
            parse(pi.getTargetFileInfomation());

            htmlParser = null;
        } catch (IOException e) {
        }
    }

    /**
     * Garbage Collection
     * メモリ使用率が設定値以上の場合に実行する。
     */
    private void gc(){
    	Runtime runtime = Runtime.getRuntime();
    	IPreferenceStore prefStore =DradabexPlugin.getDefault().getPreferenceStore();

    	float total = 0 , free = 0 ,use = 0;
    	// The figures are whole megabytes. For example, max 1024 with 768 in use (committed heap
    	// minus its free part) gives 75%. A collection is requested when "_gc_memory_standard" is
    	// 75 or less; an unset preference reads as 0, which always requests one.
    	total = ( runtime.maxMemory() / 1024 / 1024 );
    	free = (runtime.freeMemory() / 1024 / 1024) ;

    	use = (runtime.totalMemory() / 1024 / 1024) - free;
    	// The cast drops the fraction, so 767 of 1024 MB (74.9%) counts as 74.
    	int late = (int)((use/total) * 100.0f);
    	if(late >= prefStore.getInt("_gc_memory_standard"))
    		Runtime.getRuntime().gc();
    }

    /**
     * ターゲットとなる解析情報を返す
     *
     * @param event
     * @return
     */
    public ParseInfomation getParseInfomationTarget(EventObject event) throws FileNotFoundException {
        IFile f = ((IFileEditorInput) ((AbstractDradabexSourceEditor) event.getSource()).getEditorInput()).getFile();
        String fullPath = f.getFullPath().toString();
        // The event must be a CursorPositionChangeEvent, because the offset is read from it.
        int curOffset = ((CursorPositionChangeEvent) event).getOffset();

        ParseInfomation retPi = getParseInfomationTarget(fullPath, curOffset);
        return retPi;
    }

    public ParseInfomation getParseInfomationTarget(String fileFullPath, int curOffset) throws FileNotFoundException {
        /*
         * fileFullPath String : ファイル名 curOffset int : カレントポジション
         */
        ParseInfomation retPi = null;
        try {
            FileInfomation fi = (FileInfomation) fileList.get(fileFullPath);
            ParseInfomation rootPi = fi.getPraseRoot();
            // Only level-2 nodes can match, so the result is null when the offset lies in no such
            // node.
            retPi = findParseInfomation(rootPi, curOffset);
            // HTML nodes get their property map filled out with every property the tag supports,
            // with the node's own values taking precedence.
            if ((retPi != null) && (retPi.getParseType().equals("HTML"))) {
                // プロパティ情報をマージする。
                HTMLPropertyCreater pCre = HTMLPropertyCreater.getInstance();

                // 元値の取得。
                HashMap nowpp = retPi.getPropertyAll();
                // プロパティテーブルの取得準備
                HashMap pp = pCre.getPropertyInfomation(retPi.getName().toUpperCase());
                if (pp == null)
                    pp = new HashMap(0);

                // 元値からこっち側にKEYが存在する場合、元値を展開する。
                Iterator ite;
                String key;
                ArrayList updKeyList = new ArrayList();
                // Matching keys are collected first and written afterward, so the map is not
                // changed while its key set is being iterated.
                ite = pp.keySet().iterator();
                while (ite.hasNext()) {
                    key = (String) ite.next();
                    if (nowpp.containsKey(key) == true) {
                        updKeyList.add(key);
                    }
                }
                for (int keyIndex = 0; keyIndex < updKeyList.size(); keyIndex++) {
                    pp.put((String) updKeyList.get(keyIndex), (HTMLPropertyInfomation) nowpp.get((String) updKeyList
                            .get(keyIndex)));
                }

                // 元値にあって、こっち側にないのを追加する
                ite = nowpp.keySet().iterator();
                while (ite.hasNext()) {
                    key = (String) ite.next();
                    if (pp.containsKey(key) == false) {
                        pp.put(key, (HTMLPropertyInfomation) nowpp.get(key));
                    }
                }
                // The merged map replaces the node's properties, so later reads of retPi see all
                // the table's keys.
                retPi.setProperty(pp);
            }
            return retPi;
        } catch (NullPointerException e) {
            // ここに来ているという事はKoebiEngineに対象ファイルが登録されていない。
            throw new FileNotFoundException("File Not Found From DradabexEngine");
        }
    }

    /**
     * ターゲットとなる解析情報を返す。（※PHP変数は含まず）
     *
     * @param fileFullPath
     * @param curOffset
     * @return
     */
    public ParseInfomation getParseInfomationTargetArea(String fileFullPath, int curOffset) {
        // The path must be registered; fi is used without a null check.
        FileInfomation fi = (FileInfomation) fileList.get(fileFullPath);
        ParseInfomation rootPi = fi.getPraseRoot();
        ParseInfomation retPi = findParseInfomationArea(rootPi, curOffset);
        // When no level-2 node encloses the offset, the result falls back to the first child area
        // of the root that is not the HTML one; for PHP files parse adds the PHP area first.
        if (retPi == null) {
            ArrayList areas = rootPi.getChildren();
            ParseInfomation langRoot = null;
            ParseInfomation wrkPI;
            for (int areaIndex = 0; areaIndex < areas.size(); areaIndex++) {
                wrkPI = (ParseInfomation) areas.get(areaIndex);
                // HTML以外の言語のルート
                if (wrkPI.getParseType() != "HTML") {
                    langRoot = wrkPI;
                    break;
                }
            }
            if (langRoot != null) {
                retPi = langRoot;
            }
            return retPi;
        } else {
            return retPi;
        }
    }

    /**
     * カーソル位置を囲む解析情報を再帰的に求める
     *
     * @param aPi
     *            参照対象parseInfomation
     * @param aOffset
     *            オフセット
     */
    private ParseInfomation findParseInfomation(ParseInfomation aPi, int aOffset) {
        // The node's own match is kept only until a descendant matches.
        ParseInfomation retPi = null;
        int level = aPi.getParseLevel();
        int st1 = aPi.getStartOffset();
        int ed1 = aPi.getEndOffset();
        int st2 = aPi.getStartOffsetPair();
        int ed2 = aPi.getEndOffsetPair();
        boolean hasPair = aPi.getHasPair();
        if (level == 2) {
            // A node matches when the offset is inside its start tag [st1, ed1) or, when it has a
            // pair, inside its end tag [st2, ed2); text between the two tags does not count here.
            if ((st1 <= aOffset && aOffset < ed1) || (hasPair) && (st2 <= aOffset && aOffset < ed2)) {
                retPi = aPi;
            }
        }
        ArrayList ch = new ArrayList();
        ch = aPi.getChildren();
        // Each child's match replaces the current result, so a match deeper in the tree wins over
        // its ancestor, and a later sibling's match wins over an earlier sibling's.
        for (int i = 0; i < ch.size(); i++) {
            ParseInfomation pi = findParseInfomation((ParseInfomation) ch.get(i), aOffset);
            if (pi != null) {
                retPi = pi;
            }
        }
        return retPi;
    }

    private ParseInfomation findParseInfomationArea(ParseInfomation aPi, int aOffset) {
        ParseInfomation retPi = null;
        int level = aPi.getParseLevel();
        int st1 = aPi.getStartOffset();
        int ed1 = aPi.getEndOffset();
        int st2 = aPi.getStartOffsetPair();
        int ed2 = aPi.getEndOffsetPair();
        boolean hasPair = aPi.getHasPair();
        // Unlike findParseInfomation, a paired node covers everything from its start tag through
        // its end tag. For example, a pair at 0–5 and 20–26 matches offset 12 here but not in
        // findParseInfomation. Nodes in the PHP-variable category are skipped.
        if (level == 2) {
            if (aPi.getOutlineCategory() != "CATEGORY_PHP_VARIABLE") {
                if (hasPair) {
                    if (st1 <= aOffset && aOffset < ed2) {
                        retPi = aPi;
                    }
                } else {
                    if (st1 <= aOffset && aOffset < ed1) {
                        retPi = aPi;
                    }
                }
            }
        }
        ArrayList ch = new ArrayList();
        ch = aPi.getChildren();
        // The same override order applies: a descendant's match and a later sibling's match
        // replace earlier results.
        for (int i = 0; i < ch.size(); i++) {
            ParseInfomation pi = findParseInfomationArea((ParseInfomation) ch.get(i), aOffset);
            if (pi != null) {
                retPi = pi;
            }
        }
        return retPi;
    }

    /**
     * プラグインが持っている、ProblemMarkerの状態変化を通知するための処理
     *
     */
    public void reDecorateForRefreshProblem() {
        DecoratorManager dManager = (DecoratorManager) WorkbenchPlugin.getDefault().getDecoratorManager();
        // Caches are cleared both before and after the definitions are fetched; then
        // updateForEnablementChange makes the workbench recompute decorations, such as problem
        // overlays.
        dManager.clearCaches();

        dManager.getAllDecoratorDefinitions();

        dManager.clearCaches();
        dManager.updateForEnablementChange();
    }

    /**
     * Problemをクリアする。
     *
     * @param type
     *            クリアするProblemType
     * @param resource
     *            対象リソース
     */
    public void claerProblem(String type, IResource resource) {
        try {
            // Deletes markers of the given type and its subtypes on the resource and its direct
            // members (depth one); a null type means DEFAULT_ERROR_TYPE.
            if (type == null)
                resource.deleteMarkers(DEFAULT_ERROR_TYPE, true, 1);
            else
                resource.deleteMarkers(type, true, 1);
        } catch (ResourceException e) {
            // ignore
        } catch (CoreException e) {
            e.printStackTrace();
        }
        /* プラグインが持っているProblemMarkerをリフレッシュさせる。 */
        reDecorateForRefreshProblem();
    }

    /**
     * Problemを追加する。
     *
     * @param errItem
     *            エラー情報格納用のクラス
     */
    public synchronized void addProblem(ErrorItem errItem) {
        Map attributes = new HashMap();

        MarkerUtilities.setCharStart(attributes, errItem.getStratOffset());
        MarkerUtilities.setCharEnd(attributes, errItem.getEndOffset());
        MarkerUtilities.setLineNumber(attributes, errItem.getLineNumber());
        MarkerUtilities.setMessage(attributes, errItem.getErrorMessage());
        // Levels 0, 1 and 2 map to info, warning and error; any other level leaves the severity
        // attribute unset.
        switch (errItem.getErrorLevel()) {
        case 0:
            attributes.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_INFO));
            break;
        case 1:
            attributes.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_WARNING));
            break;
        case 2:
            attributes.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
            break;
        }

        try {
            // A null error type creates the marker under DEFAULT_ERROR_TYPE, so claerProblem with
            // a null type removes it again.
            if (errItem.getErrorType() == null) {
                MarkerUtilities.createMarker(errItem.getResource(), attributes,
                        DEFAULT_ERROR_TYPE);
            } else {
                MarkerUtilities.createMarker(errItem.getResource(), attributes, errItem.getErrorType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Decorations are refreshed even when marker creation failed.
        reDecorateForRefreshProblem();
    }

    public void openNewDradabexEditor(IWorkbenchPage page, ParseInfomation infomation, boolean moveCursor) {
        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        String filePath = infomation.getTargetFileInfomation().getFilePath();
        // The stored file path is a workspace full path, so the root resolves it back to the same
        // IFile.
        IFile file = workspaceRoot.getFile(new Path(filePath));
        // Only when moveCursor is true is the editor opened; otherwise the method returns without
        // doing anything.
        if (moveCursor) {
            // The marker is used only when the opened editor is not a Dradabex editor. Dradabex editors
            // get the start offset directly.
            IMarker marker = new DradabexMarker();
            try {
                marker.setAttribute(IMarker.CHAR_START, infomation.getStartOffset());
                marker.setAttribute(IMarker.CHAR_END, infomation.getEndOffset());
            } catch (CoreException e) {
                // If the marker's attributes cannot be set, the method returns without opening the
                // editor.
                return;
            }
            try {
                IEditorPart part = IDE.openEditor(page, file);
                if (part instanceof AbstractDradabexSourceEditor) {
                    AbstractDradabexSourceEditor editor = (AbstractDradabexSourceEditor) part;
                    editor.moveCursor(infomation.getStartOffset());
                } else {
                    IDE.gotoMarker(part, marker);
                }

            } catch (PartInitException e) {
                // If the editor cannot be opened, the method returns without reporting the
                // failure.
                return;
            }
        }
    }

    public void createNewScriptFile(String targetPath, String targetFileName, String fileType) throws CoreException {

        Workspace workspace = (Workspace) DradabexPlugin.getDefault().getWorkspaceRoot().getWorkspace();
        FileSystemResourceManager fsrManager = workspace.getFileSystemManager();

        // targetPath is a workspace path with no device; the new file is
        // targetPath/targetFileName.
        IPath projectFilePath = new Path(null, targetPath);
        IFile projectFileHandle = IDEWorkbenchPlugin.getPluginWorkspace().getRoot().getFile(
                projectFilePath.append(targetFileName));
        fsrManager.locationFor(projectFileHandle);
        // The new file is written with zero bytes of content.
        InputStream stream = new ByteArrayInputStream( new byte[0]);

        // The scheduling rule covers only the new file; it is held from prepareOperation until
        // endOperation in the finally block.
        ISchedulingRule rule = workspace.getRuleFactory().createRule(projectFileHandle);
        try {
            // 1. lock workspace
            workspace.prepareOperation(rule, null);
            workspace.beginOperation(true);

            // 2. create resource required
            workspace.createResource(projectFileHandle, false);

            // 3. set the content but don't force since we already have locked
            // the resource
            fsrManager.write(projectFileHandle, stream, fsrManager.getStore(projectFileHandle).fetchInfo(), IResource.NONE, false, null);

            if (stream != null) {
                stream.close();
                stream = null;
            }
            // The empty file is registered and parsed at once, so the engine already knows it when
            // an editor opens it.
            DradabexPlugin.getEngine().addFile(projectFileHandle);

        } catch (CoreException e) {
            // CoreExceptions reach the caller after the finally block has released the workspace
            // lock; IOExceptions are ignored.
            throw e;
        } catch (IOException e) {
        } finally {
            // 4. Unlock workspace
            workspace.endOperation(rule, true);
        }
    }

    /**
     * Creates the project's .DradabexInfomation file, in which HTMLParser keeps the event, submit
     * and Ajax settings: an XML document in THIRDFILE_ENCODING holding an empty root element.
     *
     * @param projectLocation
     *            the project's folder in the file system
     * @return the created file
     */
    public File createNewThirdFile(IPath projectLocation) throws IOException {
        File file = projectLocation.append(".DradabexInfomation").toFile();
        // FileOutputStream truncates an existing file, so any earlier contents are replaced by the
        // empty root element.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), THIRDFILE_ENCODING);
        try {
            writer.write("<?xml version=\"1.0\" encoding=\"" + THIRDFILE_ENCODING + "\"?>\n<DradabexInfomation/>\n");
        } finally {
            writer.close();
        }
        return file;
    }

    public void addFile(IFile fl) throws ResourceException{
        IResource resource = (IResource)fl;
        FileInfomation finfo;
        // Same extension filter as makeFileList; a file with another extension is not registered
        // and nothing happens.
        String ext = fl.getFileExtension();
        if (ext == null) {
            ext = "";
        } else {
            ext = ext.toLowerCase();
        }
        IPath projPath = fl.getProject().getLocation();

        if (ext.equals("htm") || ext.equals("html") || ext.equals("php") || ext.equals("php3") || ext.equals("php4")
                || ext.equals("php5") || ext.equals("phtml")) {
            ParseInfomation root = new ParseInfomation();
            root.setParseLevel(0);
            root.setParseType("ROOT");
            // ソースファイル内容取得
            // 内容が空のときは空の値で返ってくる
            String sourceText = "";
            try {
                InputStream is = fl.getContents();
                sourceText = new String(is.readAllBytes(), fl.getCharset());
                is.close();
                is = null;
            } catch (ResourceException e) {
                // A ResourceException, for example a missing or out-of-sync resource, is rethrown
                // and the file is not registered; other failures leave the text empty and the file
                // is still parsed and registered.
                throw e;
            }catch (Exception e) {
                e.printStackTrace();
            }
            String filePath = fl.getFullPath().toString();
            finfo = new FileInfomation(resource, projPath, filePath, sourceText, root);
            root.setTargetFileInfomation(finfo);
            // 解析処理
            parse(finfo);
            // HashMapデータ格納
            fileList.put(filePath, finfo);
        }
    }

    /**
     * 内部データの削除
     *
     * @param file
     */
    public void removeFile(IFile file) {
        // Only the map entry is removed; listeners are not notified and markers stay on the
        // resource.
        fileList.remove(file.getFullPath().toString());
        file = null;
    }

    /**
     * declareSearch
     * 変数/関数の出現場所の検索
     *
     * @param wordPi 指定parseInfomation
     * @param searchWord String サーチするテキスト
     * @return ArrayList サーチ結果(該当するParseInfomation)
     */
    public ArrayList declareSearch(ParseInfomation wordPi, String searchWord){
        ArrayList list = new ArrayList();

        FileInfomation finfo;
        // Every registered file is searched, in HashMap iteration order, so the order of the
        // results is not fixed.
        Set stKey = fileList.entrySet();
        Iterator ite = stKey.iterator();
        while (ite.hasNext()) {
            Object entryObj = ite.next();
            Map.Entry ent = (Map.Entry) entryObj;
            String key = (String) ent.getKey();
            finfo = (FileInfomation) fileList.get(key);
            ParseInfomation root = finfo.getPraseRoot();
            ArrayList areas = root.getChildren();
            ParseInfomation langRoot = null;
            ParseInfomation wrkPI;
            // The search runs only in the first child area of each root that is not the HTML area;
            // files that have only an HTML area give no results.
            for (int areaIndex = 0; areaIndex < areas.size(); areaIndex++) {
                wrkPI = (ParseInfomation) areas.get(areaIndex);
               // HTML以外の言語のルート
                if(wrkPI.getParseType() != "HTML"){
                     langRoot = wrkPI;
                    break;
                }
            }
            if(langRoot != null){
                boolean doSearch = false;
                if(langRoot.getParseType() == "PHP"){
                    doSearch=true;
                }else{
                    doSearch=true;
                }
                if(doSearch)
                    declareSearchSubProc(wordPi,langRoot,searchWord,list);
            }
        }
        return list;
    }

    /**
     * declareSearch
     * 変数/関数の出現場所の検索
     *
     * @param wordPi 検索元のparseInfomation
     * @param pi 検索対象のparseInfomation
     * @param searchWord String サーチするテキスト
     * @param list サーチ結果(該当するParseInfomation)
     * @return なし
     */
    private void declareSearchSubProc(ParseInfomation wordPi, ParseInfomation pi, String searchWord, ArrayList list){
        // Only level-2 nodes are compared, by exact, case-sensitive name equality.
        if(pi.getParseLevel() == 2){
            if(pi.getParseType() == "PHP"){
                // 名前チェック
                if(pi.getName().equals(searchWord)){
                    // 0文字目が'$'なら
					// $Var
                    if((searchWord.substring(0,1).equals("$"))){
                        if(wordPi.getOutlineCategory()!= "CATEGORY_PHP_VARIABLE")
                            list.add(pi);
                    }else{
                        list.add(pi);
                    }
                }
            }else{
                // 名前のチェックを行う
            	if(pi.getName().equals(searchWord))
                    list.add(pi);
            }
        }
        // Children are searched whether or not this node matched, so nested declarations are found
        // too.
        ArrayList ch = pi.getChildren();
        if(ch.size() > 0 ){
            for (int childIndex = 0; childIndex < ch.size(); childIndex++) {
                ParseInfomation cPi = (ParseInfomation)ch.get(childIndex);
                declareSearchSubProc(wordPi, cPi,searchWord,list);
            }
        }
    }

    /**
     * getTreeLevel
     * 指定ノードのツリーレベルを返却するメソッド
     *
     * @param pi
     * @return
     */
    private int getTreeLevel(ParseInfomation pi){
        int level = 0 ;
        // The level counts parent steps up to the level-0 root; for example, a node under an area
        // node under the root gives 2.
        return getTreeLevelSub(pi,level);
    }

    /**
     * getTreeLevelSub
     * 指定ノードのツリーレベルを返却するメソッド（再帰処理を行う
     *
     * @param pi
     * @param level
     * @return
     */
    private int getTreeLevelSub(ParseInfomation pi, int level){
        // Stops at the first ancestor whose parse level is 0, so the chain of parents must reach
        // the root.
        if(pi.getParseLevel() == 0)
            return level;
        level ++;
        return getTreeLevelSub(pi.getParent(),level);
    }

    /**
	 * Parseが完了した時発動する
	 *
	 * @param fInfo 解析終了したFileInfomation
	 */
	private void fireParseCompleted(final FileInfomation fInfo) {
		// The listener array is a snapshot, so listeners added or removed during notification take
		// effect only from the next parse.
		Object[] listenerObjects = parseListeners.getListeners();
		for (int i = 0; i < listenerObjects.length; i++) {
			final IParseCompleteListener l = (IParseCompleteListener) listenerObjects[i];
			// Each listener gets its own event object with the engine as source.
			final ParseCompleteEvent event = new ParseCompleteEvent(this, fInfo);
			ISafeRunnable job = new ISafeRunnable() {
				/**
				 * @see org.eclipse.core.runtime.ISafeRunnable#handleException(java.lang.Throwable)
				 */
				@SuppressWarnings("unused")
				public void handleException(Throwable exception) {
				}

				/**
				 * @see java.lang.Runnable#run()
				 */
				public void run() throws Exception {
					l.parseCompleted(event);
				}
			};

			// SafeRunner catches an exception thrown by one listener, so the remaining listeners
			// are still notified.
			SafeRunner.run(job);
		}
	}

	public void addParseCompleteListener(IParseCompleteListener listener) {
		parseListeners.add(listener);
	}

	/**
	 * 指定したフォルダ以下を検索して、IFileの全ファイルを fireParseCompletedに通知する
	 *
	 * @param container
	 */
	public void fakeFireParseCompleted(IContainer container) {
		try {
			// The folder tree is walked recursively, and each file is reported with its stored
			// info and without being parsed again.
			IResource[] resources = container.members();
			for (int i = 0; i < resources.length; i++) {
				IResource resource = resources[i];
				if (resource instanceof IFile) {
					fakeFireParseCompleted((IFile) resource);
				} else if (resource instanceof IContainer) {
					fakeFireParseCompleted((IContainer) resource);
				}
			}
		} catch (CoreException e) {
		}

	}

	/**
	 * 指定したIFileに対して fireParseCompletedを呼び出す
	 *
	 * @param file
	 */
	public void fakeFireParseCompleted(IFile file) {
		// Notifies listeners with the stored entry, or with null for a path that is not
		// registered.
		FileInfomation fInfo = (FileInfomation) fileList.get(file.getFullPath().toString());
		fireParseCompleted(fInfo);
	}

	/**
	 * 全ファイルに対して fireParseCompletedを呼び出す
	 *
	 */
	public void fakeFireParseCompleted() {
		FileInfomation fInfomation;
		// Every registered file is re-announced from its current tree without being parsed again.
		for (Iterator iterator = fileList.keySet().iterator(); iterator.hasNext();) {
			fInfomation = (FileInfomation) fileList.get(iterator.next());
			fireParseCompleted(fInfomation);
		}
	}

	public void removeParseCompleteListener(IParseCompleteListener listener) {
		// Takes effect from the next notification round, because fireParseCompleted works on a
		// snapshot of the listener array.
		parseListeners.remove(listener);
	}

}
