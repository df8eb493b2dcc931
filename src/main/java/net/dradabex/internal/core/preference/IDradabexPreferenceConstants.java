package net.dradabex.internal.core.preference;

/**
 * Keys into the plugin preference store; defaults are set in DradabexPreferenceInitializer.
 */
public interface IDradabexPreferenceConstants
{
	/**
	 * locale for generating of HTMLCore's syntax
	 */
	public static final String PREF_HTMLCORE_SYNTAX_LOCALE = 	"_htmlcore_syntax_locale";
	
	/**
	 * locale for generating of PHPCore's syntax
	 */
	public static final String PREF_PHPCORE_SYNTAX_LOCALE = 	"_phpcore_syntax_locale";
	
	/**
	 * key for the last cursor position.
	 */
	public static final String PREF_CORE_LAST_CURSOR = 			"_core_last_cursor__";
	
	/**
	 * free memory percentage standard.
	 */
	public static final String PREF_GC_MEMORY_STANDARD = 		"_gc_memory_standard";
	
	/**
	 * key for the error problems setting
	 */
	public static final String PREF_ERROR_PROBLEMS = 			"_pref_error_problems";
}
