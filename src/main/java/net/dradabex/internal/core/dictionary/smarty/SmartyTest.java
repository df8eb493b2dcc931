/*
 * Listener for HTML syntax updates that prints a marker to standard output and adds a tag named
 * dynamicSample to the event's dynamic extension list.
 */
package net.dradabex.internal.core.dictionary.smarty;

import java.util.ArrayList;

import net.dradabex.internal.core.dictionary.html.HTMLSyntaxUpdateEvent;
import net.dradabex.internal.core.dictionary.html.HTMLTag;
import net.dradabex.internal.core.dictionary.html.IHTMLSyntaxUpdateLietener;

public class SmartyTest implements IHTMLSyntaxUpdateLietener{

	public void htmlSyntaxUpdated(HTMLSyntaxUpdateEvent event) {
		System.out.print("aaa");
		ArrayList dynamicList = event.getDynamicExtendsSyntaxList();
		HTMLTag tag1 = new HTMLTag();
		tag1.setSyntaxName("dynamicSample");
		dynamicList.add(tag1);
	}

}
