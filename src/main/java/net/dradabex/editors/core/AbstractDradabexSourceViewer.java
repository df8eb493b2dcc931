/*
 * Eclipse source viewer, built on ProjectionViewer, that ties itself to one Dradabex editor and
 * routes the custom operation codes 102 to 111 to action classes, passing all other codes to the
 * superclass. The constructor stores the editor and registers the viewer on the preference store.
 * If the file or project setting allows it, the constructor also detects the file's charset and
 * writes it to the IFile. It then adds a character-code item to the editor's status line unless
 * one is already there. Matching-pair highlighting stays off until setStringPairMatcher supplies a
 * matcher and two preference keys; setDocument and propertyChange then show or hide a lazily built
 * MatchingStringPainter. Document changes and verify events are forwarded to the editor's Dradabex
 * change event.
 */
package net.dradabex.editors.core;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.actions.HomeKeyOperationAction;
import net.dradabex.editors.core.actions.InsertNowDateAction;
import net.dradabex.editors.core.actions.InsertNowTimeAction;
import net.dradabex.editors.core.actions.JumpAroundDivisionAction;
import net.dradabex.editors.core.actions.JumpPairDivisionAction;
import net.dradabex.editors.core.actions.OutlineTreeAction;
import net.dradabex.internal.core.engine.parse.FileInfomation;
import net.dradabex.internal.core.ui.ColorManager;
import net.dradabex.internal.core.util.encode.CharSetUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ICharacterPairMatcher;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * KOE-BIエンジンでのベースとなるソースビューア<br>
 * このクラスは{@link AbstractDradabexSourceEditor}と共に使用されるように設計されています<br>
 * 独自のビューアを提供する場合は{@link ProjectionViewer}と{@link AbstractDradabexSourceEditor}
 * の両方を継承する必要があります。
 *
 */

public abstract class AbstractDradabexSourceViewer extends ProjectionViewer implements IPropertyChangeListener{

    /** クライアントアクションで使用するKOE-BI連携エディタ */
    protected AbstractDradabexSourceEditor targetDradabexEditor;

    /** このビューアのプレファレンスストア */
    protected IPreferenceStore fPreferenceStore;

    /** このビューアのカラーマネージャ */
    protected ColorManager fColorManager;

    /** 対括弧のマッチングを行うペインタ */
    protected MatchingStringPainter fStringPainter;

    /** カーソル位置の文字コードを表示するコントリビューションアイテム */
    protected CharCodeDisplayContributionItem charCodeContributionItem;


    /** カーソル位置の文字コードを表示するコントリビューションアイテムのID */
    public static final String CHARCODECONTRIBUTIONITEM_ID = "__dradabex_charCodeContributionItem";

    /**
     * Both keys stay null until setStringPairMatcher is called, and while the show key is null,
     * setDocument and propertyChange skip all matching-pair work.
     */
    protected String fPreferenceKeyIsDradabexMatchingCharsShow=null;
    protected String fPreferenceKeyIsDradabexMatchingCharsColors=null;

    /** 対括弧のマッチング */
    protected ICharacterPairMatcher fCharacterPairMatcher = null;


    /** ホームキーオペレーションコード */
    public static final int HOMEKEYOPERATION_OPERATIONCODE = 102;

    /** ホームキーアクションコマンドIDストリング */
    public static final String HOMEKEYOPERATION_COMMANDID = "net.dradabex.engine.homekeyoperation";

    /** ホームキーアクション */
    private HomeKeyOperationAction homeKeyOperation;



    /** ペア階層の対応ジャンプ（前後ジャンプ）を行うアクションコマンドコード */
    public static final int JUMPPAIRDIVISIONACTION_OPERATIONCODE = 103;

    /** ペア階層の次の対応ジャンプを行うアクションコマンドID */
    public static final String JUMPPAIRDIVISIONACTION_COMMANDID = "net.dradabex.engine.jumppairdivisionaction";


    /** ペア階層の次ジャンプを行うアクションコマンドコード */
    public static final int JUMPNEXTDIVISIONACTION_OPERATIONCODE = 104;

    /** ペア階層の次ジャンプを行うアクションコマンドID */
    public static final String JUMPNEXTDIVISIONACTION_COMMANDID = "net.dradabex.engine.jumpnextdivisionaction";


