/*
 * Adds overlay icons to resources in the navigator. decorate checks the element's class: projects
 * go to projectNatureDecorate, which adds the project overlay when the project's nature list
 * contains the Dradabex nature id. Files go to fileResourceDecorate, which folds the severities of
 * a file's problem markers into a bit set and adds at most one overlay, with error taking
 * precedence over warning. A CoreException while reading a description or a marker ends the call
 * with no overlay. isLabelProperty returns false, so no property change asks for a label to be
 * redone.
 */
package net.dradabex.view.core.decorator;

import org.eclipse.core.internal.resources.File;
import org.eclipse.core.internal.resources.Project;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;

/**
 * Lightweight decorator: a problem overlay on files and a project overlay on projects with the
 * nature "dradabexNature".
 */
public class DradabexImageDecorator implements ILightweightLabelDecorator {

    public void addListener(ILabelProviderListener listener) {
    }

    public void dispose() {
    }

    /*
     * プロジェクトまたはリソースにアイコンを付与するメソッド.
     */
    public void decorate(Object element, IDecoration decoration) {
        /* プロジェクトに対する処理 */
        if (element instanceof Project) {
            // The two checks are separate ifs on unrelated classes, so one element takes at most
            // one branch.
            projectNatureDecorate(element, decoration);
        }

        /* ファイルリソースに対する処理 */
        if (element instanceof File) {
            fileResourceDecorate(element, decoration);
        }
    }

    /**
     * ファイルリソースに対するアイコンの表示
     *
     * @param element
     *            デコレータ設定されているファイルオブジェクト
     * @param decoration
     *            デコレーション対象
     */
    public void fileResourceDecorate(Object element, IDecoration decoration) {
        // Bit 2 records an error and bit 1 a warning; for example, one warning and one error give
        // 3.
        int state = 0;
        IResource resource = (IResource) element;
        IMarker[] markers;
        try {
            // true includes subtypes of the problem marker type, and DEPTH_ZERO limits the search
            // to this resource without its children.
            markers = resource.findMarkers(IMarker.PROBLEM, true,
                    IResource.DEPTH_ZERO);
        } catch (CoreException e) {
            return;
        }
        for (int i = 0; i < markers.length; i++) {
            IMarker marker = markers[i];
            // Keeps only markers whose resource equals the decorated one.
            if (!resource.equals(marker.getResource())) {
                continue;
            }
            try {
                // Problem markers without a severity attribute are skipped.
                Integer integer = (Integer) marker
                        .getAttribute(IMarker.SEVERITY);
                if (integer == null) {
                    continue;
                }
                switch (integer.intValue()) {
                case IMarker.SEVERITY_ERROR:
                    // エラー
                    state |= 2;
                    break;
                case IMarker.SEVERITY_WARNING:
                    // 警告
                    state |= 1;
                    break;
                default:
                }
            } catch (CoreException e) {
                // One unreadable marker drops the whole overlay, even when an earlier marker
                // already set a bit.
                return;
            }
        }
        // Error wins: state 3 has bit 2 set, so only the error overlay is added; state 1 gives the
        // warning overlay and state 0 gives none.
        if ((state & 2) == 2) {
            DradabexProblemDecorateImageDescriptor imageDesc = new DradabexProblemDecorateImageDescriptor();
            imageDesc.setState(2);
            decoration.addOverlay(imageDesc);
        } else if ((state & 1) == 1) {
            DradabexProblemDecorateImageDescriptor imageDesc = new DradabexProblemDecorateImageDescriptor();
            imageDesc
                    .setState(1);
            decoration.addOverlay(imageDesc);
        }
    }

    /**
     * プロジェクトに対する プロジェクト・ラベルのDecorator デコレーション対象
     */
    public void projectNatureDecorate(Object element, IDecoration decoration) {
        Project project = (Project) element;
        String[] natureIds;
        try {
            // Reads the nature ids from the project description; a project whose description
            // cannot be read ends here without an overlay.
            natureIds = project.getDescription().getNatureIds();
        } catch (CoreException e) {
            return;
        }
        for (int i = 0; i < natureIds.length; i++) {
            // break makes sure the overlay is added only once.
            if (natureIds[i].equals("net.dradabex.engine.dradabexNature")) {
                DradabexProjectDecorateImageDescriptor projectDescriptor = new DradabexProjectDecorateImageDescriptor();
                decoration.addOverlay(projectDescriptor);
                break;
            }
        }
    }

    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    public void removeListener(ILabelProviderListener listener) {
    }

}
