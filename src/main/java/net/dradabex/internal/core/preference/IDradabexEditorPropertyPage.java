package net.dradabex.internal.core.preference;

/**
 * Keys and values of the auto charset persistent property. Project and file pages use the same
 * QualifiedName; only a file may hold the follow-project value.
 */
public interface IDradabexEditorPropertyPage
{
	/**
	 * Qualifier of the auto charset setting property
	 */
	public final static String QUALIFIER_KEY =					"net.dradabex.engine";
	/**
	 * Local name of the auto charset setting property
	 */
	public final static String LOCALNAME_AUTOCHARSETTING =			"__localname_autocharsetting";
	
	/**
	 * Values of the auto charset setting property<br>
	 * 
	 */
	public final static String VALUE_AUTOCHARSETTING_ENABLE = 						"__autocharsetting_enable";
	public final static String VALUE_AUTOCHARSETTING_DISABLE = 						"__autocharsetting_disable";
	/**
	 * project auto charset setting default value<br>
	 */
	public final static String VALUE_PROJECT_AUTOCHARSETTING_DEFAULT =				VALUE_AUTOCHARSETTING_ENABLE;
	/**
	 * file auto charset setting value = follow the project setting<br>
	 */
	public final static String VALUE_FILE_FOLLOWPROJECTSETTING = 					"__autocharsetting_followprojectsetting";
	
	/**
	 * file auto charset setting default value<br>
	 */
	public final static String VALUE_FILE_AUTOCHARSETTING_DEFAULT =					VALUE_FILE_FOLLOWPROJECTSETTING;
}