    /** ペア階層の前ジャンプを行うアクションコマンドコード */
    public static final int JUMPPREVIEWDIVISIONACTION_OPERATIONCODE = 105;

    /** ペア階層の前ジャンプを行うアクションコマンドID */
    public static final String JUMPPREVIEWDIVISIONACTION_COMMANDID = "net.dradabex.engine.jumppreviewdivisionaction";

    /** オペレーションコード：現在日付のインサート */
    public static final int INSERTNOWDATEACTION_OPERATIONCODE=106;

    /** アクションコマンドID：現在日付のインサート */
    public static final String INSERTNOWDATEACTION_COMMANDID = "net.dradabex.engine.insertnowdateaction";

    /** オペレーションコード：現在時間のインサート */
    public static final int INSERTNOWTIMEACTION_OPERATIONCODE=107;


    /** アクションコマンドID：現在時間のインサート */
    public static final String INSERTNOWTIMEACTION_COMMANDID = "net.dradabex.engine.insertnowtimeaction";


    /** オペレーションコード：アウトライン全展開コード */
    public static final int OUTLINEEXPANDALLACTION_OPERATIONCODE= 108;

    /** アクションコマンドID：アウトライン全展開ID */
    public static final String OUTLINEEXPANDALLACTION_COMMANDID = "net.dradabex.engine.outlineexpandallaction";

    /** オペレーションコード：アウトライン全折りたたみ */
    public static final int OUTLINECOLLAPSEALLACTION_OPERATIONCODE= 109;

    /** アクションコマンドID：アウトライン全折りたたみ */
    public static final String OUTLINECOLLAPSEALLACTION_COMMANDID = "net.dradabex.engine.outlinecollapseallaction";

    /** オペレーションコード：現在カーソル位置のアウトラインを展開 */
    public static final int OUTLINEEXPANDSELECTIONACTION_OPERATIONCODE= 110;

    /** アクションコマンドID：現在カーソル位置のアウトラインを展開 */
    public static final String OUTLINEEXPANDSELECTIONACTION_COMMANDID = "net.dradabex.engine.outlineexpandselectionaction";

    /** オペレーションコード：現在カーソル位置のアウトラインを折りたたみ */
    public static final int OUTLINECOLLAPSESELECTIONACTION_OPERATIONCODE= 111;


    /** アクションコマンドID：現在カーソル位置のアウトラインを折りたたみ */
    public static final String OUTLINECOLLAPSESELECTIONACTION_COMMANDID = "net.dradabex.engine.outlinecollapseselectionaction";




    /**
     * ソースビューアを生成し、エディタとの関係を作る
     *
     * @param parent 親コンポーネント
     * @param ruler 左端側のルーラ
     * @param overviewRuler 右端側のルーラ
     * @param showsAnnotationOverview アノテーションを表示するかどうかのフラグ
     * @param styles SWTスタイル定数
     * @param editor このビューアと関係づけられるKoebiエンジン用のエディタ
     * @param prefStore このビューアのプレファレンスストア
     */
    public AbstractDradabexSourceViewer(Composite parent, IVerticalRuler ruler,
            IOverviewRuler overviewRuler, boolean showsAnnotationOverview,
            int styles, AbstractDradabexSourceEditor editor, IPreferenceStore prefStore) {

        // Order matters: targetDradabexEditor must be set before checkAutoCharSet and the status line
        // lookup, since both reach the file through it.
        super(parent, ruler, overviewRuler, showsAnnotationOverview, styles);
        targetDradabexEditor = editor;
        // fPreferenceStore is still null at this point, so this call only adds the viewer as a
        // listener and removes nothing.
        setPreferenceStore(prefStore);
        // The home-key action is built once with the constructor's editor and reused by every
        // doOperation call, unlike the other actions, which are created per call with the current
        // editor.
        homeKeyOperation = new HomeKeyOperationAction(editor);

        // 文字コードの自動認識処理
        if(checkAutoCharSet()){
            // The detected charset is written to the IFile before the status-line item below is
            // built for the same file.
            setAutoCharset();
        }

        // Any Throwable raised while building the status item is swallowed, so the viewer still
        // opens without the character-code display; for example, a path missing from the engine's
        // file list gives a null fInfo and a NullPointerException.
        try{
            if(charCodeContributionItem==null){
                IStatusLineManager statusManager = this.getTargetDradabexEditor().getEditorSite().getActionBars().getStatusLineManager();
                // Another viewer may already have added its item to the same status line manager,
                // so the scan below keeps a single CharCodeDisplayContributionItem on it; the loop
                // does not stop at the first match, but the result is the same.
                boolean doCreate = true;
                IContributionItem[] iConts = statusManager.getItems();
                for(int i=0; i<iConts.length; i++){
                    IContributionItem iCont = iConts[i];
                    if(iCont instanceof CharCodeDisplayContributionItem){
                        doCreate = false;
                    }
                }
                if(doCreate){
                    // The engine's file list is keyed by the editor's full path, and the entry's
                    // resource is cast to IFile; the same lookup appears in checkAutoCharSet and
                    // setAutoCharset.
                    FileInfomation fInfo = (FileInfomation)DradabexPlugin.getEngine().getFileList().get(targetDradabexEditor.getFullPath());
                    IFile file = (IFile)fInfo.getResource();
                    charCodeContributionItem = new CharCodeDisplayContributionItem(CHARCODECONTRIBUTIONITEM_ID, file);
                    statusManager.add(charCodeContributionItem);
                }
            }
        }catch(Throwable e){

        }
    }

