/*
 * String tags naming a node's parse type: the root, or one of HTML, PHP, ASP, PERL and JSP.
 */
package net.dradabex.internal.core.engine.parse;

public interface IParseType {
	public static final String PTYPE_ROOT = "ROOT";
	public static final String PTYPE_HTML = "HTML";
	public static final String PTYPE_PHP = "PHP";
	public static final String PTYPE_ASP = "ASP";
	public static final String PTYPE_PERL = "PERL";
	public static final String PTYPE_JSP = "JSP";
}
