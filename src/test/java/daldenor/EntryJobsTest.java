/*
 * Drives the entry table of the main window with synthetic SWT events and named actions, then
 * checks the items, table rows, clipboard and preferences that result. Each test adds Item objects
 * to DBManager's main list, selects a group and an entry through the viewers that UIManager holds,
 * and either runs an action or calls a listener directly. Preference keys a test changes are set
 * back to their defaults in finally blocks, so later tests see the stored defaults again.
 */
package daldenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.junit.Test;

import daldenor.model.Group;
import daldenor.model.Item;

public class EntryJobsTest extends WindowTest {
	/**
	 * One preference store shared by every test; a value written here stays for later tests unless
	 * it is reset.
	 */
	private static final IPreferenceStore store = PreferenceManager.getInstance().getPreferenceStore();

	/**
	 * Fetched from the UIManager singleton on each call, so every helper and test acts on the same
	 * table.
	 */
	private static Table table() {
		return UIManager.getInstance().itemTableViewer.getTable();
	}

	private static void selectItem(Item item) {
		UIManager.getInstance().itemTableViewer.setSelection(new StructuredSelection(item));
	}

	/**
	 * Sends a bare event with only keyCode set straight to the table's listeners, so only
	 * listeners registered for that exact event type react.
	 */
	private static void key(int type, int keyCode) {
		Event event = new Event();
		event.keyCode = keyCode;
		table().notifyListeners(type, event);
	}

	@Test
	public void enterAndDeleteOnTheTableActOnKeyDown() {
		// With confirmation off, Delete removes the entry without a dialog, so the only dialog in
		// this test is the one Enter opens.
		store.setValue("daldenor.confirm_deletion.entry", false);
		try {
			Item item = item(1, ModelManager.groupData.id, "bank");
			DBManager.getInstance().iListMain.add(item);
			select(ModelManager.groupData);
			selectItem(item);
			// A single cancel answer is queued; answered grows only when a dialog is answered, so
			// its size shows whether Enter acted.
			answer(IDialogConstants.CANCEL_ID);
			// The release of an Enter or Delete pressed elsewhere does nothing.
			key(SWT.KeyUp, SWT.CR);
			key(SWT.KeyUp, SWT.DEL);
			assertEquals(0, answered.size());
			assertFalse(item.isDeleted);
			// On key down, Enter opens one dialog, which the queued cancel closes, and Delete
			// flags the item as deleted at once.
			key(SWT.KeyDown, SWT.CR);
			assertEquals(1, answered.size());
			key(SWT.KeyDown, SWT.DEL);
			assertTrue(item.isDeleted);
		} finally {
			store.setToDefault("daldenor.confirm_deletion.entry");
		}
	}

	@Test
	public void removedEntriesGoToTheTrashWithTheBinOnAndAreRestoredToTheirGroup() {
		store.setValue("daldenor.confirm_deletion.entry", false);
		store.setValue("daldenor.element.recycle_bin", true);
		try {
			Group work = ModelManager.getInstance().addGroup(ModelManager.groupData, "Work", "");
			Item item = item(1, work.id, "bank");
			DBManager.getInstance().iListMain.add(item);
			// Run after Work and its entry are added, so that both can then be selected in the
			// viewers.
			window.setInputs();
			select(work);
			selectItem(item);
			// With the bin on, removal only flags the entry, so Work's table empties while the
			// item stays in iListMain.
			action("removeElement").run();
			assertEquals(0, table().getItemCount());
			select(ModelManager.groupTrash);
			selectItem(item);
			// The entry kept its groupId, so restoring it clears isDeleted and it shows in Work
			// again.
			assertTrue(action("restoreItem").isEnabled());
			action("restoreItem").run();
			assertFalse(item.isDeleted);
			select(work);
			assertEquals(1, table().getItemCount());

			// Removed from the Trash, or with the bin off, an entry is gone for good.
			selectItem(item);
			action("removeElement").run();
			select(ModelManager.groupTrash);
			selectItem(item);
			// A second removal, made from the Trash, takes the entry out of iListMain, leaving the
			// list empty.
			action("removeElement").run();
			assertEquals(0, DBManager.getInstance().iListMain.size());
			// With the bin off, one removal is enough: the list goes from one entry to none.
			store.setValue("daldenor.element.recycle_bin", false);
			Item other = item(2, work.id, "mail");
			DBManager.getInstance().iListMain.add(other);
			select(work);
			selectItem(other);
			action("removeElement").run();
			assertEquals(0, DBManager.getInstance().iListMain.size());
			// These removals leave unsaved changes, so save is enabled.
			assertTrue(action("save").isEnabled());
		} finally {
			store.setToDefault("daldenor.confirm_deletion.entry");
			store.setToDefault("daldenor.element.recycle_bin");
		}
	}

