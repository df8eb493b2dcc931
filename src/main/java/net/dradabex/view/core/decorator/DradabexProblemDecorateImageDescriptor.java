/*
 * Builds the 22x16 overlay image for a file's problem state. The decorator calls setState before
 * adding the descriptor. drawCompositeImage then draws the warning icon for 1, the error icon for
 * 2, and nothing for any other value, so a descriptor left at the default 0 draws an empty image.
 */
package net.dradabex.view.core.decorator;

import net.dradabex.DradabexPlugin;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Point;

/**
 * ファイル・リソースの問題表示 OVERLAY用 Iconを作成するクラス
 *
 */

public class DradabexProblemDecorateImageDescriptor extends
        CompositeImageDescriptor {

    /**
     * Returned by getSize, so it fixes the canvas the icons are drawn into.
     */
    public static final Point ICON_SIZE = new Point(22, 16);

    private int problemState = 0;

    protected void drawCompositeImage(int width, int height) {

        switch (problemState) {
        case 1:
            // 警告
            drawWarningImage();
            break;

        case 2:
            // エラー
            drawErrorImage();
            break;

        default:
        }
    }

    private void drawWarningImage() {
        ImageRegistry imageRegistry = DradabexPlugin.getDefault()
                .getImageRegistry();
        ImageDescriptor imageDesc = imageRegistry
                .getDescriptor("icons/core/WARNING.gif");
        // ICON_SIZE.y / 2 is 16 / 2 = 8, so the icon is drawn at x 0, y 8, in the lower half of
        // the canvas.
        drawImage(imageDesc.getImageData(), 0, ICON_SIZE.y / 2);
    }

    private void drawErrorImage() {
        ImageRegistry imageRegistry = DradabexPlugin.getDefault()
                .getImageRegistry();
        ImageDescriptor imageDesc = imageRegistry
                .getDescriptor("icons/core/ERROR.gif");
        // Same position as the warning icon, so either icon lands at (0, 8).
        drawImage(imageDesc.getImageData(), 0, ICON_SIZE.y / 2);
    }

    public void setState(int state) {
        problemState = state;
    }

    protected Point getSize() {
        return ICON_SIZE;
    }

}
