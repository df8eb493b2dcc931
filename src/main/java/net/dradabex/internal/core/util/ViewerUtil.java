/*
 * Collects the view parts that are instances of a given class from the active page of every open
 * workbench window, skipping null windows, pages and view references along the way.
 */
package net.dradabex.internal.core.util;

import java.util.ArrayList;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.views.navigator.ResourceNavigator;

public class ViewerUtil {
  public static final Class RESOURCE_NAVIGATOR=ResourceNavigator.class;
  

  public static ArrayList getViews(Class targetClass) {
    ArrayList retViews=new ArrayList();
    
    IWorkbenchWindow[] wWindows=Workbench.getInstance().getWorkbenchWindows();
    for (int i=0;i<wWindows.length;i++) {
      IWorkbenchWindow wWindow=wWindows[i];

      if (wWindow!=null) {
        IWorkbenchPage wPage=wWindow.getActivePage();
        
        if (wPage!=null) {
          IViewReference[] vRefs=wPage.getViewReferences();
          
          if (vRefs!=null) {
            for (int j=0;j<vRefs.length;j++) {
              IViewReference vRef=vRefs[j];
              
              if (vRef!=null) {
                // Passing false does not create or restore a view that is not yet instantiated, so
                // such a view yields null, which isInstance rejects.
                IViewPart vPart=vRef.getView(false);
                
                if (targetClass.isInstance(vPart)) {
                  retViews.add(vPart);
                }
              }
            }
          }
        }
      }
    }
    
    return retViews;
  }
}
