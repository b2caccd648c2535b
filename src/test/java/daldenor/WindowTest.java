/*
 * Keeps one DaldeNor window open across test classes in a static field, and closes the database
 * and resets the views before each test. A test that triggers a blocking dialog queues a handler
 * first. answer polls the display's shells every 100 ms and hands each visible JFace dialog to the
 * next handler. nativeDialog polls the GTK toplevels every 200 ms for a native box with focus.
 * These timers fire inside the open dialog's nested event loop, which is why they must be queued
 * before the call that blocks.
 */
package daldenor;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.function.Consumer;
import java.util.function.LongConsumer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import daldenor.model.Group;
import daldenor.model.Item;

/**
 * Opens the main window once for all tests, and answers the JFace dialogs that a job opens.
 */
public abstract class WindowTest {
	protected static DaldeNor window;
	protected static Display display;
	/** Handlers for the next dialogs, in order. */
	private static final LinkedList<Consumer<Shell>> answers = new LinkedList<Consumer<Shell>>();
	/** Titles of the dialogs answered, in order. */
	protected static final LinkedList<String> answered = new LinkedList<String>();

	/**
	 * JUnit gives each test a fresh folder, so database files never carry over between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void openWindow() {
		// After the first class this does nothing, unless a test has set the window back to null.
		if (window == null) {
			new File("icons").mkdirs();
			// Clears the recent files so the window starts without any.
			PreferenceManager.getInstance().getPreferenceStore().setValue("daldenor.recents.files", "");
			window = new DaldeNor();
			// Without blocking, open returns at once, so the test thread continues and runs the UI
			// calls itself.
			window.setBlockOnOpen(false);
			window.open();
			// Timers are set on this display, so they run on the UI thread that the tests use.
			display = Display.getCurrent();
		}
	}

	@Before
	public void reset() {
		// Drops handlers left by a failed test so they can't answer another test's dialog.
		answers.clear();
		answered.clear();
		DBManager.getInstance().close();
		window.setInputs();
		UIManager.getInstance().refresh();
		UIManager.getInstance().setTreeFocus();
		// Disables save so that closing in a later test asks no save question by default.
		action("save").setEnabled(false);
	}

	protected static Action action(String key) {
		return (Action) window.actionManager.get(key);
	}

	/**
	 * The next dialog gets the texts in its fields, in order, then its button of that id is pressed.
	 */
	protected static void answer(final Object buttonId, final String... texts) {
		answer(new Consumer<Shell>() {
			public void accept(Shell shell) {
				// Fields come depth-first in getChildren order. Extra fields stay untouched, and
				// more texts than fields make get throw.
				LinkedList<Control> fields = find(shell, Text.class);
				for (int i = 0; i < texts.length; i++) {
					((Text) fields.get(i)).setText(texts[i]);
				}
				press(shell, buttonId);
			}
		});
	}

	protected static void answer(Consumer<Shell> handler) {
		answers.add(handler);
		// Only the first queued handler starts the timer. Later handlers join the running poll,
		// which reschedules itself while any remain.
		if (answers.size() == 1) {
			display.timerExec(100, new Runnable() {
				public void run() {
					for (Shell shell : display.getShells()) {
						// JFace sets a dialog shell's data to its Window, which keeps the main
						// shell and other shells out.
						if (shell != window.getShell() && shell.isVisible() && shell.getData() instanceof Window
								&& !answers.isEmpty()) {
							// The title is recorded before the handler runs, since pressing a
							// button may dispose the shell.
							answered.add(shell.getText());
							answers.removeFirst().accept(shell);
						}
					}
					if (!answers.isEmpty()) {
						display.timerExec(100, this);
					}
				}
			});
		}
	}

	protected static void press(Shell shell, Object buttonId) {
		for (Control button : find(shell, Button.class)) {
			// JFace dialog buttons carry their int id as Integer data, so an autoboxed
			// IDialogConstants id matches by equals.
			if (buttonId.equals(button.getData())) {
				((Button) button).notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + buttonId + " in " + shell.getText());
	}

	/**
	 * Searches depth-first and lists a parent before the matches inside it.
	 */
	protected static LinkedList<Control> find(Composite parent, Class<?> type) {
		LinkedList<Control> found = new LinkedList<Control>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(child);
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}

	/**
	 * The next native GTK dialog shown is handed on by its focused widget.
	 */
	protected static void nativeDialog(final LongConsumer handler) {
		final long main;
		try {
			// Reads Shell's private GTK handle so the main window can be told apart from the box.
			Field field = Shell.class.getDeclaredField("shellHandle");
			field.setAccessible(true);
			main = field.getLong(window.getShell());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		display.timerExec(200, new Runnable() {
			public void run() {
				long windows = GTK.gtk_window_list_toplevels();
				for (int i = 0; i < OS.g_list_length(windows); i++) {
					long box = OS.g_list_nth_data(windows, i);
					long focus = GTK.gtk_window_get_focus(box);
					// The first visible toplevel other than the main window that has a focused
					// widget gets the handler, which runs only after the list is freed.
					if (box != main && focus != 0 && GTK.gtk_widget_get_visible(box)) {
						OS.g_list_free(windows);
						handler.accept(focus);
						return;
					}
				}
				OS.g_list_free(windows);
				// Polls again until such a box shows. Nothing stops the poll otherwise.
				display.timerExec(200, this);
			}
		});
	}

	protected static void select(Group group) {
		UIManager.getInstance().folderTreeViewer.setSelection(new StructuredSelection(group));
	}

	protected static void spin() {
		// Dispatches pending events until none are left, without sleeping.
		while (display.readAndDispatch()) {
		}
	}

	protected static Item item(long id, long groupId, String name) {
		Item item = new Item();
		item.id = id;
		// Values derive from the id: id 3 gives timestamp 1003, user "user3" and password "pw3".
		item.timestamp = 1000 + id;
		item.groupId = groupId;
		item.name = name;
		item.user = "user" + id;
		item.password = "pw" + id;
		return item;
	}
}
