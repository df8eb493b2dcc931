/*
 * Manages the list of KDBC profiles for a project, kept as one serialized string under
 * "kdbc_profile" in the same project-scoped store as the PHP page. dialogRefresh deserializes that
 * string into arylistKdbcProfile and shows it in a five-column table. The new, edit and remove
 * buttons and a double-click on a row change that list, through PropertyPageKDBCDialog for new and
 * edited profiles. After each change the list is serialized back into the store and the preference
 * file is rebuilt at once, without waiting for OK. The list and the table viewer are the state
 * that all the listeners share.
 */
package net.dradabex.ajax.preference;

import java.io.IOException;
import java.util.ArrayList;

import net.dradabex.ajax.Messages;
import net.dradabex.internal.core.util.SerialUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * プロパティダイアログのKDBC欄についてのクラス
 * 
 */
public class PropertyPageKDBC extends AbstractAjaxPHPPropertyPage {
	/**
	 * dialogRefresh enables edit and remove only when the list has at least one profile.
	 */
	private Button btnNew;
	private Button btnEdit;
	private Button btnRemove;

	/**
	 * Its input is arylistKdbcProfile itself, and its selection index is used by the listeners as
	 * an index into that list.
	 */
	private TableViewer tableviewer;

	// エラーダイアログ アラートタイトル
	public static final String ERRDIALOG_TITLE = Messages
			.getString("PropertyPageKDBC.ErrDialogTitle");
	// エラーダイアログ アラートメッセージ（デシリアライズ）
	public static final String ERRDIALOG_DESERIALIZE = Messages
			.getString("PropertyPageKDBC.ErrDialogDeserialze");
	// エラーダイアログ アラートメッセージ（シリアライズ）
	public static final String ERRDIALOG_SERIALIZE = Messages
			.getString("PropertyPageKDBC.ErrDialogSerialze");

	// KDBCプロファイルの一覧
	private ArrayList arylistKdbcProfile;

	/**
	 * @return arylistKdbcProfile
	 */
	public ArrayList getArylistKdbcProfile() {
		// Returns the list the page edits, not a copy.
		return arylistKdbcProfile;
	}

	// KDBCプロファイルの中の項目
	// プロファイル名
	public static final int TABLE_PROFILE_NAME = 0;
	// DB種別
	public static final int TABLE_DB_TYPE = 1;
	// DBエンコード
	public static final int TABLE_DB_ENCODE = 2;
	// DBサーバー
	public static final int TABLE_DB_SERVER = 3;
	// DB名
	public static final int TABLE_DB_NAME = 4;

	/**
	 * Abstractのメソッドをオーバーライドし、中身を作成する
	 */
	@Override
	protected Control createContents(Composite parent) {
		// スコープ指定
		createScopedPreferenceStore();
		// 初期値読み込み。存在無ければ作成
		super.PreferenceInit();
		// 親を作成
		Composite composite = createCompsite(parent, 2, GridData.FILL_BOTH);
		// KDBC表
		createKdbcContents(composite);

		// 表示の更新
		this.dialogRefresh();
		return composite;
	}

	/**
	 * スコープ指定
	 */
	@SuppressWarnings("restriction")
	@Override
	protected void createScopedPreferenceStore() {
		// プロジェクトの取得
		IProject project = (IProject) getElement();
		// プロジェクトスコープの設定値ストアを作成
		ProjectScope projectScope = new ProjectScope(project);
		// Same scope and qualifier as PropertyPageAjaxPHP, so both pages share one preference
		// node.
		ScopedPreferenceStore store = new ScopedPreferenceStore(projectScope,
				"dradabex.kdbc");
		// 設定ストアに保存
		setPreferenceStore(store);
	}

