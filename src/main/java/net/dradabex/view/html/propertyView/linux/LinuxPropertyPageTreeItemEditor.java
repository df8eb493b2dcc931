/*
 * Builds the in-place editor widget for one row of the property tree and writes the edited value
 * back to the source. getTableTreeItemEditor picks a widget from the property's editor style,
 * remembers the starting value in lastPropertyValue and keeps the parse information in the
 * inherited information field. Edits are committed when the text loses focus (propertyUpdate) or
 * when the color or file button's dialog is confirmed. Each commit path stores the value on the
 * property, calls update, restores lastPropertyValue and updates again if that fails, then fires a
 * property change. The file and color paths, and propertyUpdate when the file is still found,
 * re-parse the target and rebuild the tree nodes.
 */
package net.dradabex.view.html.propertyView.linux;

import java.io.FileNotFoundException;
import java.util.HashMap;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.util.StringUtility;
import net.dradabex.internal.core.util.color.DradabexColorLoader;
import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.internal.html.util.HtmlUtility;
import net.dradabex.view.html.Messages;
import net.dradabex.view.html.propertyView.core.AbstractPropertyPageTreeItemEditor;
import net.dradabex.view.html.propertyView.core.DradabexPropertyView;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ResourceListSelectionDialog;

/**
 * Linuxのエディタを生成する
 * 
 */
public class LinuxPropertyPageTreeItemEditor extends AbstractPropertyPageTreeItemEditor {

    /**
     * コンストラクタ
     * 
     * @param propertyView
     * @param targetEditor
     */
    public LinuxPropertyPageTreeItemEditor(final DradabexPropertyView propertyView, final AbstractDradabexSourceEditor targetEditor) {
        // Both references go straight to the superclass constructor; this class declares no fields
        // of its own.
        super(propertyView, targetEditor);
    }

    /**
     * EditorItemのテーブルツリーをつくる
     * 
     * @see net.dradabex.view.html.propertyView.core.AbstractPropertyPageTreeItemEditor#getTableTreeItemEditor(org.eclipse.swt.widgets.TreeItem,
     *      org.eclipse.swt.widgets.Tree, net.dradabex.internal.core.engine.parse.ParseInfomation)
     */
    public Control getTableTreeItemEditor(final TreeItem editItem, final Tree table, final ParseInfomation infomation) {

        // Only one editor control is kept at a time, so the previous one is disposed before a new
        // one is built for the selected row.
        if (this.control != null) {
            this.control.dispose();
        }

        // The row's data must be an HTMLPropertyInfomation: another type fails the cast, and null
        // fails on the next property access.
        HTMLPropertyInfomation property = (HTMLPropertyInfomation) editItem.getData();

        // This must be stored before the switch, because createEditorEventChoice reads
        // this.information to fill its combo items.
        this.information = infomation;
        // The value at the moment editing starts; every commit path restores it when update fails,
        // and the color path compares against it to skip unchanged picks.
        this.lastPropertyValue = property.getPropertyValue();

        // エディタスタイルごとにエディタを作成する
        switch (property.getPropertyEditorStyle()) {
        // Style 1 is a plain text field; styles 2, 5, 6 and 8 share the writable combo, 3 is the
        // file box, 4 the color box, 7 the event choice and 9 the submit-send editor.
        case 1:
            control = createEditorText(table, property);
            break;

        case 2:
            control = createEditorWritableCombo(table, editItem, property, false);
            break;

        case 3:
            control = createEditorFileBox(table, property);
            break;

        case 4:
            control = createEditorColorBox(table, property);
            break;

        case 5:
            control = createEditorWritableCombo(table, editItem, property, false);
            break;

        case 6:
            control = createEditorWritableCombo(table, editItem, property, false);
            break;

        case 7:
            control = createEditorEventChoice(table, property);
            break;

        case 8:
            // Style 8 is the only style that passes true as the combo factory's last argument.
            control = createEditorWritableCombo(table, editItem, property, true);
            break;

        case 9:
            control = createEditorDradabexSubmitSendEvent(table, property);
            break;

        default:
            // Any style number outside 1 to 9 yields no editor.
            control = null;
            break;
        }

        // Also reached when the event choice refuses to build; no listeners are attached and the
        // caller gets null.
        if (control == null) {
            return null;
        }

        // For styles 3, 4 and 7 this setup applies to the outer panel, not to the inner text or
        // combo, which get their own key and focus listeners in their factories.
        control.setEnabled(property.getPropertyEditable());
        control.setBackground(DradabexColorLoader.get("WHITE_BACKGROUND_KEY"));
        control.addKeyListener(this);
        control.addFocusListener(this);

        // The property on the control marks an edit that has not been committed yet;
        // propertyUpdate clears it so the commit runs once.
        control.setData(property);

        return (Control) control;
    }

