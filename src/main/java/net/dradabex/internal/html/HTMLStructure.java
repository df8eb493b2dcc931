/*
 * Builds a static tag list once, when the class loads, from the plugin's HTML syntax list. It
 * keeps only HTMLTag entries, each with its name and pair-tag flag. Loading the class therefore
 * requires DradabexPlugin.getDefault() to be available. Lookups match tag names without regard to
 * case.
 */
package net.dradabex.internal.html;

import java.util.ArrayList;
import java.util.Iterator;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.dictionary.html.HTMLTag;

public class HTMLStructure implements ITag {
	
	private static ArrayList tagList = new ArrayList();
	
	static{
		ArrayList syntaxList = DradabexPlugin.getDefault().getHTMLSyntaxProvider().getSyntaxList();
		
		for (int i=0;i< syntaxList.size();i++){
			if (syntaxList.get(i) instanceof HTMLTag){
				HTMLTag tag = (HTMLTag)syntaxList.get(i);
				HTMLTagInfomation tagInfomation = new HTMLTagInfomation(tag.getSyntaxName());
				tagInfomation.setHasEndTag(tag.isHasPairTag());
				tagList.add(tagInfomation);
			}
		}
	}
	
	/**
	 * Returns the shared list itself, so any change a caller makes is seen by every other caller.
	 */
	public static ArrayList getTagList(){
		return tagList;
	}
	
	public static ArrayList getTagList(String qualifier){
		// An empty qualifier returns the shared list; any other qualifier returns a new list of
		// prefix matches, so qualifier tA matches a tag named TABLE.
		if (qualifier.equals("")){
			return getTagList();
		}
		ArrayList result = new ArrayList();
		for (int i=0;i<tagList.size();i++){
			HTMLTagInfomation tag = (HTMLTagInfomation)tagList.get(i);
			if(tag.getTagName().toLowerCase().startsWith(qualifier.toLowerCase())){
				result.add(tag);
			}
		}
		return result;
	}
	
	public static HTMLTagInfomation getTagInformation(String tagName){
		Iterator iterator = tagList.iterator();
		HTMLTagInfomation hmtlTagInfomation = null;
		while (iterator.hasNext()){
			HTMLTagInfomation work = (HTMLTagInfomation)iterator.next();
			if (work.getTagName().toUpperCase().equals(tagName.toUpperCase())){
				// The copy carries the caller's spelling of tagName and the matched end-tag flag;
				// null means no tag matched.
				hmtlTagInfomation = new HTMLTagInfomation(tagName);
				hmtlTagInfomation.setHasEndTag(work.getHasEndTag());
				break;
			}
		}
		iterator = null;
		return hmtlTagInfomation;
	}
}
