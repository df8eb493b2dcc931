/*
 * Defines the string keys under which the HTML editor's preferences are stored and read. The first
 * group covers syntax colouring for comment, string, default, tag and script text: each has a
 * colour key with matching bold and italic keys, plus a tab width. Two arrays collect keys into
 * groups, one for the source viewer and one for the editor display settings. The remaining keys
 * cover code assist, formatting, the property view, preview saving and outline tag visibility.
 * Holding only constants, the interface has no state and no call order.
 */
package net.dradabex.internal.html.preference;

/**
 * Every field here is implicitly public, static and final, so classes can refer to the keys
 * through the interface name or by implementing it.
 */
public interface IHTMLPreferenceConstants {
	/**
	 * Preferences 항목 Html Editor Preferences 를 정의
	 * 
	 */

	/******************************************
	 * source 의 첫번째 depth key 명
	 ******************************************/
	public final static String PREF_HTML_TEXTCOLOR_FOREGOUND_COMMENT = "_html_color_ForegroundComment";
	/**
	 * The bold and italic keys of each colouring group are the group's colour key followed by
	 * "_bold" or "_italic". A new group added here should follow the same suffix rule.
	 */
	public final static String PREF_HTML_TEXTBOLD_COMMENT = "_html_color_ForegroundComment_bold";
	public final static String PREF_HTML_TEXTITALIC_COMMENT = "_html_color_ForegroundComment_italic";

	public final static String PREF_HTML_TEXTCOLOR_FOREGOUND_STRING = "_html_color_ForegroundString";
	public final static String PREF_HTML_TEXTBOLD_STRING = "_html_color_ForegroundString_bold";
	public final static String PREF_HTML_TEXTITALIC_STRING = "_html_color_ForegroundString_italic";

	public final static String PREF_HTML_TEXTCOLOR_FOREGOUND_DEFAULT = "_html_color_ForegroundDefault";
	public final static String PREF_HTML_TEXTBOLD_DEFAULT = "_html_color_ForegroundDefault_bold";
	public final static String PREF_HTML_TEXTITALIC_DEFAULT = "_html_color_ForegroundDefault_italic";

	public final static String PREF_HTML_TEXTCOLOR_FOREGOUND_TAGS = "_html_color_ForegroundTags";
	public final static String PREF_HTML_TEXTBOLD_TAGS = "_html_color_ForegroundTags_bold";
	public final static String PREF_HTML_TEXTITALIC_TAGS = "_html_color_ForegroundTags_italic";

	/**
	 * This key and the line number ruler key have no leading underscore, unlike the other keys in
	 * this interface.
	 */
	public final static String PREF_HTML_TABSIZE = "tabWidth";
	//script 텍스트 색상용 
	public final static String PREF_HTML_TEXTCOLOR_FOREGOUND_SCRIPT = "_html_textcolor_forground_script";
	/**
	 * The script group uses a different base string from the other four groups but the same
	 * "_bold" and "_italic" suffixes.
	 */
	public final static String PREF_HTML_TEXTBOLD_SCRIPT = "_html_textcolor_forground_script_bold";
	/**
	 * The array declared next holds 16 keys: colour, bold and italic for each of the five groups,
	 * plus tab width. Its order is its own, not the order of the comment above it. Any code that
	 * reads it by position relies on that order, so new keys belong at the end.
	 */
	public final static String PREF_HTML_TEXTITALIC_SCRIPT = "_html_textcolor_forground_script_italic";