    /**
     * 文字コードの自動認識が有効かどうかをチェック
     * @return 有効ならばtrue
     */
    private boolean checkAutoCharSet(){

        /* いったんファイル設定からチェック */
        IFile file = null;
        // If the lookup fails, for example with no entry for the path or a resource that is not an
        // IFile, automatic detection is treated as off.
        try {
            FileInfomation fInfo = (FileInfomation)DradabexPlugin.getEngine().getFileList().get(targetDradabexEditor.getFullPath());
            file = (IFile)fInfo.getResource();
        } catch (Exception e) {
            return false;
        }
        String fileProperty = null;
        // The file and the project are read with the same qualified name, so a file value
        // overrides the project value stored under that name.
        QualifiedName qn =new QualifiedName("net.dradabex.engine",
                "__localname_autocharsetting");
        try {
            fileProperty = file.getPersistentProperty(qn);
        } catch (CoreException e) {
            // If the file's property cannot be read, the file falls back to following the project
            // setting.
            fileProperty = "__autocharsetting_followprojectsetting";
        }
        // An unset or empty file value also defers to the project; with nothing stored anywhere,
        // the file follows the project, the project counts as enabled below, and the method
        // returns true.
        if(fileProperty==null||fileProperty.equals("")){
            fileProperty= "__autocharsetting_followprojectsetting";
        }

        /* 次にプロジェクトから確認 */
        IProject project = file.getProject();
        String projectProperty = null;
        qn =new QualifiedName("net.dradabex.engine",
                "__localname_autocharsetting");

        try {
            projectProperty = project.getPersistentProperty(qn);
        } catch (CoreException e) {
            // If the project's property cannot be read, the project is treated as enabled, the
            // same as when the property is unset.
            projectProperty = "__autocharsetting_enable";
        }
        if(projectProperty==null||projectProperty.equals("")){
            projectProperty= "__autocharsetting_enable";
        }

        /* ここから判定 */
        /* ファイル側に優先して処理する */
        if(fileProperty.equals("__autocharsetting_followprojectsetting")){
            // A project value that is neither enable nor disable leaves this branch and reaches
            // the final return false.
            if(projectProperty.equals("__autocharsetting_enable")){
                return true;
            }else if(projectProperty.equals("__autocharsetting_disable")){
                return false;
            }
            // ここに来てはいけないのでデフォルトにて処理
        }else if(fileProperty.equals("__autocharsetting_enable")){
            // An explicit file value of enable or disable decides the result without looking at
            // the project value.
            return true;
        }else if(fileProperty.equals("__autocharsetting_disable")){
            return false;
        }

        // ここに来てはいけないのでデフォルトにて処理
        return false;
    }

