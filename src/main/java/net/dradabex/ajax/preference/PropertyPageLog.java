/*
 * Property page that edits per-project log settings: an enabled/disabled choice, a log directory,
 * a newline code and a clear option. createContents first binds the page to a project-scoped
 * preference store, then builds the controls and loads them from that store through dialogRefresh.
 * The radio buttons enable or grey out the detail controls, while the browse button and a focus
 * listener help fill the directory field. On OK, saveValue writes the controls back to the store;
 * both OK and Restore Defaults then call the inherited createKdbcPreferenceFile before the
 * superclass handler. Directory paths are stored with forward slashes and shown with backslashes.
 */
package net.dradabex.ajax.preference;

import net.dradabex.ajax.Messages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * PropertyPage Log Class.
 */
public class PropertyPageLog extends AbstractAjaxPHPPropertyPage {

	/**
	 * Assigned in createEnabledGroup and read by the listeners, saveValue and dialogRefresh.
	 */
	private Button btnEnabledTrue;

	private Button btnEnabledFalse;

	private Text textDirPath;

	private Combo comboNewLineCode;

	private Combo comboClear;

	private Label labelDirPath;

	private Button btnDirPath;

	private Label labelNewLineCode;

	private Label labelClear;

	/**
	 * Separators for converting the directory path: "/" in the store, "\" in the field. For
	 * example a typed C:\logs is stored as C:/logs and shown again as C:\logs.
	 */
	public static final String DIR_PATH_PREF_SAVE_REGAX = "\\";

	public static final String DIR_PATH_KDBCFILE_INDICATION_REGAX = "/";

	/**
	 * Parsed when the class loads; a non-numeric bundle value throws NumberFormatException and the
	 * class fails to initialise.
	 */
	public static final int LABEL_WIDTH = Integer.parseInt(Messages.getString("PropertyPageLog.LabelWidth")); //$NON-NLS-1$

	/**
	 * Item lists split from comma-separated bundle entries. For the clear combo, the first item
	 * means true and any other item means false (see saveValue and dialogRefresh).
	 */
	private String[] aryComboNewLineCode = Messages.getString("PropertyPageLog.ComboNewLineCode").split(","); //$NON-NLS-1$ //$NON-NLS-2$

	private String[] aryComboClear = Messages.getString("PropertyPageLog.ComboClear").split(","); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Left indent for the detail labels so they sit under the Enabled radio button.
	 */
	public static final int INDENT_PIXEL = 30;

	protected Control createContents(Composite parent) {

		// This method should be called before super.PreferenceInit()
		// and createCompsite()
		this.createScopedPreferenceStore();

		super.PreferenceInit();

		Composite composite = this.createCompsite(parent, 1, GridData.FILL_BOTH);

		this.createEnabledGroup(composite);

		// Runs after createEnabledGroup because it sets the state of the controls created there.
		dialogRefresh();

		return composite;
	}

	/**
	 * Set the Project Scoped Perperence store.
	 */
	protected void createScopedPreferenceStore() {

		// The page element is cast to IProject, so the page must be registered on projects; any
		// other element type throws ClassCastException. Settings are kept under the qualifier
		// dradabex.kdbc in that project's scope.
		IProject project = (IProject) getElement();
		ProjectScope projectScope = new ProjectScope(project);

		ScopedPreferenceStore store = new ScopedPreferenceStore(projectScope, "dradabex.kdbc");

		setPreferenceStore(store);
	}

