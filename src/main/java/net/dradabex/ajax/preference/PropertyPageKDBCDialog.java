/*
 * Shows a modal form for creating or editing one KDBC connection profile: name, database type,
 * encoding, server, database name, user id and password. Each constructor stores the profile to
 * show and the list of existing names, and splits the comma-separated type and encoding choices
 * from the message bundle. When the dialog opens, configureShell picks the title, and
 * createDialogArea builds a two-column label/field grid and fills it through
 * dialogInitializeValue. On OK, fieldValidate checks every field and writes the values back into
 * the target profile only when all checks pass. Only then does okPressed publish that profile and
 * close the dialog.
 */
package net.dradabex.ajax.preference;

import net.dradabex.ajax.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * KebcProfileList Property Dialog
 */
public class PropertyPageKDBCDialog extends Dialog {

	/**
	 * The widget fields are created in createDialogArea, so they stay null until the dialog opens;
	 * fieldValidate reads them when OK is pressed.
	 */
	private Text textProfileName;

	private Combo comboDbType;

	private Combo comboDbEncode;

	private Text textDbServer;

	private Text textDbName;

	private Text textDbUid;

	private Text textDbPass;

	/**
	 * Titles, labels and warning texts are read from the message bundle once, when the class is
	 * loaded, and shared by every instance.
	 */
	public static final String DIALOG_NEW_TITLE = Messages
			.getString("PropertyPageKDBCDialog.DialogNewTitle");

	public static final String DIALOG_EDIT_TITLE = Messages
			.getString("PropertyPageKDBCDialog.DialogEditTitle");

	public static final String DIALOG_KDBC_PROFILE = Messages
			.getString("PropertyPageKDBCDialog.DialogRemoveTitle");

	public static final String DIALOG_DB_TYPE = Messages
			.getString("PropertyPageKDBCDialog.DialogDbType");

	public static final String DIALOG_DB_ENCODE = Messages
			.getString("PropertyPageKDBCDialog.DialogDbEncode");

	public static final String DIALOG_DB_SERVER = Messages
			.getString("PropertyPageKDBCDialog.DialogDbServer");

	public static final String DIALOG_DB_NAME = Messages
			.getString("PropertyPageKDBCDialog.DialogDbName");

	public static final String DIALOG_DB_UID = Messages
			.getString("PropertyPageKDBCDialog.DialogDbUid");

	public static final String DIALOG_DB_PASS = Messages
			.getString("PropertyPageKDBCDialog.DialogDbPass");

	public static final String MSG_KDBC_PROFILE = Messages
			.getString("PropertyPageKDBCDialog.MsgKdbcProfile");

	public static final String MSG_KEBCPROFILE_REPERTITION = Messages
			.getString("PropertyPageKDBCDialog.MsgKdbcProfileRepetition");

	public static final String MSG_KDBCPROFILE_HALFSIZE_SYMBOL_CHECK = Messages
			.getString("PropertyPageKDBCDialog.MsgKdbcProfileHalfSizeSymbolCheck");

	public static final String MSG_DB_SERVER = Messages
			.getString("PropertyPageKDBCDialog.MsgDbServer");

	public static final String MSG_DB_NAME = Messages
			.getString("PropertyPageKDBCDialog.MsgDbName");

	public static final String MSG_DB_UID = Messages
			.getString("PropertyPageKDBCDialog.MsgDbUid");

	public static final String MSG_DB_PASS = Messages
			.getString("PropertyPageKDBCDialog.MsgDbPass");

	public static final int CHARACTER_HALF_SIZE = 1;

	/**
	 * Choice lists for the two read-only combos, filled by splitting one bundle entry on commas;
	 * for example an entry "a,b,c" yields three items in that order.
	 */
	private String[] aryComboDbType;

	private String[] aryComboDbEncode;

	// KebcProfile information to be displayed.
	private KDBCProfile targetKDBCProfile;

	// The result when an OK button is pressed
	private KDBCProfile resultKDBCProfile;

	// Profile name list
	private String[] profileNames;