	/** A drag and drop event of that type on the widget. */
	private static <T> T dnd(Class<T> type, Widget widget) throws Exception {
		// DragSourceEvent and DropTargetEvent are built from SWT's package-private DNDEvent, which
		// is made here by reflection; only its widget is set, and every other field keeps its
		// default.
		Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> constructor = dndEvent.getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		event.widget = widget;
		return type.getConstructor(dndEvent).newInstance(event);
	}

	@Test
	public void droppingEntriesOnTheTrashRemovesThemToTheTrash() throws Exception {
		Group work = ModelManager.getInstance().addGroup(ModelManager.groupData, "Work", "");
		Item item = item(1, work.id, "bank");
		DBManager.getInstance().iListMain.add(item);
		window.setInputs();
		select(work);
		selectItem(item);
		// Takes the first drag listener registered under DRAG_SOURCE_KEY, so the test relies on
		// the application's listener being first.
		DragSourceListener source = ((DragSource) table().getData(DND.DRAG_SOURCE_KEY)).getDragListeners()[0];
		source.dragStart(dnd(DragSourceEvent.class, table()));
		// With no cell chosen, the text transfer still takes the dragged data.
		UIManager.getInstance().setSelectedCell(null);
		DragSourceEvent data = dnd(DragSourceEvent.class, table());
		source.dragSetData(data);
		// The dragged data goes through the same TextTransfer conversion a real drop would use, in
		// the first type that the transfer supports.
		TextTransfer.getInstance().javaToNative(data.data, TextTransfer.getInstance().getSupportedTypes()[0]);
		Tree tree = UIManager.getInstance().folderTreeViewer.getTree();
		DropTargetListener target = ((DropTarget) tree.getData(DND.DROP_TARGET_KEY)).getDropListeners()[0];
		// The event's item is still null here, which is how a drop below the last group reaches
		// the listener.
		DropTargetEvent drop = dnd(DropTargetEvent.class, tree);
		// A drop below the last group does nothing.
		target.drop(drop);
		assertFalse(item.isDeleted);
		// Aims the drop at the tree row whose data is the Trash group.
		for (TreeItem group : tree.getItems()) {
			if (group.getData() == ModelManager.groupTrash) {
				drop.item = group;
			}
		}
		target.drop(drop);
		assertTrue(item.isDeleted);
		// The entry keeps its groupId while in the Trash, which is what lets restoreItem send it
		// back to Work.
		assertEquals(work.id, item.groupId);
		select(ModelManager.groupTrash);
		selectItem(item);
		assertTrue(action("restoreItem").isEnabled());
	}

	@Test
	public void moveToGroupMovesTheSelectedEntries() {
		Group work = ModelManager.getInstance().addGroup(ModelManager.groupData, "Work", "");
		Item item = item(1, ModelManager.groupData.id, "bank");
		DBManager.getInstance().iListMain.add(item);
		window.setInputs();
		UIManager.getInstance().refreshFolders();
		select(ModelManager.groupData);
		selectItem(item);
		// Runs each menu action whose text ends with Work; if none matches, nothing moves and the
		// groupId check fails.
		for (IContributionItem entry : PRMenuToolbar.getInstance().moveToGroupMenu.getItems()) {
			if (((ActionContributionItem) entry).getAction().getText().endsWith("Work")) {
				((ActionContributionItem) entry).getAction().run();
			}
		}
		assertEquals(work.id, item.groupId);
		// The entry left Data, so Data's table is now empty.
		assertEquals(0, table().getItemCount());
		assertTrue(action("save").isEnabled());
	}

	@Test
	public void smartCopyCopiesThePasswordOfTheClickedCell() {
		DBManager.getInstance().iListMain.add(item(1, ModelManager.groupData.id, "bank"));
		select(ModelManager.groupData);
		table().setSelection(0);
		spin();
		// The click lands one pixel inside the password cell of row 0, so the table's mouse
		// listener sees that cell; smartCopy is then expected to copy pw1, the password of item 1.
		Rectangle cell = table().getItem(0).getBounds(UIManager.COLUMN_POS_PASSWORD);
		Event click = new Event();
		click.x = cell.x + 1;
		click.y = cell.y + 1;
		table().notifyListeners(SWT.MouseDown, click);
		action("smartCopy").run();
		// A new Clipboard reads the system clipboard and must be disposed after use.
		Clipboard clipboard = new Clipboard(display);
		assertEquals("pw1", clipboard.getContents(TextTransfer.getInstance()));
		clipboard.dispose();
	}

