/*
 * Grays out the icons of level-2 parse nodes whose names don't match the quick-outline pattern.
 * With empty filter text, a target that is not a ParseInfomation, or a node at another level, the
 * icon is returned unchanged, and matching names also keep theirs.
 */
package net.dradabex.view.html.quickoutline.filter;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.html.util.HtmlUtility;
import net.dradabex.view.core.quickoutline.filter.image.DradabexQuickOutlineImageFilter;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class HtmlQuickOutlineImageFilter extends DradabexQuickOutlineImageFilter{

	
	public Image action(Image image, Object target) {
		ImageRegistry imageRegistry = DradabexPlugin.getDefault().getImageRegistry();
		if(filterText.equals("")){
			return image;
		}
		if(target instanceof ParseInfomation){
			ParseInfomation info =(ParseInfomation)target;
			if(info.getParseLevel() != 2)
				return image;
		
			if(macher.match(info.getName())) {
				return image;
			} else {
				// non-matching tags are shown with the gray variant of their icon
				Image grayImage = imageRegistry.get(HtmlUtility.getHtmlIconPath(info) + "__BIGGRAY_ICON");
				return grayImage;
			}
		}
		return image;
	}
}
