/*
 * Registers the default values of the HTML editor's preferences in the HTML plugin's store. These
 * cover syntax colours with their bold and italic flags, editor display options, code-assist and
 * formatting options, property view and perspective options, and one visibility flag per HTML tag
 * for both the outline and the quick outline. Colours are stored as strings produced by
 * StringConverter.asString, and many flags are given as strings rather than booleans.
 */
package net.dradabex.internal.html.preference;

import java.util.ArrayList;

import net.dradabex.DradabexHTMLPlugin;
import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.dictionary.html.HTMLTag;
import net.dradabex.internal.core.ui.IColorConstants;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.StringConverter;

/**
 * HTMLエディタの設定の初期値を設定するクラスです。
 */
public class HTMLPreferenceInitializer extends AbstractPreferenceInitializer {

	/**
	 * 初期値を設定する。
	 */
	public void initializeDefaultPreferences() {
		// The defaults go into the HTML plugin's store, the same store that
		// HTMLTagProposalItemConverter and both outline preference pages read.
		IPreferenceStore prefStore = DradabexHTMLPlugin.getDefault().getPreferenceStore();

		// Each of these four colour keys has a "_bold" and an "_italic" companion with the same
		// stem, set below.
		prefStore.setDefault("_html_color_ForegroundComment", StringConverter.asString(IColorConstants.DEFAULT_COMMENT)); //$NON-NLS-1$
		prefStore.setDefault("_html_color_ForegroundString", StringConverter.asString(IColorConstants.DEFAULT_STRING)); //$NON-NLS-1$
		prefStore.setDefault("_html_color_ForegroundDefault", StringConverter.asString(IColorConstants.BLACK)); //$NON-NLS-1$
		prefStore.setDefault("_html_color_ForegroundTags", StringConverter.asString(IColorConstants.DEFAULT_HTML_TAG)); //$NON-NLS-1$


		prefStore.setDefault("_html_color_ForegroundString_bold", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		prefStore.setDefault("_html_color_ForegroundComment_bold", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		prefStore.setDefault("_html_color_ForegroundDefault_bold", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		prefStore.setDefault("_html_color_ForegroundTags_bold", "True"); //$NON-NLS-1$ //$NON-NLS-2$

		prefStore.setDefault("_html_color_ForegroundString_italic", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		prefStore.setDefault("_html_color_ForegroundComment_italic", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		prefStore.setDefault("_html_color_ForegroundDefault_italic", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		prefStore.setDefault("_html_color_ForegroundTags_italic", "True"); //$NON-NLS-1$ //$NON-NLS-2$

		// tabWidth is given as an int, while the format indent length further down is the string
		// "4".
		prefStore.setDefault("tabWidth", 4); //$NON-NLS-1$

		// The script colour uses its own "_html_textcolor_forground_script" stem, and its bold and
		// italic keys are formed the same way.
		prefStore.setDefault("_html_textcolor_forground_script", StringConverter.asString(IColorConstants.DEFAULT_HTML_SCRIPT)); //$NON-NLS-1$
		prefStore.setDefault("_html_textcolor_forground_script_bold", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		prefStore.setDefault("_html_textcolor_forground_script_italic", "false"); //$NON-NLS-1$ //$NON-NLS-2$

		prefStore.setDefault("lineNumberRuler", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		prefStore.setDefault("_htmleditor_folding", "true"); //$NON-NLS-1$ //$NON-NLS-2$

		prefStore.setDefault("_htmleditor_ismachingcharshow", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		prefStore.setDefault("_htmleditor_machingcharcolor", StringConverter.asString(IColorConstants.BLACK)); //$NON-NLS-1$

		prefStore.setDefault("_htmleditor_color_bg_system_default", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		prefStore.setDefault("_htmleditor_color_bg", StringConverter.asString(IColorConstants.WHITE)); //$NON-NLS-1$

		prefStore.setDefault("_htmleditor_color_selection_foreground_system_default", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		prefStore.setDefault("_htmleditor_color_selection_foreground", StringConverter.asString(IColorConstants.WHITE)); //$NON-NLS-1$

		prefStore.setDefault("_htmleditor_color_selection_bg_system_default", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		prefStore.setDefault("_htmleditor_color_selection_bg", StringConverter.asString(IColorConstants.BLACK)); //$NON-NLS-1$

		prefStore.setDefault("_htmleditor_codeassist_close_strings", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		prefStore.setDefault("_htmleditor_codeassist_close_brackets", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		prefStore.setDefault("_htmleditor_codeassist_isautoactivation", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		// Code assist activates automatically by default and is triggered by '<'.
		prefStore.setDefault("_htmleditor_codeassist_autoactivatechar", "<"); //$NON-NLS-1$ //$NON-NLS-2$
		prefStore.setDefault("_htmleditor_codeassist_proposal_gbcolor", StringConverter.asString(IColorConstants.WHITE)); //$NON-NLS-1$
		prefStore.setDefault("_htmleditor_codeassist_proposal_fbcolor", StringConverter.asString(IColorConstants.BLACK)); //$NON-NLS-1$
		prefStore.setDefault("_htmleditor_codeassist_autoactivation_delay", 500); //$NON-NLS-1$
		prefStore.setDefault("_htmleditor_codeassist_insert_completion", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		prefStore.setDefault("_htmleditor_usetabspace", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		prefStore.setDefault("_htmleditor_codeassist_close_htmlcomment", "true"); //$NON-NLS-1$ //$NON-NLS-2$

		prefStore.setDefault("_htmleditor_html_format_insertindent", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		prefStore.setDefault("_htmleditor_html_format_indentlen", "4"); //$NON-NLS-1$ //$NON-NLS-2$


		prefStore.setDefault("_propertyView_categoryDefault", true); //$NON-NLS-1$
		prefStore.setDefault("_propertyView_showPropertyDefault", 1); //$NON-NLS-1$

		prefStore.setDefault("_html_perspectives_autoopen_allways_quest", false); //$NON-NLS-1$

		// One pair of keys is created for each HTMLTag in the core plugin's syntax list. The
		// prefixes must match the keys built by HTMLOutlineViewPreferencePage and
		// HTMLQuickOutlinePreferencePage, which load these values when the user resets to
		// defaults. Every tag starts out visible in both outlines.
		ArrayList htmlList = DradabexPlugin.getDefault().getHTMLSyntaxProvider().getSyntaxList();
		for (int i = 0; i < htmlList.size(); i++) {
			Object object = htmlList.get(i);
			if (object instanceof HTMLTag) {
				HTMLTag htmlTag = (HTMLTag) object;
				prefStore.setDefault("_htmlOutline_visible_tag__" + htmlTag.getSyntaxName(), true); //$NON-NLS-1$
				prefStore.setDefault("_htmlQuickOutline_visible_tag__" + htmlTag.getSyntaxName(), true); //$NON-NLS-1$
			}
		}

		prefStore.setDefault("_htmleditor_preview_dosave_always", false); //$NON-NLS-1$

		// By default the quick outline follows the outline view's tag settings, and
		// HTMLQuickOutlinePreferencePage then disables its own tag table.
		prefStore.setDefault("_htmlQuickOutline_apply_outline_setting", true); //$NON-NLS-1$

		// Index 0 of PREF_HTMLEDITOR_CODEASSIST_CASE is the value that
		// HTMLTagProposalItemConverter turns into upper case.
		prefStore.setDefault("__htmleditor_codeassist_tagformat", IHTMLPreferenceConstants.PREF_HTMLEDITOR_CODEASSIST_CASE[0]); //$NON-NLS-1$
		prefStore.setDefault("__htmleditor_istablespace", false); //$NON-NLS-1$

	}

}