	@Test
	public void hidingThePasswordColumnKeepsTheOtherWidths() throws Exception {
		select(ModelManager.groupData);
		// Widths of the service and user columns before hiding, to compare after a change of
		// group.
		int service = UIManager.getInstance().getColumnWidth(UIManager.COLUMN_POS_SERVICE);
		int user = UIManager.getInstance().getColumnWidth(UIManager.COLUMN_POS_USER);
		try {
			action("passwordColumn").run();
			assertEquals(0, UIManager.getInstance().getColumnWidth(UIManager.COLUMN_POS_PASSWORD));
			assertFalse(store.getBoolean("daldenor.list.show.password"));
			// Selecting another group must neither change the other widths nor bring the password
			// column back.
			select(ModelManager.groupTrash);
			assertEquals(service, UIManager.getInstance().getColumnWidth(UIManager.COLUMN_POS_SERVICE));
			assertEquals(user, UIManager.getInstance().getColumnWidth(UIManager.COLUMN_POS_USER));
			assertEquals(0, UIManager.getInstance().getColumnWidth(UIManager.COLUMN_POS_PASSWORD));
		} finally {
			// As after a restart, the width that the hiding kept is gone.
			Constructor<PreferenceManager> restart = PreferenceManager.class.getDeclaredConstructor();
			restart.setAccessible(true);
			String kept = "tmp.daldenor.list.show.password.size";
			// Sets the default for the kept-width key to the default of a fresh PreferenceManager
			// built through its private constructor, so the column is shown again from that
			// default rather than the kept width.
			store.setDefault(kept, restart.newInstance().getPreferenceStore().getDefaultInt(kept));
			// The second run toggles the column back on; the checks after the finally block expect
			// a positive width and the preference set to true.
			action("passwordColumn").run();
		}
		assertTrue(UIManager.getInstance().getColumnWidth(UIManager.COLUMN_POS_PASSWORD) > 0);
		assertTrue(store.getBoolean("daldenor.list.show.password"));
	}

	@Test
	public void aClickOnTheGroupHeaderSortsOnTheGroupNames() {
		String[] names = { "Shop", "Bank", "Work", "Mail" };
		for (int i = 0; i < names.length; i++) {
			Group group = ModelManager.getInstance().addGroup(ModelManager.groupData, names[i], "");
			// Entries e0 to e3 go into the four new groups, and e9 goes into Data, so five group
			// names are to be sorted.
			DBManager.getInstance().iListMain.add(item(i, group.id, "e" + i));
		}
		DBManager.getInstance().iListMain.add(item(9, ModelManager.groupData.id, "e9"));
		for (int i = 0; i < DBManager.getInstance().iListMain.size(); i++) {
			// Every entry gets the search word, so the search group lists all five.
			DBManager.getInstance().iListMain.get(i).wordSearching = "e";
		}
		window.setInputs();
		select(ModelManager.groupSearch);
		try {
			// The first header click sorts by group name ascending; the second reverses the order.
			table().getColumn(UIManager.COLUMN_POS_GROUP).notifyListeners(SWT.Selection, new Event());
			assertEquals("Bank Data Mail Shop Work", column(UIManager.COLUMN_POS_GROUP));
			table().getColumn(UIManager.COLUMN_POS_GROUP).notifyListeners(SWT.Selection, new Event());
			assertEquals("Work Shop Mail Data Bank", column(UIManager.COLUMN_POS_GROUP));
		} finally {
			// The sorter is removed so that later tests see the table unsorted.
			UIManager.getInstance().itemTableViewer.setSorter(null);
		}
	}

	/**
	 * Joins the texts of one column, row by row, separated by single spaces; an empty table gives
	 * an empty string.
	 */
	private static String column(int index) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < table().getItemCount(); i++) {
			text.append(i == 0 ? "" : " ").append(table().getItem(i).getText(index));
		}
		return text.toString();
	}

	@Test
	public void viewShowsTheSelectedEntriesWithALinkToTheirUrl() {
		Item item = item(1, ModelManager.groupData.id, "bank");
		// The ampersand in the URL must come out as &amp; in the page's href.
		item.command = "http://bank.example/?a=1&b=2";
		DBManager.getInstance().iListMain.add(item);
		DBManager.getInstance().iListMain.add(item(2, ModelManager.groupData.id, "mail"));
		select(ModelManager.groupData);
		table().selectAll();
		final StringBuilder page = new StringBuilder();
		// The page shows once the browser has loaded it.
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getParent() == window.getShell() && shell.getChildren()[0] instanceof Browser) {
						page.append(((Browser) shell.getChildren()[0]).getText());
						if (page.indexOf("</body>") < 0 && page.length() < 100) {
							page.append(".");
							display.timerExec(200, this);
						} else {
							shell.close();
						}
					}
				}
			}
		});
		action("viewElement").run();
		assertTrue(page.toString(), page.toString().contains("href=\"http://bank.example/?a=1&amp;b=2\""));
		// The second entry, mail, is expected as a heading that uses the localized service label.
		assertTrue(page.toString().contains("<h1>" + Messages.getString("service") + ": mail</h1>"));
	}
}