	/**
	 * Enabled Group Create
	 * 
	 * @param parent
	 *            - An object that is the parent panel.
	 */
	private void createEnabledGroup(Composite parent) {

		Group groupEnabled = new Group(parent, SWT.NONE);
		// Three columns: label, field and browse button. Rows without a button span the last two
		// columns, and the radio buttons span all three.
		GridLayout layoutEnabled = new GridLayout(3, false);
		groupEnabled.setLayout(layoutEnabled);
		GridData datagroupEnabled = new GridData(GridData.FILL_HORIZONTAL);
		groupEnabled.setLayoutData(datagroupEnabled);
		groupEnabled.setText(Messages.getString("PropertyPageAjaxPHP.2")); //$NON-NLS-1$

		// Enabled True
		btnEnabledTrue = new Button(groupEnabled, SWT.RADIO);
		btnEnabledTrue.setText(Messages.getString("PropertyPageLog.EnabledTrue")); //$NON-NLS-1$
		GridData dataEnabledTrue = new GridData();
		dataEnabledTrue.horizontalSpan = 3;
		btnEnabledTrue.setLayoutData(dataEnabledTrue);
		btnEnabledTrue.addSelectionListener(new BtnEnabledTrueListener());

		// Dir Path
		labelDirPath = new Label(groupEnabled, SWT.NONE);
		labelDirPath.setText(Messages.getString("PropertyPageLog.DirPath")); //$NON-NLS-1$
		GridData dataLabelDirPath = new GridData();
		dataLabelDirPath.widthHint = LABEL_WIDTH;
		dataLabelDirPath.horizontalIndent = INDENT_PIXEL;
		labelDirPath.setLayoutData(dataLabelDirPath);

		textDirPath = new Text(groupEnabled, SWT.BORDER);
		GridData dataTextDirPath = new GridData(GridData.FILL_HORIZONTAL);
		dataTextDirPath.widthHint = 250;
		textDirPath.setLayoutData(dataTextDirPath);
		// Refills an emptied path field with the stored default when focus leaves it.
		textDirPath.addFocusListener(new TextDirPathListener());

		btnDirPath = new Button(groupEnabled, SWT.PUSH);
		btnDirPath.setText(Messages.getString("PropertyPageLog.DirPathButton")); //$NON-NLS-1$
		btnDirPath.addSelectionListener(new BtnDirPathListener());

		// New Line Code
		labelNewLineCode = new Label(groupEnabled, SWT.NONE);
		labelNewLineCode.setText(Messages.getString("PropertyPageLog.NewLineCode")); //$NON-NLS-1$
		GridData dataLabelNewLineCode = new GridData();
		dataLabelNewLineCode.widthHint = LABEL_WIDTH;
		dataLabelNewLineCode.horizontalIndent = INDENT_PIXEL;
		labelNewLineCode.setLayoutData(dataLabelNewLineCode);

		comboNewLineCode = new Combo(groupEnabled, SWT.READ_ONLY);
		GridData dataComboNewLineCode = new GridData();
		dataComboNewLineCode.widthHint = 50;
		dataComboNewLineCode.horizontalSpan = 2;
		comboNewLineCode.setLayoutData(dataComboNewLineCode);
		comboNewLineCode.setItems(aryComboNewLineCode);

		// Clear
		labelClear = new Label(groupEnabled, SWT.NONE);
		labelClear.setText(Messages.getString("PropertyPageLog.Clear")); //$NON-NLS-1$
		GridData dataLabelClear = new GridData();
		dataLabelClear.widthHint = LABEL_WIDTH;
		dataLabelClear.horizontalIndent = INDENT_PIXEL;
		labelClear.setLayoutData(dataLabelClear);

		comboClear = new Combo(groupEnabled, SWT.READ_ONLY);
		GridData dataComboClear = new GridData();
		dataComboClear.widthHint = Integer.parseInt(Messages.getString("PropertyPageLog.ComboClearWidth")); //$NON-NLS-1$
		dataComboClear.horizontalSpan = 2;
		comboClear.setLayoutData(dataComboClear);
		comboClear.setItems(aryComboClear);

		// Enabled False
		btnEnabledFalse = new Button(groupEnabled, SWT.RADIO);
		btnEnabledFalse.setText(Messages.getString("PropertyPageLog.EnabledFalse")); //$NON-NLS-1$
		GridData dataEnabledFalse = new GridData();
		dataEnabledFalse.horizontalSpan = 3;
		btnEnabledFalse.setLayoutData(dataEnabledFalse);
		btnEnabledFalse.addSelectionListener(new BtnEnabledFalseListener());
	}

