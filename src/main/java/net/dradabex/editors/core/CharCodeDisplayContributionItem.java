/*
 * Shows the charset of one workspace file in a fixed-width label inside a contribution control.
 * The file is set at construction. The label text is set once, when the control is created. The
 * accessors return that file and whatever text the label holds.
 */
package net.dradabex.editors.core;

import org.eclipse.core.internal.resources.CharsetManager;
import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class CharCodeDisplayContributionItem extends ControlContribution {

	private Label lbl;
	
	private IFile file;
	
	protected CharCodeDisplayContributionItem(String id,IFile f) {
		super(id);
		file = f;
	}

	protected Control createControl(Composite parent) {
		
		Composite innerPanel = new Composite(parent,SWT.NONE);
		GridLayout gLayout = new GridLayout(1,false);
		innerPanel.setLayout(gLayout);
				
		lbl = new Label(innerPanel,SWT.NONE);
		GridData gData = new GridData(GridData.FILL_BOTH);
		gData.widthHint = 100;
		lbl.setLayoutData(gData);			
		
		Workspace workspace = (Workspace)file.getWorkspace();
		CharsetManager cManager = workspace.getCharsetManager();
		// With false, only a charset set directly on this file's path is returned. Null means none
		// is set there, so the file's own resolved charset is shown instead, and a CoreException
		// leaves the label empty.
		String charset = cManager.getCharsetFor(file.getFullPath(),false);
		if (charset == null){
			try {
				lbl.setText(file.getCharset());
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}else{
			lbl.setText(charset);
		}
		
		return innerPanel;
	}

	public IFile getTargetFile(){
		return file;
	}
	
	public String getCharCodeString(){
		// Reads the label made in createControl, so this must not be called before the control
		// exists.
		return lbl.getText();
	}
	
}
