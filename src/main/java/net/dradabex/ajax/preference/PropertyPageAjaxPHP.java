/*
 * Builds a project property page with four read-only combos, two for server settings and two for
 * PHP settings, backed by the project-scoped store under the "dradabex.kdbc" qualifier. Each combo
 * shows display strings from one comma-split message, and a parallel comma-split message holds the
 * value actually stored, matched by index. createContents sets the store, runs the inherited init,
 * builds the widgets and then calls dialogRefresh to select each combo from the stored value.
 * performOk writes the chosen values back through saveValue before the inherited preference file
 * is regenerated, and performDefaults copies each key's default into its value.
 */
package net.dradabex.ajax.preference;

import net.dradabex.ajax.Messages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * プロパティダイアログのPHP欄についてのクラス
 * 
 */
public class PropertyPageAjaxPHP extends AbstractAjaxPHPPropertyPage {

	/**
	 * The four combos are created in createserverGroup and createPHPGroup, read by saveValue and
	 * selected by dialogRefresh, so they stay null until createContents has run.
	 */
	private Combo comboOsEncode;
	private Combo comboTimeZone;
	private Combo comboSrcLanguage;
	private Combo comboSrcEncode;

	// Comboに表示する文字列
	private String[] aryComboOsEncode = Messages.getString(
			"PropertyPageAjaxPHP.ComboOsEncode").split(",");
	// Comboに対応する保存値
	private String[] aryOsEncode;
	// Comboに表示するTimeZoneの文字列
	private String[] aryComboTimeZone = Messages.getString(
			"PropertyPageAjaxPHP.ComboTimeZone").split(",");
	// ComboTimeZoneに対応する保存値
	private String[] aryTimeZone;
	// Comboに表示する言語の文字列
	private String[] aryComboSrcLanguage = Messages.getString(
			"PropertyPageAjaxPHP.ComboSrcLanguage").split(",");
	// Comボに表示する言語に対応する保存値
	private String[] arySrcLanguage;
	// Comboに表示するエンコード文字列
	private String[] aryComboSrcEncode = Messages.getString(
			"PropertyPageAjaxPHP.ComboSrcEncode").split(",");
	// コンボに表示するエンコードに対応する保存値
	private String[] arySrcEncode;

