/*
 * Builds the HTML quick-outline popup and handles the selection of its nodes. createTreeViewer
 * installs a full-structure content provider, the HtmlQuickOutlineFilter, and a label provider
 * whose icons pass through an image filter, with a font decorator registered alongside;
 * filterTextChanged then feeds the typed pattern to both. When a node in the CATEGORY_PHP_EVENT
 * outline category is selected, the SubmitType property of its parent tag picks one of two routes.
 * Each route finds a parsed script file and a method in it, opens that method in a new editor and
 * closes the popup; other nodes go through the base class selection. The image filter and font
 * decorator fields are assigned only in createTreeViewer, so filterTextChanged and dispose rely on
 * it having run first.
 */
package net.dradabex.view.html.quickoutline;

import java.util.ArrayList;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.util.StringUtility;
import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.view.core.quickoutline.AbstractDradabexQuickOutlineInfomationControl;
import net.dradabex.view.core.quickoutline.filter.font.DradabexQuickOutlineFontDecorator;
import net.dradabex.view.core.quickoutline.filter.image.DradabexQuickOutlineImageFilter;
import net.dradabex.view.html.Messages;
import net.dradabex.view.html.outlineView.contentprovider.HtmlOutlineViewFullStructContentProvider;
import net.dradabex.view.html.outlineView.labelprovider.HtmlOutlineViewFullStructLabelProvider;
import net.dradabex.view.html.quickoutline.filter.HtmlQuickOutlineFilter;
import net.dradabex.view.html.quickoutline.filter.HtmlQuickOutlineImageFilter;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class HtmlQuickOutlineInfomationControl extends AbstractDradabexQuickOutlineInfomationControl{
	
	private HtmlOutlineViewFullStructLabelProvider outlineLabelProvider;
	
	
	/**
	 * Null until createTreeViewer runs; filterTextChanged later pushes the pattern into both of
	 * these.
	 */
	private DradabexQuickOutlineImageFilter outlineImageFilter;
	private DradabexQuickOutlineFontDecorator outlinefontDecorator;
	

	
	public HtmlQuickOutlineInfomationControl(Shell parent, int treeStyle, int tableOrientation, String invokingCommand, AbstractDradabexSourceEditor targetEditor) {
		super(parent, treeStyle, tableOrientation, invokingCommand, targetEditor);
	}
	
	/**
	 * Extends the base viewer: HtmlQuickOutlineFilter hides nodes by tag visibility and filter
	 * state, and the label provider gets its image filter before it is installed.
	 */
	public TreeViewer createTreeViewer(Composite parent, int style) {
		TreeViewer treeViewer = super.createTreeViewer(parent, style);
		
		treeViewer.setContentProvider(new HtmlOutlineViewFullStructContentProvider());
		treeViewer.addFilter(new HtmlQuickOutlineFilter());
		
		
		outlineLabelProvider = new HtmlOutlineViewFullStructLabelProvider(targetEditor);
		
		outlineImageFilter = new HtmlQuickOutlineImageFilter();
		// Bound to the popup's display and disposed in dispose.
		outlinefontDecorator = new DradabexQuickOutlineFontDecorator(parent.getDisplay());
		
		addFontDecorator(outlinefontDecorator);
		outlineLabelProvider.setImageFilter(outlineImageFilter);
		
		treeViewer.setLabelProvider(outlineLabelProvider);
	
		return treeViewer;
	}
	
	 /**
	  * After the base handling, the pattern goes to the image filter and font decorator; typing
	  * "di" gives them "di*", while "di*" or an empty string is passed unchanged.
	  */
	 protected void filterTextChanged(String filterText) {
         super.filterTextChanged(filterText);
         
         // the image filter and font decorator match with a trailing wildcard
         if (filterText.length() > 0 && filterText.charAt(filterText.length() - 1) != '*')
          	filterText = filterText + '*';
         
         outlineImageFilter.setFilterText(filterText);
         outlinefontDecorator.setFilterText(filterText);
 	}
	
	 /**
	  * The font decorator was created here against the display, so this class disposes it after
	  * the base class cleanup.
	  */
	 public void dispose() {
	
		 super.dispose();
		 outlinefontDecorator.dispose();
	 }
	 
	 /**
	  * Event nodes skip the base selection handling: they navigate into script code and close the
	  * popup, even when navigation fails.
	  */
	 protected void fireNodeSelect() {
			ParseInfomation info= getFirstSelectedNode();
			if(info.getOutlineCategory().equals("CATEGORY_PHP_EVENT")){
				eventNodeClick(info);
				dispose();
				return;
			}
			
			super.fireNodeSelect();
			
	}
	 
	
	private void eventNodeClick(ParseInfomation info){
		// The routing property sits on the tag that owns the event node; if SubmitType is missing
		// or has any other value, nothing happens.
		HTMLPropertyInfomation property = info.getParent().getPropertyName("SubmitType");
		if(null==property){
			return;
		}
		
		// Compared in lower case, so "Ajax" and "AJAX" both take the ajax route.
		String value = property.getPropertyValue().toLowerCase();
		
		if(value.equals("koebisubmit")){
			dradabexSubmitEventNodeDblClicked(info);
		}else if(value.equals("ajax")){
			ajaxEventNodeDblClicked(info);
		}
	}
	
	
	/**
	 * Opens the onLoad method of the script behind a submit-type event. The script is first looked
	 * up by the event node's own file path. Only when that yields no parse tree is the tag's
	 * SendAction value resolved against the HTML file's path.
	 */
	private void dradabexSubmitEventNodeDblClicked(ParseInfomation infomation){
		// findHtmlInfo walks down from the parse root of the tag's file to the html element; its
		// file path is the base used to resolve a relative SendAction.
		ParseInfomation htmlParse = findHtmlInfo(DradabexPlugin.getEngine().getParseInfomationRoot(infomation.getParent().getTargetFileInfomation().getFilePath()));
		HTMLPropertyInfomation sendAction = infomation.getParent().getPropertyName("SendAction");
		
		ParseInfomation scriptFileParse = null;
		
		scriptFileParse = DradabexPlugin.getEngine().getParseInfomationRoot(
								infomation.getTargetFileInfomation().getFilePath()
					);
		if(null==scriptFileParse){
			if(null!=htmlParse && null!=sendAction)
			scriptFileParse=DradabexPlugin.getEngine().getParseInfomationRoot(
								StringUtility.getAbsolutePath(
										htmlParse.getTargetFileInfomation().getFilePath(),
										sendAction.getPropertyValue()
								)
					);
			if(null==scriptFileParse){
				MessageDialog.openError(
						null, 
						Messages.getString("HtmlQuickOutlineInfomationControl.3"), 
						Messages.getString("HtmlQuickOutlineInfomationControl.4")
						);
				return;
			}
		}
		
		// findMethod matches exact names anywhere in the tree, so the first node named onLoad in
		// depth-first order wins.
		ParseInfomation targetMethodParse = findMethod(scriptFileParse,"onLoad");
		
		if(null==targetMethodParse){
			MessageDialog.openError(
					dialogParentShell, 
					Messages.getString("HtmlQuickOutlineInfomationControl.0"), 
					Messages.getString("HtmlQuickOutlineInfomationControl.1")
					);
			return;
		}
		
		DradabexPlugin.getEngine().openNewDradabexEditor(targetEditor.getSite().getPage(), targetMethodParse, true);
	}
	
	
	
	/**
	 * Opens the script method bound to an ajax event. The event node's name is used as a property
	 * key on its parent tag, and that property's value is the method name. For example, an event
	 * node named onclick whose tag has onclick set to save opens the first node named save in the
	 * script.
	 */
	private void ajaxEventNodeDblClicked(ParseInfomation infomation){
		String targetEventName = infomation.getName();
		
		ParseInfomation htmlParse = findHtmlInfo(DradabexPlugin.getEngine().getParseInfomationRoot(infomation.getParent().getTargetFileInfomation().getFilePath()));
		// Without an html element there is no AjaxScriptFile to read, so this returns silently, as
		// it also does for a missing or blank AjaxScriptFile.
		if(null==htmlParse){
			return;
		}
		HTMLPropertyInfomation property = htmlParse.getPropertyName("AjaxScriptFile");
		
		if(null==property){
			return;
		}
		
		if(property.getPropertyValue().trim().equals("")){
			return;
		}
		
		property.getPropertyValue();
		
		ParseInfomation ajaxScriptFileParse = null;
		
		ajaxScriptFileParse = DradabexPlugin.getEngine().getParseInfomationRoot(
								infomation.getTargetFileInfomation().getFilePath()
							);
		
		
		// Fallback lookup: the AjaxScriptFile value is resolved against the HTML file's path.
		if(null==ajaxScriptFileParse){
			ajaxScriptFileParse=DradabexPlugin.getEngine().getParseInfomationRoot(
					StringUtility.getAbsolutePath(
									  htmlParse.getTargetFileInfomation().getFilePath(),
									  property.getPropertyValue()
								)
					  	);
			
			
			if(null==ajaxScriptFileParse){
				MessageDialog.openError(
											null, 
											Messages.getString("HtmlQuickOutlineInfomationControl.3"), 
											Messages.getString("HtmlQuickOutlineInfomationControl.4")
										);
				return;
			}
		}
		
		
		// From here each failure shows its own error dialog: no property for the event, an empty
		// method name, or no matching node in the script.
		HTMLPropertyInfomation methodParse = infomation.getParent().getPropertyName(targetEventName);
		if(null==methodParse){
			MessageDialog.openError(
									dialogParentShell,  
									Messages.getString("HtmlQuickOutlineInfomationControl.10"), 
									Messages.getString("HtmlQuickOutlineInfomationControl.11")
								);
			return;
		}
		if("".equals(methodParse.getPropertyValue())){
			MessageDialog.openError(
									dialogParentShell, 
									Messages.getString("HtmlQuickOutlineInfomationControl.13"), 
									Messages.getString("HtmlQuickOutlineInfomationControl.14")
								);
			return;
		}

		String methodName = methodParse.getPropertyValue();
		
		ParseInfomation scriptMethodParse = findMethod(ajaxScriptFileParse, methodName);
		
		if(null==scriptMethodParse){
			MessageDialog.openError(
									dialogParentShell, 
									Messages.getString("HtmlQuickOutlineInfomationControl.15"), 
									Messages.getString("HtmlQuickOutlineInfomationControl.16")
									);
			return;
		}

		DradabexPlugin.getEngine().openNewDradabexEditor(targetEditor.getSite().getPage(), scriptMethodParse, true);
	
	}
	
	
	/**
	 * Pre-order, depth-first search for the first node named "html" in any letter case; returns
	 * null if the subtree has none.
	 */
	private ParseInfomation findHtmlInfo(ParseInfomation parent){
		if(parent.getName().toLowerCase().equals("html".toLowerCase()))
			return parent;
		for(int i =0; i < parent.getChildren().size();i++){
			ParseInfomation child = findHtmlInfo((ParseInfomation)parent.getChildren().get(i));
			if(null!=child)
				return child;
		}
		return null;
	}
	
	/**
	 * Pre-order, depth-first search by exact, case-sensitive name; the node passed in is checked
	 * first, so a root with that name is returned itself.
	 */
	private ParseInfomation findMethod(ParseInfomation target, String methodName){
		if(target.getName().equals(methodName))
			return target;
		ArrayList childs = target.getChildren();
		
		for(int i = 0; i < childs.size(); i++){
			ParseInfomation result=findMethod((ParseInfomation)childs.get(i),methodName);
			if(null!=result)
				return result;
		}
		return null;
	}
}
