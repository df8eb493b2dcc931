/*
 * An action that expands every node of the outline tree while keeping the current selection in
 * view.
 */
package net.dradabex.view.core.outlineView.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * OutlineViewで実行するExpandAll.
 *
 */
public class OutlineViewExpandAllAction extends Action {

    private TreeViewer targetViewer;

    public OutlineViewExpandAllAction(TreeViewer viewer) {

        this.targetViewer = viewer;

    }

    @Override
    public void run() {

        // Viewの再描写を停止
        this.targetViewer.getTree().setRedraw(false);

        // Saved before expanding and set again afterwards; showSelection then scrolls the expanded
        // tree so the selected items are visible.
        ISelection selection = this.targetViewer.getSelection();

        this.targetViewer.expandAll();
        this.targetViewer.setSelection(selection);
        this.targetViewer.getTree().showSelection();

        // Drawing resumes only after expanding and scrolling, so the tree repaints once.
        this.targetViewer.getTree().setRedraw(true);

        super.run();
    }

}