    /**
     * カラーボックスを作成する
     * 
     * @param table
     * @param property
     * @return
     */
    protected Control createEditorColorBox(final Tree table, final HTMLPropertyInfomation property) {
        // Lays out a 13-pixel color swatch on the left, a "..." button on the right and the text
        // field stretched between them.
        final FormLayout layout = new FormLayout();
        Composite panel = new Composite(table, SWT.NONE);
        panel.setLayout(layout);
        Canvas canvas = new Canvas(panel, SWT.FLAT);
        Text textPanel = new Text(panel, SWT.NONE);
        Button btn = new Button(panel, SWT.NONE);

        // canvas
        FormData formData = new FormData();
        formData.left = new FormAttachment(0, 0);
        formData.width = 13;
        // Two pixels shorter than a tree row so the swatch fits inside the row.
        formData.height = table.getItemHeight() - 2;
        canvas.setLayoutData(formData);

        try {
            String colorValue = property.getPropertyValue();
            // Values accepted by checkConstColor are converted with convRGBColor, all others with
            // convertHTMLColorToRGB.
            if (HtmlUtility.checkConstColor(colorValue)) {

                HtmlUtility.setBackground(canvas, HtmlUtility.convRGBColor(colorValue));
            } else {
                HtmlUtility.setBackground(canvas, HtmlUtility.convertHTMLColorToRGB(colorValue));
            }
        } catch (IllegalArgumentException e) {
        }

        // button
        formData = new FormData();
        // Starting 5 pixels above the panel and sized item height plus 10 makes the button
        // overhang the row; with an item height of 18 it is 28 by 28.
        formData.top = new FormAttachment(0, -5);
        formData.right = new FormAttachment(100, 0);
        formData.width = table.getItemHeight() + 10;
        formData.height = table.getItemHeight() + 10;
        btn.setText("...");
        btn.setToolTipText(Messages.getString("DradabexPropertyPageTreeItemEditor.3")); //$NON-NLS-1$
        btn.setLayoutData(formData);
        // The property on the button lets the text's focus listener recognise it, and it is read
        // back in widgetSelected.
        btn.setData(property);
        btn.addSelectionListener(new MultiEditorItemColorBoxButtonSelectionListener());
        btn.addFocusListener(new MultiEditorItemButtonFocusListener(textPanel));

        textPanel.setForeground(DradabexColorLoader.get("BLACK_FOREGROUND_KEY"));
        textPanel.setBackground(DradabexColorLoader.get("WHITE_BACKGROUND_KEY"));
        formData = new FormData();

        // textPanel
        formData.height = table.getItemHeight();

        formData.top = new FormAttachment(0, 0);
        formData.left = new FormAttachment(canvas, 0);
        formData.right = new FormAttachment(btn, 0);
        textPanel.setText(property.getPropertyValue());
        // Caps typing at the property's maximum length.
        textPanel.setTextLimit(property.getPropertyValueMaxLength());
        // Selecting all and then focusing lets the first keystroke replace the old value.
        textPanel.selectAll();
        textPanel.setLayoutData(formData);
        textPanel.addKeyListener(this);
        textPanel.addFocusListener(new MultiEditorItemTextFocusListener());

        textPanel.setFocus();
        textPanel.showSelection();
        return panel;
    }

    /**
     * カラーボックスのボタンのリスナー
     * 
     * 
     */
    public class MultiEditorItemColorBoxButtonSelectionListener implements SelectionListener {