	/**
	 * Fallback indexes used by getSelectionComboIndex when the profile's stored type or encoding
	 * matches no combo item: the first type item and the second encoding item.
	 */
	public static final int DEFAULT_DIALOG_KDBC_DB_TYPE = 0;

	public static final int DEFAULT_DIALOG_KDBC_DB_ENCODE = 1;

	/**
	 * New Dialog
	 * 
	 * @param parentShell
	 * @param profileNames
	 *            - Profile name list
	 */
	public PropertyPageKDBCDialog(Shell parentShell, String[] profileNames) {
		super(parentShell);

		// New data initialized
		targetKDBCProfile = new KDBCProfile();
		// A null list is accepted; fieldValidate then skips the duplicate-name check.
		this.profileNames = profileNames;

		this.aryComboDbType = Messages.getString("PropertyPageKDBCDialog.ComboDbType")
				.split(",");

		this.aryComboDbEncode = Messages.getString("PropertyPageKDBCDialog.ComboDbEncode")
				.split(",");
	}

	/**
	 * Edit Dialog
	 * 
	 * @param parentShell
	 * @param kdbcProfileInformation
	 *            - Profile to edit
	 * @param profileNames
	 *            - Profile name list
	 */
	public PropertyPageKDBCDialog(Shell parentShell,
			KDBCProfile kdbcProfileInformation, String[] profileNames) {
		super(parentShell);

		// Edit logic KDBCProfile dataset
		this.targetKDBCProfile = kdbcProfileInformation;
		// The caller's profile object is kept, not copied, so a successful OK updates that same
		// object in place.
		this.profileNames = profileNames;

		this.aryComboDbType = Messages.getString("PropertyPageKDBCDialog.ComboDbType")
				.split(",");

		this.aryComboDbEncode = Messages.getString("PropertyPageKDBCDialog.ComboDbEncode")
				.split(",");
	}

	/**
	 * Return a KDBC registered/updated profile information.
	 * 
	 * @return resultKDBCProfile
	 */
	public KDBCProfile getResultKDBCProfile() {
		// Stays null until OK passes validation, so after Cancel or closing the window the caller
		// gets null; after OK it is the same object as the profile that was shown.
		return this.resultKDBCProfile;
	}

	/**
	 * dialog title initialize
	 * 
	 * @param newShell
	 */
	protected void configureShell(Shell newShell) {

		// An empty name selects the new-profile title; any other name selects the edit title.
		String target = targetKDBCProfile.getProfileName();

		super.configureShell(newShell);

		if (target.equals("")) {
			newShell.setText(DIALOG_NEW_TITLE);
		} else {
			newShell.setText(DIALOG_EDIT_TITLE);
		}
	}