	//comment,string,default,tag,bold,italic,tab width, script
	public final static String[] PREFTYPE_SOURCEVIEWER_HTML = {
			PREF_HTML_TEXTCOLOR_FOREGOUND_COMMENT,
			PREF_HTML_TEXTCOLOR_FOREGOUND_STRING,
			PREF_HTML_TEXTCOLOR_FOREGOUND_TAGS,

			PREF_HTML_TEXTBOLD_COMMENT, PREF_HTML_TEXTBOLD_STRING,
			PREF_HTML_TEXTBOLD_TAGS,

			PREF_HTML_TEXTCOLOR_FOREGOUND_DEFAULT, PREF_HTML_TEXTITALIC_COMMENT,
			PREF_HTML_TEXTITALIC_STRING, PREF_HTML_TEXTITALIC_TAGS,
			PREF_HTML_TEXTITALIC_DEFAULT, PREF_HTML_TEXTBOLD_DEFAULT,
			PREF_HTML_TABSIZE, PREF_HTML_TEXTCOLOR_FOREGOUND_SCRIPT,
			PREF_HTML_TEXTBOLD_SCRIPT, PREF_HTML_TEXTITALIC_SCRIPT };
	/********************************************
	 * Html Editor preferences
	 *******************************************/
		//editor ruler & folding
		public final static String PREF_HTMLEDITOR_VRULER = "lineNumberRuler";
		/**
		 * The folding key uses the "_htmleditor_" prefix that all the editor keys below share.
		 */
		public final static String PREF_HTMLEDITOR_FOLDING = "_htmleditor_folding";
		//editor color
		public final static String PREF_HTMLEDITOR_COLOR_BG_SYSTEM_DEFAULT = "_htmleditor_color_bg_system_default";
		/**
		 * Each editor colour is a pair: a "_system_default" key and a key holding the colour
		 * itself, used for background, selection foreground and selection background.
		 */
		public final static String PREF_HTMLEDITOR_COLOR_BG = "_htmleditor_color_bg";
		public final static String PREF_HTMLEDITOR_COLOR_SELECTION_FOREGROUND_SYSTEM_DEFAULT = "_htmleditor_color_selection_foreground_system_default";
		public final static String PREF_HTMLEDITOR_COLOR_SELECTION_FOREGROUND = "_htmleditor_color_selection_foreground";
		public final static String PREF_HTMLEDITOR_COLOR_SELECTION_BG_SYSTEM_DEFAULT = "_htmleditor_color_selection_bg_system_default";
		public final static String PREF_HTMLEDITOR_COLOR_SELECTION_BG = "_htmleditor_color_selection_bg";
		/**
		 * Whether matching characters are highlighted is one key; the colour used for them is the
		 * next one.
		 */
		public final static String PREF_HTMLEDITOR_ISMACHINGCHARSHOW = "_htmleditor_ismachingcharshow";
		public final static String PREF_HTMLEDITOR_MACHINGCHARCOLOR = "_htmleditor_machingcharcolor";
		public final static String PREF_HTMLEDITOR_CODEASSIST_CLOSE_STRINGS = "_htmleditor_codeassist_close_strings";

		/**
		 * Neither close-strings nor close-brackets is part of the ten-key editor array that
		 * follows, which runs from the line number ruler to the matching character colour.
		 */
		public final static String PREF_HTMLEDITOR_CODEASSIST_CLOSE_BRACKETS = "_htmleditor_codeassist_close_brackets";
		//                             lineNumber,folding,bgcolorDefault,bgColor,fgSelectionDefault,fgSelectionColor,bgSelectionDefault,bgSelectionColor,matchingCharShow,matchingCharColor
		public final static String[] PREFTYPE_EDITOR_HTML = { 
			PREF_HTMLEDITOR_VRULER,
			PREF_HTMLEDITOR_FOLDING,
			//display properties
			PREF_HTMLEDITOR_COLOR_BG_SYSTEM_DEFAULT,
			PREF_HTMLEDITOR_COLOR_BG,
			PREF_HTMLEDITOR_COLOR_SELECTION_FOREGROUND_SYSTEM_DEFAULT,
			PREF_HTMLEDITOR_COLOR_SELECTION_FOREGROUND,
			PREF_HTMLEDITOR_COLOR_SELECTION_BG_SYSTEM_DEFAULT,
			PREF_HTMLEDITOR_COLOR_SELECTION_BG,
			PREF_HTMLEDITOR_ISMACHINGCHARSHOW,
			PREF_HTMLEDITOR_MACHINGCHARCOLOR
		};

