/*
 * Linux quick-property popup that edits a table of HTML properties in place. The right-arrow key
 * on a property row builds an in-cell editor chosen by the property's editor style. It wires that
 * editor to this control and to id and SubmitType checkers, and places the editor over the row's
 * value cell. When an editor reports a value, propertyValueFixation stores it in the value
 * provider's work values and rebuilds the table while keeping the scroll position and selection.
 * Selecting another row disposes the open editor.
 */
package net.dradabex.view.html.quickproperty.linux;

import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.view.html.quickproperty.core.AbstractHtmlQuickPropertyInformationControl;
import net.dradabex.view.html.quickproperty.core.checker.IDPropertyChecker;
import net.dradabex.view.html.quickproperty.core.checker.SubmitTypePropertyChecker;
import net.dradabex.view.html.quickproperty.core.editor.AbstractQuickPropertyTableItemEditor;
import net.dradabex.view.html.quickproperty.linux.editor.HtmlQuickPropertyTableItemColorEditor;
import net.dradabex.view.html.quickproperty.linux.editor.HtmlQuickPropertyTableItemComboEditor;
import net.dradabex.view.html.quickproperty.win32.editor.HtmlQuickPropertyTableItemEventChoice;
import net.dradabex.view.html.quickproperty.win32.editor.HtmlQuickPropertyTableItemFileEditor;
import net.dradabex.view.html.quickproperty.win32.editor.HtmlQuickPropertyTableItemSendEvent;
import net.dradabex.view.html.quickproperty.win32.editor.HtmlQuickPropertyTableItemTextEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

public class LinuxHtmlQuickPropertyInfomationControl extends AbstractHtmlQuickPropertyInformationControl{
	/**
	 * The in-cell editor currently open, or null when none is tracked.
	 */
	private Control editongControl;
	// The table editor of the last in-cell editor; it is disposed when the next one is made.
	private TableEditor tableEditor;

	public LinuxHtmlQuickPropertyInfomationControl(Shell parent,int shellStyle, int treeStyle,String commandId,AbstractDradabexSourceEditor target){
		super(parent,shellStyle, treeStyle, commandId, target);
		
		table.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e){
			}

