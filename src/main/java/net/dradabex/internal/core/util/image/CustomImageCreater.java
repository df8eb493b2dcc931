package net.dradabex.internal.core.util.image;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * This class creates SWT images from an image text.
 * 
 */
public class CustomImageCreater {
	/**
	 * Creates an image with some text inside from a given string.
	 * 
	 * @param imageSize
	 *            Size of the generated image stored as a Point
	 * @param imageString
	 *            String to be printed in the generated image
	 * @param stringPoint
	 *            Coordinates where to print the String relative to the upper left corner of the image
	 * @param stringFont
	 *            Font to use for the String
	 * @param foreGround
	 *            Color of the drawn String
	 * @param backGround
	 *            Background color behind the drawn String
	 * @return The generated image
	 */
	public static Image createImageFromText(Point imageSize, String imageString, Point stringPoint, Font stringFont,
			Color foreGround, Color backGround) {
		// Create image and GC
		Display display = Display.getDefault();
		// Width and height must be positive. The caller owns the returned image and must dispose
		// it.
		Image image = new Image(display, imageSize.x, imageSize.y);
		GC gc = new GC(image);

		// Setting colors and font of the GC
		gc.setBackground(backGround);
		// The background colour fills only the text's bounding box, not the whole image.
		gc.setForeground(foreGround);
		gc.setFont(stringFont);

		// Draw image string
		gc.drawString(imageString, stringPoint.x, stringPoint.y);

		// Releases the GC only; the font and colours remain the caller's.
		gc.dispose();
		return image;
	}
}
