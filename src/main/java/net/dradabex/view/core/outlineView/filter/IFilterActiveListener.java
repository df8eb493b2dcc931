package net.dradabex.view.core.outlineView.filter;

/**
 * Listeners receive a bitmask that describes the new filter status.
 */
public interface IFilterActiveListener {

    /**
     * informs listeners, that the status has changed.
     * @param filterChangeBitmask value of the new filter status.
     */
    void filterStatusChanged(int filterChangeBitmask);
}