			public void widgetSelected(SelectionEvent e){
				// Moving the selection abandons an open editor without storing its value.
				if(editongControl != null && editongControl.isDisposed() == false){
					editongControl.dispose();
					editongControl= null;
				}
			}
			
		});
	}
	
	@Override
	protected void propertyValueFixation(String propertyName,String propertyValue){
		htmlPropertyValueProvider.setWorkProperty(propertyName,propertyValue);
		
		// Rebuilding the rows resets scrolling and selection, so both are saved first and restored
		// afterwards.
		int topIndex= table.getTopIndex();
		int selectIndex= table.getSelectionIndex();

		addAllTableRows();
		
		table.setTopIndex(topIndex);
		table.setSelection(selectIndex);

		table.forceFocus();
		table.setFocus();
		
		// Forgets the editor without disposing it.
		this.editongControl= null;
	}

	@Override
	protected void tableRightArrowPressed(){

		// -1 means no row is selected.
		int selectIndex= table.getSelectionIndex();
		if(selectIndex < 0)
			return;
		TableItem item= table.getItem(selectIndex);
		// Category header rows carry Boolean.TRUE under this key and cannot be edited.
		if( item.getData("__tableitem_key_iscategory").equals(Boolean.TRUE) == true)
			return;


		AbstractQuickPropertyTableItemEditor editorControl;


		HTMLPropertyInfomation property; 
		property= (HTMLPropertyInfomation)item.getData("__tableitem_key_htmlproperty");
		String name= property.getPropertyName();
		// The editor starts from the work value, so unsaved edits are shown rather than the stored
		// property value.
		String value= htmlPropertyValueProvider.getWorkProperty(name);
		
		String captionString;
		
		// Style 1 is a text box, 3 a file picker given the target file path, 4 a color editor, 7
		// an event choice and 9 a send-event editor. Styles 2 and 5 build a combo with the flag
		// false, and styles 6 and 8 build one with the flag true. Any other style opens nothing.
		switch(property.getPropertyEditorStyle()){
			case 1:
			{
				HtmlQuickPropertyTableItemTextEditor textEditor= new HtmlQuickPropertyTableItemTextEditor(this.table, SWT.NULL, name, value,this);
				editorControl= textEditor;
				captionString= CAPTIONINFO_PROPERTY_UPDATE_TEXTBOX;
				break;
			}
			case 2:
				editorControl= new HtmlQuickPropertyTableItemComboEditor(this.table, SWT.NULL, name, value,165, property,false,this);
				// A combo editor can dispose itself while being built; the method then stops
				// before registering listeners or placing it.
				if(editorControl.isDisposed() == true)
					return;
				captionString= CAPTIONINFO_PROPERTY_UPDATE_COMBOBOX;
				break;
			case 3:
				editorControl= new HtmlQuickPropertyTableItemFileEditor(this.table, SWT.NULL, name, value, this, targetParseInfomation.getTargetFileInfomation().getFilePath());
				captionString= CAPTIONINFO_PROPERTY_UPDATE_TEXTBOX;
				break;
			case 4:
				editorControl= new HtmlQuickPropertyTableItemColorEditor(this.table, SWT.NULL, name, value, property, this);
				captionString= CAPTIONINFO_PROPERTY_UPDATE_TEXTBOX;
				break;
			case 5:
				editorControl= new HtmlQuickPropertyTableItemComboEditor(this.table, SWT.NULL, name, value,165, property,false, this);
				if(editorControl.isDisposed() == true)
					return;
				captionString= CAPTIONINFO_PROPERTY_UPDATE_COMBOBOX;
				break;
			case 6:
				editorControl= new HtmlQuickPropertyTableItemComboEditor(this.table, SWT.NULL, name, value,165, property,true, this);
				if(editorControl.isDisposed() == true)
					return;
				captionString= CAPTIONINFO_PROPERTY_UPDATE_COMBOBOX;
				break;
			case 7:
			{
				HtmlQuickPropertyTableItemEventChoice eventChoice= new HtmlQuickPropertyTableItemEventChoice(this.table, SWT.NULL, name, value,165, property,this.targetParseInfomation,this.targetEditor, this);
				editorControl= eventChoice;
				if(editorControl.isDisposed() == true){
					return;
				}
				captionString= CAPTIONINFO_PROPERTY_UPDATE_COMBOBOX;
				break;
			}
			case 8:
			{
				HtmlQuickPropertyTableItemComboEditor comboEditor= new HtmlQuickPropertyTableItemComboEditor(this.table, SWT.NULL, name, value,165, property,true, this);
				editorControl= comboEditor;
				if(editorControl.isDisposed() == true)
					return;
				captionString= CAPTIONINFO_PROPERTY_UPDATE_COMBOBOX;
				break;
			}
			case 9:
				editorControl= new HtmlQuickPropertyTableItemSendEvent(this.table, SWT.NULL, name, value,165, property,this.targetParseInfomation,this);
				captionString= CAPTIONINFO_PROPERTY_UPDATE_COMBOBOX;
				break;
			default:
				return;
		}



		editorControl.addQuickPropertyValueFixationListener(this);
		// Each checker tests only its own property, so every editor gets both.
		editorControl.addQuickPropertyValueChecker(new IDPropertyChecker(htmlPropertyValueProvider));
		editorControl.addQuickPropertyValueChecker(new SubmitTypePropertyChecker(htmlPropertyValueProvider));

		if(tableEditor != null)
			tableEditor.dispose();
		TableEditor editor= new TableEditor(table);
		tableEditor= editor;

		// The editor is stretched to fill the whole cell.
		editor.horizontalAlignment= SWT.LEFT;
		editor.verticalAlignment= SWT.TOP;
		editor.grabHorizontal= true;
		editor.grabVertical= true;

		// Column 1 is the value column of the selected row.
		editor.setEditor(editorControl, item, 1);

		// Focus comes first, then selectAll, so typing replaces the current value.
		editorControl.setFocus();
		editorControl.selectAll();

		editorControl.addDisposeListener(new TableEditorControlDisposeListener());

		// Switches the caption to the hint for a text box or a combo box, matching the editor just
		// opened.
		captionInfomationChange(captionString,null,false);

		this.editongControl= editorControl;
	}
	
	/**
	 * show and hide only change the shell's visibility; the shell and its table are kept.
	 */
	public void show(){
		topShell.setVisible(true);
	}
	
	public void hide(){
		topShell.setVisible(false);
	}
	
}