        /**
         * 
         * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetSelected(SelectionEvent e) {

            // The color dialog is parented to the active workbench window's shell.
            ColorDialog dialog = new ColorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
            Button btn = (Button) e.getSource();

            HTMLPropertyInfomation property = (HTMLPropertyInfomation) btn.getData();

            try {
                // Re-parses at the same file path and start offset, because the source may have
                // changed since the editor opened; the outer information field is replaced. If the
                // file is gone, the pick is abandoned with no change.
                information = DradabexPlugin.getEngine().getParseInfomationTarget(
                        information.getTargetFileInfomation().getFilePath(), information.getStartOffset());

            } catch (FileNotFoundException e2) {
                return;
            }

            // The property is looked up again by name in the fresh parse result, so the write goes
            // to the current object rather than the one stored on the button.
            property = information.getPropertyName(property.getPropertyName());

            String value = "";
            Composite comp = (Composite) btn.getParent();
            // The dialog starts from whatever the first Text child currently holds, which may be
            // typed but not yet committed; text that does not convert leaves the dialog's default
            // color.
            for (int i = 0; i < comp.getChildren().length; i++) {

                Object object = comp.getChildren()[i];
                if (object instanceof Text) {
                    Text text = (Text) object;
                    value = text.getText();
                    try {
                        dialog.setRGB(HtmlUtility.convertHTMLColorToRGB(value));
                    } catch (IllegalArgumentException e1) {
                    }
                    break;
                }
            }
            // open returns null when the dialog is cancelled, which leaves the property untouched.
            RGB color = dialog.open();

            if (color != null) {
                String newPropertyValue = HtmlUtility.convertRGBToHTMLColor(color);
                // The comparison is with the value at editor start, not with the text field, so
                // re-picking the original color does nothing.
                if (lastPropertyValue.equals(newPropertyValue)) {
                    return;
                }
                property.setPropertyValueFromEditor(newPropertyValue);

                // When update rejects the new value, the old one is written back and update runs
                // again so the source matches it.
                if (!update(information)) {
                    property.setPropertyValueFromEditor(lastPropertyValue);
                    update(information);
                }
                // Listeners are told first, then the tree nodes are rebuilt from the refreshed
                // parse information.
                propertyView.firePropertyValueChange(information);
                propertyView.getPageControlCreater().createTableTreeNodes(information);
            }
        }

        /**
         * 
         * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetDefaultSelected(SelectionEvent e) {
        }

    }

    /**
     * テキストボックスがフォーカスを失うとupdateする。
     * 
     * 
     */
    public class MultiEditorItemTextFocusListener implements FocusListener {

        /**
         * focus get は何もしない
         * 
         * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
         */
        public void focusGained(FocusEvent e) {
        }

        /**
         * 
         * 
         * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
         */
        public void focusLost(FocusEvent e) {
            // At focus-lost time the display already reports the control that is receiving focus.
            Control focusControl = e.display.getFocusControl();

            if (focusControl instanceof Button) {
                Button btn = (Button) focusControl;
                // Skipping the commit here keeps the editor alive so the button's own selection
                // handler can run.
                if (btn.getData() instanceof HTMLPropertyInfomation) {
                    // フォーカスがエディタのボタンに移ったときは無視する
                    return;
                }
            }
            // Focus moving anywhere else commits the typed value.
            propertyUpdate();
        }

    }

