/*
 * Tests how the main window's shell reacts to iconify, deiconify and close, by sending SWT events
 * straight to the shell rather than through the window manager. Dialogs that these handlers open
 * are answered by timers queued beforehand: JFace boxes through answer and native GTK boxes
 * through nativeDialog. Each handler must be queued before the event that opens its box. The
 * window is shared across tests, so each test that sets the lock preference clears it and shows
 * the item table again in a finally block.
 */
package daldenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.LongConsumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class ShellListenerTest extends WindowTest {

	@Test
	public void restoringALockedWindowWithNoDatabaseShowsTheTableAgain() {
		PreferenceManager.getInstance().getPreferenceStore().setValue("daldenor.mini.lock", true);
		try {
			// With the lock set, iconifying hides the item table.
			window.getShell().notifyListeners(SWT.Iconify, new Event());
			assertTrue(!UIManager.getInstance().itemTableViewer.getTable().getVisible());
			// With no database open, no dialog is queued, and restoring shows the table again.
			window.getShell().notifyListeners(SWT.Deiconify, new Event());
			assertTrue(UIManager.getInstance().itemTableViewer.getTable().getVisible());
			// The database is closed, and the next one shows in the views.
			assertEquals(3, UIManager.getInstance().folderTreeViewer.getTree().getItemCount());
			UIManager.getInstance().setTreeFocus();
			// An item added after the restore becomes the table's only row, so the views still
			// take input.
			UIManager.getInstance().addItem(item(1, ModelManager.groupData.id, "bank"));
			assertEquals(1, UIManager.getInstance().itemTableViewer.getTable().getItemCount());
		} finally {
			PreferenceManager.getInstance().getPreferenceStore().setValue("daldenor.mini.lock", false);
			// Runs even when an assertion fails before the deiconify, so later tests don't start
			// with a hidden table.
			UIManager.getInstance().itemTableViewer.getTable().setVisible(true);
			window.setInputs();
		}
	}

	@Test
	public void aWrongUnlockPasswordShowsNoEntryBehindTheErrorBox() {
		PreferenceManager.getInstance().getPreferenceStore().setValue("daldenor.mini.lock", true);
		try {
			// Makes a database with a file, the password "pw" and one item current, so restoring
			// has to ask for the password.
			DBManager.getInstance().dbFile = new File(folder.getRoot(), "locked.pr");
			DBManager.getInstance().setPassword("pw");
			DBManager.getInstance().iListMain.add(item(1, ModelManager.groupData.id, "bank"));
			UIManager.getInstance().refresh();
			assertEquals(1, UIManager.getInstance().itemTableViewer.getTable().getItemCount());
			window.getShell().notifyListeners(SWT.Iconify, new Event());
			// Index 0 holds the table rows and index 1 the tree items, counted while the error box
			// is up.
			final int[] shown = new int[2];
			// The password dialog gets the wrong text "other". The native handler is queued before
			// OK is pressed, because pressing OK opens the error box and blocks until it closes.
			answer(new Consumer<Shell>() {
				public void accept(Shell shell) {
					((Text) find(shell, Text.class).getFirst()).setText("other");
					nativeDialog(new LongConsumer() {
						public void accept(long ok) {
							shown[0] = UIManager.getInstance().itemTableViewer.getTable().getItemCount();
							shown[1] = UIManager.getInstance().folderTreeViewer.getTree().getItemCount();
							// Activates the error box's focused widget to dismiss it.
							GTK.gtk_widget_activate(ok);
						}
					});
					press(shell, IDialogConstants.OK_ID);
				}
			});
			window.getShell().notifyListeners(SWT.Deiconify, new Event());
			// Behind the error box the views show neither rows nor tree items.
			assertEquals("[0, 0]", Arrays.toString(shown));
			// After the box closes, the database is closed and the views show the same 3 tree
			// items as with no database.
			assertFalse(DBManager.getInstance().isDBOpened());
			assertEquals(3, UIManager.getInstance().folderTreeViewer.getTree().getItemCount());
			assertEquals(0, UIManager.getInstance().itemTableViewer.getTable().getItemCount());
		} finally {
			PreferenceManager.getInstance().getPreferenceStore().setValue("daldenor.mini.lock", false);
			UIManager.getInstance().itemTableViewer.getTable().setVisible(true);
		}
	}

	/**
	 * The close question is a native GTK box: the next one shown gets its button of that index
	 * (Cancel, No, Yes) pressed.
	 */
	private static void pressInBox(final int button) throws Exception {
		// The focused widget's parent holds the buttons, and its child list is indexed from 0.
		// g_list_free frees only the list cells, not the widgets.
		nativeDialog(new LongConsumer() {
			public void accept(long focus) {
				long buttons = GTK3.gtk_container_get_children(GTK.gtk_widget_get_parent(focus));
				GTK.gtk_widget_activate(OS.g_list_nth_data(buttons, button));
				OS.g_list_free(buttons);
			}
		});
	}

	@Test
	public void closingWithUnsavedChangesAsksToSave() throws Exception {
		File file = new File(folder.getRoot(), "close.pr");
		DBManager.getInstance().dbFile = file;
		DBManager.getInstance().setPassword("pw");
		DBManager.getInstance().iListMain.add(item(1, ModelManager.groupData.id, "bank"));
		// An enabled save action marks unsaved changes, which makes closing ask the question.
		action("save").setEnabled(true);
		// Index 0 is Cancel: the close is refused, the shell stays and nothing is written.
		pressInBox(0);
		window.getShell().close();
		assertFalse(window.getShell().isDisposed());
		assertFalse(file.exists());

		// Index 2 is Yes: the database is saved, then the window closes, and JFace sets its shell
		// to null.
		pressInBox(2);
		window.getShell().close();
		assertNull(window.getShell());
		// Reading the file back with its password proves that the item was saved.
		DBManager.getInstance().read(file, "pw");
		assertEquals(1, DBManager.getInstance().iListMain.size());
		// The next tests get a window of their own.
		window = null;
		openWindow();
	}
}