	/**
	 * createContentsから呼ばれる。 Center部分について記述する
	 * 
	 * @param parent
	 *            createContentsのcomposite
	 * 
	 */
	private void createKdbcContents(Composite parent) {
		// Explain
		Label labelExplanation = new Label(parent, SWT.NULL);
		labelExplanation.setText(Messages
				.getString("PropertyPageKDBC.Explanation"));
		// Spans two columns of the parent grid so the explanation sits above both the table and
		// the button column.
		GridData dataExpranation = new GridData(GridData.FILL_HORIZONTAL);
		dataExpranation.horizontalSpan = 2;
		labelExplanation.setLayoutData(dataExpranation);

		// The table must be created before the buttons: it fills the first column, and the three
		// buttons then go down the second column beside it.
		createKDBCProfileTable(parent);

		// 新規追加ボタン
		btnNew = new Button(parent, SWT.PUSH);
		btnNew.setText(Messages.getString("PropertyPageKDBC.ButtonNew"));
		// Each button gets its own listener class, and each listener saves and rebuilds the
		// preference file after changing the list.
		btnNew.addSelectionListener(new btnNewSelectionListener());

		// 編集ボタン
		btnEdit = new Button(parent, SWT.PUSH);
		btnEdit.setText(Messages.getString("PropertyPageKDBC.ButtonEdit"));
		btnEdit.addSelectionListener(new btnEditSelectionListener());

		// 削除ボタン
		btnRemove = new Button(parent, SWT.PUSH);
		btnRemove.setText(Messages.getString("PropertyPageKDBC.ButtonRemove"));
		btnRemove.addSelectionListener(new btnRemoveSelectionListener());
	}

