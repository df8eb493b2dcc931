/*
 * Registers default values in the plugin preference store. Both syntax locale defaults come from
 * Messages resource strings, the GC memory standard defaults to the integer 80, and the error
 * problems setting defaults to an empty string. setDefault changes only the default layer, so
 * values a user has stored still take precedence.
 */
package net.dradabex.internal.core.preference;

import net.dradabex.DradabexPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class DradabexPreferenceInitializer extends AbstractPreferenceInitializer
{
	public void initializeDefaultPreferences()
	{
		IPreferenceStore prefStore = DradabexPlugin.getDefault().getPreferenceStore();
		prefStore.setDefault(IDradabexPreferenceConstants.PREF_HTMLCORE_SYNTAX_LOCALE, 
				Messages.getString("DradabexPreferenceInitializer.htmlcore_syntax_locale")); //$NON-NLS-1$
		prefStore.setDefault(IDradabexPreferenceConstants.PREF_PHPCORE_SYNTAX_LOCALE, 
				Messages.getString("DradabexPreferenceInitializer.phpcore_syntax_locale")); //$NON-NLS-1$
		prefStore.setDefault(IDradabexPreferenceConstants.PREF_GC_MEMORY_STANDARD,
				80);
		prefStore.setDefault(IDradabexPreferenceConstants.PREF_ERROR_PROBLEMS, 
				""); //$NON-NLS-1$
	}
}
