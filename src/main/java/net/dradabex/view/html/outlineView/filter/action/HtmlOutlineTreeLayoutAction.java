/*
 * A radio-style toolbar action that switches the HTML outline between the full tree and the
 * flattened one-structure layout. The mode given at construction chooses its icon, its tooltip and
 * which layout it selects.
 */
package net.dradabex.view.html.outlineView.filter.action;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.util.image.IDradabexImageLoader;
import net.dradabex.view.core.outlineView.AbstractDradabexOutlineView;
import net.dradabex.view.html.outlineView.HtmlOutlineView;
import net.dradabex.view.html.outlineView.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageRegistry;

public class HtmlOutlineTreeLayoutAction extends Action implements IDradabexImageLoader{

	public static final int FULL_STRUCT = 0;
	public static final int ONE_STRUCT = 1;
	
	protected int state;
	protected AbstractDradabexOutlineView outlineview;
	
	public HtmlOutlineTreeLayoutAction(int mode, AbstractDradabexOutlineView outlineview){
		super("", Action.AS_RADIO_BUTTON);
		
		ImageRegistry reg = DradabexPlugin.getDefault().getImageRegistry();
		
		this.state = mode;
		this.outlineview = outlineview;
		
		// A mode other than the two constants gets no icon or tooltip.
		switch(mode){
			case FULL_STRUCT:
				setImageDescriptor(reg.getDescriptor("icons/core/OUTLINE_LAYOUT_FULL_STRUCT.gif"));
				setToolTipText(Messages.getString("HtmlOutlineView.htmloutline_treelayout_full"));
				break;
				
			case ONE_STRUCT:
				setImageDescriptor(reg.getDescriptor("icons/core/OUTLINE_LAYOUT_ONE_STRUCT.gif"));
				setToolTipText(Messages.getString("HtmlOutlineView.htmloutline_treelayout_one"));
				break;
		}
	}
	
	/**
	 * Acts only when this action is checked and attached to an HtmlOutlineView, passing true for
	 * the flattened layout; any other mode or view does nothing.
	 */
	public void run() {
		if(outlineview instanceof HtmlOutlineView &&
				isChecked()){
			HtmlOutlineView htmlOutline = (HtmlOutlineView)outlineview;
			switch(state){
				case FULL_STRUCT:
					htmlOutline.changeContentProvider(false);
					break;
				case ONE_STRUCT:
					htmlOutline.changeContentProvider(true);
					break;
			}
		}
	}
	
	

}
