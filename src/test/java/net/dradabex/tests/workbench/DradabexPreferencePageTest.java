/*
 * Checks that the Dradabex root page is registered as a top node of the preferences and that a
 * preference dialog opened on it shows that page with a created control.
 */
package net.dradabex.tests.workbench;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.dradabex.internal.core.preference.DradabexPreferencePage;

import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

/** The Dradabex root page of Window > Preferences. */
public class DradabexPreferencePageTest {

	private static final String PAGE = "net.dradabex.preference.root";

	@Test
	public void rootPageOpensInPreferences() throws Exception {
		Ui.run(() -> {
			// The preference manager must find the page by id before the dialog is opened on it.
			assertNotNull("a top node of the preferences", PlatformUI.getWorkbench().getPreferenceManager().find(PAGE));
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, PAGE, null, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			try {
				// The selected page proves the dialog opened on this id and not on a default page.
				assertTrue(dialog.getSelectedPage() instanceof DradabexPreferencePage);
				assertNotNull(((IPreferencePage) dialog.getSelectedPage()).getControl());
			} finally {
				dialog.close();
			}
		});
	}
}
