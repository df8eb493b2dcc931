/*
 * Opens the banner view, finds its SWT Browser by a depth-first search of the window shell, and
 * waits until the browser's URL equals the one the view's messages name; the CSS view is then
 * opened in the same page. The second test runs script in the loaded banner page to see whether it
 * may open a new window.
 */
package net.dradabex.tests.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.junit.Test;

import net.dradabex.view.core.Messages;
import net.dradabex.view.core.bannerview.DradabexBanner;
import net.dradabex.view.html.cssview.DradabexCssPage;

/** The banner view with its browser on the page its messages name, and the CSS view. */
public class BannerAndCssViewTest {

	private static Browser browser(Control control) {
		// The search is depth-first, so the first Browser in child order wins.
		if (control instanceof Browser) return (Browser) control;
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren()) {
				Browser found = browser(child);
				if (found != null) return found;
			}
		return null;
	}

	/** the banner view's browser, once it shows the page */
	private static Browser banner() throws Exception {
		// showView must give the banner class itself, not some other part.
		assertTrue(Ui.sync(() -> Ui.page().showView("net.dradabex.view.core.bannerview.Banner")) instanceof DradabexBanner);
		// The page loads asynchronously, so the URL is polled for up to 20 seconds.
		Ui.waitUntil("banner page", 20000, () -> {
			Browser browser = browser(Ui.page().getWorkbenchWindow().getShell());
			return browser != null && Messages.getString("DradabexBanner.viewURL").equals(browser.getUrl());
		});
		return Ui.sync(() -> browser(Ui.page().getWorkbenchWindow().getShell()));
	}

	@Test
	public void bannerShowsItsPageAndCssViewOpens() throws Exception {
		banner();
		assertTrue(Ui.sync(() -> Ui.page().showView("net.dradabex.view.html.cssview.DradabexCssPage")) instanceof DradabexCssPage);
	}

	@Test
	public void bannerRefusesAWindowItsPageOpens() throws Exception {
		Browser browser = banner();
		// window.open returns null when the browser refuses the new window, which the script turns
		// into "refused".
		assertEquals("refused", Ui.sync(() -> browser.evaluate("return window.open('about:blank') == null ? 'refused' : 'opened';")));
	}
}
