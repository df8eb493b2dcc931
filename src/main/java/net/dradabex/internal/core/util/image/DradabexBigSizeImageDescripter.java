/*
 * Wraps another image descriptor so its image is drawn at the top-left of a fixed 22x16 canvas,
 * whatever width and height JFace passes in.
 */
package net.dradabex.internal.core.util.image;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

public class DradabexBigSizeImageDescripter extends CompositeImageDescriptor {

	private ImageDescriptor baseDescriptor;
	/** サイズ大 = 22 * 16 */
	public static final Point SIZE_BIG = new Point(22, 16);

	public DradabexBigSizeImageDescripter(ImageDescriptor baseImage) {
		baseDescriptor = baseImage;
	}

	@Override
	protected void drawCompositeImage(int width, int height) {
			ImageData data = baseDescriptor.getImageData();
			// Pixels beyond 22x16 are clipped, and a smaller base image leaves the rest of the
			// canvas transparent.
			drawImage(data, 0, 0);
	}

	@Override
	protected Point getSize() {
		return SIZE_BIG;
	}

}
