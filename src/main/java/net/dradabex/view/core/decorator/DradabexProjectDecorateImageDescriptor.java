/*
 * Builds the 22x16 project overlay by drawing one icon from the plugin's image registry into the
 * canvas that getSize reports.
 */
package net.dradabex.view.core.decorator;

import net.dradabex.DradabexPlugin;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Point;

/**
 * プロジェクトの OVERLAY用 Iconを作成するクラス
 *
 */

public class DradabexProjectDecorateImageDescriptor extends
        CompositeImageDescriptor {

    public static final Point ICON_SIZE = new Point(22, 16);

    protected void drawCompositeImage(int width, int height) {
        ImageRegistry imageRegistry = DradabexPlugin.getDefault()
                .getImageRegistry();
        ImageDescriptor imageDesc = imageRegistry
                .getDescriptor("icons/core/DECORATE_DRADABEX.gif");
        // Draws at x 0, y 16 / 2 = 8, the same place the problem overlays use; the width and
        // height arguments are not used.
        drawImage(imageDesc.getImageData(), 0, ICON_SIZE.y / 2);

    }

    protected Point getSize() {
        return ICON_SIZE;
    }

}
