/*
 * Builds and runs the main window of the application. The constructor registers every action in
 * actionManager under a string key, then asks JFace for the menu bar, tool bar and status line,
 * which PRMenuToolbar lays out from those keys. createContents builds the group tree, the item
 * table and the detail text, stores them in UIManager, gives them their inputs, installs the
 * listeners and the tray icon, and schedules reopening the last file. The remaining methods set
 * the status line and the title, and exit saves pending metadata and the preferences before
 * closing.
 */
package daldenor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import daldenor.action.AboutAction;
import daldenor.action.EditElementAction;
import daldenor.action.EditGroupAction;
import daldenor.action.MasterAction;
import daldenor.action.MoveGroupToGroupAction;
import daldenor.action.MoveToGroupAction;
import daldenor.action.NewDBAction;
import daldenor.action.NoDecorationAction;
import daldenor.action.OpenAction;
import daldenor.action.PasswordColumnVisibleAction;
import daldenor.action.PreferencesAction;
import daldenor.action.RefreshElementsAction;
import daldenor.action.RemoveGroupAction;
import daldenor.action.RemoveItemAction;
import daldenor.action.RestoreItemAction;
import daldenor.action.SaveAction;
import daldenor.action.SaveAsAction;
import daldenor.action.SearchAction;
import daldenor.action.SmartCopyAction;
import daldenor.action.SyncAction;
import daldenor.action.ViewElementAction;
import daldenor.action.WebsiteAction;
import daldenor.action.WindowAlwaysOnTopAction;
import daldenor.model.GroupList;
import daldenor.model.ItemList;

/**
 * The main window and the start of the application.
 */
public class DaldeNor extends ApplicationWindow {
	/**
	 * Set by the constructor; null until the window is constructed.
	 */
	private static DaldeNor me;

	/**
	 * Every action of the application, by key.
	 */
	public Map<String, IAction> actionManager = new HashMap<String, IAction>();

	public static DaldeNor getInstance() {
		return me;
	}

	public DaldeNor() {
		// A null parent shell makes this a top-level window.
		super(null);
		// Must come before the menus are built, since PRMenuToolbar reads actionManager through
		// getInstance.
		me = this;
		// Its two submenus go to the move actions below, which fill them.
		PRMenuToolbar menus = PRMenuToolbar.getInstance();
		actionManager.put("new", new NewDBAction());
		actionManager.put("clearAndOpen", new OpenAction());
		actionManager.put("save", new SaveAction());
		actionManager.put("saveAs", new SaveAsAction(false));
		actionManager.put("export", new SaveAsAction(true));
		actionManager.put("sync", new SyncAction());
		actionManager.put("master", new MasterAction());
		actionManager.put("preferences", new PreferencesAction());
		actionManager.put("website", new WebsiteAction());
		actionManager.put("refresh", new RefreshElementsAction());
		actionManager.put("passwordColumn", new PasswordColumnVisibleAction());
		actionManager.put("onTop", new WindowAlwaysOnTopAction());
		actionManager.put("noDecoration", new NoDecorationAction());
		actionManager.put("removeElement", new RemoveItemAction());
		actionManager.put("restoreItem", new RestoreItemAction());
		actionManager.put("viewElement", new ViewElementAction());
		actionManager.put("smartCopy", new SmartCopyAction());
		actionManager.put("moveToGroup", new MoveToGroupAction(menus.moveToGroupMenu));
		actionManager.put("deleteGroup", new RemoveGroupAction());
		actionManager.put("moveGroupToGroup", new MoveGroupToGroupAction(menus.moveGroupToGroupMenu));
		actionManager.put("addElement", new EditElementAction(true));
		actionManager.put("editElement", new EditElementAction(false));
		actionManager.put("addGroup", new EditGroupAction(true));
		actionManager.put("editGroup", new EditGroupAction(false));
		actionManager.put("search", new SearchAction());
		actionManager.put("about", new AboutAction());
		// addMenuBar and addToolBar call the factory methods below, which look actions up by key,
		// so every put must come first.
		addMenuBar();
		addToolBar(SWT.FLAT);
		addStatusLine();
	}

	public static void main(String[] args) {
		DaldeNor window = new DaldeNor();
		// With blocking on, open runs the event loop and returns only once the window has closed,
		// and only then is the display disposed.
		window.setBlockOnOpen(true);
		window.open();
		Display.getCurrent().dispose();
	}

	protected MenuManager createMenuManager() {
		return PRMenuToolbar.getInstance().createMenuManager();
	}

	protected ToolBarManager createToolBarManager(int style) {
		return PRMenuToolbar.getInstance().createToolBarManager(style);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setImage(Util.getImageRegistry().get("logo"));
		shell.setText(Messages.getString("title.application"));
	}

	/**
	 * GTK resizes the shell while its trim is built, which would make Window keep that small size.
	 */
	protected void initializeBounds() {
		// A fixed starting size of 860 by 600 pixels, whatever size the contents would ask for.
		getShell().setSize(new Point(860, 600));
	}

