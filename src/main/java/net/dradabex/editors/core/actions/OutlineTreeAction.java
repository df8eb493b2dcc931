package net.dradabex.editors.core.actions;

import net.dradabex.view.core.outlineView.AbstractDradabexOutlineView;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWTException;

/**
 * Expands or collapses an outline view's tree, either entirely or the whole subtree under the
 * first selected element. The operation and target are passed on each call as the constants below.
 */
public class OutlineTreeAction {

	public final static int OPERATION_EXPAND = 0;
	
	public final static int OPERATION_COLLAPSE = 1;
	
	
	public final static int TARGET_ALL = 0;
	
	public final static int TARGET_SELECTION = 1;
	
	
	
	private AbstractDradabexOutlineView targetView;
	
	
	
	public OutlineTreeAction(AbstractDradabexOutlineView outline) {
		targetView = outline;
	}
	
	
	
	/**
	 * Unknown operation or target codes, a missing view and an empty selection do nothing. An
	 * SWTException from the tree, such as one raised for disposed widgets, is swallowed.
	 */
	public void doOperation(int operation,int target){
		if (targetView == null)
			return;
		try{
			TreeViewer treeView = targetView.getTreeViewer();
			if (operation == OPERATION_EXPAND){
				if (target == TARGET_ALL){
					treeView.expandAll();	
				}else if (target == TARGET_SELECTION){
					IStructuredSelection selection = (IStructuredSelection)treeView.getSelection();
					Object element = selection.getFirstElement();
					if (element != null){
						treeView.expandToLevel(selection.getFirstElement(),TreeViewer.ALL_LEVELS);	
					}
				}
			}else if (operation == OPERATION_COLLAPSE){
				if (target == TARGET_ALL){
 					treeView.collapseAll();			
				}else if (target == TARGET_SELECTION){
					IStructuredSelection selection = (IStructuredSelection)treeView.getSelection();
					Object element = selection.getFirstElement();
					if (element != null){
						treeView.collapseToLevel(selection.getFirstElement(),TreeViewer.ALL_LEVELS);	
					}
				}	
			}
		}catch(SWTException e){}
	}	
}
