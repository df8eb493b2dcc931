package net.dradabex;

import java.net.URL;

import net.dradabex.internal.core.util.image.DradabexBigSizeImageDescripter;
import net.dradabex.internal.html.dictionary.HTMLTagProposalItemConverter;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.BundleContext;

/**
 * PLUGIN LIFE-CYCLE
 */
public class DradabexHTMLPlugin extends AbstractDradabexPlugin {
	
	/**
	 * Set by the constructor, so it stays null until DradabexPlugin.start creates the plugin.
	 */
	private static DradabexHTMLPlugin plugin;
	
	
	public DradabexHTMLPlugin() {
		plugin = this;
	}

	/**
	 * @return - the HTML plugin instance
	 */
	public static DradabexHTMLPlugin getDefault() {
		return plugin;
	}
	
	
	/**
	 * DradabexPlugin must already be constructed, since its static instance is used without a null
	 * check.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		// Every HTML tag proposal from the shared provider goes through this converter after
		// startup.
		DradabexPlugin.getDefault().getHTMLSyntaxProvider().setHtmlTagProposalItemConverter(new HTMLTagProposalItemConverter());
	}

	private ImageDescriptor internalLoadImageDescripter(String targetPath) {
		Path path = new Path(targetPath);
		URL url = getDefault().find(path);
		if (url == null) return null;
		ImageDescriptor desc = ImageDescriptor.createFromURL(url);
		return desc;
	}
	
	private ImageDescriptor internalLoadBigImageDescripter(String targetPath) {
		Path path = new Path(targetPath);
		URL url = getDefault().find(path);
		if (url == null) return null;
		ImageDescriptor desc = ImageDescriptor.createFromURL(url);
		DradabexBigSizeImageDescripter bigDesc = new DradabexBigSizeImageDescripter(desc);
		return bigDesc;
	}

}
