/*
 * Pairs a tag name with a flag for whether the tag has a closing tag; the flag stays false until
 * setHasEndTag is called.
 */
package net.dradabex.internal.html;

public class HTMLTagInfomation implements IPropertyCategory,ITag {
	private String tagName;
	private boolean hasEndTag;
			
	public HTMLTagInfomation(String tagName) {
		super();
		
		this.tagName = tagName;
	}
	
	public String getTagName() {
		return tagName;
	}
	
	public boolean getHasEndTag() {
		return hasEndTag;
	}
	public void setHasEndTag(boolean hasEndTag) {
		this.hasEndTag = hasEndTag;
	}
	
	
	
}