	/**
	 * テーブルをまとめる
	 * 
	 * @param parent
	 *            KdbcContentsからのparent
	 */
	private void createKDBCProfileTable(Composite parent) {
		// ビューア作成
		this.tableviewer = new TableViewer(parent, SWT.READ_ONLY | SWT.BORDER
				| SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		Table table = tableviewer.getTable();

		GridData dataTable = new GridData(GridData.FILL_BOTH);
		// Spanning four rows keeps the table beside the three buttons stacked in the second
		// column.
		dataTable.verticalSpan = 4;
		dataTable.minimumWidth = 400;
		table.setLayoutData(dataTable);
		table.setLinesVisible(true);

		// ダブルクリック時Listener
		tableviewer.addDoubleClickListener(new TableViewerDoubleClickListener());

		// The columns are created in the order of the TABLE_ constants: name, DB type, DB
		// encoding, DB server, DB name.
		TableColumn columnProfile = new TableColumn(table, SWT.LEFT);
		columnProfile.setText(Messages.getString("PropertyPageKDBC.TableColumn0"));
		columnProfile.setWidth(113);

		TableColumn columnDBType = new TableColumn(table, SWT.LEFT);
		columnDBType.setText(Messages.getString("PropertyPageKDBC.TableColumn1"));
		columnDBType.setWidth(43);

		TableColumn columnDBEncode = new TableColumn(table, SWT.LEFT);
		columnDBEncode.setText(Messages.getString("PropertyPageKDBC.TableColumn2"));
		columnDBEncode.setWidth(63);

		TableColumn columnDBServer = new TableColumn(table, SWT.LEFT);
		columnDBServer.setText(Messages.getString("PropertyPageKDBC.TableColumn3"));
		columnDBServer.setWidth(93);

		TableColumn columnDBName = new TableColumn(table, SWT.LEFT);
		columnDBName.setText(Messages.getString("PropertyPageKDBC.TableColumn4"));
		columnDBName.setWidth(88);

		// コンテンツ内容設定
		tableviewer.setContentProvider(new KDBCTableContentProvider());
		// コンテンツラベルの設定
		tableviewer.setLabelProvider(new KDBCTableLabelProvider());
		// ヘッダーの表示
		table.setHeaderVisible(true);

	}

	/**
	 * Rebuilds arylistKdbcProfile from the stored string and resets the table and button states,
	 * so it must run after the viewer and buttons exist.
	 */
	@Override
	protected void dialogRefresh() {
		// 現在のストアを持ってくる
		IPreferenceStore store = getPreferenceStore();
		// シリアライズされたKDBCプロファイル一覧
		String profileList = store.getString("kdbc_profile");
		// プロファイル情報の構築
		try {
			// On any deserialization failure an error dialog is shown and the page continues with
			// an empty list.
			arylistKdbcProfile = (ArrayList) SerialUtility
					.deSerialize(profileList);
		} catch (Exception e) {
			e.printStackTrace();
			// デシリアライズエラー時はエラーダイアログを表示する
			MessageDialog.openError(tableviewer.getTable().getShell(),
					ERRDIALOG_TITLE, ERRDIALOG_DESERIALIZE);
			arylistKdbcProfile = new ArrayList();
		}

		// 一覧の作成
		tableviewer.setInput(arylistKdbcProfile);
		// With no profiles, edit and remove are disabled because both read the selected row.
		// Otherwise the first row is selected so those buttons have a target.
		if (arylistKdbcProfile.size() == 0) {
			// 編集ボタン：false
			btnEdit.setEnabled(false);
			// 削除ボタン：false
			btnRemove.setEnabled(false);
		} else {
			// 編集ボタン：true
			btnEdit.setEnabled(true);
			// 削除ボタン：true
			btnRemove.setEnabled(true);
			// リスト1個目の選択
			tableviewer.getTable().setSelection(0);
		}
	}

	/**
	 * リセットボタン押下時
	 */
	@Override
	protected void performDefaults() {
		// 現在のストアを持ってくる
		IPreferenceStore store = getPreferenceStore();
		// Resets the profile list in the store to its default string. The in-memory list is not
		// reloaded here.
		store.setValue("kdbc_profile",
				store.getDefaultString("kdbc_profile"));
		// プロパティファイル作成
		super.createKdbcPreferenceFile();
		super.performDefaults();
	}

	/**
	 * Writes the current list to the store before the preference file is rebuilt from it.
	 */
	@Override
	public boolean performOk() {
		// 保存
		this.saveValue();
		// 動的プロパティファイルの作成
		this.createKdbcPreferenceFile();
		return super.performOk();
	}

	/**
	 * OKボタン押下時の処理
	 */
	private void saveValue() {
		// 現在のストアを持ってくる
		IPreferenceStore store = getPreferenceStore();

		// ArrayListをシリアライズした文字列
		String select = null;

		// シリアライズ成功フラグ
		boolean successSerialize = true;

		// The whole list is serialized into one string. On IOException an error is shown and the
		// stored value is reset to its default, while the in-memory list is kept as it is.
		try {
			select = SerialUtility.serialize(this.arylistKdbcProfile);
		} catch (IOException e) {
			e.printStackTrace();
			successSerialize = false;
		}

		if (successSerialize) {
			// 成功時は保存
			store.setValue("kdbc_profile", select);
		} else {
			// シリアライズエラー時はエラーダイアログを表示する
			MessageDialog.openError(getDefaultsButton().getShell(), ERRDIALOG_TITLE,
					ERRDIALOG_SERIALIZE);
			// 失敗時は保存値をリセット
			store.setValue("kdbc_profile",
					store.getDefaultString("kdbc_profile"));
		}

	}

	/**
	 * テーブルビューがダブルクリックされた時のListener
	 */
	private class TableViewerDoubleClickListener implements IDoubleClickListener {
		/**
		 * テーブルビューがダブルクリックされた時のメソッド
		 */
		public void doubleClick(DoubleClickEvent event) {
			// 選択したKDBCプロファイル
			KDBCProfile selectKdbcProfile = null;
			// selectIndex first holds the table's selected row, then the loop below sets it to the
			// row whose name matches the selected profile's name.
			int selectIndex = 0;// 選択したKDBCプロファイルの配列番号
			int listindex = 0;

			// 選択行の取得
			selectIndex = tableviewer.getTable().getSelectionIndex();
			// 編集対象プロファイルの取得
			selectKdbcProfile = (KDBCProfile) arylistKdbcProfile.get(selectIndex);

			// 編集対象以外のプロファイル名
			String[] profileNameList = new String[arylistKdbcProfile.size() - 1];
			// 編集対象のプロファイル名
			String select = selectKdbcProfile.getProfileName();

			// Splits the list into the edited profile and the names of all the others: for
			// profiles A, B, C with B selected, profileNameList becomes [A, C] and selectIndex
			// stays 1.
			for (int loop = 0; loop < arylistKdbcProfile.size(); loop++) {
				KDBCProfile profile = (KDBCProfile) arylistKdbcProfile.get(loop);
				String listProfileName = profile.getProfileName();

				if (listProfileName.equals(select)) {
					selectIndex = loop;
				} else {
					// プロファイル名
					profileNameList[listindex] = profile.getProfileName();
					listindex++;
				}
			}
			// プロファイル編集用ダイアログの呼び出し
			PropertyPageKDBCDialog dialog = new PropertyPageKDBCDialog(
					btnEdit.getShell(), selectKdbcProfile, profileNameList);
			// ダイアログの出力
			if (dialog.open() == Window.OK) {
				// 更新後データの保存
				PropertyPageKDBC.this.saveValue();
				// 動的プロパティファイルの生成
				PropertyPageKDBC.this.createKdbcPreferenceFile();
				// 編集対象のリスト位置への移動
				tableviewer.getTable().setSelection(selectIndex);
			}
		}
	}

	/**
	 * ボタンが押下された時のListener（新規）
	 */
	private class btnNewSelectionListener implements SelectionListener {
		/**
		 * 新規追加ボタンが押下された時のイベント
		 */
		public void widgetSelected(SelectionEvent e) {
			// Stays null when there are no profiles yet. Otherwise it holds every existing name,
			// in list order.
			String[] profileNameList = null;
			if ((arylistKdbcProfile != null) && (arylistKdbcProfile.size() != 0)) {
				// 登録済みのプロファイル名
				profileNameList = new String[arylistKdbcProfile.size()];
				for (int loop = 0; loop < arylistKdbcProfile.size(); loop++) {
					KDBCProfile profile = (KDBCProfile) arylistKdbcProfile.get(loop);

					// プロファイル名
					profileNameList[loop] = profile.getProfileName();
				}
			}

			// This constructor takes only the existing names, with no profile to edit.
			PropertyPageKDBCDialog dialog = new PropertyPageKDBCDialog(
					btnNew.getShell(), profileNameList);
			// ダイアログ出力
			if (dialog.open() == Window.OK) {
				// OKボタンが押下された場合は、以下の処理を行なう
				// 保存対象の配列
				KDBCProfile getprofile = dialog.getResultKDBCProfile();
				// The new profile goes to the end of the list, and the list is serialized straight
				// into the store.
				arylistKdbcProfile.add(getprofile);
				// 更新後データの保存
				PropertyPageKDBC.this.saveValue();
				// 動的プロパティファイルの生成
				PropertyPageKDBC.this.createKdbcPreferenceFile();

			}
		}

		/**
		 * Default selection is ignored, so only a normal button press acts.
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
		}

	}

	/**
	 * ボタンが押下された時のListener（編集）
	 */
	private class btnEditSelectionListener implements SelectionListener {
		/**
		 * 編集ボタンが押下された時のイベント
		 */
		public void widgetSelected(SelectionEvent e) {
			// 選択したKDBCプロファイル
			KDBCProfile selectKdbcProfile = null;
			// Same steps as the double-click listener: find the selected profile, collect the
			// other names, and open the edit dialog.
			int selectIndex = 0;
			int listindex = 0;

			// 選択行の取得
			selectIndex = tableviewer.getTable().getSelectionIndex();

			selectKdbcProfile = (KDBCProfile) arylistKdbcProfile.get(selectIndex);

			// 編集対象以外のプロファイル名
			String[] profileNameList = new String[arylistKdbcProfile.size() - 1];
			// 編集対象のプロファイル名
			String select = selectKdbcProfile.getProfileName();

			// A profile whose name equals the edited one sets selectIndex, and every other name
			// fills profileNameList in list order.
			for (int loop = 0; loop < arylistKdbcProfile.size(); loop++) {
				KDBCProfile profile = (KDBCProfile) arylistKdbcProfile.get(loop);
				String listProfileName = profile.getProfileName();

				if (listProfileName.equals(select)) {
					selectIndex = loop;
				} else {
					// プロファイル名
					profileNameList[listindex] = profile.getProfileName();

					listindex++;
				}
			}

			// プロファイル編集用ダイアログの呼び出し
			PropertyPageKDBCDialog dialog = new PropertyPageKDBCDialog(
					btnEdit.getShell(), selectKdbcProfile, profileNameList);
			// ダイアログの出力
			if (dialog.open() == Window.OK) {
				// 更新後データの保存
				PropertyPageKDBC.this.saveValue();
				// 動的プロパティファイルの生成
				PropertyPageKDBC.this.createKdbcPreferenceFile();
				// 編集対象のリスト位置への移動
				tableviewer.getTable().setSelection(selectIndex);
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}

	}

	/**
	 * 削除ボタン押下時のイベント
	 */
	private class btnRemoveSelectionListener implements SelectionListener {
		/**
		 * 削除ボタンが押下された時のイベント
		 */
		public void widgetSelected(SelectionEvent e) {
			// 選択したKDBCプロファイル
			KDBCProfile selectKdbcProfile = null;
			// 選択したKDBarrayの場所
			int selectIndex = tableviewer.getTable().getSelectionIndex();

			// The profile is looked up by the selected row and removed through
			// ArrayList.remove(Object).
			selectKdbcProfile = (KDBCProfile) arylistKdbcProfile.get(selectIndex);

			// 該当行の削除
			arylistKdbcProfile.remove(selectKdbcProfile);

			// The shortened list is saved and the preference file rebuilt right away, as for new
			// and edited profiles.
			PropertyPageKDBC.this.saveValue();
			PropertyPageKDBC.this.createKdbcPreferenceFile();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}

	}
}
