/*
 * Integer category codes for properties, each paired with a display name. The names other than the
 * child-node one are read through Messages when the interface is initialized.
 */
package net.dradabex.internal.html;

public interface IPropertyCategory {
	
	/**
	 * Marks child-node entries rather than a real category; its name is a literal, not a Messages
	 * lookup.
	 */
	static final int CATEGORY_CHILDNODE = -1;
	static final String CATEGORY_CHILDNODE_NAME = "";
	
	static final int CATEGORY_COMMON = 1;
	static final String CATEGORY_COMMON_NAME = Messages.getString("IPropertyCategory.0");
	
	static final int CATEGORY_STYLE = 2;
	static final String CATEGORY_STYLE_NAME = Messages.getString("IPropertyCategory.1");
	
	static final int CATEGORY_ACTION = 3;
	static final String CATEGORY_ACTION_NAME = Messages.getString("IPropertyCategory.2");
	
	static final int CATEGORY_OTHER = 4;
	static final String CATEGORY_OTHER_NAME = Messages.getString("IPropertyCategory.3");
	
	static final int CATEGORY_ENENT_AJAX = 6;
	static final String CATEGORY_EVENT_AJAX_NAME = Messages.getString("IPropertyCategory.6");
	
	static final int CATEGORY_ENENT_KOEBISUBMIT = 7;
	static final String CATEGORY_EVENT_KOEBISUBMIT_NAME = Messages.getString("IPropertyCategory.4");
}
