/*
 * An action that collapses the first selected outline node and all nodes below it, leaving the
 * rest of the tree as it is.
 */
package net.dradabex.view.core.outlineView.action;

import net.dradabex.internal.core.engine.parse.ParseInfomation;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * OutlineViewで実行するCollapseFromSelection.
 *
 */
public class OutlineViewCollapseFromSelectionAction extends Action {

    private TreeViewer targetViewer;

    public OutlineViewCollapseFromSelectionAction(TreeViewer viewer) {

        this.targetViewer = viewer;

    }

    @Override
    public void run() {
        // Viewの再描写を停止
        this.targetViewer.getTree().setRedraw(false);

        Object obj = this.targetViewer.getSelection();
        if (obj instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection) obj;
            Object sel = selection.getFirstElement();
            // The first element must be a ParseInfomation for the cast to succeed; an empty
            // selection gives null, which skips the collapse.
            ParseInfomation parse = (ParseInfomation) sel;
            if (parse != null) {
                // ALL_LEVELS collapses the node together with every descendant.
                targetViewer.collapseToLevel(parse, AbstractTreeViewer.ALL_LEVELS);
            }
        }

        // Turns drawing back on, so the tree repaints once after the collapse rather than once per
        // node.
        this.targetViewer.getTree().setRedraw(true);

        super.run();
    }

}
