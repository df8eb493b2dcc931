/*
 * Helpers for an Eclipse FTP client. checkSameFile parses raw LIST reply lines through
 * ListCommandResultCreater and looks for a plain file with a given name. convertResource flattens
 * selected workspace resources into leaf resources, recursing through containers with
 * expandStructResource. reSetResource removes duplicate resources while keeping input order, and
 * getRunOs maps the osgi.os system property to one of the OS_ constants.
 */
package net.dradabex.ftp.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import net.dradabex.ftp.util.server.list.ListCommandResult;
import net.dradabex.ftp.util.server.list.ListCommandResultCreater;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class FTPUtil {
	public static boolean checkSameFile(ArrayList messageArray, String targetFileName) throws IllegalArgumentException{
		ArrayList resultArray = new ArrayList();
		String singleMessage;
		ListCommandResult result;
		for(int i = 0; i < messageArray.size(); i++){
			singleMessage = (String)messageArray.get(i);
			// A line rejected with IllegalStateException is skipped, such as one shorter than ten
			// characters or one without a permission field, while an IllegalArgumentException from
			// any line aborts the whole check.
			try{
				result = ListCommandResultCreater.createResult(singleMessage);
				resultArray.add(result);
			}catch(IllegalStateException s){
			}catch(IllegalArgumentException e){
				throw e;
			}
		}
		boolean flag = false;
		for(int i = 0; i < resultArray.size(); i++){
			result = (ListCommandResult)resultArray.get(i);
			// status 1: plain file
			if ((targetFileName.equals(result.getFileName())) && (result.getStatus() == 1)){
				flag = true;
				break;
			}
		}
		return flag;
	}

	public static IResource[] convertResource(IResource[] iResource){
			ArrayList array = new ArrayList();
			for(int i = 0; i < iResource.length; i++){
				IResource resource = iResource[i];

				// Files are kept as they are, and each container is replaced by its leaf members;
				// if reading any container's members fails, the whole conversion returns null.
				if (isContaier(resource)){
					if (expandStructResource((IContainer)resource, array) == null){
						return null;
					}
				}else{
					array.add(resource);
				}
			}

			IResource[] paramResource = new IResource[array.size()];
			for(int i = 0; i < array.size(); i++){
				if (array.get(i) instanceof IResource){
					paramResource[i] = (IResource)array.get(i);
				}
			}
		return paramResource;
	}

	/**
	 * Appends the leaves under container to array and returns that same list, or returns null when
	 * members() throws CoreException. An empty folder is added as itself so it is kept, while an
	 * empty container that is not an IFolder, such as a project, adds nothing.
	 */
	private static ArrayList expandStructResource(IContainer container, ArrayList array) {
		IResource[] resources = null;
		try{
			resources = container.members();
		}catch(CoreException e){
			return null;
		}
		if (resources.length != 0){
			for(int i = 0; i < resources.length; i++){
				IResource resource = resources[i];
				if (isContaier(resource)){
					if (expandStructResource((IContainer)resource, array) == null){
						return null;
					}
				}else{
					array.add(resource);
				}
			}
			return array;
		}else{
			if (container instanceof IFolder){
				array.add(container);
			}
			return array;
		}
	}

	 public static IResource[] reSetResource(IResource[] iResource){
		HashMap hash = new HashMap();
		// Duplicates collapse by the resources' equals and hashCode, so the map size is the count
		// of distinct resources; for example {A, B, A} gives size 2 and the result {A, B}.
		for(int i = 0; i < iResource.length; i++){
			hash.put(iResource[i], iResource[i]);
		}
		IResource[] retResource = new IResource[(int)hash.size()];
		// keep the first occurrence of each resource, in input order
		int iLoop = 0;
		for(int i = 0; i < iResource.length && iLoop < retResource.length; i++){
			if (hash.remove(iResource[i]) != null){
				retResource[iLoop++] = iResource[i];
			}
		}
		return retResource;
	}

	 private static boolean isContaier(IResource resource){
		if (resource instanceof IFile){
			return false;
		}else if(resource instanceof IContainer){
			return true;
		}else{
			return false;
		}
	}

	public static int getRunOs(){
		Properties p = System.getProperties();
		String version = p.getProperty("osgi.os");

		// A missing osgi.os property, like any value other than win32 or linux, yields OS_OTHER.
		if (version == null) return OS_OTHER;
		if (version.equals("win32")){
			return OS_WIN32;
		}else if (version.equals("linux")){
			return OS_LINUX;
		}else{
			return OS_OTHER;
		}

	}

	 public static final int OS_WIN32 = 0;
	 public static final int OS_LINUX = 1;
	 public static final int OS_OTHER = 2;
}
