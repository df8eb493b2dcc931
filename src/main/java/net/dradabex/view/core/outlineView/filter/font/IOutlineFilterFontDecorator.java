package net.dradabex.view.core.outlineView.filter.font;

/**
 * Simple API to implement filter, wich decorate the fonts in Dradabex outline.
 */
public interface IOutlineFilterFontDecorator {

    /**
     * Draw fonts of an outline element here.
     *
     * @param element all kind of elements
     */
    public void decorate(Object element);

}
