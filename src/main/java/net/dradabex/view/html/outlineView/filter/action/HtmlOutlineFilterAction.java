/*
 * A radio-style toolbar action for the outline filter, with three states (no filter, id only and
 * event only), each shown by its own icon and tooltip. run applies the state fixed at
 * construction: it sets how far the tree auto-expands, notifies registered IFilterActiveListener
 * objects of the state, and then refreshes the outline view. setFilterState changes the icon and
 * notifies listeners, but does not refresh the view.
 */
package net.dradabex.view.html.outlineView.filter.action;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.util.image.IDradabexImageLoader;
import net.dradabex.view.core.outlineView.AbstractDradabexOutlineView;
import net.dradabex.view.core.outlineView.filter.IFilterActiveListener;
import net.dradabex.view.html.Messages;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.TreeViewer;

public class HtmlOutlineFilterAction extends Action implements IDradabexImageLoader{
	
	protected AbstractDradabexOutlineView outlineView;
	private TreeViewer tree;
	private ListenerList listeners = new ListenerList();
	protected boolean filterActive = false;
	/**
	 * Set by the constructor; nothing else in this class assigns it.
	 */
	protected int state = 0;

	static public final int NO_FILTER = 0;
	static public final int ID_ONLY = 1;
	static public final int EVENT_ONLY = 2;
	
	public HtmlOutlineFilterAction(String label, int style, TreeViewer tree, int state){
		
		super(label, Action.AS_RADIO_BUTTON);
		
		DradabexPlugin.getDefault().getImageRegistry();

	
		internalSetState(state);
		this.state = state;
		this.tree = tree;
	}
	
	/**
	 * run uses outlineView, which only this constructor sets.
	 */
	public HtmlOutlineFilterAction(String label, int style, TreeViewer tree, AbstractDradabexOutlineView outline, int state){
		this(label, style, tree, state);
		outlineView = outline;
	}
	
	public void run(){
			
			
		// With no filter, the tree opens two levels deep; with any filter, -1 expands every level.
		if(state == 0){
			filterActive = false;
			outlineView.getTreeViewer().setAutoExpandLevel(2);
		}else{
			filterActive = true;
			outlineView.getTreeViewer().setAutoExpandLevel(-1);
		}
		fireFilterActivate(state);
		outlineView.treeViewerRefresh(false, true);
	}
	
	/**
	 * Cycles the icon and tooltip from NO_FILTER to ID_ONLY to EVENT_ONLY and back again; the
	 * state field stays unchanged.
	 */
	protected void nextState(){
		switch(state){
			case NO_FILTER:
				internalSetState(ID_ONLY);
				break;
				
			case ID_ONLY:
				internalSetState(EVENT_ONLY);
				break;
				
			case EVENT_ONLY:
				internalSetState(NO_FILTER);
				break;
		}
	}

	/**
	 * Values other than the three constants leave the icon and tooltip as they were.
	 */
	private void internalSetState(int state){
		ImageRegistry reg = DradabexPlugin.getDefault().getImageRegistry();
		
		switch(state){
		
		case NO_FILTER:
			setImageDescriptor(reg.getDescriptor("icons/core/OUTLINE_FILTER_SHOW_ALL.gif"));
			setToolTipText(Messages.getString("HtmlOutlineIdFilterAction.outline_filter_show_all"));
			break;
			
		case ID_ONLY:
			setImageDescriptor(reg.getDescriptor("icons/core/OUTLINE_FILTER_ID_ONLY.gif"));
			setToolTipText(Messages.getString("HtmlOutlineIdFilterAction.outline_filter_id_only"));
			break;
			
		case EVENT_ONLY:
			setImageDescriptor(reg.getDescriptor("icons/core/OUTLINE_FILTER_EVENT_ONLY.gif"));
			setToolTipText(Messages.getString("HtmlOutlineIdFilterAction.outline_filter_event_only"));
			break;	
		}
		
	}
	public void setFilterState(int filterState){
		internalSetState(filterState);
		fireFilterActivate(filterState);
	}
	
	public void  addFilterActivateListener(IFilterActiveListener filter){
		listeners.add(filter);
	}
	
	public void removeFilterActivateListener(IFilterActiveListener filter){
		listeners.remove(filter);
	}

	
	protected void fireFilterActivate(int state){
		// getListeners returns the current listeners as an array, fetched again and indexed by i
		// on each pass.
		for(int i = 0; i< listeners.size(); i ++){
			Object object = (IFilterActiveListener)listeners.getListeners()[i];
			if(object instanceof IFilterActiveListener){
				((IFilterActiveListener)object).
					filterStatusChanged(state);
			}
		}
	}
	
}