	/**
	 * Enable or disable the log setting controls.
	 * 
	 * @param isTrue
	 */
	private void btnEnabledSetSelection(boolean isTrue) {
		// Enables or greys out all detail controls together; their values stay in the widgets and
		// saveValue still saves them while they are disabled.
		labelDirPath.setEnabled(isTrue);
		textDirPath.setEnabled(isTrue);
		btnDirPath.setEnabled(isTrue);
		labelNewLineCode.setEnabled(isTrue);
		comboNewLineCode.setEnabled(isTrue);
		labelClear.setEnabled(isTrue);
		comboClear.setEnabled(isTrue);
	}

	/**
	 * Restore the default preference values.
	 */
	protected void performDefaults() {

		// Copies each key's default into the store, then calls createKdbcPreferenceFile and the
		// superclass handler, in that order.
		IPreferenceStore store = getPreferenceStore();

		store.setValue("enabled", store //$NON-NLS-1$
				.getDefaultBoolean("enabled")); //$NON-NLS-1$

		store.setValue("dir_path", store.getDefaultString("dir_path")); //$NON-NLS-1$ //$NON-NLS-2$

		store.setValue("new_line_code", store //$NON-NLS-1$
				.getDefaultString("new_line_code")); //$NON-NLS-1$

		store.setValue("clear", store.getDefaultBoolean("clear")); //$NON-NLS-1$ //$NON-NLS-2$

		// writer KdbcPreferenceFile
		super.createKdbcPreferenceFile();

		super.performDefaults();
	}

	/**
	 * OK button click
	 */
	public boolean performOk() {

		// Saves first so createKdbcPreferenceFile works from the values just entered.
		this.saveValue();

		// writer KdbcPreferenceFile
		super.createKdbcPreferenceFile();

		return super.performOk();
	}

	/**
	 * Save the entered values to the preference store.
	 */
	private void saveValue() {

		IPreferenceStore store = this.getPreferenceStore();

		/*
		 * Enabled
		 */
		if (btnEnabledTrue.getSelection()) {
			store.setValue("enabled", true); //$NON-NLS-1$
		} else {
			store.setValue("enabled", false); //$NON-NLS-1$
		}

		/*
		 * Dir Path
		 */
		String path = textDirPath.getText();
		// Backslashes become forward slashes before storing; for example C:\logs\app becomes
		// C:/logs/app.
		if (path.indexOf(DIR_PATH_PREF_SAVE_REGAX) != -1) {
			path = path.replace(DIR_PATH_PREF_SAVE_REGAX, DIR_PATH_KDBCFILE_INDICATION_REGAX);
		}
		store.setValue("dir_path", path); //$NON-NLS-1$

		/*
		 * New Line Code
		 */
		String select = comboNewLineCode.getText();
		// Stores the item that matches the combo text; if none matches, new_line_code keeps its
		// previous value.
		for (int loop = 0; loop < aryComboNewLineCode.length; loop++) {
			if (select.equals(aryComboNewLineCode[loop])) {
				store.setValue("new_line_code", aryComboNewLineCode[loop]); //$NON-NLS-1$
			}
		}

		/*
		 * Clear
		 */
		select = comboClear.getText();
		// The first item maps to true and every other choice maps to false, mirroring
		// dialogRefresh, which selects index 0 for true and 1 for false.
		if (select.equals(aryComboClear[0])) {
			store.setValue("clear", true); //$NON-NLS-1$
		} else {
			store.setValue("clear", false); //$NON-NLS-1$
		}
	}

	/**
	 * Dir Path browse button click
	 */
	private class BtnDirPathListener implements SelectionListener {

		public void widgetDefaultSelected(SelectionEvent e) {
		}

