/*
 * Maps an HTML tag name to the path of its icon image, ignoring case, and falls back to a shared
 * icon for any tag not listed.
 */
package net.dradabex.internal.core.util.image;

public class DradabexImageLoader implements IDradabexImageLoader {

	public final static String BIG_ICON       = "__BIG_ICON";
	public final static String GRAY_ICON     = "__GRAY_ICON";
	public final static String BIGGRAY_ICON = "__BIGGRAY_ICON";

	public static String getImageHtmlTag(String tagName){

		String iconPath;
		// Upper-casing makes the match ignore case, so "td" becomes "TD" and gives
		// icons/html/TD.gif; a null name throws NullPointerException here.
		tagName = tagName.toUpperCase();

		if (tagName.equals("A")) {
			iconPath = "icons/html/A.gif";
		}else if (tagName.equals("BODY")) {
			iconPath = "icons/html/BODY.gif";
		}else if (tagName.equals("FONT")) {
			iconPath = "icons/html/FONT.gif";
		}else if (tagName.equals("FORM")) {
			iconPath = "icons/html/FORM.gif";
		}else if (tagName.equals("HTML")) {
			// HTML has no icon of its own and shares ETC.gif with every unlisted tag, such as
			// "DIV".
			iconPath = "icons/html/ETC.gif";
		}else if (tagName.equals("IMG")) {
			iconPath = "icons/html/IMG.gif";
		}else if (tagName.equals("INPUT")) {
			iconPath = "icons/html/INPUT_TEXT.gif";
		}else if (tagName.equals("META")) {
			iconPath = "icons/html/META.gif";
		}else if (tagName.equals("OPTION")) {
			iconPath = "icons/html/OPTION.gif";
		}else if (tagName.equals("SELECT")) {
			iconPath = "icons/html/SELECT.gif";
		}else if (tagName.equals("TABLE")) {
			iconPath = "icons/html/TABLE.gif";
		}else if (tagName.equals("TD")) {
			iconPath = "icons/html/TD.gif";
		}else if (tagName.equals("TEXTAREA")) {
			iconPath = "icons/html/TEXTAREA.gif";
		}else if (tagName.equals("TH")) {
			iconPath = "icons/html/TH.gif";
		}else if (tagName.equals("TR")) {
			iconPath = "icons/html/TR.gif";
		}else{
			iconPath = "icons/html/ETC.gif";
		}

		return iconPath;

	}

}
