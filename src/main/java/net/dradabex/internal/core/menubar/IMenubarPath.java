/*
 * String ids of the workbench's top-level menus, kept as constants so menu contributions can name
 * a menubar path without repeating literals.
 */
package net.dradabex.internal.core.menubar;

public interface IMenubarPath
{
	public static final String MENUBARPATH_FILE		= "file";
	public static final String MENUBARPATH_EDIT		= "edit";
	public static final String MENUBARPATH_NAVI		= "navigate";
	public static final String MENUBARPATH_SEARCH	= "org.eclipse.search.menu";
	public static final String MENUBARPATH_PROJECT 	= "project";
	public static final String MENUBARPATH_RUN	 	= "org.eclipse.ui.run";
	public static final String MENUBARPATH_WINDOW	= "window";
	public static final String MENUBARPATH_HELP		= "help";
	
	/**
	 * This is a group name, not a top-level menu id.
	 */
	public static final String MENUBARPATH_ADDITIONS= "additions";
}