    /**
     * ファイルボックスを作成する
     * 
     * @param table
     * @param property
     * @return
     */
    protected Control createEditorFileBox(final Tree table, final HTMLPropertyInfomation property) {
        // Same layout as the color box without the swatch: the text fills the row up to a browse
        // button on the right, at a fixed height of 15.
        final FormLayout layout = new FormLayout();
        ImageRegistry imageRegistry = DradabexPlugin.getDefault().getImageRegistry();
        Composite panel = new Composite(table, SWT.NONE);
        panel.setLayout(layout);
        Text textPanel = new Text(panel, SWT.NONE);
        Button btn = new Button(panel, SWT.NONE);

        // button
        FormData formData = new FormData();
        formData.top = new FormAttachment(0, -5);
        formData.right = new FormAttachment(100, 0);
        formData.width = table.getItemHeight() + 10;
        formData.height = table.getItemHeight() + 10;
        btn.setToolTipText(Messages.getString("DradabexPropertyPageTreeItemEditor.0")); //$NON-NLS-1$
        // The button icon comes from the plugin's image registry under this path key.
        btn.setImage(imageRegistry.get("icons/core/PROPERTY_BROWSE_FILE.gif")); //$NON-NLS-1$
        btn.setLayoutData(formData);
        btn.setData(property);
        // Only the property name is handed over, because the listener looks the property up again
        // after re-parsing.
        btn.addSelectionListener(new MultiEditorItemFileBoxButtonSelectionListener(property.getPropertyName()));
        btn.addFocusListener(new MultiEditorItemButtonFocusListener(textPanel));

        textPanel.setForeground(DradabexColorLoader.get("BLACK_FOREGROUND_KEY"));
        textPanel.setBackground(DradabexColorLoader.get("WHITE_BACKGROUND_KEY"));
        formData = new FormData();

        // textPanel
        formData.height = 15;

        formData.top = new FormAttachment(0, 0);
        formData.left = new FormAttachment(0, 0);
        formData.right = new FormAttachment(btn, 0);
        textPanel.setText(property.getPropertyValue());
        textPanel.selectAll();
        textPanel.setLayoutData(formData);
        textPanel.addKeyListener(this);
        textPanel.addFocusListener(new MultiEditorItemTextFocusListener());

        textPanel.setFocus();
        return panel;
    }

    /**
     * ファイルボックスのリスナー
     * 
     * 
     */
    public class MultiEditorItemFileBoxButtonSelectionListener implements SelectionListener {

        /** プロパティ名 */
        private String propertyName;

        /**
         * コンストラクタ
         * 
         * @param propertyName
         */
        MultiEditorItemFileBoxButtonSelectionListener(final String propertyName) {
            this.propertyName = propertyName;
        }

        /**
         * 
         * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetSelected(SelectionEvent e) {

            Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
            IContainer container = DradabexPlugin.getDefault().getWorkspaceRoot();

            // The dialog lists file resources only, found under the workspace root.
            ResourceListSelectionDialog dialog = new ResourceListSelectionDialog(shell, container, IResource.FILE);
            dialog.open();
            Object[] objects = dialog.getResult();

            // A cancelled dialog leaves the result null.
            if (objects == null) {
                return;
            }
            // The first character of the chosen resource's string form is dropped before it is
            // used as a path.
            String imagePath = objects[0].toString().substring(1);
            String sourcePath = targetEditor.getFullPath();

            try {
                information = DradabexPlugin.getEngine().getParseInfomationTarget(
                        information.getTargetFileInfomation().getFilePath(), information.getStartOffset());

            } catch (FileNotFoundException e2) {
                return;
            }

            // As in the color path, the property is fetched from the freshly parsed information by
            // the stored name.
            HTMLPropertyInfomation property = information.getPropertyName(this.propertyName);
            // Stores the chosen file as a path relative to the editor's full path, as computed by
            // getRelativityPath; there is no check against lastPropertyValue, so choosing the same
            // file still runs update.
            property.setPropertyValue(StringUtility.getRelativityPath(sourcePath, imagePath));

            // Same fallback as the other commit paths: on failure restore the starting value and
            // update again.
            if (!update(information)) {
                property.setPropertyValueFromEditor(lastPropertyValue);
                update(information);
            }
            propertyView.firePropertyValueChange(information);
            propertyView.getPageControlCreater().createTableTreeNodes(information);
        }

        /**
         * 
         * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetDefaultSelected(SelectionEvent e) {
        }

    }

    /**
     * イベントBoxをつくる
     * 
     * @param table
     * @param property
     * @return
     */
    protected Control createEditorEventChoice(final Tree table, final HTMLPropertyInfomation property) {
        final FormLayout layout = new FormLayout();
        ImageRegistry imageRegistry = DradabexPlugin.getDefault().getImageRegistry();

        // The event editor needs the "net.dradabex.php" plugin. Without it an error box is shown and
        // no editor is created.
        if (!DradabexPlugin.getDefault().checkPlugin("net.dradabex.php")) {
            // The error box uses the target editor's shell.
            MessageBox box = new MessageBox(this.targetEditor.getSite().getShell(), SWT.ICON_ERROR);
            box.setMessage(Messages.getString("DradabexPropertyPageTreeItemEditor.1")); //$NON-NLS-1$
            box.open();
            return null;
        }

        Composite panel = new Composite(table, SWT.NONE);
        panel.setLayout(layout);
        // The combo fills the row up to an open-file button on the right, at a fixed height of 15.
        CCombo combo = new CCombo(panel, SWT.NONE);
        Button btn = new Button(panel, SWT.NONE);

        // button
        FormData formData = new FormData();
        formData.top = new FormAttachment(0, -5);
        formData.right = new FormAttachment(100, 0);
        formData.width = table.getItemHeight() + 10;
        formData.height = table.getItemHeight() + 10;
        btn.setToolTipText(Messages.getString("DradabexPropertyPageTreeItemEditor.2")); //$NON-NLS-1$
        btn.setImage(imageRegistry.get("icons/core/PROPERTY_OPEN_FILE.gif")); //$NON-NLS-1$
        btn.setLayoutData(formData);
        btn.setData(property);
        btn.addSelectionListener(new MultiEditorItemEventChoiceButtonSelectionListener());
        btn.addFocusListener(new MultiEditorItemButtonFocusListener(combo));

        combo.setForeground(DradabexColorLoader.get("NORMAL_FONT_COLOR"));
        combo.setBackground(DradabexColorLoader.get("WHITE_BACKGROUND_KEY"));
        formData = new FormData();

        // textPanel
        formData.height = 15;

        formData.top = new FormAttachment(0, 0);
        formData.left = new FormAttachment(0, 0);
        formData.right = new FormAttachment(btn, 0);

        // The choices come from getEventMethodItem for the current parse information and are
        // loaded by setComboItem.
        HashMap comboItem = StringUtility.getEventMethodItem(this.information);
        setComboItem(combo, comboItem);
        // The text is set after the items, so the current value shows even when it is not among
        // the choices.
        combo.setText(property.getPropertyValue());
        combo.setLayoutData(formData);
        combo.addKeyListener(this);
        // Like the text editors, the combo commits through propertyUpdate when it loses focus.
        combo.addFocusListener(new MultiEditorItemTextFocusListener());

        combo.setFocus();
        return panel;
    }