	/**
	 * コンストラクタ
	 */
	public PropertyPageAjaxPHP() {
		// Each stored-value array is parallel to the display array of the same setting: display
		// entry i is what the user sees and entry i here is what goes into the store, so both
		// messages must list the same number of items in the same order.
		aryOsEncode = Messages.getString("PropertyPageAjaxPHP.AryOsEncode")
				.split(",");
		aryTimeZone = Messages.getString("PropertyPageAjaxPHP.AryTimeZone")
				.split(",");
		arySrcLanguage = Messages.getString(
				"PropertyPageAjaxPHP.ArySrcLanguage").split(",");
		arySrcEncode = Messages.getString("PropertyPageAjaxPHP.ArySrcEncode")
				.split(",");
	}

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
		Composite composite = createCompsite(parent, 1, GridData.FILL_BOTH);
		// 子どもたち作成
		createserverGroup(composite);
		// Both groups must exist before dialogRefresh runs below, because it selects entries in
		// all four combos using values from the store set at the start of this method.
		createPHPGroup(composite);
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
		// The project scope and the "dradabex.kdbc" qualifier are the same ones PropertyPageKDBC
		// uses, so both pages read and write the same preference node of the project.
		ScopedPreferenceStore store = new ScopedPreferenceStore(projectScope,
				"dradabex.kdbc");
		// 設定ストアに保存
		setPreferenceStore(store);
	}

	/**
	 * サーバーサイドグループ作成
	 * 
	 * @param parent
	 */
	private void createserverGroup(Composite parent) {
		// サーバーサイドグループ
		Group groupServer = new Group(parent, SWT.NULL);
		// The group stretches across the page, and its two-column grid puts each label to the left
		// of its combo.
		GridData datagroupserver = new GridData(GridData.FILL_HORIZONTAL);
		groupServer.setLayoutData(datagroupserver);
		groupServer.setLayout(new GridLayout(2, false));
		// サーバーサイド
		groupServer.setText(Messages.getString("PropertyPageAjaxPHP.2"));

		// APサーバーのエンコード：ラベル
		Label labelOsEncode = new Label(groupServer, SWT.NULL);
		// Labels get a fixed 150-pixel width hint so the combos line up in one column.
		GridData labeldataOsEncode = new GridData();
		labeldataOsEncode.widthHint = 150;
		labelOsEncode.setLayoutData(labeldataOsEncode);
		// APサーバーのエンコード
		labelOsEncode.setText(Messages.getString("PropertyPageAjaxPHP.3"));
		// APサーバーのエンコード：コンボボックス
		comboOsEncode = new Combo(groupServer, SWT.READ_ONLY);
		GridData dataOsEncode = new GridData();
		dataOsEncode.widthHint = 60; // 幅
		comboOsEncode.setLayoutData(dataOsEncode);
		// Comboに文字列設定
		comboOsEncode.setItems(aryComboOsEncode);

		// タイムゾーン：ラベル
		Label labelTimeZone = new Label(groupServer, SWT.NULL);
		GridData labelDataTimeZone = new GridData();
		labelDataTimeZone.widthHint = 150;
		labelTimeZone.setLayoutData(labelDataTimeZone);
		// タイムゾーン
		labelTimeZone.setText(Messages.getString("PropertyPageAjaxPHP.TimeZone"));
		// タイムゾーン：コンボボックス
		comboTimeZone = new Combo(groupServer, SWT.READ_ONLY);
		GridData dataTimeZone = new GridData();
		// The time zone combo width comes from a message and must parse as an integer, or
		// Integer.parseInt throws NumberFormatException while the page is being built.
		dataTimeZone.widthHint = Integer.parseInt(Messages
				.getString("PropertyPageAjaxPHP.ComboTimeZoneWidth"));
		comboTimeZone.setLayoutData(dataTimeZone);
		// Comboに文字列設定
		comboTimeZone.setItems(aryComboTimeZone);
	}

	/**
	 * PHPグループ作成
	 * 
	 * @param parent
	 */
	private void createPHPGroup(Composite parent) {
		// PHPグループ
		Group groupPHP = new Group(parent, SWT.NULL);
		// Same layout as the server group: full width, with label and combo side by side.
		GridData datagroupphp = new GridData(GridData.FILL_HORIZONTAL);
		groupPHP.setLayoutData(datagroupphp);
		groupPHP.setLayout(new GridLayout(2, false));
		// PHP
		groupPHP.setText("PHP");

		// 言語：ラベル
		Label labelSrcLanguage = new Label(groupPHP, SWT.NULL);
		// This label's width is also read from a message, so that message must hold an integer.
		GridData labeldataSrcLanguage = new GridData();
		labeldataSrcLanguage.widthHint = Integer.parseInt(Messages
				.getString("PropertyPageAjaxPHP.SrcLanguageWidth"));
		labelSrcLanguage.setLayoutData(labeldataSrcLanguage);
		// 言語
		labelSrcLanguage.setText(Messages
				.getString("PropertyPageAjaxPHP.SrcLanguage"));
		// 言語：コンボボックス
		comboSrcLanguage = new Combo(groupPHP, SWT.READ_ONLY);
		GridData dataSrcLanguage = new GridData();
		dataSrcLanguage.widthHint = 60; // 幅
		comboSrcLanguage.setLayoutData(dataSrcLanguage);
		// Comboに文字列設定
		comboSrcLanguage.setItems(aryComboSrcLanguage);

		// エンコード：ラベル
		Label labelTimeZone = new Label(groupPHP, SWT.NULL);
		// The variable names are reused from the time zone label, but this label and combo belong
		// to the source encoding setting.
		GridData labelDataTimeZone = new GridData();
		labelDataTimeZone.widthHint = 150;
		labelTimeZone.setLayoutData(labelDataTimeZone);
		// エンコード
		labelTimeZone.setText(Messages
				.getString("PropertyPageAjaxPHP.SrcEncode"));
		// エンコード：コンボボックス
		comboSrcEncode = new Combo(groupPHP, SWT.READ_ONLY);
		GridData dataSrcEncode = new GridData();
		dataSrcEncode.widthHint = 60; // 幅
		comboSrcEncode.setLayoutData(dataSrcEncode);
		// Comboに文字列設定
		comboSrcEncode.setItems(aryComboSrcEncode);
	}

	/**
	 * リセットボタン押下時
	 */
	@Override
	protected void performDefaults() {
		// 現在のストアを持ってくる
		IPreferenceStore store = getPreferenceStore();
		// 現在のストアの既定値をセットする
		// 文字コード
		store.setValue("os_encode",
				store.getDefaultString("os_encode"));
		// タイムゾーン
		store.setValue("time_zone",
				store.getDefaultString("time_zone"));
		// 言語
		store.setValue("src_language",
				store.getDefaultString("src_language"));
		// エンコード
		store.setValue("src_encode",
				store.getDefaultString("src_encode"));
		// プロパティファイルの作成
		super.createKdbcPreferenceFile();
		// The four keys are reset in the store and the preference file is rebuilt before the
		// inherited reset runs.
		super.performDefaults();
	}

	/**
	 * saveValue runs first so the preference file is built after the newly chosen values are in
	 * the store.
	 */
	@Override
	public boolean performOk() {
		// 保存
		this.saveValue();
		// 動的プロパティファイルの作成
		super.createKdbcPreferenceFile();
		// 親
		return super.performOk();
	}

	/**
	 * OKボタン押下時の処理
	 */
	private void saveValue() {
		// 現在のストアを持ってくる
		IPreferenceStore store = getPreferenceStore();
		// 選択中の表示文字列に対応する保存値を格納
		String select = comboOsEncode.getText();
		// Maps the displayed text back to its stored value by index: if the text equals display
		// entry 2, aryOsEncode[2] is written under "os_encode". The loop is bounded by the
		// stored-value array, so the display array must have at least that many entries.
		for (int loop = 0; loop < aryOsEncode.length; loop++) {
			if (select.equals(aryComboOsEncode[loop])) {
				// 文字コード
				store.setValue("os_encode", aryOsEncode[loop]);
			}
		}
		// Same index mapping for the time zone, written under "time_zone".
		select = comboTimeZone.getText();
		for (int loop = 0; loop < aryTimeZone.length; loop++) {
			if (select.equals(aryComboTimeZone[loop])) {
				// タイムゾーン
				store.setValue("time_zone", aryTimeZone[loop]);
			}
		}
		select = comboSrcLanguage.getText();
		for (int loop = 0; loop < arySrcLanguage.length; loop++) {
			if (select.equals(aryComboSrcLanguage[loop])) {
				// 言語
				store.setValue("src_language", arySrcLanguage[loop]);
			}
		}

		// If the combo text equals no display entry, the loop writes nothing and the key keeps its
		// previous value.
		select = comboSrcEncode.getText();
		for (int loop = 0; loop < arySrcEncode.length; loop++) {
			if (select.equals(aryComboSrcEncode[loop])) {
				// エンコード
				store.setValue("src_encode", arySrcEncode[loop]);
			}
		}

	}

	/**
	 * The reverse of saveValue: the stored string is looked up in the stored-value array, and the
	 * combo selects the same index in its display list.
	 */
	@Override
	protected void dialogRefresh() {
		// 現在のストアを持ってくる
		IPreferenceStore store = getPreferenceStore();
		String value = store.getString("os_encode");
		// 文字コード
		for (int loop = 0; loop < aryOsEncode.length; loop++) {
			// If the stored value appears more than once, each match calls select, so the last
			// matching index is the one left selected. If it appears nowhere, the combo's
			// selection is not changed.
			if (value.equals(aryOsEncode[loop])) {
				comboOsEncode.select(loop);
			}
		}
		value = store.getString("time_zone");
		// タイムゾーン
		for (int loop = 0; loop < aryTimeZone.length; loop++) {
			if (value.equals(aryTimeZone[loop])) {
				comboTimeZone.select(loop);
			}
		}

		value = store.getString("src_language");
		// 言語
		for (int loop = 0; loop < arySrcLanguage.length; loop++) {
			if (value.equals(arySrcLanguage[loop])) {
				comboSrcLanguage.select(loop);
			}
		}

		value = store.getString("src_encode");
		// エンコード
		for (int loop = 0; loop < arySrcEncode.length; loop++) {
			if (value.equals(arySrcEncode[loop])) {
				comboSrcEncode.select(loop);
			}
		}
	}

}
