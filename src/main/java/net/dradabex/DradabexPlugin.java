package net.dradabex;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import net.dradabex.internal.core.dictionary.html.HTMLSyntaxProvider;
import net.dradabex.internal.core.dictionary.php.PHPSyntaxProvider;
import net.dradabex.internal.core.engine.DradabexEngine;
import net.dradabex.internal.core.engine.problem.html.HtmlPairTagProblemChecker;
import net.dradabex.internal.core.util.image.IDradabexImageLoader;
import net.dradabex.internal.core.util.image.DradabexBigSizeImageDescripter;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchWindow;
import org.osgi.framework.BundleContext;

/**
 * PLUGIN LIFE-CYCLE
 */
public class DradabexPlugin extends AbstractDradabexPlugin {

	private static DradabexPlugin plugin;
	private ResourceBundle resourceBundle;
	private static DradabexEngine engine;
	private IWorkspaceRoot workspaceRoot;
	
	
	/**
	 * The static instance is set before the bundle lookup, so getDefault works even if no resource
	 * bundle exists.
	 */
	public DradabexPlugin() {
		plugin = this;
		workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		try {
			resourceBundle = ResourceBundle.getBundle("net.dradabex.DradabexPluginResources");
		} catch(MissingResourceException x) {
			// A null bundle makes getResourceString hand back the key unchanged.
			resourceBundle = null;
		}
	}

	
	/**
	 * @return - the plugin instance
	 */
	public static DradabexPlugin getDefault() {
		return plugin;
	}
	
	/**
	 * @return - the DRADABEX engine instance
	 */
	public static DradabexEngine getEngine() {
		return engine;
	}
	
	/**
	 * @return - the plugin id 
	 */
	public String getPluginId() {
		return getDefault().getBundle().getSymbolicName();
	}
	
	/**
	 * adds a created status to the log object with IStatus.ERROR
	 * @param e - throwable object
	 */
	public void log(Throwable e) {
		log(new Status(IStatus.ERROR, getPluginId(), 0, e.getMessage(), e));
	}
	
	/**
	 * adds another status to the logger object
	 * @param status - a status
	 */
	public void log(IStatus status) {
		super.getLog().log(status);
	}
	
	/**
	 * @return - the IWorkspaceRoot object for accessing the IProject list
	 * @see org.eclipse.core.resources.IProject
	 */
	public IWorkspaceRoot getWorkspaceRoot() {
		return workspaceRoot;
	}
	
	/**
	 * @param key - the resource key
	 * @return - the resource string
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch(MissingResourceException e) {
			return key;
		}
    }
	
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}


	private HTMLSyntaxProvider htmlSyntaxProvider;

	private PHPSyntaxProvider phpSyntaxProvider;
	
	/**
	 * Created once on first use and cached until the plugin goes away.
	 */
	public HTMLSyntaxProvider getHTMLSyntaxProvider() {
		if (htmlSyntaxProvider == null)
			htmlSyntaxProvider = HTMLSyntaxProvider.getInstance();
		return htmlSyntaxProvider;
	}

	public PHPSyntaxProvider getPHPSyntaxProvider() {
		if (phpSyntaxProvider == null)
			phpSyntaxProvider = PHPSyntaxProvider.getInstance();
		return phpSyntaxProvider;
	}

	/**
	 * The cache is replaced so that later getters return what getInstance gives after the reload.
	 */
	public void reloadPHPSyntaxProvider() {
		PHPSyntaxProvider.reloadSyntax();
		phpSyntaxProvider = PHPSyntaxProvider.getInstance();
	}
	

	/**
	 * Images are registered before the shell icons are set, because the icons are read from the
	 * registry.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		loadEngineImages();
		
		// The HTML plugin lives in this bundle and shares its preference store. It is started
		// after the images are registered (its syntax provider reads the tag icons) and before
		// anything reads the preferences (the HTML preference initializer uses its instance).
		new DradabexHTMLPlugin().start(context);
		
		engine = new DradabexEngine();
		final ImageRegistry imageRegistry = getImageRegistry();
		// Shells take their icon on the UI thread only, and the plug-in may be started from a
		// background thread (an early start-up extension, a decoration job).
		getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow[] windows = getWorkbench().getWorkbenchWindows();
				for(int i = 0; i < windows.length; i++) {
					// A failure on one window is swallowed so that the remaining windows still get the
					// icon.
					try {
						IWorkbenchWindow window = windows[i];
						window.getShell().setImage(imageRegistry.get("icons/core/DRADABEX_RED_FEATURE.gif"));
					} catch(Exception e) {}
				}
			}
		});
		// The listener is added only after the engine exists; getEngine returns null before start.
		engine.addParseCompleteListener(new HtmlPairTagProblemChecker());
	}
	
	@Override
	public void stop(BundleContext context) throws Exception {
		// The engine is stopped before the framework tears down the bundle.
		engine.stop();
		DradabexHTMLPlugin.getDefault().stop(context);
		super.stop(context);
	}
	
	public boolean checkPlugin(String pluginId) {
		return Platform.getBundle(pluginId) != null;
	} 
	
	/**
	 * The big variant's key must match the "__BIG_ICON" suffix used in loadEngineImages.
	 */
	public Image getPluginImage(String key, boolean isBigImage) {
		ImageRegistry imageRegistry = getDefault().getImageRegistry();
		Image image;
		if (isBigImage)
			image = imageRegistry.get(key + "__BIG_ICON");
		else
			image = imageRegistry.get(key);
		return image;
	}
	
	
	/**
	 * registers the normal, big and grayed variants of every image path
	 * declared as a field of IDradabexImageLoader
	 */
	private void loadEngineImages() {
		String filePath = "";
		ImageRegistry imageRegistry = getDefault().getImageRegistry();
		Field[] fields = IDradabexImageLoader.class.getFields();
		for(int i = 0; i < fields.length; i++) {
			try {
				// The fields are static, so they are read with a null target.
				filePath = (String)fields[i].get(null);
				
				ImageDescriptor desc = internalLoadImageDescripter(filePath);
				imageRegistry.put(filePath, desc);
				
				desc = internalLoadBigImageDescripter(filePath);
				imageRegistry.put(filePath + "__BIG_ICON", desc);
				
				desc = internalLoadImageDescripter(filePath);
				Image source = desc.createImage();
				Image image = new Image(null, source, SWT.IMAGE_GRAY);
				source.dispose();
				imageRegistry.put(filePath + "__GRAY_ICON", image);
				
				desc = internalLoadBigImageDescripter(filePath);
				source = desc.createImage();
				image = new Image(null, source, SWT.IMAGE_GRAY);
				source.dispose();
				imageRegistry.put(filePath + "__BIGGRAY_ICON", image);
			} catch(IllegalArgumentException ignore) {
			} catch(IllegalAccessException ignore) {
			} catch(ClassCastException ignore) {
			} catch(NullPointerException x) {
			} catch(Exception e) {
				
			}
		}
	}
	
	protected ImageDescriptor internalLoadImageDescripter(String targetPath) {
		Path path = new Path(targetPath);
		URL url = getDefault().find(path);
		if (url == null) return null;
		ImageDescriptor desc = ImageDescriptor.createFromURL(url);
		return desc;
	}
	
	protected ImageDescriptor internalLoadBigImageDescripter(String targetPath) {
		Path path = new Path(targetPath);
		URL url = getDefault().find(path);
		if (url == null) return null;
		ImageDescriptor desc = ImageDescriptor.createFromURL(url);
		DradabexBigSizeImageDescripter bigDesc = new DradabexBigSizeImageDescripter(desc);
		return bigDesc;
	}
	

}
