/*
 * Property page for one file with three radio buttons: follow the project setting, enable auto
 * charset, or disable it. The choice is stored as a persistent property on the file under
 * QUALIFIER_KEY and LOCALNAME_AUTOCHARSETTING. createContents builds the widgets and then
 * loadField copies the stored value into them, so the buttons must exist before loading. Apply and
 * OK write the selection back through saveValue, while Restore Defaults only changes the buttons
 * until one of those runs. If the page element is not an IFile, nothing is loaded or saved.
 */
package net.dradabex.internal.core.preference;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * File property page for the auto charset setting
 *
 */
public class DradabexEditorFilePropertyPage extends PropertyPage
	implements IWorkbenchPropertyPage,
				IDradabexEditorPropertyPage
{
	/**
	 * Radio button: follow the project setting
	 */
	private Button rdoFollowProjectSetting;
	/**
	 * Radio button: enable auto charset setting
	 */
	private Button rdoEnableAutoCharSet;
	/**
	 * Radio button: disable auto charset setting
	 */
	private Button rdoDisableAutoCharSet;
	
	/**
	 * Create the page contents
	 */
	protected Control createContents(Composite parent)
	{
		GridLayout gLayout = new GridLayout(1,false);
		parent.setLayout(gLayout);
		
		Composite innerPanel = new Composite(parent,SWT.NONE);
		GridData gData = new GridData(GridData.FILL_BOTH);
		innerPanel.setLayoutData(gData);
		gLayout = new GridLayout(1,false);
		innerPanel.setLayout(gLayout);
		
		// The group fills the width and stacks the three radio buttons in one column.
		Group group = new Group(innerPanel,SWT.NONE);
		gData = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gData);
		gLayout = new GridLayout(1,false);
		group.setLayout(gLayout);
		group.setText(Messages.getString("DradabexEditorPropertyPage.0")); //$NON-NLS-1$
		
		// The three radios share one Group, so a user click can leave only one of them selected.
		rdoFollowProjectSetting = new Button(group,SWT.RADIO);
		gData = new GridData(GridData.FILL_HORIZONTAL);
		rdoFollowProjectSetting.setLayoutData(gData);
		rdoFollowProjectSetting.setText(Messages.getString("DradabexEditorFilePropertyPage.1")); //$NON-NLS-1$
		
		rdoEnableAutoCharSet = new Button(group,SWT.RADIO);
		gData= new GridData(GridData.FILL_HORIZONTAL);
		rdoEnableAutoCharSet.setLayoutData(gData);
		rdoEnableAutoCharSet.setText(Messages.getString("DradabexEditorFilePropertyPage.2")); //$NON-NLS-1$
		
		rdoDisableAutoCharSet = new Button(group,SWT.RADIO);
		gData = new GridData(GridData.FILL_HORIZONTAL);
		rdoDisableAutoCharSet.setLayoutData(gData);
		rdoDisableAutoCharSet.setText(Messages.getString("DradabexEditorFilePropertyPage.3")); //$NON-NLS-1$		
		
		// Must run after the buttons are created, since loadField selects one of them.
		loadField();
		
		return parent;
	}

	/**
	 * Changes to the default value
	 */
	protected void performDefaults()
	{
		// Only the widgets change here; nothing is written to the file until Apply or OK calls
		// saveValue.
		loadDefault();
		super.performDefaults();
	}

	/**
	 * Apply Button Pressed
	 */
	protected void performApply() 
	{
		// Save the field value
		saveValue();
		super.performApply();
	}	
	
	/**
	 * dialog OK Button Pressed
	 */
	public boolean performOk() 
	{
		// The superclass runs first and the value is saved afterwards. The result comes only from
		// the superclass, so a failed save, which saveValue just prints, does not change it.
		boolean result = super.performOk();
		// Save the field value
		saveValue();
		
		return result;
	}
	
	private void loadDefault()
	{
		// select the radio button of the default value
		if(VALUE_FILE_AUTOCHARSETTING_DEFAULT.equals(VALUE_FILE_FOLLOWPROJECTSETTING))
		{
			// setSelection on one SWT radio button does not clear its siblings, so the other two
			// are cleared explicitly. With the shown constants the default equals follow-project,
			// so this first branch is the one taken.
			rdoEnableAutoCharSet.setSelection(false);
			rdoDisableAutoCharSet.setSelection(false);
			rdoFollowProjectSetting.setSelection(true);
		}
		else if(VALUE_FILE_AUTOCHARSETTING_DEFAULT.equals(VALUE_AUTOCHARSETTING_ENABLE))
		{
			rdoDisableAutoCharSet.setSelection(false);
			rdoFollowProjectSetting.setSelection(false);
			rdoEnableAutoCharSet.setSelection(true);
		}
		else if(VALUE_FILE_AUTOCHARSETTING_DEFAULT.equals(VALUE_AUTOCHARSETTING_DISABLE))
		{
			rdoFollowProjectSetting.setSelection(false);
			rdoEnableAutoCharSet.setSelection(false);
			rdoDisableAutoCharSet.setSelection(true);
		}
	}
	
	private void loadField()
	{
		IAdaptable adapt = getElement();
		if(!(adapt instanceof IFile))
			return;
		IFile file = (IFile)adapt;
		QualifiedName qn = new QualifiedName(
				QUALIFIER_KEY,LOCALNAME_AUTOCHARSETTING);
		String fileSetting;
		try
		{
			// Returns null when the property was never set; null and an empty string both fall
			// back to the default below.
			fileSetting = file.getPersistentProperty(qn);
		} catch (CoreException e)
		{
			// A read failure is treated like a missing value.
			fileSetting = VALUE_FILE_AUTOCHARSETTING_DEFAULT;
		}
		if(fileSetting == null|| fileSetting.equals(""))
			fileSetting = VALUE_FILE_AUTOCHARSETTING_DEFAULT;
		// Only the matching button is selected and the others keep their fresh unselected state.
		// An unrecognised stored value therefore leaves all three unselected.
		setAutoCharSetRadioSelection(fileSetting);
	}
	
	/**
	 * Saves the current setting of the fields as a persistent property of the file.<br>
	 */
	public void saveValue()
	{
		String autoCharSetSetting = null;
		// If no radio is selected, for example after an unrecognised stored value, this yields the
		// default, so saving writes follow-project.
		autoCharSetSetting = getAutoCharSetRadioSelection();
		
		QualifiedName qn = new QualifiedName(
				QUALIFIER_KEY,
				LOCALNAME_AUTOCHARSETTING);
		IAdaptable adapt = getElement();
		if(!(adapt instanceof IFile))
			return;
		
		IFile file = (IFile)adapt;
		try
		{
			// Overwrites any earlier value stored under this key on the file.
			file.setPersistentProperty(qn,autoCharSetSetting);
		}
		catch(CoreException e)
		{
			// A write failure is only printed; Apply and OK still go on.
			e.printStackTrace();
		}
	}
	
	/**
	 * Selects the radio button for the value
	 * @param preferenceValue preference value
	 */
	public void setAutoCharSetRadioSelection(String preferenceValue)
	{
		// A null argument would throw here, but loadField replaces null with the default before
		// calling.
		if(preferenceValue.equals(VALUE_FILE_FOLLOWPROJECTSETTING))
		{
			rdoFollowProjectSetting.setSelection(true);
		}
		else if(preferenceValue.equals(VALUE_AUTOCHARSETTING_ENABLE))
		{
			rdoEnableAutoCharSet.setSelection(true);
		}
		else if(preferenceValue.equals(VALUE_AUTOCHARSETTING_DISABLE))
		{
			rdoDisableAutoCharSet.setSelection(true);
		}
	}
	
	/**
	 * Gets the preference value of the selected radio button
	 * @return String preference value
	 */
	public String getAutoCharSetRadioSelection()
	{
		String returnvalue = null;
		// Buttons are checked in fixed order, so the first selected one wins; when none is
		// selected the result is the default.
		if(rdoFollowProjectSetting.getSelection() == true)
		{
			returnvalue = VALUE_FILE_FOLLOWPROJECTSETTING;
		}
		else if(rdoEnableAutoCharSet.getSelection() == true)
		{
			returnvalue = VALUE_AUTOCHARSETTING_ENABLE;
		}
		else if(rdoDisableAutoCharSet.getSelection() == true)
		{
			returnvalue = VALUE_AUTOCHARSETTING_DISABLE;
		}
		else
			returnvalue = VALUE_FILE_AUTOCHARSETTING_DEFAULT;
		
		return returnvalue;
	}
}
