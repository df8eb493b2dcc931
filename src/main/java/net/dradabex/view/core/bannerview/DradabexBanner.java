/*
 * Shows a web page inside an Eclipse view and offers an information dialog with a clickable link.
 * createPartControl builds a Browser on the view's parent, loads a URL read from Messages and
 * registers a BannerPartListener on the workbench page. dispose removes that listener again, so
 * the two calls are paired over the view's life. bunnerClosed builds a CmMessageDialog whose
 * custom area is a blue label holding another URL. Pressing the mouse on that label calls
 * openLink, which hands the URL to a launcher chosen by platform.
 */
package net.dradabex.view.core.bannerview;

import java.io.IOException;

import net.dradabex.DradabexPlugin;
import net.dradabex.view.core.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.part.ViewPart;

public class DradabexBanner extends ViewPart {

    /**
     * Set in createPartControl and cleared in dispose; a null value tells dispose there is nothing
     * registered to remove.
     */
    private BannerPartListener partListener;

    public void createPartControl(Composite parent) {
        Browser clsBrowser = new Browser(parent, SWT.NONE);
        clsBrowser.setUrl(Messages.getString("DradabexBanner.viewURL"));
        // The listener is added to the page, not the view, so it receives events for every part on
        // the page until dispose removes it.
        partListener = new BannerPartListener();
        this.getSite().getPage().addPartListener(partListener);
        clsBrowser.addOpenWindowListener(new OpenWindowListener() {
            public void open(WindowEvent event) {
                // event.browser is left unset, so the page's new window is refused.
            }
        });
    }


    /**
     * Bunnerが閉じられたとき.
     *
     */
    public void bunnerClosed() {
        // Returns without a dialog while the workbench as a whole is shutting down, so no dialog
        // opens during shutdown.
        if (Workbench.getInstance().isClosing()) {
            return;
        }
        Shell shell = getSite().getShell();
        String title = Messages.getString("DradabexBanner.dialogtitle");
        // The title icon is looked up by its path key in the plugin's image registry; get returns
        // null when no image is registered under that key.
        ImageRegistry imageRegistry = DradabexPlugin.getDefault()
                .getImageRegistry();
        Image titleImage = imageRegistry
                .get("icons/core/DRADABEX_RED_FEATURE.gif");
        String message = Messages.getString("DradabexBanner.dialogmessage");
        int dialogImageType = MessageDialog.INFORMATION;
        // A single button labeled OK, with index 0 as the button that takes the default focus.
        String[] dialogButtom = { "OK" };
        int defaultFocusButtom = 0;
        CmMessageDialog dialog = new CmMessageDialog(shell, title, titleImage,
                message, dialogImageType, dialogButtom, defaultFocusButtom);
        // The dialog blocks until closed, so dispose runs afterwards and releases the blue color
        // the dialog allocated.
        dialog.open();
        dialog.dispose();
    }

    public void setFocus() {
    }

    public void dispose() {
        // Covers a dispose that runs before createPartControl or a second time; nulling the field
        // means the listener is removed at most once.
        if (partListener != null) {
            this.getSite().getPage().removePartListener(partListener);
            partListener = null;
        }
        super.dispose();
    }

    class CmMessageDialog extends MessageDialog {
        /**
         * Allocated in the constructor on the parent shell's display and released in this class's
         * dispose, so each dialog instance owns its own Color.
         */
        final Color FORECOLOR;
        /**
         * The same string is both the label text and the target that openLink launches.
         */
        final String SHOWURL = Messages.getString("DradabexBanner.dialogurl");

        public CmMessageDialog(Shell parentShell, String dialogTitle,
                Image dialogTitleImage, String dialogMessage,
                int dialogImageType, String[] dialogButtonLabels,
                int defaultIndex) {
            super(parentShell, dialogTitle, dialogTitleImage, dialogMessage,
                    dialogImageType, dialogButtonLabels, defaultIndex);

            // RGB (0, 0, 255) is pure blue, the usual look of a link.
            FORECOLOR = new Color(parentShell.getDisplay(), 0, 0, 255);
        }

        protected Control createCustomArea(Composite parent) {

            // One column with equal widths, so the label sits alone beneath the message.
            GridLayout layout = new GridLayout(1, true);
            parent.setLayout(layout);
            parent.getDisplay();

            // The label stands in for a hyperlink: it shares the parent's background, uses the
            // blue foreground and reacts to mouse presses.
            final Label lbl = new Label(parent, SWT.NONE);
            lbl.setBackground(parent.getBackground());
            lbl.setForeground(FORECOLOR);
            GridData gridData = new GridData(GridData.FILL_VERTICAL);
            lbl.setLayoutData(gridData);
            lbl.setText(SHOWURL);
            lbl.addMouseListener(new MouseListener() {
                public void mouseDoubleClick(MouseEvent e) {
                }

                // Opens the link on press, not on release or double click.
                public void mouseDown(MouseEvent e) {
                    openLink();
                }

                public void mouseUp(MouseEvent e) {
                }
            });
            return parent;
        }

        public void openLink() {
            String platform = SWT.getPlatform();
            Process p = null;
            // Chooses the launcher by SWT platform name: "win32" uses Program.launch, "carbon"
            // runs /usr/bin/open, and any other platform tries browser commands in turn.
            if ("win32".equals(platform)) {
                // Windows
                Program.launch(SHOWURL);
            } else if ("carbon".equals(platform)) {
                // Macintosh
                try {
                    Runtime.getRuntime().exec("/usr/bin/open " + SHOWURL);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Linux or solaris
                try {
                    // A successful exec returns a non-null Process, which ends the method; an
                    // IOException leaves p null and falls through to the mozilla attempt.
                    p = Runtime.getRuntime().exec("netscape  " + SHOWURL);
                } catch (IOException e) {
                    p = null;
                }
                if (p != null) {
                    return;
                }
                try {
                    p = Runtime.getRuntime().exec("mozilla " + SHOWURL);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        public void dispose() {
            FORECOLOR.dispose();
        }
    }

    /**
     * Bannerビューのパート状態を受け取る Listenerクラス
     */
    class BannerPartListener implements IPartListener2 {

        public void partHidden(IWorkbenchPartReference partRef) {
            try {
                // getPart(false) does not restore a part that has not been created, so it can
                // return null, and instanceof yields false for null.
                Object target = (Object) partRef.getPart(false);
                boolean isBanner = target instanceof DradabexBanner;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public void partClosed(IWorkbenchPartReference partRef) {
        }

        public void partActivated(IWorkbenchPartReference partRef) {
        }

        public void partBroughtToTop(IWorkbenchPartReference partRef) {
        }

        public void partDeactivated(IWorkbenchPartReference partRef) {
        }

        public void partOpened(IWorkbenchPartReference partRef) {
        }

        public void partVisible(IWorkbenchPartReference partRef) {
        }

        public void partInputChanged(IWorkbenchPartReference partRef) {
        }
    }
}
