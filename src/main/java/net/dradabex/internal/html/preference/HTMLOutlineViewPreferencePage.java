/*
 * Preference page that lets the user choose, through a checkbox table, which HTML tags the outline
 * view shows. Each tag has one boolean preference keyed "_htmlOutline_visible_tag__" plus the tag
 * name. createContents builds the widgets, fills the table from the HTML syntax list, and wraps
 * the plugin store in an OverlayPreferenceStore, so edits stay in the overlay until performOk
 * propagates them. tagHash links each visible TableItem to its key. The filter field rebuilds the
 * table and saves the checks of the visible rows first. Subclasses change the key prefix by
 * overriding createRow and createNewRow.
 */
package net.dradabex.internal.html.preference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.dradabex.DradabexHTMLPlugin;
import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.dictionary.html.HTMLTag;
import net.dradabex.internal.core.preference.OverlayPreferenceStore;
import net.dradabex.internal.core.preference.OverlayPreferenceStore.OverlayKey;
import org.eclipse.core.text.StringMatcher;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * HTMLのアウトラインビュー用のPreferencePageを表すクラスです。
 * 表示するタグを設定します。
 * @see HTMLQuickOutlinePreferencePage
 */
public class HTMLOutlineViewPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	// This is CORLLATE this class and HTMLQuickOutlinePreferencePage class
	protected ArrayList htmlList;
	protected Table table;
	protected Button allSelectOnButton;
	protected Button allSelectOffButton;
	protected Text tableItemFilterText;
	/**
	 * Holds the OverlayKeys collected while rows are created; it must be complete before
	 * fOverlayStore is built from it.
	 */
	protected ArrayList overlayList;
	protected OverlayPreferenceStore fOverlayStore;
	/**
	 * Maps each TableItem currently in the table to its preference key; it is rebuilt together
	 * with the table whenever the filter text changes.
	 */
	protected HashMap tagHash;
	protected StringMatcher macher;
	// END


	public HTMLOutlineViewPreferencePage() {
		super();
	}

	public HTMLOutlineViewPreferencePage(String title) {
		super(title);
	}

	public HTMLOutlineViewPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}

	/* (非 Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// This is CORLLATE this class and HTMLQuickOutlinePreferencePage class
		Composite topPanel = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		topPanel.setLayout(gridLayout);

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
		lbl.setText(Messages.getString("HTMLOutlineViewPreferencePage.0")); //$NON-NLS-1$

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

		// Both collections must exist before createRows, which fills them.
		tagHash = new HashMap();

		overlayList = new ArrayList();
		createTableColumns();
		createRows();


		// The overlay is built only after createRows, so it holds every tag's key; load copies the
		// current values in before initFields reads them.
		fOverlayStore = new OverlayPreferenceStore(DradabexHTMLPlugin.getDefault().getPreferenceStore(), (OverlayKey[]) overlayList.toArray(new OverlayKey[0]));
		fOverlayStore.load();
		fOverlayStore.start();
		initFields();

		return topPanel;
		// END
	}

	/* (非 Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

	// This is CORLLATE this class and HTMLQuickOutlinePreferencePage class
	public void dispose() {
		// Pairs with the start call made in createContents.
		fOverlayStore.stop();
		super.dispose();
	}

	/**
	 * Sets each visible row's check mark from the overlay rather than the plugin store, so edits
	 * not yet applied survive a filter change.
	 */
	protected void initFields() {
		Iterator tableItemIterator = tagHash.keySet().iterator();
		while (tableItemIterator.hasNext()) {
			TableItem tableItem = (TableItem) tableItemIterator.next();
			String prefKey = (String) tagHash.get(tableItem);
			boolean prefValue = fOverlayStore.getBoolean(prefKey);
			tableItem.setChecked(prefValue);
		}
	}

	/**
	 * Copies the check state of the rows now in the table into the overlay; tags hidden by the
	 * filter keep whatever value the overlay already holds.
	 */
	protected void setFieldValues() {
		for (int i = 0; i < table.getItems().length; i++) {
			TableItem tableItem = table.getItems()[i];
			String prefKey = (String) tagHash.get(tableItem);
			fOverlayStore.setValue(prefKey, tableItem.getChecked());
		}

	}

	public boolean performOk() {
		setFieldValues();
		// propagate writes the overlay values into the plugin store; after that, a change event
		// under "__dm_htmloutlineview_propertychanged" with empty old and new values tells
		// listeners that the outline settings changed.
		fOverlayStore.propagate();

		DradabexHTMLPlugin.getDefault().getPreferenceStore().firePropertyChangeEvent("__dm_htmloutlineview_propertychanged", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		return super.performOk();
	}

	protected void performDefaults() {
		// loadDefaults resets every overlay key, including those of rows hidden by the filter;
		// initFields then shows the defaults on the visible rows.
		fOverlayStore.loadDefaults();
		initFields();
		super.performDefaults();
	}

	protected void createTableColumns() {
		// Column 0 holds only the check box and the tag name goes in column 1; the two widths add
		// up to the 400-pixel width hint of the table.
		TableColumn selectColumn = new TableColumn(table, SWT.CENTER);
		selectColumn.setText(""); //$NON-NLS-1$
		selectColumn.setWidth(15);
		selectColumn.setResizable(false);

		TableColumn elementColumn = new TableColumn(table, SWT.LEFT);
		elementColumn.setText(Messages.getString("HTMLOutlineViewPreferencePage.visibletag_tabletitle_tagname")); //$NON-NLS-1$
		elementColumn.setWidth(385);
		elementColumn.setResizable(false);
	}

	protected void createRows() {
		// Only HTMLTag entries of the syntax list become rows; htmlList is kept so the filter can
		// rebuild the rows later.
		htmlList = DradabexPlugin.getDefault().getHTMLSyntaxProvider().getSyntaxList();
		for (int i = 0; i < htmlList.size(); i++) {
			Object object = htmlList.get(i);
			if (object instanceof HTMLTag) {
				createNewRow((HTMLTag) object);
			}
		}
	}

	protected void createNewRow(HTMLTag tag) {
		createRow(tag);
		// Rows made later by the filter go through createRow alone, because their keys are already
		// in the overlay.
		overlayList.add(new OverlayKey(OverlayPreferenceStore.BOOLEAN,
				"_htmlOutline_visible_tag__" + tag.getSyntaxName() )); //$NON-NLS-1$
	}

	protected TableItem createRow(HTMLTag tag) {
		TableItem tableItem = new TableItem(table, SWT.NONE);
		tableItem.setText(1, tag.getSyntaxName());
		tagHash.put(tableItem, "_htmlOutline_visible_tag__" + tag.getSyntaxName()); //$NON-NLS-1$
		return tableItem;
	}
	//----

	protected void setTableItemAllSelection(boolean isSelect) {
		// Only the rows the filter currently shows are changed; hidden tags keep their values.
		for (int i = 0; i < table.getItems().length; i++) {
			TableItem tableItem = table.getItem(i);
			tableItem.setChecked(isSelect);
		}
	}

	protected void tableItemFilterTextChanged(String filterText) {
		// This must run before removeAll, or checks made on the current rows would be lost along
		// with their TableItems.
		setFieldValues();

		// Appends '*' unless it is already there and turns empty text into "*", so "ta" matches
		// any tag name starting with "ta", ignoring case, and an empty field shows every tag.
		if(filterText.length()>0 && filterText.charAt(filterText.length()-1) != '*') {
			filterText += '*';
		} else if (filterText.length()==0) {
			filterText = "*";  //$NON-NLS-1$
		}

		macher = new StringMatcher(filterText, true, false);
		// The table and tagHash are cleared together, so tagHash never holds disposed items.
		table.removeAll();
		tagHash.clear();

		for (int i = 0; i < htmlList.size(); i++) {
			Object object = htmlList.get(i);
			if (object instanceof HTMLTag) {
				HTMLTag htmlTag = (HTMLTag) object;
				if(macher.match(htmlTag.getSyntaxName())) {
					createRow(htmlTag);
				}

			}
		}
		initFields();
	}

	class TableItemAllSelectionOnButtonListener implements SelectionListener {
		public void widgetSelected(SelectionEvent e) {
			setTableItemAllSelection(true);
		}
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}

	class TableItemAllSelectionOffButtonListener implements SelectionListener {
		public void widgetSelected(SelectionEvent e) {
			setTableItemAllSelection(false);
		}
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}

	class TableItemFilterTextModufyListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			tableItemFilterTextChanged(((Text) e.getSource()).getText());
		}
	}
}
