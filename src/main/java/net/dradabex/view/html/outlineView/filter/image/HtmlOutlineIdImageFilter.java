/*
 * Replaces the icon of HTML outline nodes with an enlarged or grayed image from the plugin's
 * ImageRegistry while the filter is active. With state 0, action returns the given image
 * unchanged. Non-HTML nodes and nodes with the existing-id category also keep their image. Event
 * nodes keep it only under an id-bearing parent, and every other node gets an image whose key is
 * built from HtmlUtility's icon path.
 */
package net.dradabex.view.html.outlineView.filter.image;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.engine.parse.IOutlineCategory;
import net.dradabex.internal.core.engine.parse.IParseLevel;
import net.dradabex.internal.core.engine.parse.IParseType;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.util.image.IDradabexImageLoader;
import net.dradabex.internal.html.util.HtmlUtility;
import net.dradabex.view.core.outlineView.filter.IFilterActiveListener;
import net.dradabex.view.core.outlineView.filter.image.AbstractOutlineImageFilter;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class HtmlOutlineIdImageFilter extends AbstractOutlineImageFilter implements IOutlineCategory,IFilterActiveListener,IParseLevel,IParseType,IDradabexImageLoader{
	private int state = 0;
	@Override
	public Image action(Image image,Object object) {
		ImageRegistry imageRegistry = DradabexPlugin.getDefault().getImageRegistry();
		if(state == 0)
			return image;
		// When the filter is active, an object that is not a ParseInfomation falls through to
		// return null rather than the original image.
		if(object instanceof ParseInfomation){			
			ParseInfomation parseInfomation = (ParseInfomation)object;
			if(!parseInfomation.getParseType().equals("HTML"))
				return image;	
			 if(parseInfomation.getOutlineCategory().equals("CATEGORY_PHP_EVENT")){
				 if(parseInfomation.getParent().getOutlineCategory().equals("CATEGORY_HTML_EXISTID")){
					 return image;
				 }else{
					 return imageRegistry.get("icons/html/EVENT.gif__BIGGRAY_ICON");
				 }
			 }
			if(parseInfomation.getOutlineCategory().equals("CATEGORY_HTML_EXISTID")){								
				return image;
			}
			else{
				// For an icon path p, a level-2 node looks up p + "__BIGGRAY_ICON" and any other
				// level looks up p + "__BIG_ICON"; a key the registry does not hold yields null.
				String string=HtmlUtility.getHtmlIconPath(parseInfomation);				
				if(parseInfomation.getParseLevel() == 2)
					string+="__BIGGRAY_ICON";
				else
					string+="__BIG_ICON";
				Image retImage =imageRegistry.get(string); 
				return retImage;
			}
		}		
		return null;
	}
	public void filterStatusChanged(int state) {		
		this.state = state;
	}	
}
