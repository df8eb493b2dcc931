/*
 * Merges the HTML and PHP outline category constants under one type for implementers.
 */
package net.dradabex.internal.core.engine.parse;

import net.dradabex.internal.core.engine.parse.html.IHTMLOutlineCategory;
import net.dradabex.internal.core.engine.parse.php.IPHPOutlineCategory;

public interface IOutlineCategory extends IHTMLOutlineCategory, IPHPOutlineCategory{
}