		public void widgetSelected(SelectionEvent e) {

			IPreferenceStore store = PropertyPageLog.this.getPreferenceStore();

			// path currently entered in the text
			String dirPath = PropertyPageLog.this.textDirPath.getText();

			// default path
			String defaultPath = store.getDefaultString("dir_path"); //$NON-NLS-1$

			// display the default path with backslash separators
			defaultPath = defaultPath.replace(DIR_PATH_KDBCFILE_INDICATION_REGAX, DIR_PATH_PREF_SAVE_REGAX);
			DirectoryDialog dialog = new DirectoryDialog(PropertyPageLog.this.btnDirPath.getShell(), SWT.APPLICATION_MODAL);

			// When the field still shows the default path, no filter path is set, so the dialog
			// opens at its own starting location; otherwise it starts at the typed path. Example:
			// a default C:/log is compared as C:\log.
			if (!dirPath.equals(defaultPath)) {
				dialog.setFilterPath(dirPath);
			}

			// selected directory path
			String resultDirPath = dialog.open();
			// open returns null on cancel, which leaves the field unchanged; a chosen path is
			// shown as returned and only turned into forward slashes by saveValue.
			if (resultDirPath != null) {
				PropertyPageLog.this.textDirPath.setText(resultDirPath);
			}
		}
	}

	/**
	 * Dir Path text focus listener. Restores the default path when the text
	 * is left empty.
	 */
	private class TextDirPathListener implements FocusListener {

		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
			// Only an empty field triggers this. The default is written to the store at once,
			// before OK, and dialogRefresh then reloads every control from the store, so other
			// unsaved changes on the page are replaced as well.
			IPreferenceStore store = PropertyPageLog.this.getPreferenceStore();
			Text text = (Text) e.getSource();
			String strTextPath = text.getText();
			if (strTextPath.equals("")) { //$NON-NLS-1$
				store.setValue("dir_path", store.getDefaultString("dir_path")); //$NON-NLS-1$ //$NON-NLS-2$
				PropertyPageLog.this.dialogRefresh();
			}
		}
	}

	/**
	 * Enabled radio button selected
	 */
	private class BtnEnabledTrueListener implements SelectionListener {

		public void widgetDefaultSelected(SelectionEvent e) {
		}

		public void widgetSelected(SelectionEvent e) {
			// Enables the detail controls; the stored enabled flag changes only when saveValue
			// runs.
			PropertyPageLog.this.btnEnabledSetSelection(true);
		}
	}

	/**
	 * Disabled radio button selected
	 */
	private class BtnEnabledFalseListener implements SelectionListener {

		public void widgetDefaultSelected(SelectionEvent e) {
		}

		public void widgetSelected(SelectionEvent e) {
			// Greys out the detail controls without clearing their values.
			PropertyPageLog.this.btnEnabledSetSelection(false);
		}
	}

	/**
	 * Called at creation and after the directory field is emptied; reads each key from the store
	 * and sets the matching controls.
	 */
	protected void dialogRefresh() {
		IPreferenceStore store = this.getPreferenceStore();

		// Both radio buttons and the controls' state are set, so a refresh after Restore Defaults
		// or a reload replaces whatever the page showed before.
		if (store.getBoolean("enabled")) { //$NON-NLS-1$
			this.btnEnabledTrue.setSelection(true);
			this.btnEnabledFalse.setSelection(false);
			btnEnabledSetSelection(true);
		} else {
			this.btnEnabledTrue.setSelection(false);
			this.btnEnabledFalse.setSelection(true);
			btnEnabledSetSelection(false);
		}

		// Forward slashes from the store are shown as backslashes; for example C:/logs becomes
		// C:\logs.
		String value = store.getString("dir_path"); //$NON-NLS-1$
		if (value.indexOf(DIR_PATH_KDBCFILE_INDICATION_REGAX) != -1) {
			value = value.replace(DIR_PATH_KDBCFILE_INDICATION_REGAX, DIR_PATH_PREF_SAVE_REGAX);
		}
		this.textDirPath.setText(value);

		value = store.getString("new_line_code"); //$NON-NLS-1$
		// A match selects that item's index; if the stored code matches no item, the combo's
		// selection is left as it was.
		for (int loop = 0; loop < aryComboNewLineCode.length; loop++) {
			if (value.equals(aryComboNewLineCode[loop])) {
				comboNewLineCode.select(loop);
			}
		}

		// true selects the first clear item and false the second, the same mapping that saveValue
		// reads back.
		if (store.getBoolean("clear")) { //$NON-NLS-1$
			comboClear.select(0);
		} else {
			comboClear.select(1);
		}
	}
}