		//code assist

		public final static String PREF_HTMLEDITOR_CODEASSIST_ISAUTOACTIVATION = "_htmleditor_codeassist_isautoactivation";
		/**
		 * The code assist keys cover whether auto activation is on, which characters trigger it,
		 * the proposal colours and the activation delay.
		 */
		public final static String PREF_HTMLEDITOR_CODEASSIST_AUTOACTIVATECHAR = "_htmleditor_codeassist_autoactivatechar";
		public final static String PREF_HTMLEDITOR_CODEASSIST_PROPOSAL_BGCOLOR = "_htmleditor_codeassist_proposal_gbcolor";
		public final static String PREF_HTMLEDITOR_CODEASSIST_PROPOSAL_FGCOLOR = "_htmleditor_codeassist_proposal_fbcolor";
		public final static String PREF_HTMLEDITOR_CODEASSIST_AUTOACTIVATION_DELAY = "_htmleditor_codeassist_autoactivation_delay";

		//editor key & variable
		public final static String PREF_HTMLEDITOR_USETABSPACE = "_htmleditor_usetabspace";
		
		/**
		 * These two code assist keys are not collected in any array here.
		 */
		public final static String PREF_HTMLEDITOR_CODEASSIST_CLOSE_HTMLCOMMENT = "_htmleditor_codeassist_close_htmlcomment";
		public final static String PREF_HTMLEDITOR_CODEASSIST_INSERT_COMPLETION = "_htmleditor_codeassist_insert_completion";

		//View Preferences

			//Properties View Default 값으로 (Boolean)
			public final static	String PREF_PROPERTYVIEW_CATEGORY_DEFAULT = "_propertyView_categoryDefault";
			/**
			 * Key values need not match the constant names letter for letter, so callers should
			 * always go through the constant rather than retyping the string.
			 */
			public final static	String PREF_PROPERTYVIEWER_SHOWPROPERTY_DEFAULT = "_propertyView_showPropertyDefault";
			public final static	String PREF_HTML_PERSPECTIVE_AUTOOPEN_ALLWAYS_QUEST = "_html_perspectives_autoopen_allways_quest";
			public final static	String PREF_HTML_FORMAT_INSERTINDENT = "_htmleditor_html_format_insertindent";
			/**
			 * This pair controls formatting: one key says whether indentation is inserted, the
			 * other gives its length.
			 */
			public final static	String PREF_HTML_FORMAT_INDENTLEN = "_htmleditor_html_format_indentlen";
			
			public final static	String PREF_HTML_PREVIEW_DOSAVE_ALWAYS = "_htmleditor_preview_dosave_always";
			
			//Outline's Tag Show/Hide
			public final static	String PREF_HTML_OUTLINE_VISIBLE_TAG = "_htmlOutline_visible_tag__";
			/**
			 * Both outline visibility keys end in two underscores, unlike the settings keys around
			 * them.
			 */
			public final static	String PREF_HTML_QUICK_OUTLINE_VISIBLE_TAG = "_htmlQuickOutline_visible_tag__";
			public final static	String PREF_HTML_QUICK_OUTLINE_APPLY_OUTLINE_SETTING = "_htmlQuickOutline_apply_outline_setting";
			//code assist tag column case change
			public final static	String[] PREF_HTMLEDITOR_CODEASSIST_CASE =
				{
				"__upper",
				"__lower",
				"__firstupper"};
			/**
			 * The three case strings in the array above and this tag format key all begin with two
			 * underscores.
			 */
			public final static String PREF_HTMLEDITOR_CODEASSIST_TAGFORMAT = "__htmleditor_codeassist_tagformat";
			//code assist의 tab 지원 
			public final static	String PREF_HTMLEDITOR_ISTABSPACE = "__htmleditor_istablespace";
}
