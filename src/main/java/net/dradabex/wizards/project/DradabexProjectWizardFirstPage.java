package net.dradabex.wizards.project;

import net.dradabex.wizards.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public class DradabexProjectWizardFirstPage extends WizardNewProjectCreationPage {
	/**
	 * automatic character setting checkbox
	 */
	private Button chkAutoCharSetting;
	/**
	 * label for automatic character setting
	 */
	private Label lblAutoCharSetting;
	
	/**
	 * creates a new first page for the project wizard
	 * 
	 * @param aPageName
	 *            this page's name
	 */
	public DradabexProjectWizardFirstPage(String aPageName) {
		super(aPageName);
	}

	/**
	 * creates the wizard page with all its elements
	 */
	public void createControl(Composite aParent) {
		super.createControl(aParent);
		// This must follow super.createControl, because the group is added to the control the
		// superclass creates.
		Group group = new Group((Composite)super.getControl(), SWT.NONE);
		GridData gData = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gData);
		GridLayout gLayout = new GridLayout(1, false);
		group.setLayout(gLayout);
		group.setText(Messages.getString("DradabexProjectWizardFirstPage.3")); //$NON-NLS-1$
		
		// append a checkbox for automatic character setting
		chkAutoCharSetting = new Button(group, SWT.CHECK);
		gData = new GridData(GridData.FILL_HORIZONTAL);
		chkAutoCharSetting.setText(Messages.getString("DradabexProjectWizardFirstPage.4")); //$NON-NLS-1$
		chkAutoCharSetting.setLayoutData(gData);
		// Checked by default, so an unchanged page stores the enable value.
		chkAutoCharSetting.setSelection(true);
		lblAutoCharSetting = new Label(group, SWT.NONE);
		gData = new GridData(GridData.FILL_HORIZONTAL);
		// Indents the explanation under the checkbox.
		gData.horizontalIndent = 20;
		lblAutoCharSetting.setLayoutData(gData);
		lblAutoCharSetting.setText(Messages.getString("DradabexProjectWizardFirstPage.5")); //$NON-NLS-1$
	}
	
	/**
	 * returns if the project shall be prepared for automatic character setting
	 */
	public boolean isAutoCharSetting() {
		// Valid only after createControl has run; before that the checkbox is null.
		return chkAutoCharSetting.getSelection();
	}
	
	protected boolean validatePage() {
		// The comparison ignores case, so any casing of the name is rejected and the superclass
		// checks are skipped.
		if (getProjectName().toUpperCase().equals("dradabex".toUpperCase())) { //$NON-NLS-1$
			setErrorMessage(Messages.getString("DradabexProjectWizardFirstPage.1")); //$NON-NLS-1$
			return false;
		}
		return super.validatePage();
	}

}
