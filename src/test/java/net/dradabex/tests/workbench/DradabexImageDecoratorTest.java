package net.dradabex.tests.workbench;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import net.dradabex.editors.html.HTMLEditor;

import net.dradabex.view.core.decorator.DradabexProblemDecorateImageDescriptor;
import net.dradabex.view.core.decorator.DradabexProjectDecorateImageDescriptor;

/** The resource decorator as the workbench runs it: problem overlay on files, project overlay on Dradabex projects. */
public class DradabexImageDecoratorTest {

	/** the overlays the decorator the workbench holds adds to the element */
	private static List<ImageDescriptor> overlays(Object element) throws Exception {
		List<ImageDescriptor> overlays = new ArrayList<>();
		Ui.run(() -> {
			ILightweightLabelDecorator decorator = PlatformUI.getWorkbench().getDecoratorManager()
					.getLightweightLabelDecorator("net.dradabex.engine.imageDecorator");
			assertNotNull("decorator enabled", decorator);
			decorator.decorate(element, new IDecoration() {
				public void addOverlay(ImageDescriptor overlay) { overlays.add(overlay); }
				public void addOverlay(ImageDescriptor overlay, int quadrant) { overlays.add(overlay); }
				public void addPrefix(String prefix) {}
				public void addSuffix(String suffix) {}
				public void setForegroundColor(Color color) {}
				public void setBackgroundColor(Color color) {}
				public void setFont(Font font) {}
				public IDecorationContext getDecorationContext() { return null; }
			});
		});
		return overlays;
	}

	private static int problems(IFile file) throws Exception {
		return file.findMarkers("net.dradabex.engine.dradabexProblem", true, IResource.DEPTH_ZERO).length;
	}

	@Test
	public void problemFileGetsWarningOverlayUntilFixed() throws Exception {
		IFile file = HtmlEditors.file("decoratorProblem", "a.html", "<p>text</p>\n<div>\nopen\n");
		// the marker is created, then given its attributes: wait for both
		Ui.waitUntil("pair-tag warning", 20000, () -> problems(file) > 0
				&& file.findMarkers(IMarker.PROBLEM, true, 0)[0].getAttribute(IMarker.SEVERITY, -1) != -1);
		assertEquals(IMarker.SEVERITY_WARNING, file.findMarkers(IMarker.PROBLEM, true, 0)[0].getAttribute(IMarker.SEVERITY, -1));
		List<ImageDescriptor> overlays = overlays(file);
		assertEquals(1, overlays.size());
		DradabexProblemDecorateImageDescriptor warning = new DradabexProblemDecorateImageDescriptor();
		warning.setState(1);
		DradabexProblemDecorateImageDescriptor error = new DradabexProblemDecorateImageDescriptor();
		error.setState(2);
		byte[] drawn = Ui.sync(() -> overlays.get(0).getImageData(100).data);
		assertArrayEquals("warning overlay", Ui.sync(() -> warning.getImageData(100).data), drawn);
		assertFalse("not the error overlay", Arrays.equals(Ui.sync(() -> error.getImageData(100).data), drawn));

		HTMLEditor editor = HtmlEditors.open(file);
		Ui.run(() -> HtmlEditors.viewer(editor).getDocument().replace(HtmlEditors.viewer(editor).getDocument().getLength(), 0, "</div>\n"));
		Ui.waitUntil("warning gone", 20000, () -> problems(file) == 0);
		HtmlEditors.reset();
		assertEquals(0, overlays(file).size());
	}

	@Test
	public void natureProjectGetsProjectOverlay() throws Exception {
		IProject project = Ui.project("decoratorNature");
		assertEquals(0, overlays(project).size());
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { "net.dradabex.engine.dradabexNature" });
		project.setDescription(description, null);
		List<ImageDescriptor> overlays = overlays(project);
		assertEquals(1, overlays.size());
		assertTrue(overlays.get(0) instanceof DradabexProjectDecorateImageDescriptor);
	}
}
