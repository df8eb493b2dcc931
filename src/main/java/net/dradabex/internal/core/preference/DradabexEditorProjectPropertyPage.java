/*
 * Property page for a project with one check box that turns auto charset setting on or off. The
 * value is stored as a persistent property on the project under the same qualified name the file
 * page uses. createContents builds the check box and an indented label, then loadField sets the
 * box from the stored value. Apply and OK always write either the enable or the disable value, so
 * a saved project never keeps an empty one. Restore Defaults only changes the box until it is
 * saved.
 */
package net.dradabex.internal.core.preference;

import org.eclipse.core.resources.IProject;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;

public class DradabexEditorProjectPropertyPage extends PropertyPage
 implements IWorkbenchPropertyPage, 
 IDradabexEditorPropertyPage{

	private Button chkAutoCharSetting;
	private Label lblAutoCharSetting;
	
	protected Control createContents(Composite parent)
	{
		GridLayout gLayout = new GridLayout(1,false);
		parent.setLayout(gLayout);
		
		Composite innerPanel = new Composite(parent,SWT.NONE);
		GridData gData = new GridData(GridData.FILL_BOTH);
		innerPanel.setLayoutData(gData);
		gLayout = new GridLayout(1,false);
		innerPanel.setLayout(gLayout);
		
		Group group = new Group(innerPanel,SWT.NONE);
		gData = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gData);
		gLayout = new GridLayout(1,false);
		group.setLayout(gLayout);
		group.setText(Messages.getString("DradabexEditorPropertyPage.0")); //$NON-NLS-1$
		
		chkAutoCharSetting = new Button(group,SWT.CHECK);
		gData = new GridData(GridData.FILL_HORIZONTAL);
		chkAutoCharSetting.setText(Messages.getString("DradabexEditorPropertyPage.1")); //$NON-NLS-1$
		chkAutoCharSetting.setLayoutData(gData);
		
		lblAutoCharSetting = new Label(group,SWT.NONE);
		gData = new GridData(GridData.FILL_HORIZONTAL);
		// Indents the explanatory label 20 pixels so it sits under the check box text.
		gData.horizontalIndent = 20;
		lblAutoCharSetting.setLayoutData(gData);
		lblAutoCharSetting.setText(Messages.getString("DradabexEditorPropertyPage.2")); //$NON-NLS-1$
		
		// Runs after the check box exists, since loadField sets its state.
		loadField();
		return parent;
	}
	
	private void loadField()
	{
		IAdaptable adapt = getElement();
		if(!(adapt instanceof IProject))
			return;
		
		IProject project = (IProject)adapt;
		
		QualifiedName qn = new QualifiedName(
				QUALIFIER_KEY,LOCALNAME_AUTOCHARSETTING);
		
		String localAutoCharSetSetting;
		try
		{
			// A never-set property gives null; null, an empty value and a read failure all become
			// the project default, which is enable.
			localAutoCharSetSetting = project.getPersistentProperty(qn);
		}
		catch(CoreException e)
		{
			localAutoCharSetSetting = VALUE_PROJECT_AUTOCHARSETTING_DEFAULT;
		}
				
		if(localAutoCharSetSetting == null || localAutoCharSetSetting.equals(""))
			localAutoCharSetSetting = VALUE_PROJECT_AUTOCHARSETTING_DEFAULT;
		
		// An unrecognised value changes nothing, leaving the check box in its initial unchecked
		// state.
		if(localAutoCharSetSetting.equals(VALUE_AUTOCHARSETTING_ENABLE))
			chkAutoCharSetting.setSelection(true);
		else if(localAutoCharSetSetting.equals(VALUE_AUTOCHARSETTING_DISABLE))
			chkAutoCharSetting.setSelection(false);
	}

	private void saveField()
	{
		IAdaptable adapt = getElement();
		if(!(adapt instanceof IProject))
			return;
		IProject project = (IProject)adapt;
		try
		{
			QualifiedName qn = new QualifiedName(
					QUALIFIER_KEY,
					LOCALNAME_AUTOCHARSETTING);
			
			// The box maps to exactly two stored values: checked writes enable and unchecked
			// writes disable.
			if(chkAutoCharSetting.getSelection() == true)
				project.setPersistentProperty(qn,VALUE_AUTOCHARSETTING_ENABLE);
			else
				project.setPersistentProperty(qn,VALUE_AUTOCHARSETTING_DISABLE);
		}catch(CoreException ce)
		{
			// A failed write is only printed, and performApply and performOk carry on.
			ce.printStackTrace();
		}
	}
	
	private void loadDefault()
	{
		// set the check box to the default value
		if(VALUE_PROJECT_AUTOCHARSETTING_DEFAULT.equals(VALUE_AUTOCHARSETTING_ENABLE))
		{
			// With the shown constants the project default is enable, so this branch ticks the
			// box.
			chkAutoCharSetting.setSelection(true);
		}
		else if(VALUE_PROJECT_AUTOCHARSETTING_DEFAULT.equals(VALUE_AUTOCHARSETTING_DISABLE))
		{
			chkAutoCharSetting.setSelection(false);
		}
	}
	/**
	 * the change for value to default value.
	 */
	protected void performDefaults()
	{
		loadDefault();
		super.performDefaults();
	}

	/**
	 * the processing when Apply Button Pressed
	 */
	protected void performApply() 
	{
		saveField();
		super.performApply();
	}	
	
	/**
	 * dialog the processing of OK Button Pressed
	 */
	public boolean performOk() 
	{
		// Saves before the superclass OK handling; the return value is the superclass's alone.
		saveField();
		return super.performOk();
	}
}
