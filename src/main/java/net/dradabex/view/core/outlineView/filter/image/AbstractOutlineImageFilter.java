package net.dradabex.view.core.outlineView.filter.image;

import org.eclipse.swt.graphics.Image;

/**
 * Subclasses transform each outline image; action gets the source image and its element and
 * returns the image to show.
 */
public abstract class AbstractOutlineImageFilter {

    /**
     * This is the action of every filter. to change the image of every single image in outline.
     *
     * The elment parameter is the input item.
     *
     * @param element element to this image.
     * @param image image source.
     * @return new image.
     */
    public abstract Image action(final Image image,final Object element);
}
