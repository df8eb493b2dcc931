package net.dradabex.internal.core.engine.resource;

import java.util.ArrayList;

import net.dradabex.DradabexPlugin;

import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.Workbench;

/**
 * Workspace listener that keeps the engine's file set in step with added and removed files and
 * passes each file delta on to its listeners.
 */
public class ResourceMonitor implements IResourceChangeListener
{
	/**
	 * Singleton Instance
	 */
	private static ResourceMonitor monitor;
	
	/**
	 * ResourceStateChanged Listeners
	 */
	private ListenerList listeners;
	
	/**
	 * Resource Deltas of added files
	 */
	private ArrayList array;
	
	/**
	 * Set when a file has been removed
	 */
	private boolean removeFlag;
	
	/**
	 * Create Instance
	 */
	public static void createInstance()
	{
		// Only the first call creates the monitor, so it registers with the workspace once.
		if(monitor == null)
		{
			monitor = new ResourceMonitor();
		}
	}
	
	/**
	 * Get Instance
	 * 
	 * @return monitor
	 */
	public static ResourceMonitor getInstance()
	{
		// Null until createInstance has been called.
		return monitor;
	}
	
	/**
	 * Create ResourceMonitor Instance
	 */
	public ResourceMonitor()
	{
		// Every instance registers itself, including ones built directly with the constructor.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
		listeners = new ListenerList();
	}
	
	/**
	 * Adds or removes changed files in the Dradabex engine
	 */
	@Override
	public void resourceChanged(IResourceChangeEvent event)
	{
		// getDelta returns null for event types that carry no delta; the private overload ignores
		// those.
		IResourceDelta delta = event.getDelta();
		resourceChanged(delta);
	}
	
	/**
	 * Starts one walk over an event's delta tree, resetting the state kept per event before
	 * descending from the root.
	 */
	private void resourceChanged(IResourceDelta delta)
	{
		if(delta == null) return;
		removeFlag =false;
		
		array = new ArrayList();
		delta.getFullPath();
		internalChangeFile(delta);
	}
	
	/**
	 * Only FILE resources update the engine and notify listeners; folders, projects and the
	 * workspace root are only descended into.
	 */
	private void internalChangeFile(IResourceDelta delta)
	{
		IResource resource = delta.getResource();
		if(resource.getType()== IResource.FILE)
		{
			switch(delta.getKind())
			{
			case IResourceDelta.ADDED:
				IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(delta.getFullPath());
				final IFile addedFile = file;
				
				// The tree is locked while a change is notified, so the file is parsed (and the
				// checkers set their markers) in a job that runs after the notification. The root
				// rule runs these jobs one after another, since the checkers keep their state.
				new WorkspaceJob("Dradabex") {
					{ setRule(ResourcesPlugin.getWorkspace().getRoot()); }
					public IStatus runInWorkspace(IProgressMonitor monitor) {
						try
						{
							// A ResourceException from the engine is printed, and the walk goes on with
							// the other deltas.
							DradabexPlugin.getEngine().addFile(addedFile);
						} catch (ResourceException e)
						{
							e.printStackTrace();
						}
						return Status.OK_STATUS;
					}
				}.schedule();
				array.add(delta);
				break;
			case IResourceDelta.ADDED_PHANTOM:
				System.out.println("added_phantom");	
				break;
			case IResourceDelta.REMOVED_PHANTOM:
				System.out.println("removed_phantom");
				break;
			case IResourceDelta.REMOVED:
				removeFlag = true;
				// For REMOVED the file no longer exists; the handle only carries the path used to
				// match the engine entry and open editors.
				file = ResourcesPlugin.getWorkspace().getRoot().getFile(delta.getFullPath());					
				DradabexPlugin.getEngine().removeFile(file);
				// Editors are closed after the engine has dropped the file.
				closeEditor(delta);
				break;
			default:
				break;
			}	
			// Fired for every file delta whatever its kind, including CHANGED and phantom kinds,
			// and only after the engine has been updated.
			fireResourceStatechanged(delta);
		}
		// A file delta has no children, so this loop only recurses below containers.
		IResourceDelta[] childDeltas = delta.getAffectedChildren();
		for(int i =0;i<childDeltas.length;i++)
		{
			IResourceDelta childDelta = childDeltas[i];
			internalChangeFile(childDelta);
		}
	}
	