    /**
     * イベントチョイスボタンのリスナー
     * 
     * 
     */
    public class MultiEditorItemEventChoiceButtonSelectionListener implements SelectionListener {

        /**
         * 
         * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetSelected(SelectionEvent e) {
            // Only a button that carries its property reaches ajaxMethodButtonClick; any other
            // source is ignored.
            if (e.getSource() instanceof Button) {
                Button btn = (Button) e.getSource();
                if (btn.getData() instanceof HTMLPropertyInfomation) {
                    HTMLPropertyInfomation property = (HTMLPropertyInfomation) btn.getData();

                    ajaxMethodButtonClick(property);
                }
            }
        }

        /**
         * 
         * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetDefaultSelected(SelectionEvent e) {
        }
    }

    /**
     * focus が消えたときのlistener
     * 
     * 
     */
    protected void propertyUpdate() {
        // Null data means the edit was already committed, so the control is only disposed.
        HTMLPropertyInfomation property = (HTMLPropertyInfomation) control.getData();
        if (property == null) {
            disposeControl();
            return;
        }
        // Clearing the data before committing means a second focus-lost event during update or
        // dispose sees null and does not commit twice.
        control.setData(null);

        // The new value comes from getControlValue.
        String newPropertyValue = getControlValue();
        property.setPropertyValueFromEditor(newPropertyValue);

        // On rejection the starting value is written back and update runs again.
        if (!update(this.information)) {
            property.setPropertyValueFromEditor(lastPropertyValue);
            update(this.information);
        }

        // The change is announced before the control is disposed and the tree is rebuilt.
        this.propertyView.firePropertyValueChange(this.information);

        disposeControl();

        try {
            // Re-parses at the same file and offset so the rebuilt tree reflects the edited
            // source; if the file is missing, the tree is not rebuilt, though the change was
            // already fired.
            this.information = DradabexPlugin.getEngine().getParseInfomationTarget(
                    this.information.getTargetFileInfomation().getFilePath(), this.information.getStartOffset());

        } catch (FileNotFoundException e) {
            return;
        }

        this.propertyView.getPageControlCreater().createTableTreeNodes(this.information);
    }
}
