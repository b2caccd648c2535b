/*
 * Exercises the main window's file actions (save, master password, open, save as, export,
 * preferences and sync) against files in a temporary folder, answering each dialog with responses
 * queued beforehand. saveSample writes two entries to a new file and closes the database, and open
 * reads that file back through OpenAction, so most tests save, open and then act. Answers are
 * queued in the order the dialogs are expected, and the tests read answered to learn which dialogs
 * appeared. Actions and preferences that a test replaces are put back in finally blocks.
 */
package daldenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.function.Consumer;
import java.util.function.LongConsumer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

import daldenor.action.OpenAction;
import daldenor.action.SaveAsAction;
import daldenor.model.SyncFile;
import daldenor.ui.SyncDialog;

public class FileJobsTest extends WindowTest {

	/**
	 * Adds entries 1 and 2 to Data, points the database at a file in the temp folder and runs
	 * save. The same password answers both master-password fields, since the dialog needs two
	 * equal values, and close() afterwards leaves the caller with no open database.
	 */
	private File saveSample(String name, String password) throws Exception {
		File file = new File(folder.getRoot(), name);
		DBManager.getInstance().iListMain.add(item(1, ModelManager.groupData.id, "bank"));
		DBManager.getInstance().iListMain.add(item(2, ModelManager.groupData.id, "mail"));
		DBManager.getInstance().dbFile = file;
		answer(IDialogConstants.OK_ID, password, password);
		action("save").run();
		DBManager.getInstance().close();
		return file;
	}

	/**
	 * One OK answer carrying the password is queued for the prompt, then the file is opened as it
	 * would be at start-up.
	 */
	private void open(File file, String password) {
		answer(IDialogConstants.OK_ID, password);
		((OpenAction) action("clearAndOpen")).openFileAtStart(file.getPath());
	}

	@Test
	public void saveWithNoPasswordAsksTheMasterPasswordTwiceAndWritesTheFile() throws Exception {
		// Save is enabled by hand so that run performs the save; once the file is written it is
		// expected to be disabled again.
		action("save").setEnabled(true);
		File file = saveSample("new.pr", "master");
		assertEquals(Messages.getString("dialog.master.title"), answered.getFirst());
		assertTrue(file.exists());
		assertFalse(action("save").isEnabled());
		// Reading the file with the same password gives back both saved entries.
		DBManager.getInstance().read(file, "master");
		assertEquals(2, DBManager.getInstance().iListMain.size());
	}

	@Test
	public void saveWithNoDatabaseStopsWhenSaveAsIsCancelled() {
		// The real Save As action is kept so that the finally block can put it back.
		IAction saveAs = window.actionManager.get("saveAs");
		// Save As whose file dialog is cancelled.
		window.actionManager.put("saveAs", new Action() {
		});
		try {
			DBManager.getInstance().iListMain.add(item(1, ModelManager.groupData.id, "bank"));
			action("save").setEnabled(true);
			// Two answers are queued, but answered stays empty: save stops when Save As leaves no
			// file, before any dialog opens.
			answer(IDialogConstants.OK_ID, "pw", "pw");
			answer(IDialogConstants.OK_ID);
			action("save").run();
			assertEquals(0, answered.size());
			assertTrue(action("save").isEnabled());
		} finally {
			window.actionManager.put("saveAs", saveAs);
			reset();
		}
	}

	@Test
	public void masterPasswordNeedsTwoEqualFieldsAndCancelChangesNothing() {
		DBManager.getInstance().setPassword("old");
		// Records whether OK is enabled with both fields empty, and again with only the first set
		// to a; both are false, then the dialog is cancelled.
		answer(new Consumer<Shell>() {
			public void accept(Shell shell) {
				answered.add(String.valueOf(okButton(shell).isEnabled()));
				((org.eclipse.swt.widgets.Text) find(shell, org.eclipse.swt.widgets.Text.class).get(0)).setText("a");
				answered.add(String.valueOf(okButton(shell).isEnabled()));
				press(shell, IDialogConstants.CANCEL_ID);
			}
		});
		action("master").run();
		assertEquals("[" + Messages.getString("dialog.master.title") + ", false, false]", answered.toString());
		// Cancel leaves the old password in place.
		assertEquals("old", DBManager.getInstance().getPassword());

		answer(IDialogConstants.OK_ID, "new", "new");
		action("master").run();
		assertEquals("new", DBManager.getInstance().getPassword());
	}

