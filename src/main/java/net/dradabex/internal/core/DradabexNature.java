package net.dradabex.internal.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The nature of a Dradabex project, declared in plugin.xml as net.dradabex.engine.dradabexNature.
 * It marks the project only; configure and deconfigure have nothing to add or remove.
 */
public class DradabexNature implements IProjectNature {
	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
