/*
 * An action that collapses every node of the tree viewer passed to its constructor.
 */
package net.dradabex.view.core.outlineView.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * OutlineViewで実行するCollapseAll.
 *
 */
public class OutlineViewCollapseAllAction extends Action {

    /**
     * Fixed at construction; run always acts on this viewer.
     */
    private TreeViewer targetViewer;

    public OutlineViewCollapseAllAction(TreeViewer viewer) {

        this.targetViewer = viewer;

    }

    @Override
    public void run() {

        this.targetViewer.collapseAll();

        super.run();
    }

}