	/**
	 * JFace dialog buttons carry their id as an Integer in getData, so the OK button is the one
	 * whose data equals OK_ID; null if there is none.
	 */
	private static Button okButton(Shell shell) {
		for (Control button : find(shell, Button.class)) {
			if (Integer.valueOf(IDialogConstants.OK_ID).equals(button.getData())) {
				return (Button) button;
			}
		}
		return null;
	}

	@Test
	public void openShowsTheEntriesAndRemembersTheFile() throws Exception {
		File file = saveSample("open.pr", "pw");
		open(file, "pw");
		spin();
		assertTrue(DBManager.getInstance().isDBOpened());
		assertEquals(2, UIManager.getInstance().itemTableViewer.getTable().getItemCount());
		// Row 1, column 0 must read mail, the second saved entry.
		assertEquals("mail", UIManager.getInstance().itemTableViewer.getTable().getItem(1).getText(0));
		assertEquals(Messages.getString("title.application.file", "open.pr"), window.getShell().getText());
		assertEquals(file.getPath(), Recents.getLastOpenFile());
		IContributionItem[] recents = PRMenuToolbar.getInstance().recentsMenu.getItems();
		// The recent-file action text ends with @Ctrl+L, the JFace form that names an accelerator
		// after the label.
		assertTrue(((ActionContributionItem) recents[0]).getAction().getText().endsWith("/open.pr@Ctrl+L"));
		assertTrue(hasAccelerator(window.getShell().getMenuBar(), SWT.MOD1 | 'L'));
	}

