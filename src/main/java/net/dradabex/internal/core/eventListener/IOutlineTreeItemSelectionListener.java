package net.dradabex.internal.core.eventListener;

/**
 * Both callbacks receive the same event type, holding the ParseInfomation of the tree item.
 */
public interface IOutlineTreeItemSelectionListener
{
	/**
	 * Called when a tree item is selected
	 * @param event the selection event
	 */
	void outlineTreeSelected(DradabexOutlineSelectionEvent event);
	
	/**
	 * Called when a tree item is double-clicked
	 * @param event the selection event
	 */
	void outlineTreeDblClicked(DradabexOutlineSelectionEvent event);
}