	/**
	 * Close Editor
	 * @param delta
	 */
	private void closeEditor(IResourceDelta delta)
	{
		// Open Page Reference
		IWorkbenchPage page;
		// Editor search
		IWorkbenchWindow windows[] = Workbench.getInstance().getWorkbenchWindows();
		// Closes every editor in every window and page whose file input has the removed path.
		// getEditor(false) skips editors never restored, so they are not matched.
		for(int i =0;i<windows.length;i++)
		{
			IWorkbenchWindow window = windows[i];
			// check the open editors of each page
			IWorkbenchPage []pages = window.getPages();
			for(int j=0;j<pages.length;j++)
			{
				page = pages[j];
				IEditorReference editors[] = page.getEditorReferences();
				for(int k=0;k<editors.length;k++)
				{
					IEditorReference editor = editors[k];
					
					final IEditorPart part = editor.getEditor(false);
					// Copy needed because the anonymous runnable can capture only effectively
					// final locals.
					final IWorkbenchPage page2 = page;
					
					// close the editor whose file has the removed path
					if(part != null && part.getEditorInput() instanceof IFileEditorInput
							&& ((IFileEditorInput)part.getEditorInput()).getFile().
							getFullPath().equals(delta.getFullPath()))
					{
						// Resource events may arrive off the UI thread, so the close is posted to
						// the display thread. The Thread is only used as a Runnable and is never
						// started.
						Display.getDefault().asyncExec(new Thread()
						{
							public void run()
							{
								// With a true flag the part is saved first if it has unsaved
								// changes.
								page2.closeEditor(part,part.isSaveOnCloseNeeded());
								super.run();
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * Open Editors
	 */
	@SuppressWarnings("unused")
	private void openEditors()
	{
		// Opens editors for the files added in the current event; the list is rebuilt on every
		// event.
		for(int i=0;i<array.size();i++)
		{
			openEditor((IResourceDelta)array.get(i));
		}
	}
	
	/**
	 * Open Editor
	 */
	private void openEditor(final IResourceDelta delta)
	{
		// Opens the file in the active page of every window, later on the UI thread. The delta's
		// resource must be a file for the cast to hold.
		Display.getDefault().asyncExec(new Thread()
		{
			public void run()
			{
				Workbench.getInstance();
				// open the file in the active page of each window
				IWorkbenchWindow windows[] = Workbench.getInstance().getWorkbenchWindows();
				
				for(int i=0;i<windows.length;i++)
				{
					IWorkbenchWindow w = windows[i];
					// A null window or page ends the loop, so the remaining windows get no editor.
					if(w == null) return;
					
					IWorkbenchPage  page = w.getActivePage();
					if(page == null) return;
					try
					{
						IDE.openEditor(page,(IFile)delta.getResource());
					} catch (PartInitException e)
					{
						e.printStackTrace();
					}
				}
				super.run();
			}
		}
		);
	}
	
	/**
	 * Notifies the ResourceStateChanged listeners
	 */
	private void fireResourceStatechanged(IResourceDelta delta)
	{
		// One event object is shared by every listener for this delta.
		ResourceStateChangedEvent resourceStateChangedEvent = new ResourceStateChangedEvent(delta);
		// getListeners returns a snapshot, so adding or removing listeners during dispatch does
		// not change this round.
		Object []listenerObjects = listeners.getListeners();
		for(int i=0;i<listenerObjects.length;i++)
		{
			IResourceStateChangedListener resourceStateChangedListener = (IResourceStateChangedListener)listenerObjects[i];
			ISafeRunnable job = new ISafeRunnable()
			{
				@Override
				public void handleException(Throwable exception)
				{
				}

				@Override
				public void run() throws Exception
				{
					resourceStateChangedListener.resourceStateChanged(resourceStateChangedEvent);
				}
			};
			
			// SafeRunner contains an exception thrown by one listener, so the remaining listeners
			// are still called.
			SafeRunner.run(job);
		}
	}
	
	/**
	 * ResourceStateChangedListener Add
	 * @param listener listener to add
	 */
	public void addResourceStateChangedListener(IResourceStateChangedListener listener)
	{
		// A listener already in the list is not added twice.
		listeners.add(listener);
	}
	
	/**
	 * ResourceStateChangedListener Remove
	 * @param listener listener to remove
	 */
	public void removeResourceStateChangedListener(IResourceStateChangedListener listener)
	{
		// Removing a listener that is not registered has no effect.
		listeners.remove(listener);
	}
}