	/**
	 * The group tree beside the item table, above the detail text.
	 */
	protected Control createContents(Composite parent) {
		UIManager ui = UIManager.getInstance();
		// Left: the group tree. Right: a vertical split with the item table above the detail text.
		SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
		ui.folderTreeViewer = new TreeViewer(sash, SWT.BORDER | SWT.MULTI);
		ui.folderTreeViewer.setContentProvider(new FolderTreeContentProvider());
		ui.folderTreeViewer.setLabelProvider(new FolderTreeLabelProvider());
		ui.folderTreeViewer.setSorter(new FolderTreeSorter());
		// Group has no hashCode that agrees with its equals: the tree tells its groups apart by
		// identity.
		ui.folderTreeViewer.setComparer(new IElementComparer() {
			public boolean equals(Object a, Object b) {
				return a == b;
			}
			public int hashCode(Object element) {
				return System.identityHashCode(element);
			}
		});

		SashForm right = new SashForm(sash, SWT.VERTICAL);
		ui.itemTableViewer = new TableViewer(right, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		final Table table = ui.itemTableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// Message keys of the headers; a column's position here is the index given to
		// ItemTableSorter, e.g. 2 for the password.
		String[] titles = { "service", "user", "password", "url", "group" };
		for (int i = 0; i < titles.length; i++) {
			final TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(Messages.getString(titles[i]));
			// A final copy of the loop index, for use inside the listener.
			final int index = i;
			// A click on a header sorts on that column, in the other direction on a second click.
			column.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					// Example: a first click on a column sorts UP; a second click on that column,
					// now UP, sorts DOWN; a third goes back to UP. A click on another column
					// starts at UP.
					int direction = table.getSortColumn() == column && table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP;
					table.setSortColumn(column);
					table.setSortDirection(direction);
					UIManager.getInstance().itemTableViewer.setSorter(new ItemTableSorter(index, direction));
				}
			});
			ui.listenColumnResize(column);
		}
		ui.itemTableViewer.setLabelProvider(new ItemTableLabelProvider());
		// The input must be an ItemList, as setInputs gives it.
		ui.itemTableViewer.setContentProvider(new IStructuredContentProvider() {
			public Object[] getElements(Object input) {
				return ((ItemList) input).toArray();
			}
			public void dispose() {
			}
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}
		});
		ui.itemTableViewer.addFilter(new AllowOnlyGroupFilter());
		ui.itemDetailTextArea = new StyledText(right, SWT.BORDER | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		// The tree takes a quarter of the width, and the table three quarters of the right side's
		// height.
		sash.setWeights(new int[] { 1, 3 });
		right.setWeights(new int[] { 3, 1 });
		// Needs both viewers created above.
		setInputs();

		PRMenuToolbar.getInstance().createTrayItem(getShell());
		ElementsListener.install();
		ShellListener.install(getShell());
		ui.refreshFolders();
		ui.setTreeFocus();
		final String lastFile = Recents.getLastOpenFile();
		// A null or empty last file skips the reopen.
		if (lastFile != null && lastFile.length() > 0) {
			// Asked once the window shows.
			parent.getDisplay().asyncExec(new Runnable() {
				public void run() {
					((OpenAction) actionManager.get("clearAndOpen")).openFileAtStart(lastFile);
				}
			});
		}
		// The outer sash becomes the window's contents control.
		return sash;
	}

	/**
	 * The system groups in the tree, the items of the database in the table.
	 */
	public void setInputs() {
		// The tree's roots are the three system groups; user groups appear under groupData through
		// its children.
		GroupList roots = new GroupList();
		roots.add(ModelManager.groupData);
		roots.add(ModelManager.groupSearch);
		roots.add(ModelManager.groupTrash);
		UIManager.getInstance().folderTreeViewer.setInput(roots);
		// read and close change this list in place, so the input set here stays valid from one
		// database to the next.
		UIManager.getInstance().itemTableViewer.setInput(DBManager.getInstance().iListMain);
	}

	/**
	 * Closing goes through ShellListener alone.
	 */
	protected void handleShellCloseEvent() {
	}

	public void setStatus(String message) {
		// In the JFace status line an error message hides the normal message, so it is cleared
		// first.
		getStatusLineManager().setErrorMessage(null);
		super.setStatus(message);
	}

	public void setError(String message) {
		getStatusLineManager().setErrorMessage(message);
	}

	/**
	 * The title names the open file.
	 */
	public void refreshTitle() {
		// The {0} of "title.application.file" is replaced by the file name, without its directory.
		getShell().setText(DBManager.getInstance().isDBOpened()
				? Messages.getString("title.application.file", DBManager.getInstance().dbFile.getName())
				: Messages.getString("title.application"));
	}

	/**
	 * Writes the database when its metadata is unsaved and "daldenor.app.save_lastacc_onexit" is
	 * on, saves the preferences and closes the window.
	 */
	public void exit() {
		// A write happens only if all three hold: unsaved metadata, an open database and the
		// preference turned on.
		if (!DBManager.getInstance().isMetadataSaved && DBManager.getInstance().isDBOpened()
				&& PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.app.save_lastacc_onexit")) {
			try {
				DBManager.getInstance().write();
			} catch (Exception e) {
				// A failed write is printed and does not stop the exit.
				e.printStackTrace();
			}
		}
		try {
			// The preferences are saved whether the database write ran, failed or was skipped.
			PreferenceManager.getInstance().getPreferenceStore().save();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Window.close closes the shell, which the empty handleShellCloseEvent leaves open on a
		// close request.
		close();
	}
}
