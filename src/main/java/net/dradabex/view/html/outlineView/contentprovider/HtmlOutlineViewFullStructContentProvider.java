/*
 * Builds the outline tree for a JFace tree viewer from ParseInfomation nodes, one viewer level per
 * parse level. getElements and getChildren share one path: if hasChildren already stored an array
 * in cash, that array is returned; otherwise the node's children are converted to an array. For a
 * level-2 HTML node, when the PHP plugin is present, addEventNode may prepend synthetic PHP event
 * nodes chosen by the node's SubmitType property, each pointing at a separate script file.
 * inputChanged clears cash so arrays from an earlier input are not reused.
 */
package net.dradabex.view.html.outlineView.contentprovider;

import java.util.HashMap;
import java.util.Iterator;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.engine.parse.FileInfomation;
import net.dradabex.internal.core.engine.parse.IOutlineCategory;
import net.dradabex.internal.core.engine.parse.IParseLevel;
import net.dradabex.internal.core.engine.parse.IParseType;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.util.StringUtility;
import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.internal.html.IPropertyCategory;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;


public class HtmlOutlineViewFullStructContentProvider implements ITreeContentProvider, IParseLevel, IParseType, IOutlineCategory, IPropertyCategory{

	/**
	 * Filled only by hasChildren; getChildren reads it but never writes to it.
	 */
	HashMap cash = new HashMap();
	AbstractDradabexSourceEditor targetEditor;
	
	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		cash.clear();
	}

	public Object[] getChildren(Object parentElement) {
		
		if(cash.containsKey(parentElement)){
			return (Object[])cash.get(parentElement);
		}

		ParseInfomation parentInformation = (ParseInfomation)parentElement;
		
		Object[] childElements = parentInformation.getChildren().toArray();
		
		if((parentInformation.getParseLevel() == 2) &&
			parentInformation.getParseType().equals("HTML")){
			
			if(DradabexPlugin.getDefault().checkPlugin("net.dradabex.php")){

				return addEventNode(childElements, parentInformation);
				
			}
		}
		
		if(parentInformation.getChildren().size() > 0){
			return childElements;
		}
		else return new Object[0];
	}
	
	/**
	 * SubmitType is compared case-insensitively, so "AJAX" and "ajax" both take the ajax branch; a
	 * missing property or any other value returns the array unchanged.
	 */
	protected Object[] addEventNode(Object[] children, ParseInfomation parent){
		
		HTMLPropertyInfomation property = parent.getPropertyName("SubmitType");
		
		if(property == null) return children;
		
		Object[] newElements;
		
		if(property.getPropertyValue().toLowerCase().equals("ajax")){
			newElements = addAjaxEventNode(children, parent);
		}else if(property.getPropertyValue().toLowerCase().equals("koebisubmit")){
			newElements = addDradabexSubmitEventNode(children, parent);
		}else{
			return children;
		}
		
		return newElements;
	}
	
	
	protected Object[] addAjaxEventNode(Object[] children, ParseInfomation infomation){
		
		// Each property in category 6 with a non-blank value becomes one event node, named by the
		// property's name rather than its value.
		HashMap hash = infomation.getPropertyCategory(6);
		Iterator iterator = hash.keySet().iterator();
		
		// The script file is named on the HTML node found from the root parse of this node's file,
		// not on this node.
		ParseInfomation htmlParse = StringUtility.
										findHtmlInfo(
											DradabexPlugin.getEngine().getParseInfomationRoot(infomation.getTargetFileInfomation().getFilePath()));
		
		if(htmlParse == null) return children;
		
		HTMLPropertyInfomation scriptFileProperty = htmlParse.getPropertyName("AjaxScriptFile");
		
		// Without a non-blank AjaxScriptFile, no event node is added.
		if(scriptFileProperty == null) return children;
		if(scriptFileProperty.getPropertyValue().trim().equals("")) return children;

		Path path = new Path(scriptFileProperty.getPropertyValue());
		
		ParseInfomation scriptParse = DradabexPlugin.getEngine().getParseInfomationRoot(path.toString());
		
		// All event nodes created below share this one FileInfomation.
		FileInfomation fileInfo = new FileInfomation(null, path, path.toString(), "", scriptParse);
		
		while(iterator.hasNext()){
			
			String key = (String)iterator.next();
			HTMLPropertyInfomation property = (HTMLPropertyInfomation)hash.get(key);
	
			if(property.getPropertyValue().trim().equals("") == false){
				
				ParseInfomation child = new ParseInfomation();
				
				// The event node takes the form node's offsets and pair data, so it covers the
				// same source range.
				child.setStartOffset(infomation.getStartOffset());
				child.setEndOffset(infomation.getEndOffset());
				child.setStartOffsetPair(infomation.getStartOffsetPair());
				child.setEndOffsetPair(infomation.getEndOffsetPair());
				child.setHasPair(infomation.getHasPair());
				child.setName(property.getPropertyName());
				child.setParseLevel(2);
				child.setParseType("PHP");
				child.setOutlineCategory("CATEGORY_PHP_EVENT");
				child.setParent(infomation);
				child.setTargetFileInfomation(fileInfo);
				
				// Each node is prepended, so the final order reverses the map's iteration order,
				// which HashMap leaves unspecified: keys met as p1 then p2, with children [X],
				// give [p2, p1, X].
				Object[] newElement = new Object[children.length + 1];
				newElement[0] = child;
				for(int i = 1; i < newElement.length; i ++){
					newElement[i] = children[i-1];
				}
				children = newElement;
			}
		}
		
		return children;
		
	}
	
	protected Object[] addDradabexSubmitEventNode(Object[] children, ParseInfomation infomation){
		
		// Nothing is added unless SendEvent exists with a non-blank value and SendAction exists
		// with a non-blank value.
		HTMLPropertyInfomation property = infomation.getPropertyName("SendEvent");
		
		if(property == null) return children;
	
		HTMLPropertyInfomation sendActionProperty = infomation.getPropertyName("SendAction");
		
		if(sendActionProperty == null) return children;
		
		if(sendActionProperty.getPropertyValue().trim().equals("")) return children;
		
		ParseInfomation sendActionFileParse = DradabexPlugin.getEngine().
											getParseInfomationRoot(
													new Path(sendActionProperty.getPropertyValue()).toString());
		if(sendActionProperty == null) return children;
		
		Path path = new Path(sendActionProperty.getPropertyValue());

		FileInfomation fileInfo = new FileInfomation(null, path, path.toString(), "", sendActionFileParse);
		
		
		if(property.getPropertyValue().trim().equals("")) return children;
		
		
		ParseInfomation child = new ParseInfomation();
		
		// Unlike ajax event nodes, this node has zero offsets and no pair, and it is named by the
		// SendEvent value rather than by a property name.
		child.setStartOffset(0);
		child.setEndOffset(0);
		child.setStartOffsetPair(0);
		child.setEndOffsetPair(0);
		child.setHasPair(false);
		child.setName(property.getPropertyValue());
		child.setParseLevel(2);
		child.setParseType("PHP");
		child.setOutlineCategory("CATEGORY_PHP_EVENT");
		child.setParent(infomation);
		child.setTargetFileInfomation(fileInfo);
		
		Object[] newElement = new Object[children.length + 1];
		newElement[0] = child;
		for(int i = 1; i < newElement.length; i ++){
			newElement[i] = children[i-1];
		}
		
		return newElement;
	}
	
	
	public Object getParent(Object element) {
		if(element instanceof ParseInfomation){
			return ((ParseInfomation)element).getParent();
		}
		return null;
	}

	/**
	 * Stores the computed array so the viewer's next getChildren call for this element reuses it
	 * instead of rebuilding event nodes.
	 */
	public boolean hasChildren(Object element) {
		Object[] result = getChildren(element);
		cash.put(element, result);

		if(result.length > 0){
			return true;
		}
		else return false;
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

}
