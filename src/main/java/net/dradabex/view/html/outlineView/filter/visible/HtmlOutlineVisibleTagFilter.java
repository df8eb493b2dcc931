/*
 * Caches a visibility flag for each HTML tag, read from the HTML plugin's preference store, in a
 * static map and keeps the map current. The static initializer loads a flag for every HTMLTag from
 * the syntax provider. It then registers the singleton as a preference listener, so a change to
 * any key containing the visible-tag prefix reloads all tags. getTagVisibleState reads only the
 * cache and reports tags that were never loaded as visible.
 */
package net.dradabex.view.html.outlineView.filter.visible;

import java.util.ArrayList;
import java.util.HashMap;

import net.dradabex.DradabexHTMLPlugin;
import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.dictionary.html.HTMLTag;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class HtmlOutlineVisibleTagFilter implements IPropertyChangeListener  {
	/**
	 * Maps a tag's syntax name to its VisibleTagElement.
	 */
	private static HashMap tagInfo = new HashMap();
	private static HtmlOutlineVisibleTagFilter htmlOutlineVisibleTagFilter = new HtmlOutlineVisibleTagFilter();
	
	static {
		htmlOutlineVisibleTagFilter.loadAllPrefValue();
		DradabexHTMLPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(htmlOutlineVisibleTagFilter);
	}
	
	public static HtmlOutlineVisibleTagFilter getInstance(){
		return htmlOutlineVisibleTagFilter;
	}
	public boolean getTagVisibleState(String tagName){
		VisibleTagElement visibleTagElement =(VisibleTagElement)tagInfo.get(tagName);
		if(visibleTagElement == null)
			return true;
		return visibleTagElement.isVisible();
	}	 
	
	private void loadPrefValue(String syntaxName){
		IPreferenceStore prefs = DradabexHTMLPlugin.getDefault().getPreferenceStore();
		// For a tag named div, the key is "_htmlOutline_visible_tag__div"; a key with no stored or
		// default value reads as false, which hides that tag.
		String key = "_htmlOutline_visible_tag__" + syntaxName;
		boolean value = prefs.getBoolean(key);
		// Replaces any earlier entry, so each reload leaves one fresh element per tag name.
		if(tagInfo.containsKey(syntaxName))
			tagInfo.remove(syntaxName);
		VisibleTagElement visibleTagElement = new VisibleTagElement();
		visibleTagElement.setTagName(syntaxName);
		visibleTagElement.setVisible(value);
		tagInfo.put(syntaxName,visibleTagElement);
	}
	
	private void loadAllPrefValue(){
		ArrayList syntaxList = DradabexPlugin.getDefault().getHTMLSyntaxProvider().getSyntaxList();
		for(int i = 0;i < syntaxList.size();i++){
			Object object = syntaxList.get(i);
			// Entries in the syntax list that are not HTMLTag are skipped and stay visible by
			// default.
			if(object instanceof HTMLTag){
				HTMLTag tag = (HTMLTag)object;
				loadPrefValue(tag.getSyntaxName());
			}
		}
	}
	
	

	public void propertyChange(PropertyChangeEvent event) {
		String key = event.getProperty();
		
		// Matches the prefix anywhere in the key and reloads every tag, not only the one whose
		// preference changed.
		if(key.indexOf("_htmlOutline_visible_tag__") >= 0){
			loadAllPrefValue();
		}
		
		
	}
}