    /**
     * 文字コード自動認識のためにこのソースビューアの文字コードを設定する。
     * 実装クラスでオーバライトしても良い
     */
    protected void setAutoCharset(){

        // There is no null guard here; from the constructor this runs only after checkAutoCharSet
        // has resolved the same entry without error.
        FileInfomation fInfo = (FileInfomation)DradabexPlugin.getEngine().getFileList().get(targetDradabexEditor.getFullPath());
        IFile file = (IFile)fInfo.getResource();

        String encoding = null;
        try {
            // CharSetUtil reads the file through its local filesystem location; on either
            // exception the trace is printed and encoding stays null, which leaves the file's
            // charset unchanged.
            encoding = CharSetUtil.getCharSet(file.getLocation());
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(encoding!=null){
            try {
                // The charset is set with a null progress monitor, and a CoreException leaves the
                // old charset in place without any report.
                file.setCharset(encoding, null);
            } catch (CoreException e) {
            }
        }
    }
    /**
     * プレファランスストアを設定する
     *
     * @param store
     */
    public void setPreferenceStore(IPreferenceStore store){
        // The viewer detaches from the old store first so that it never listens to two stores at
        // once; passing null leaves the viewer registered on no store.
        if(fPreferenceStore!=null){
            fPreferenceStore.removePropertyChangeListener(this);
        }
        fPreferenceStore=store;
        if(fPreferenceStore!=null){
            fPreferenceStore.addPropertyChangeListener(this);
        }
    }

    /**
     * 文字列マッチング用のマッチャーを設定する
     *
     * @param matcher 文字列マッチングを行うマッチャー
     * @param enableKey カラー色表示有効/無効を取得する際のプリファレンスキー
     * @param colorKey カラー色を取得する際のプリファレンスキー
     */
    public void setStringPairMatcher(ICharacterPairMatcher matcher, String enableKey, String colorKey ){
        // The matcher and keys are only stored here; highlighting is applied on the next
        // setDocument call or when the show key changes in the preference store.
        fCharacterPairMatcher = matcher;
        fPreferenceKeyIsDradabexMatchingCharsShow=enableKey;
        fPreferenceKeyIsDradabexMatchingCharsColors=colorKey;
    }

    /**
     * このソースビューアのターゲット用エディタを取得する
     *
     * @return
     */
    public AbstractDradabexSourceEditor getTargetDradabexEditor() {
        return targetDradabexEditor;
    }

    /**
     * このソースビューアのターゲット用エディタを設定する
     *
     * @param targetDradabexEditor
     */
    public void setTargetDradabexEditor(AbstractDradabexSourceEditor targetDradabexEditor) {
        // A new editor is used by later doOperation calls and change events, but homeKeyOperation
        // keeps the editor given to the constructor.
        this.targetDradabexEditor = targetDradabexEditor;
    }

    public void unconfigure() {
        // The viewer stops listening before teardown so that no preference event reaches it
        // afterwards; the final call removes the painter from the viewer but keeps the
        // fStringPainter object.
        if(fPreferenceStore!=null){
            fPreferenceStore.removePropertyChangeListener(this);
        }
        super.unconfigure();
        this.setMatchingCharactersStatus(false);
    }


    public void propertyChange(PropertyChangeEvent event) {
        // If setStringPairMatcher has not been called yet, every preference event is ignored.
        if(fPreferenceKeyIsDradabexMatchingCharsShow==null){
            return;
        }
        if(fPreferenceKeyIsDradabexMatchingCharsShow.equals(event.getProperty())){
            if(this.fCharacterPairMatcher!=null){
                // The new state is read back from the store by the same key rather than taken from
                // the event's value.
                setMatchingCharactersStatus(fPreferenceStore.getBoolean(fPreferenceKeyIsDradabexMatchingCharsShow));
            }
        }
        // ペインタがまだ生成されていない場合は色の反映を行わない
        if (fPreferenceKeyIsDradabexMatchingCharsColors.equals(event.getProperty())
                && fColorManager != null && fStringPainter != null) {
            // The colour is looked up in the ColorManager by the colour preference key, then the
            // painter repaints with the same code 16 that setMatchingCharactersStatus uses.
            Color color= fColorManager.getColor(fPreferenceKeyIsDradabexMatchingCharsColors);
            fStringPainter.setColor(color);
            fStringPainter.paint(16);
        }
    }

    /**
     * アクションコマンドコードベースの実行可能かどうかをチェックする
     *
     * @param operationコード定義
     */
    public boolean canDoOperation(int operation){
        // All ten custom codes from 102 to 111 are always reported as enabled, even while parsing;
        // doOperation itself checks the parse state for the jump actions.
        switch(operation){
        case HOMEKEYOPERATION_OPERATIONCODE:
            return true;

        case JUMPPAIRDIVISIONACTION_OPERATIONCODE:
            return true;

        case JUMPNEXTDIVISIONACTION_OPERATIONCODE:
            return true;

        case JUMPPREVIEWDIVISIONACTION_OPERATIONCODE:
            return true;

        case INSERTNOWDATEACTION_OPERATIONCODE:
            return true;

        case INSERTNOWTIMEACTION_OPERATIONCODE:
            return true;

        case OUTLINEEXPANDALLACTION_OPERATIONCODE:
            return true;

        case OUTLINECOLLAPSEALLACTION_OPERATIONCODE:
            return true;

        case OUTLINEEXPANDSELECTIONACTION_OPERATIONCODE:
            return true;

        case OUTLINECOLLAPSESELECTIONACTION_OPERATIONCODE:
            return true;

        default:
            return super.canDoOperation(operation);
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see org.eclipse.jface.text.source.SourceViewer#doOperation(int)
     */
    public void doOperation(int operation) {

        // The status line is fetched for every operation, including standard ones, so doOperation
        // needs a target editor with an editor site.
        IStatusLineManager statusLine = this.getTargetDradabexEditor().getEditorSite().getActionBars().getStatusLineManager();

        /* まずアクションコマンドベースの実行 */
        if(operation==HOMEKEYOPERATION_OPERATIONCODE){
            // The home-key code returns here and never reaches super.doOperation.
            this.homeKeyOperation.doOperation();
            return;
        }else if(operation==JUMPPAIRDIVISIONACTION_OPERATIONCODE){
            // Jumps are refused while the editor is parsing and an error message is shown on the
            // status line; otherwise the empty string clears any earlier message before the jump
            // runs.
            if(this.getTargetDradabexEditor().getParseRunning()==false){
                JumpPairDivisionAction jumpPairDiv = new JumpPairDivisionAction(this.getTargetDradabexEditor());
                statusLine.setErrorMessage("");
                jumpPairDiv.doOperation();
            }else{
                statusLine.setErrorMessage(Messages.getString("AbstractDradabexSourceViewer.3")); //$NON-NLS-1$
            }
            return;
        }else if(operation==JUMPNEXTDIVISIONACTION_OPERATIONCODE){
            if(this.getTargetDradabexEditor().getParseRunning()==false){
                // The next-jump code passes 0 and the previous-jump code below passes 1 to the
                // same JumpAroundDivisionAction; both refusal branches show the same message key.
                JumpAroundDivisionAction jumpNextDiv = new JumpAroundDivisionAction(this.getTargetDradabexEditor(),0);
                statusLine.setErrorMessage("");
                jumpNextDiv.doOperation();
            }else{
                statusLine.setErrorMessage(Messages.getString("AbstractDradabexSourceViewer.5")); //$NON-NLS-1$
            }
            return;
        }else if(operation==JUMPPREVIEWDIVISIONACTION_OPERATIONCODE){
            if(this.getTargetDradabexEditor().getParseRunning()==false){
                JumpAroundDivisionAction jumpPreviewDiv = new JumpAroundDivisionAction(this.getTargetDradabexEditor(),1);
                statusLine.setErrorMessage("");
                jumpPreviewDiv.doOperation();
            }else{
                statusLine.setErrorMessage(Messages.getString("AbstractDradabexSourceViewer.5")); //$NON-NLS-1$
            }
            return;
        }else if(operation==INSERTNOWDATEACTION_OPERATIONCODE){
            // The date and time insertions run at once, whatever the parse state, and return
            // without reaching the superclass.
            InsertNowDateAction insertNowDateAction = new InsertNowDateAction(this.getTargetDradabexEditor());
            insertNowDateAction.doOperation();
            return;
        }else if(operation==INSERTNOWTIMEACTION_OPERATIONCODE){
            InsertNowTimeAction insertNowTimeAction = new InsertNowTimeAction(this.getTargetDradabexEditor());
            insertNowTimeAction.doOperation();
            return;
        }
        else if(operation==OUTLINEEXPANDALLACTION_OPERATIONCODE){
            // The first argument is 0 to expand or 1 to collapse, and the second is 0 for the
            // whole outline or 1 for the cursor position; expand-all, for example, passes (0, 0).
            OutlineTreeAction outlineAction = new OutlineTreeAction(this.getTargetDradabexEditor().getOutlineViewContents());
            // These four outline branches do not return, so their codes also go on to
            // super.doOperation after the outline action has run.
            outlineAction.doOperation(0, 0);
        }
        else if(operation==OUTLINECOLLAPSEALLACTION_OPERATIONCODE){
            OutlineTreeAction outlineAction = new OutlineTreeAction(this.getTargetDradabexEditor().getOutlineViewContents());
            outlineAction.doOperation(1, 0);
        }
        else if(operation==OUTLINEEXPANDSELECTIONACTION_OPERATIONCODE){
            OutlineTreeAction outlineAction = new OutlineTreeAction(this.getTargetDradabexEditor().getOutlineViewContents());
            outlineAction.doOperation(0, 1);
        }
        else if(operation==OUTLINECOLLAPSESELECTIONACTION_OPERATIONCODE){
            OutlineTreeAction outlineAction = new OutlineTreeAction(this.getTargetDradabexEditor().getOutlineViewContents());
            outlineAction.doOperation(1, 1);
        }

        // Standard operation codes, and any codes from branches that did not return, are handled
        // by the superclass.
        super.doOperation(operation);
    }


    protected void handleVisibleDocumentChanged(DocumentEvent event) {
        // The superclass updates the visible document before Dradabex listeners are told of the
        // change.
        super.handleVisibleDocumentChanged(event);
        // The editor reference can be replaced through setTargetDradabexEditor, so it is
        // null-checked before each event is fired.
        if(this.targetDradabexEditor!=null){
            this.targetDradabexEditor.fireDradabexDocumentChangeEvent();
        }
    }

    protected void handleVerifyEvent(VerifyEvent e) {
       // Listeners are notified here and in handleVisibleDocumentChanged, so one edit can fire the
       // Dradabex change event more than once.
       super.handleVerifyEvent(e);
         // This null check matches the one in handleVisibleDocumentChanged.
         if(this.targetDradabexEditor!=null){
            this.targetDradabexEditor.fireDradabexDocumentChangeEvent();
        }
    }


    public void setDocument(IDocument document, IAnnotationModel annotationModel, int modelRangeOffset, int modelRangeLength) {
        // The superclass installs the document first, so a painter created below attaches to a
        // viewer that already shows the new document.
        super.setDocument(document, annotationModel, modelRangeOffset, modelRangeLength);

        // Without the keys from setStringPairMatcher, this behaves exactly like the superclass
        // method.
        if(fPreferenceKeyIsDradabexMatchingCharsShow==null){
            return;
        }

        // The initial show state comes from the preference store, so fPreferenceStore must be
        // non-null once a matcher and keys have been set.
        if(this.fCharacterPairMatcher!=null&&fPreferenceKeyIsDradabexMatchingCharsShow!=null&&fPreferenceKeyIsDradabexMatchingCharsColors!=null){
            //マッチャーの設定
            setMatchingCharactersStatus(fPreferenceStore.getBoolean(fPreferenceKeyIsDradabexMatchingCharsShow));
        }

    }


    /**
     * 対括弧のマッチング表示/非表示
     *
     * @param isShow trueのときハイライト
     */
    private void setMatchingCharactersStatus(boolean isShow){
        // The ColorManager and the painter are each created on the first show and reused on later
        // calls; each show adds the painter, sets its colour from the colour key and repaints.
        if(isShow){
            if (fColorManager == null) {
                // The ColorManager is built on the current preference store and is not rebuilt if
                // setPreferenceStore is called later.
                fColorManager = new ColorManager(fPreferenceStore);
            }

            if(fStringPainter==null){
                fStringPainter = new MatchingStringPainter(this, fCharacterPairMatcher);
            }
            // 対応文字やカッコなどを表示する
            Color color= fColorManager.getColor(fPreferenceKeyIsDradabexMatchingCharsColors);
            super.addPainter(fStringPainter);
            fStringPainter.setColor(color);
            fStringPainter.paint(16);
        }else if(fStringPainter!=null){
            super.removePainter(fStringPainter);
        }
    }


    /**
     * ハイライトを綺麗に消す
     */
    private void hideMatchingCharacters() {
        // Unlike the hide path of setMatchingCharactersStatus, this deactivates with redraw,
        // disposes the painter and clears the field, so the next show builds a new painter.
        if (fStringPainter != null) {
            super.removePainter(fStringPainter);
            fStringPainter.deactivate(true);
            fStringPainter.dispose();
            fStringPainter= null;
        }

    }

}