	/**
	 * initialize dialog text
	 * 
	 * @param parent
	 *            - An object that is the parent panel.
	 * @return An object that can effectively use this panel.
	 */
	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);
		// Two columns so each label sits to the left of its field; widgets are added in label,
		// field order so each pair fills one row.
		GridLayout compLayout = new GridLayout(2, false);
		composite.setLayout(compLayout);
		GridData compData = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(compData);

		// Profile Name
		Label labelProfileName = new Label(composite, SWT.NONE);
		labelProfileName.setText(DIALOG_KDBC_PROFILE);

		textProfileName = new Text(composite, SWT.BORDER);
		GridData dataTextProfileName = new GridData(GridData.FILL_HORIZONTAL);
		// Sets a 200-pixel floor for the field's width in the grid; the same floor is used for the
		// other text fields.
		dataTextProfileName.minimumWidth = 200;
		textProfileName.setLayoutData(dataTextProfileName);

		// Type
		Label labelDbType = new Label(composite, SWT.NONE);
		labelDbType.setText(DIALOG_DB_TYPE);

		// READ_ONLY limits the user to the bundle items, so the type saved later is the text of
		// one of them.
		comboDbType = new Combo(composite, SWT.READ_ONLY);
		GridData dataDbType = new GridData();
		dataDbType.widthHint = 60;
		comboDbType.setLayoutData(dataDbType);
		comboDbType.setItems(aryComboDbType);

		// Encode
		Label labelDbEncode = new Label(composite, SWT.NONE);
		labelDbEncode.setText(DIALOG_DB_ENCODE);

		comboDbEncode = new Combo(composite, SWT.READ_ONLY);
		comboDbEncode.setItems(aryComboDbEncode);

		// Server
		Label labelDbServer = new Label(composite, SWT.NONE);
		labelDbServer.setText(DIALOG_DB_SERVER);

		textDbServer = new Text(composite, SWT.BORDER);
		GridData dataTextDbServer = new GridData(GridData.FILL_HORIZONTAL);
		dataTextDbServer.minimumWidth = 200;
		textDbServer.setLayoutData(dataTextDbServer);

		// Name
		Label labelDbName = new Label(composite, SWT.NONE);
		labelDbName.setText(DIALOG_DB_NAME);

		textDbName = new Text(composite, SWT.BORDER);
		GridData dataTextDbName = new GridData(GridData.FILL_HORIZONTAL);
		dataTextDbName.minimumWidth = 200;
		textDbName.setLayoutData(dataTextDbName);

		// UId
		Label labelDbUid = new Label(composite, SWT.NONE);
		labelDbUid.setText(DIALOG_DB_UID);

		textDbUid = new Text(composite, SWT.BORDER);
		GridData dataTextDbUid = new GridData(GridData.FILL_HORIZONTAL);
		dataTextDbUid.minimumWidth = 200;
		textDbUid.setLayoutData(dataTextDbUid);

		// Pass
		Label labelDbPass = new Label(composite, SWT.NONE);
		labelDbPass.setText(DIALOG_DB_PASS);

		textDbPass = new Text(composite, SWT.BORDER);
		GridData dataTextDbPass = new GridData(GridData.FILL_HORIZONTAL);
		dataTextDbPass.minimumWidth = 200;
		textDbPass.setLayoutData(dataTextDbPass);
		// Masks the password on screen; getText still returns the real characters.
		textDbPass.setEchoChar('*');

		// Runs only after every widget exists, since it writes into all of them.
		this.dialogInitializeValue();

		return composite;
	}

	/**
	 * initialize data
	 */
	private void dialogInitializeValue() {

		this.textProfileName.setText(targetKDBCProfile.getProfileName());

		// Combos are matched by text, not by stored index. Example: items {"x","y","z"} and a
		// stored type "y" select index 1; a stored "w" falls back to index 0.
		int comboSelection = this.getSelectionComboIndex(
				DEFAULT_DIALOG_KDBC_DB_TYPE, targetKDBCProfile.getDbType(),
				this.comboDbType.getItems());
		this.comboDbType.select(comboSelection);

		comboSelection = this.getSelectionComboIndex(
				DEFAULT_DIALOG_KDBC_DB_ENCODE, targetKDBCProfile.getDbEncode(),
				this.comboDbEncode.getItems());
		this.comboDbEncode.select(comboSelection);

		this.textDbServer.setText(targetKDBCProfile.getDbServer());
		this.textDbName.setText(targetKDBCProfile.getDbName());
		this.textDbUid.setText(targetKDBCProfile.getDbUId());
		this.textDbPass.setText(targetKDBCProfile.getDbPass());

	}

	/**
	 * get combobox save value
	 * 
	 * @param targetSelection
	 * @return index of targetSelection in comboItems, or defaultIndex if not
	 *         found
	 */
	private int getSelectionComboIndex(int defaultIndex,
			String targetSelection, String[] comboItems) {

		// Linear search for the first exact, case-sensitive match; if the loop finds none,
		// defaultIndex is returned unchanged. A null target throws on equals.
		int index = defaultIndex;
		for (int loop = 0; loop < comboItems.length; loop++) {
			if (targetSelection.equals(comboItems[loop])) {
				index = loop;
				break;
			}
		}

		return index;
	}

	/**
	 * OK Button
	 */
	protected void okPressed() {
		// On failure the dialog stays open with the warning shown so the user can correct the
		// fields; resultKDBCProfile is set before super.okPressed closes the dialog.
		if (this.fieldValidate()) {
			this.resultKDBCProfile = this.targetKDBCProfile;
			super.okPressed();
		}
	}

	/**
	 * Field Validate
	 */
	private boolean fieldValidate() {

		// Every check runs even after an earlier failure, so all problems are collected into one
		// message; messages are appended with no separator, in check order.
		boolean result = true;
		StringBuffer stringBuffer = new StringBuffer();

		// FieldCommon
		// Warn Profile Name is not empty.
		if (this.textProfileName.getCharCount() == 0) {
			result = false;
			stringBuffer.append(MSG_KDBC_PROFILE);
		}

		// Warn Profile Name is to split to not repeat.
		String value = this.textProfileName.getText();
		// Compares exactly and case-sensitively against each listed name; every match appends the
		// repetition message again.
		if (this.profileNames != null) {
			for (int loop = 0; loop < this.profileNames.length; loop++) {
				if (value.equals(this.profileNames[loop])) {
					result = false;
					stringBuffer.append(MSG_KEBCPROFILE_REPERTITION);
				}
			}
		}

		// Warn Profile Name is to split to half size alphabet and userdefined
		// symbol.
		char[] chars;
		byte[] bytes;
		String oneLetter;
		chars = value.toCharArray();
		for (int loop = 0; loop < chars.length; loop++) {

			oneLetter = Character.toString(chars[loop]);
			// getBytes uses the platform default charset, so only characters that encode to one
			// byte there are tested; multi-byte characters pass this check.
			bytes = oneLetter.getBytes();

			// A single-byte character fails if it is not a space and lies outside ASCII digits,
			// ASCII letters and the half-width katakana range U+FF71–U+FF9D. Example: "my_db"
			// fails at '_', while "my db" passes; the break adds the message once.
			if (bytes.length == 1 && !oneLetter.matches("[ ]")
					&& oneLetter.matches("[^0-9A-Za-z\uFF71-\uFF9D]")) {
				result = false;
				stringBuffer.append(MSG_KDBCPROFILE_HALFSIZE_SYMBOL_CHECK);
				break;
			}
		}

		// Warn Server is not empty.
		if (this.textDbServer.getCharCount() == 0) {
			result = false;
			stringBuffer.append(MSG_DB_SERVER);
		}

		// Warn Name is not empty.
		if (this.textDbName.getCharCount() == 0) {
			result = false;
			stringBuffer.append(MSG_DB_NAME);
		}

		// Warn Uid is not empty.
		if (this.textDbUid.getCharCount() == 0) {
			result = false;
			stringBuffer.append(MSG_DB_UID);
		}

		// Warn Pass is not empty.
		if (this.textDbPass.getCharCount() == 0) {
			result = false;
			stringBuffer.append(MSG_DB_PASS);
		}

		/**
		 * If field validate is true, set to save value
		 */
		if (result) {

			// Values are written into the target profile only after every check passed, so a
			// rejected attempt leaves the profile as it was; combo values are stored as their
			// displayed text.
			this.targetKDBCProfile.setProfileName(this.textProfileName
					.getText());
			this.targetKDBCProfile.setDbType(this.comboDbType.getText());
			this.targetKDBCProfile.setDbEncode(this.comboDbEncode.getText());
			this.targetKDBCProfile.setDbServer(this.textDbServer.getText());
			this.targetKDBCProfile.setDbName(this.textDbName.getText());
			this.targetKDBCProfile.setDbUId(this.textDbUid.getText());
			this.targetKDBCProfile.setDbPass(this.textDbPass.getText());

		} else {
			// Error message display
			MessageBox msg = new MessageBox(this.getShell(), SWT.ICON_WARNING | SWT.OK);
			// All collected messages appear in one warning box, and open blocks until the user
			// dismisses it.
			msg.setMessage(stringBuffer.toString());
			msg.open();
		}

		return result;
	}
}
