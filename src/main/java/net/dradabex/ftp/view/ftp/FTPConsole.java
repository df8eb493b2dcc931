/*
 * Writes plugin messages to an Eclipse message console, and each instance creates its own new
 * console. Each message carries a kind flag. showMsgToConsole masks that flag with the console
 * flags read through PropertyInfomation for the resource, and the resulting kind decides the
 * prefix.
 */
package net.dradabex.ftp.view.ftp;

import net.dradabex.ftp.properties.PropertyInfomation;
import net.dradabex.ftp.send.FTPFileParam;

import org.eclipse.core.resources.IResource;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class FTPConsole {
	/**
	 * Every instance adds a new console named "Dradabex FTP". When isSync is true, it also brings the
	 * console view forward, which requires an active window, page and part.
	 */
	public FTPConsole(IResource iResource, boolean isSync){
		this.iResource = iResource;
		IConsoleManager csolManager =
			ConsolePlugin.getDefault().getConsoleManager();
		
		MessageConsole csol = new MessageConsole("Dradabex FTP", null);

		IConsole[] csols = {csol};

		csolManager.addConsoles(csols);
    	msgSrmConsle = csol.newMessageStream();

		if(isSync){
	    	csolManager.showConsoleView(csol);
	    	try {
				ConsolePlugin.getDefault().getWorkbench().
					getActiveWorkbenchWindow().getActivePage().getActivePart().getSite().getPage().
						showView(
	"org.eclipse.ui.console.ConsoleView");
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}
	}
	
    public void showMsgToConsole(int consle, String msg){		
        PropertyInfomation property = new PropertyInfomation(iResource);
        int slctConsoleFlgg = property.getSelectConsoleProperty();
        // The kinds are single bits, so the mask passes a kind only when it is enabled. With kind
        // FTP_COMMAND (2) and flags 3 the value stays 2 and "FTP>>" is printed, while flags 1 give
        // 0 and nothing is printed; a combined kind such as 3 matches no case either.
        consle = (consle & slctConsoleFlgg);

        switch(consle){
        	case DRADABEX_FTP: {
        		msgSrmConsle.println("Dradabex FTP>>" + msg);
        		break;
        	}
        	case FTP_COMMAND: {
        		msgSrmConsle.println("FTP>>" + msg);
        		break;
        	}
        	case FTP_RESPONSE: {
        		msgSrmConsle.println(msg);
        		break;
        	}
        	case ERROR: {
        		msgSrmConsle.println("ERROR>>" + msg);
        		break;
        	}        	
        }   	
    }
    
    public static final int DRADABEX_FTP = 1;
    
    public static final int FTP_COMMAND = 2;
    
    public static final int FTP_RESPONSE = 4;
    
    
    public static final int ERROR = 128;
    
    /**
     * Stream of this instance's own console, through which all output goes.
     */
    private MessageConsoleStream msgSrmConsle;
    
    /**
     * Resource whose properties select the enabled message kinds on each call.
     */
    private IResource iResource;
    
	private FTPFileParam ftpFileParam;
}
