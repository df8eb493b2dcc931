/*
 * A single callback that receives a property and updates it, or the properties related to it, in
 * place; implementations are Serializable.
 */
package net.dradabex.internal.html.property.relationer;

import java.io.Serializable;

import net.dradabex.internal.html.HTMLPropertyInfomation;

public interface IPropertySetValueRelationer extends Serializable {
	public abstract void action(HTMLPropertyInfomation information);
}
