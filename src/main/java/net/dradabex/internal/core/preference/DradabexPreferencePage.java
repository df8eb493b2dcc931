/*
 * Backs a workbench preference page tied to the plugin's shared preference store. The no-argument
 * constructor registers the page as a property change listener on that store and makes it the
 * page's store. dispose removes the listener before the superclass releases the page.
 * createFieldEditors adds no editors, so the page shows only its description.
 */
package net.dradabex.internal.core.preference;

import net.dradabex.DradabexPlugin;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * 設定のベースとなるページクラス
 */
public class DradabexPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    /** プリファレンスストア */
    private IPreferenceStore prefStore = DradabexPlugin.getDefault().getPreferenceStore();

    /**
     * プリファレンスページコンストラクタ
     */
    public DradabexPreferencePage(){
        super(1);
        this.prefStore.addPropertyChangeListener(this);
        super.setPreferenceStore(this.prefStore);
        super.setDescription("");
    }

    public DradabexPreferencePage(int style) {
        super(style);
    }
    public DradabexPreferencePage(String title, int style) {
        super(title, style);
    }
    public DradabexPreferencePage(String title, ImageDescriptor image, int style) {
        super(title, image, style);
    }

    /**
     * @param workbench ワークベンチ
     */
    public void init(IWorkbench workbench) {
    }

    protected void createFieldEditors() {
    }

    /**
     * Removing the listener first stops the shared store from notifying a page that is being
     * disposed.
     */
    public void dispose() {
        this.prefStore.removePropertyChangeListener(this);
        super.dispose();
    }
}
