/*
 * Declares the callback that quick-property editors use to report a fixed value.
 */
package net.dradabex.view.html.quickproperty.core.listeners;

public interface IQuickPropertyValueFixationListener {
	
	
	public void propertyValueFixation(QuickPropertyValueFixationEvent event);
}
