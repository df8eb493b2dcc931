/*
 * Shared abstract base of both plug-ins, whose loadPluginImage returns true unless overridden.
 */
package net.dradabex;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * ABSTRACT DRADABEX PLUGIN
 */
public abstract class AbstractDradabexPlugin extends AbstractUIPlugin {
	
	public boolean loadPluginImage() {
		return true;
	}

}
