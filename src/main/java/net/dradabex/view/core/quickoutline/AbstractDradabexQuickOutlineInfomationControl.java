package net.dradabex.view.core.quickoutline;

import java.util.ArrayList;

import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.eventListener.DradabexOutlineSelectionEvent;
import net.dradabex.internal.core.eventListener.IOutlineTreeItemSelectionListener;
import net.dradabex.view.core.outlineView.filter.font.IOutlineFilterFontDecorator;
import net.dradabex.view.core.quickoutline.filter.DradabexQuickOutlineFilter;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlExtension;
import org.eclipse.jface.text.IInformationControlExtension2;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Quick outline popup: a filter text above the outline tree of the edited file. Typing greys the
 * elements whose name misses the text and selects the first one that matches; Enter or a click
 * sends the selected element to the tree listeners and closes the popup.
 */
public abstract class AbstractDradabexQuickOutlineInfomationControl implements IInformationControl,
		IInformationControlExtension, IInformationControlExtension2 {

	/** Parent shell of the popup, also used as the parent of its message dialogs. */
	protected Shell dialogParentShell;
	/** Editor the popup was opened for. */
	protected AbstractDradabexSourceEditor targetEditor;

	private Shell shell;
	private Text filterText;
	private TreeViewer treeViewer;
	private DradabexQuickOutlineFilter quickOutlineFilter;
	private ArrayList fontDecorators = new ArrayList();
	private ListenerList treeListeners = new ListenerList();
	private ParseInfomation input;

	/**
	 * @param parent the parent shell
	 * @param shellStyle style of the popup's shell
	 * @param treeStyle style of the outline tree
	 * @param invokingCommandId the command that opened the popup
	 * @param editor the editor the popup belongs to
	 */
	public AbstractDradabexQuickOutlineInfomationControl(Shell parent, int shellStyle, int treeStyle,
			String invokingCommandId, AbstractDradabexSourceEditor editor) {
		dialogParentShell = parent;
		targetEditor = editor;

		shell = new Shell(parent, SWT.ON_TOP | shellStyle);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		layout.verticalSpacing = 2;
		shell.setLayout(layout);

		filterText = new Text(shell, SWT.SINGLE);
		filterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		treeViewer = createTreeViewer(shell, treeStyle);
		treeViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		// Added after the subclass's filters, so the first match is taken among the shown elements.
		quickOutlineFilter = new DradabexQuickOutlineFilter();
		treeViewer.addFilter(quickOutlineFilter);

		filterText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				filterTextChanged(filterText.getText());
				updateTree();
			}
		});
		filterText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.character == SWT.CR) {
					gotoSelectedNode();
				} else if (e.keyCode == SWT.ARROW_DOWN) {
					treeViewer.getTree().setFocus();
				} else if (e.character == SWT.ESC) {
					dispose();
				}
			}
		});
		treeViewer.getTree().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.character == SWT.ESC) {
					dispose();
				}
			}
		});
		// Enter on the tree or a double click
		treeViewer.getTree().addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				gotoSelectedNode();
			}
		});
		// A click on an element
		treeViewer.getTree().addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				if (e.button != 1) {
					return;
				}
				TreeItem item = treeViewer.getTree().getItem(new Point(e.x, e.y));
				if (item != null && item.getData() == getFirstSelectedNode()) {
					gotoSelectedNode();
				}
			}
		});
		shell.addListener(SWT.Deactivate, new Listener() {
			public void handleEvent(Event event) {
				dispose();
			}
		});
	}

	/**
	 * Creates the outline tree. Subclasses add their providers and filters to the returned viewer.
	 */
	public TreeViewer createTreeViewer(Composite parent, int style) {
		TreeViewer viewer = new TreeViewer(parent, SWT.SINGLE | (style & ~SWT.MULTI));
		viewer.setUseHashlookup(true);
		return viewer;
	}

	/**
	 * Called with the raw filter text on each change, before the tree is refreshed. A non-empty
	 * text matches names beginning with it, so "di" matches "DIV".
	 */
	protected void filterTextChanged(String text) {
		if (text.length() > 0 && text.charAt(text.length() - 1) != '*') {
			text = text + '*';
		}
		quickOutlineFilter.setFilterText(text);
	}

	/* フィルタを反映してツリーを作り直し、最初にマッチした要素を選択する */
	private void updateTree() {
		treeViewer.getControl().setRedraw(false);
		try {
			treeViewer.refresh();
			treeViewer.expandAll();
			decorateItems(treeViewer.getTree().getItems());
			Object first = quickOutlineFilter.getFirstMachElement();
			if (first != null) {
				treeViewer.setSelection(new StructuredSelection(first), true);
			}
		} finally {
			treeViewer.getControl().setRedraw(true);
		}
	}

	private void decorateItems(TreeItem[] items) {
		for (int i = 0; i < items.length; i++) {
			for (int j = 0; j < fontDecorators.size(); j++) {
				((IOutlineFilterFontDecorator) fontDecorators.get(j)).decorate(items[i]);
			}
			decorateItems(items[i].getItems());
		}
	}

	public void addFontDecorator(IOutlineFilterFontDecorator decorator) {
		fontDecorators.add(decorator);
	}

	/**
	 * Returns the selected element, or null when nothing is selected.
	 */
	protected ParseInfomation getFirstSelectedNode() {
		ISelection selection = treeViewer.getSelection();
		if (selection instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) selection).getFirstElement();
			if (element instanceof ParseInfomation) {
				return (ParseInfomation) element;
			}
		}
		return null;
	}

	private void gotoSelectedNode() {
		if (getFirstSelectedNode() != null) {
			fireNodeSelect();
		}
	}

	/**
	 * Sends the selected element to the tree listeners, then closes the popup.
	 */
	protected void fireNodeSelect() {
		final DradabexOutlineSelectionEvent event = new DradabexOutlineSelectionEvent(this, getFirstSelectedNode());
		Object[] listeners = treeListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			final IOutlineTreeItemSelectionListener listener = (IOutlineTreeItemSelectionListener) listeners[i];
			SafeRunner.run(new ISafeRunnable() {
				public void handleException(Throwable exception) {
				}

				public void run() throws Exception {
					listener.outlineTreeSelected(event);
				}
			});
		}
		dispose();
	}

	public void addQuickOutlineTreeListener(IOutlineTreeItemSelectionListener listener) {
		treeListeners.add(listener);
	}

	public void removeQuickOutlineTreeListener(IOutlineTreeItemSelectionListener listener) {
		treeListeners.remove(listener);
	}

	/**
	 * The input is an element of the file's parse tree (the one at the caret) or its root. The
	 * whole tree of the file is shown and the given element is selected.
	 */
	public void setInput(Object information) {
		if (!(information instanceof ParseInfomation)) {
			input = null;
			return;
		}
		input = (ParseInfomation) information;
		ParseInfomation root = input;
		while (root.getParent() != null) {
			root = root.getParent();
		}
		filterText.setText("");
		filterTextChanged("");
		treeViewer.setInput(root);
		treeViewer.expandAll();
		decorateItems(treeViewer.getTree().getItems());
		if (input != root) {
			treeViewer.setSelection(new StructuredSelection(input), true);
		}
	}

	public boolean hasContents() {
		return input != null;
	}

	public void setInformation(String information) {
	}

	public void setSizeConstraints(int maxWidth, int maxHeight) {
	}

	public Point computeSizeHint() {
		return shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}

	/**
	 * Hiding closes the popup; the next request creates a new one.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			shell.setVisible(true);
		} else {
			dispose();
		}
	}

	public void setSize(int width, int height) {
		shell.setSize(width, height);
	}

	public void setLocation(Point location) {
		shell.setLocation(location);
	}

	public void dispose() {
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
		}
	}

	public void addDisposeListener(DisposeListener listener) {
		shell.addDisposeListener(listener);
	}

	public void removeDisposeListener(DisposeListener listener) {
		if (!shell.isDisposed()) {
			shell.removeDisposeListener(listener);
		}
	}

	public void setForegroundColor(Color foreground) {
		shell.setForeground(foreground);
		filterText.setForeground(foreground);
		treeViewer.getControl().setForeground(foreground);
	}

	public void setBackgroundColor(Color background) {
		shell.setBackground(background);
		filterText.setBackground(background);
		treeViewer.getControl().setBackground(background);
	}

	/**
	 * True while the focus is in the popup, so the presenter does not close it when the editor
	 * loses the focus to it.
	 */
	public boolean isFocusControl() {
		if (shell.isDisposed()) {
			return false;
		}
		Control focus = shell.getDisplay().getFocusControl();
		return shell.getDisplay().getActiveShell() == shell || (focus != null && focus.getShell() == shell);
	}

	public void setFocus() {
		shell.forceActive();
		filterText.setFocus();
	}

	public void addFocusListener(FocusListener listener) {
		filterText.addFocusListener(listener);
		treeViewer.getControl().addFocusListener(listener);
	}

	public void removeFocusListener(FocusListener listener) {
		if (!shell.isDisposed()) {
			filterText.removeFocusListener(listener);
			treeViewer.getControl().removeFocusListener(listener);
		}
	}
}
