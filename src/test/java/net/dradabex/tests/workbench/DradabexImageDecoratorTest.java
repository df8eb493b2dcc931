/*
 * Checks the resource decorator as the Project Explorer draws it, by comparing overlay icon pixels
 * with the tree item's image. A file with an unclosed tag gets a warning marker and must show the
 * warning overlay until the tag is closed; a project must show the project overlay once the
 * Dradabex nature is set.
 */
package net.dradabex.tests.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.Test;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.html.HTMLEditor;

/** The resource decorator as the Project Explorer shows it: problem overlay on files, project overlay on Dradabex projects. */
public class DradabexImageDecoratorTest {

	/** the image the Project Explorer shows for the resource (call on the UI thread) */
	private static ImageData shown(IResource resource) throws Exception {
		// Selecting and revealing the resource makes the explorer create its tree item.
		IWorkbenchPart part = Ui.page().showView("org.eclipse.ui.navigator.ProjectExplorer");
		((ISetSelectionTarget) part).selectReveal(new StructuredSelection(resource));
		Object item = ((StructuredViewer) part.getSite().getSelectionProvider()).testFindItem(resource);
		// Null when there is no tree item or no image yet, which overlaid() treats as no overlay.
		return item instanceof TreeItem && ((TreeItem) item).getImage() != null ? ((TreeItem) item).getImage().getImageData() : null;
	}

	/** whether each pixel the icon draws shows in the image's lower left quarter, where the overlay puts it */
	private static boolean overlaid(ImageData image, String icon) {
		if (image == null) return false;
		// Image data is taken at 100% zoom so the icon matches the 16-pixel tree image.
		ImageData data = DradabexPlugin.getDefault().getImageRegistry().getDescriptor(icon).getImageData(100);
		ImageData mask = data.getTransparencyMask();
		// Opaque pixels of the icon's top left 8 by 8 are compared with the image 8 rows lower,
		// e.g. icon pixel (3,2) against image pixel (3,10).
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				if (mask.getPixel(x, y) != 0
						&& !data.palette.getRGB(data.getPixel(x, y)).equals(image.palette.getRGB(image.getPixel(x, y + 8))))
					return false;
		return true;
	}

	private static int problems(IFile file) throws Exception {
		// Only this plugin's problem markers on the file itself are counted.
		return file.findMarkers("net.dradabex.engine.dradabexProblem", true, IResource.DEPTH_ZERO).length;
	}

	@Test
	public void problemFileShowsWarningOverlayUntilFixed() throws Exception {
		// The div is never closed, which gives the pair-tag warning.
		IFile file = HtmlEditors.file("decoratorProblem", "a.html", "<p>text</p>\n<div>\nopen\n");
		Ui.waitUntil("pair-tag warning", 20000, () -> problems(file) > 0);
		// The first problem marker must carry warning severity, so the warning overlay and not the
		// error one is expected.
		assertEquals(IMarker.SEVERITY_WARNING, file.findMarkers(IMarker.PROBLEM, true, 0)[0].getAttribute(IMarker.SEVERITY, -1));
		Ui.waitUntil("warning overlay shown", 20000, () -> overlaid(shown(file), "icons/core/WARNING.gif"));
		assertFalse("not the error overlay", Ui.sync(() -> overlaid(shown(file), "icons/core/ERROR.gif")));

		HTMLEditor editor = HtmlEditors.open(file);
		// Appending the closing tag at the document end clears the warning.
		Ui.run(() -> HtmlEditors.viewer(editor).getDocument().replace(HtmlEditors.viewer(editor).getDocument().getLength(), 0, "</div>\n"));
		Ui.waitUntil("warning gone", 20000, () -> problems(file) == 0);
		HtmlEditors.reset();
		Ui.waitUntil("overlay gone", 20000, () -> !overlaid(shown(file), "icons/core/WARNING.gif"));
	}

	@Test
	public void natureProjectShowsProjectOverlay() throws Exception {
		IProject project = Ui.project("decoratorNature");
		Ui.settle();
		// Before the nature is set the project shows no overlay.
		assertFalse(Ui.sync(() -> overlaid(shown(project), "icons/core/DECORATE_DRADABEX.gif")));
		IProjectDescription description = project.getDescription();
		// This replaces the project's natures with only the Dradabex nature.
		description.setNatureIds(new String[] { "net.dradabex.engine.dradabexNature" });
		project.setDescription(description, null);
		Ui.waitUntil("project overlay shown", 20000, () -> overlaid(shown(project), "icons/core/DECORATE_DRADABEX.gif"));
	}
}