	/**
	 * Searches depth-first through every submenu and returns true on the first item with that
	 * accelerator.
	 */
	private static boolean hasAccelerator(Menu menu, int accelerator) {
		for (MenuItem item : menu.getItems()) {
			if (item.getAccelerator() == accelerator
					|| item.getMenu() != null && hasAccelerator(item.getMenu(), accelerator)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void saveAsCancelledAtThePasswordKeepsTheOpenFile() throws Exception {
		File file = saveSample("first.pr", "pw");
		open(file, "pw");
		// Cleared so that only the dialogs of Save As are counted.
		answered.clear();
		final File copy = new File(folder.getRoot(), "copy.pr");
		nativeDialog(new LongConsumer() {
			public void accept(long nameField) {
				// The GTK call takes a C string, hence the trailing NUL; activating the name field
				// accepts the file dialog with the copy path.
				GTK3.gtk_entry_set_text(nameField, (copy.getPath() + "\0").getBytes());
				GTK.gtk_widget_activate(nameField);
			}
		});
		answer(IDialogConstants.CANCEL_ID);
		action("saveAs").run();
		// Only the master-password dialog appeared; after cancelling it, nothing is written and
		// the open file, password and recent list are unchanged.
		assertEquals("[" + Messages.getString("dialog.master.title") + "]", answered.toString());
		assertFalse(copy.exists());
		assertEquals(file, DBManager.getInstance().dbFile);
		assertEquals("pw", DBManager.getInstance().getPassword());
		assertEquals(file.getPath(), Recents.getLastOpenFile());
	}

	@Test
	public void openWithAWrongPasswordShowsAnErrorAndLeavesNoDatabaseOpen() throws Exception {
		File file = saveSample("wrong.pr", "pw");
		// The prompt gets the wrong password, and a second answer is queued for the error dialog
		// that follows.
		answer(IDialogConstants.OK_ID, "other");
		answer(0);
		((OpenAction) action("clearAndOpen")).openFileAtStart(file.getPath());
		assertEquals(Messages.getString("title.error"), answered.getLast());
		assertFalse(DBManager.getInstance().isDBOpened());
		assertEquals(0, UIManager.getInstance().itemTableViewer.getTable().getItemCount());
	}

	@Test
	public void exportWritesTheListedEntries() throws Exception {
		open(saveSample("export.pr", "pw"), "pw");
		// A name with &, < and > and a password with a double quote test escaping in each format.
		DBManager.getInstance().iListMain.get(0).name = "Bank & Co <main>";
		DBManager.getInstance().iListMain.get(0).password = "p\"w";
		// saveML is private, so it is called by reflection with a target path and a format name.
		Method saveML = SaveAsAction.class.getDeclaredMethod("saveML", String.class, String.class);
		saveML.setAccessible(true);
		File csv = new File(folder.getRoot(), "out.csv");
		saveML.invoke(action("export"), csv.getPath(), "csv");
		String text = new String(Files.readAllBytes(csv.toPath()));
		assertTrue(text.startsWith("id;timestamp;icon;groupId;name;user;password;command;mail;description"));
		// CSV fields are separated by semicolons and quoted, with an inner quote doubled: p"w is
		// written as "p""w".
		assertTrue(text.contains("\"Bank & Co <main>\";\"user1\";\"p\"\"w\"") && text.contains("pw2"));
		File xml = new File(folder.getRoot(), "out.xml");
		saveML.invoke(action("export"), xml.getPath(), "xml");
		// Parsing gives back the raw name, so the XML escaped & and < correctly.
		assertEquals("Bank & Co <main>", DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
				.getElementsByTagName("name").item(0).getTextContent());
		File html = new File(folder.getRoot(), "out.html");
		saveML.invoke(action("export"), html.getPath(), "html");
		assertTrue(new String(Files.readAllBytes(html.toPath())).contains("<td>mail"));
	}

	@Test
	public void preferencesShowSevenPagesAndKeepAChangeAfterOk() throws Exception {
		PreferenceManager.getInstance().getPreferenceStore().setValue("daldenor.alwaysontop", false);
		answer(new Consumer<Shell>() {
			public void accept(Shell shell) {
				PreferenceDialog dialog = (PreferenceDialog) shell.getData();
				// Counts every node of the preference tree in pre-order; the test expects 7.
				answered.add("" + dialog.getPreferenceManager().getElements(
						org.eclipse.jface.preference.PreferenceManager.PRE_ORDER).size());
				// The first checkbox in the dialog is taken to be always-on-top, and a Selection
				// event is sent so the page sees the change.
				Button onTop = (Button) find(shell, Button.class).stream()
						.filter(b -> (b.getStyle() & SWT.CHECK) != 0).findFirst().get();
				onTop.setSelection(true);
				onTop.notifyListeners(SWT.Selection, new Event());
				press(shell, IDialogConstants.OK_ID);
			}
		});
		action("preferences").run();
		assertEquals("7", answered.getLast());
		assertTrue(PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.alwaysontop"));
		// After OK, the preference is stored in memory and also in the preferences file on disk.
		assertTrue(new String(Files.readAllBytes(new File(PreferenceManager.FILENAME).toPath()))
				.contains("daldenor.alwaysontop=true"));
	}

	@Test
	public void withNoMasterPasswordThePreferencesOpenWithoutAsking() {
		PreferenceManager.getInstance().getPreferenceStore().setValue("daldenor.preferences.ask_password", true);
		try {
			answer(new Consumer<Shell>() {
				public void accept(Shell shell) {
					// Any dialog other than the preference dialog re-queues this consumer, so the
					// preference dialog is still closed; one answer in total shows that no
					// password prompt appeared.
					if (!(shell.getData() instanceof PreferenceDialog)) {
						answer(this);
					}
					shell.close();
				}
			});
			action("preferences").run();
			assertEquals(1, answered.size());
		} finally {
			PreferenceManager.getInstance().getPreferenceStore().setToDefault("daldenor.preferences.ask_password");
		}
	}

	@Test
	public void syncDialogListsTheFilesAndSyncsWithTheChosenOne() throws Exception {
		// This extra entry is present when other.pr is saved, so other.pr holds three entries
		// while main.pr holds two.
		DBManager.getInstance().iListMain.add(item(3, ModelManager.groupData.id, "extra"));
		File other = saveSample("other.pr", "two");
		open(saveSample("main.pr", "one"), "one");
		// Registers other.pr as a sync file for host laptop, which the sync dialog is expected to
		// list.
		DBManager.getInstance().syncFilenames.add(new SyncFile(other.getPath(), "laptop"));
		answer(new Consumer<Shell>() {
			public void accept(Shell shell) {
				Table table = (Table) find(shell, Table.class).getFirst();
				answered.add(table.getItem(0).getText());
				press(shell, IDialogConstants.OK_ID);
			}
		});
		// The password of other.pr, for the prompt that follows the choice in the sync dialog.
		answer(IDialogConstants.OK_ID, "two");
		answer(new Consumer<Shell>() {
			public void accept(Shell shell) {
				for (Control box : find(shell, Button.class)) {
					// Ticks only the option that inserts the one entry missing from main.pr.
					if (((Button) box).getText().startsWith("Insert 1 ")) {
						((Button) box).setSelection(true);
					}
				}
				press(shell, IDialogConstants.OK_ID);
			}
		});
		answered.clear();
		action("sync").run();
		assertEquals(other.getPath() + " " + Messages.getString("dialog.sync.host", "laptop"), answered.get(1));
		assertEquals(4, answered.size());
		// After the sync, main holds three entries, the table shows all three, and the changes are
		// unsaved.
		assertEquals(3, DBManager.getInstance().iListMain.size());
		assertEquals(3, UIManager.getInstance().itemTableViewer.getTable().getItemCount());
		assertTrue(action("save").isEnabled());
	}
}
