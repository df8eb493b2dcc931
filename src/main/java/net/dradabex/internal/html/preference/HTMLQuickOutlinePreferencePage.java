/*
 * Variant of the outline tag page for the quick outline. It keeps the checkbox table, filter and
 * select-all buttons but uses keys made of "_htmlQuickOutline_visible_tag__" plus the tag name. An
 * extra check box is bound to "_htmlQuickOutline_apply_outline_setting", and while it is checked
 * the tag controls are disabled. The inherited filter, save and reset flow runs through the
 * overridden createRow, setFieldValues and initFields, so the extra key is stored and restored
 * together with the tag flags.
 */
package net.dradabex.internal.html.preference;

import java.util.ArrayList;
import java.util.HashMap;

import net.dradabex.DradabexHTMLPlugin;
import net.dradabex.internal.core.dictionary.html.HTMLTag;
import net.dradabex.internal.core.preference.OverlayPreferenceStore;
import net.dradabex.internal.core.preference.OverlayPreferenceStore.OverlayKey;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * HTMLのクイックアウトライン用のPreferencePageを表すクラスです。
 * アウトラインビューの設定を適用するか、独自に表示するタグを設定します。
 * @see HTMLOutlineViewPreferencePage
 */
public class HTMLQuickOutlinePreferencePage extends HTMLOutlineViewPreferencePage implements IWorkbenchPreferencePage {

	private Button applyOutlineBtn;

	/**
	 * Rebuilds the whole page instead of calling super so the check box can sit above the group;
	 * the widget fields must still be assigned because the inherited methods use them.
	 */
	protected Control createContents(Composite parent) {
		Composite topPanel = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		topPanel.setLayout(gridLayout);

		applyOutlineBtn = new Button(topPanel, SWT.CHECK);
		applyOutlineBtn.setText(Messages.getString("HTMLQuickOutlinePreferencePage.0")); //$NON-NLS-1$
		applyOutlineBtn.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// A checked box means the outline view's settings apply, so the table, filter
				// field and both buttons are disabled.
				setControlEnabled(!applyOutlineBtn.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Group group = new Group(topPanel,8388608);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		group.setLayout(gridLayout);
		group.setText(Messages.getString("HTMLOutlineViewPreferencePage.visibletag_title")); //$NON-NLS-1$

		Label lbl = new Label(group,SWT.NONE);
		GridData gridData = new GridData();
		gridData.widthHint = 400;
		gridData.horizontalSpan = 2;
		lbl.setLayoutData(gridData);
		lbl.setText(Messages.getString("HTMLQuickOutlinePreferencePage.1")); //$NON-NLS-1$

		tableItemFilterText = new Text(group, SWT.BORDER);
		gridData = new GridData();
		gridData.widthHint = 400;
		gridData.horizontalSpan = 2;
		tableItemFilterText.setLayoutData(gridData);
		tableItemFilterText.addModifyListener(new TableItemFilterTextModufyListener());
		table = new Table(group, SWT.CHECK | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		gridData = new GridData();
		gridData.widthHint = 400;
		gridData.heightHint = 200;
		gridData.horizontalSpan = 2;
		table.setHeaderVisible(true);
		table.setLayoutData(gridData);
		table.setLinesVisible(true);

		allSelectOnButton = new Button(group,SWT.NONE);
		allSelectOnButton.setText(Messages.getString("HTMLOutlineViewPreferencePage.visibletag_allon_button")); //$NON-NLS-1$
		allSelectOnButton.addSelectionListener(new TableItemAllSelectionOnButtonListener());
		allSelectOffButton = new Button(group,SWT.NONE);
		allSelectOffButton.setText(Messages.getString("HTMLOutlineViewPreferencePage.visibletag_alloff_button")); //$NON-NLS-1$
		allSelectOffButton.addSelectionListener(new TableItemAllSelectionOffButtonListener());

		tagHash = new HashMap();

		overlayList = new ArrayList();

		createTableColumns();
		createRows();
		// The apply flag is added after createRows, so the overlay covers it as well as every tag
		// key.
		overlayList.add(new OverlayKey(OverlayPreferenceStore.BOOLEAN,
				"_htmlQuickOutline_apply_outline_setting")); //$NON-NLS-1$

		fOverlayStore = new OverlayPreferenceStore(DradabexHTMLPlugin.getDefault().getPreferenceStore(), (OverlayKey[]) overlayList.toArray(new OverlayKey[0]));
		fOverlayStore.load();
		fOverlayStore.start();
		initFields();
		return topPanel;
	}

	private void setControlEnabled(boolean enabled) {
		table.setEnabled(enabled);
		tableItemFilterText.setEnabled(enabled);
		allSelectOnButton.setEnabled(enabled);
		allSelectOffButton.setEnabled(enabled);
	}

	/**
	 * Registers the tag's quick outline key in overlayList while the page is being built.
	 */
	protected void createNewRow(HTMLTag tag) {
		createRow(tag);
		overlayList.add(new OverlayKey(OverlayPreferenceStore.BOOLEAN,
				"_htmlQuickOutline_visible_tag__" + tag.getSyntaxName())); //$NON-NLS-1$
	}

	/**
	 * Overridden so that both createNewRow and the inherited filter rebuild create rows keyed with
	 * the quick outline prefix.
	 */
	protected TableItem createRow(HTMLTag tag) {
		TableItem tableItem = new TableItem(table, SWT.NONE);
		tableItem.setText(1, tag.getSyntaxName());
		tagHash.put(tableItem, "_htmlQuickOutline_visible_tag__" + tag.getSyntaxName()); //$NON-NLS-1$
		return tableItem;
	}

	/**
	 * super.performOk runs setFieldValues and propagate again through this class's overrides, then
	 * also fires the outline-view change event.
	 */
	public boolean performOk() {
		setFieldValues();
		fOverlayStore.propagate();
		return super.performOk();
	}

	protected void setFieldValues() {
		// Saves the apply flag before the tag rows, so a filter change, which calls setFieldValues
		// and then initFields, leaves the check box as the user set it.
		fOverlayStore.setValue("_htmlQuickOutline_apply_outline_setting", applyOutlineBtn.getSelection()); //$NON-NLS-1$
		super.setFieldValues();
	}

	protected void initFields() {
		applyOutlineBtn.setSelection(fOverlayStore.getBoolean("_htmlQuickOutline_apply_outline_setting")); //$NON-NLS-1$
		// Enables the tag controls only when the stored flag is false, keeping them in step with
		// the check box after a reset to defaults or a filter change.
		setControlEnabled(!fOverlayStore.getBoolean("_htmlQuickOutline_apply_outline_setting")); //$NON-NLS-1$
		super.initFields();
	}

}
