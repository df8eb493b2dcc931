/*
 * Keeps a process-wide cache of per-tag visibility flags for the HTML outline and quick outline,
 * read from the HTML plugin's preference store. A static initializer creates the single instance
 * and loads a flag for every HTMLTag in the HTML syntax list under both key prefixes. It also
 * registers the instance as a preference listener, so a change under either prefix reloads that
 * prefix. getTagVisibleState picks the prefix from a preference saying whether the quick outline
 * applies the outline's settings.
 */
package net.dradabex.view.html.quickoutline.filter;

import java.util.ArrayList;
import java.util.HashMap;

import net.dradabex.DradabexHTMLPlugin;
import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.dictionary.html.HTMLTag;
import net.dradabex.view.html.outlineView.filter.visible.VisibleTagElement;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class HtmlQuickOutlineVisibleTagFilter implements
		IPropertyChangeListener {

	private static HashMap tagInfoQuick;

	private static HtmlQuickOutlineVisibleTagFilter htmlQuickOutlineVisibleTagFilter;
	static {
		// The map must exist before the loads below put entries into it.
		tagInfoQuick = new HashMap(0);
		htmlQuickOutlineVisibleTagFilter = new HtmlQuickOutlineVisibleTagFilter();
		htmlQuickOutlineVisibleTagFilter.loadAllQuickPrefValue("_htmlOutline_visible_tag__");
		htmlQuickOutlineVisibleTagFilter.loadAllQuickPrefValue("_htmlQuickOutline_visible_tag__");
		DradabexHTMLPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(htmlQuickOutlineVisibleTagFilter);
	}
	
	
	public static HtmlQuickOutlineVisibleTagFilter getInstance(){
		return htmlQuickOutlineVisibleTagFilter;
	}
	
	/**
	 * A tag with no cached entry, such as a name not in the syntax list, counts as visible.
	 */
	public boolean getTagVisibleState(String tagName) {
		VisibleTagElement element;
		
		// either reuse the outline view's tag visibility or the quick outline's own
		Preferences store = DradabexHTMLPlugin.getDefault().getPluginPreferences();
			// Read on every call, so toggling this preference takes effect without reloading the
			// cache.
			if(store.getBoolean("_htmlQuickOutline_apply_outline_setting")){
				element = (VisibleTagElement) tagInfoQuick.get("_htmlOutline_visible_tag__"+ tagName);
			}else {
				element = (VisibleTagElement) tagInfoQuick.get("_htmlQuickOutline_visible_tag__"+ tagName  );
			}
		
		
		
		if(element == null)
			return true;
		else {
			return element.isVisible();
		}
	}
	

	/**
	 * The prefix followed by the tag name is both the preference key and the cache key; prefix
	 * _htmlOutline_visible_tag__ and tag div give _htmlOutline_visible_tag__div.
	 */
	private void loadQuickPrefValue(String tag,String key) {
		IPreferenceStore store = DradabexHTMLPlugin.getDefault().getPreferenceStore();
		boolean prefValue =  store.getBoolean(key + tag );
		VisibleTagElement element = new VisibleTagElement();
		element.setTagName(tag);
		element.setVisible(prefValue);
		tagInfoQuick.put(key+tag, element);
	}
	
	/**
	 * Reloads every tag under one prefix and overwrites earlier entries; entries for tags no
	 * longer in the syntax list are never removed.
	 */
	private void loadAllQuickPrefValue(String key) {
		ArrayList array = DradabexPlugin.getDefault().getHTMLSyntaxProvider().getSyntaxList();

		for(int i = 0; i < array.size(); i++) {
			Object object = array.get(i);
			if(object instanceof HTMLTag){
				HTMLTag htmlTag = (HTMLTag)object;
				loadQuickPrefValue(htmlTag.getSyntaxName(),key);
			}
		}
	}

	/**
	 * A change to any single tag's key reloads every tag under that key's prefix.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		String key = event.getProperty();

		if(key.indexOf("_htmlQuickOutline_visible_tag__") >= 0) {
			loadAllQuickPrefValue("_htmlQuickOutline_visible_tag__");
		}
		if(key.indexOf("_htmlOutline_visible_tag__") >= 0) {
			loadAllQuickPrefValue("_htmlOutline_visible_tag__");
		}
	}
}
