/*
 * Drives the group, entry, search and About actions through the main window that WindowTest
 * provides, answering each dialog an action opens. Each test then checks the model in ModelManager
 * and DBManager, UIManager's tree and table, and whether the save action is enabled. Answers are
 * registered before the action runs, either as a button id with text values or as a Consumer that
 * inspects the shell, records findings in answered and presses a button.
 */
package daldenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

import daldenor.model.Group;
import daldenor.model.Item;
import daldenor.ui.AboutComposite;

public class EditJobsTest extends WindowTest {

	/**
	 * Finds the button whose data is OK_ID, the id that JFace's createButton stores on the button;
	 * returns false when the shell has no such button.
	 */
	private static boolean okEnabled(Shell shell) {
		for (Control button : find(shell, Button.class)) {
			if (Integer.valueOf(IDialogConstants.OK_ID).equals(button.getData())) {
				return button.isEnabled();
			}
		}
		return false;
	}

	@Test
	public void addedGroupsGoUnderTheSelectedDataOrUserGroup() throws Exception {
		File icon = new File("icons", "key.gif");
		// Copies an image into the icons folder so the group dialog has exactly one icon to offer
		// besides the folder image.
		Files.copy(Util.class.getResourceAsStream("default.gif"), icon.toPath(), StandardCopyOption.REPLACE_EXISTING);
		final List<Image> icons = new ArrayList<Image>();
		// Trash is neither Data nor a user group, so the new group must go under Data.
		select(ModelManager.groupTrash);
		answer(new Consumer<Shell>() {
			public void accept(Shell shell) {
				for (Control button : find(shell, Button.class)) {
					if ((button.getStyle() & SWT.TOGGLE) != 0 && ((Button) button).getImage() != Util.getImageRegistry().get("foldero")) {
						icons.add(((Button) button).getImage());
					}
				}
				((Text) find(shell, Text.class).getFirst()).setText("Mail");
				press(shell, IDialogConstants.OK_ID);
			}
		});
		try {
			action("addGroup").run();
		} finally {
			icon.delete();
		}
		// The icon images of the dialog go with it.
		assertEquals(1, icons.size());
		// Checked after the action returns, because the images are disposed together with the
		// dialog.
		assertTrue(icons.get(0).isDisposed());
		Group mail = ModelManager.groupData.children.get(0);
		assertEquals("Mail", mail.name);
		// The first group added gets id 1025 and the next one 1026, as asserted below.
		assertEquals(1025, mail.id);
		// Adding a group must also enable save.
		assertTrue(action("save").isEnabled());
		// A group with no icon of its own shows the folder image.
		assertSame(Util.getImageRegistry().get("foldero"), UIManager.getInstance().fromGroup(mail));

		select(mail);
		answer(IDialogConstants.OK_ID, "Work");
		// Started away from the icons folder, the dialog offers the default icon alone.
		File folder = new File("icons");
		folder.renameTo(new File("icons.away"));
		try {
			action("addGroup").run();
		} finally {
			new File("icons.away").renameTo(folder);
		}
		Group work = mail.children.get(0);
		assertSame(mail, work.parent);
		assertEquals(1026, work.id);
		// Both added groups must be in the main group list.
		assertEquals(2, DBManager.getInstance().gListMain.size());
		// Root item 0 is Data, so its first child and grandchild form the Data, Mail, Work path.
		assertEquals("Work", UIManager.getInstance().folderTreeViewer.getTree().getItem(0).getItem(0).getItem(0).getText());
	}

	@Test
	public void editingAGroupRenamesOnlyUserGroups() {
		Group mail = ModelManager.getInstance().addGroup(ModelManager.groupData, "Mail", "");
		window.setInputs();
		select(ModelManager.groupData);
		action("editGroup").run();
		// With Data selected, the action only reports an error, so no dialog opens and nothing is
		// answered.
		assertEquals(0, answered.size());

		select(mail);
		answer(IDialogConstants.OK_ID, "Post");
		// Enter on the tree runs the edit action.
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		UIManager.getInstance().folderTreeViewer.getTree().notifyListeners(SWT.KeyDown, enter);
		assertEquals("Post", mail.name);
		assertEquals("Post", UIManager.getInstance().folderTreeViewer.getTree().getItem(0).getItem(0).getText());
	}

	@Test
	public void theTreeIsSortedAndTheGroupDialogWarnsOfAnyGroupOfTheSameName() {
		Group work = ModelManager.getInstance().addGroup(ModelManager.groupData, "Work", "");
		ModelManager.getInstance().addGroup(work, "Mail", "");
		ModelManager.getInstance().addGroup(ModelManager.groupData, "Bank", "");
		window.setInputs();
		UIManager.getInstance().folderTreeViewer.expandAll();
		// Bank is added after Work but shows first, so the tree must sort by name.
		assertEquals("Bank", UIManager.getInstance().folderTreeViewer.getTree().getItem(0).getItem(0).getText());
		select(ModelManager.groupData);
		answer(new Consumer<Shell>() {
			public void accept(Shell shell) {
				for (String name : new String[] { "mail", "trash", "Post" }) {
					((Text) find(shell, Text.class).getFirst()).setText(name);
					for (Control label : find(shell, Label.class)) {
						if (Messages.getString("dialog.group.already_exist").equals(((Label) label).getText())) {
							answered.add(name + " " + label.isVisible());
						}
					}
				}
				press(shell, IDialogConstants.CANCEL_ID);
			}
		});
		action("addGroup").run();
		// Entry 0 comes from the shared helper and is not checked here. The warning must show for
		// mail, which differs from Mail only in case, and for trash, but not for Post.
		assertEquals("[" + answered.get(0) + ", mail true, trash true, Post false]", answered.toString());
	}

	@Test
	public void anInlineRenameEndedByAClickElsewhereRenamesTheGroup() {
		Group mail = ModelManager.getInstance().addGroup(ModelManager.groupData, "Mail", "");
		window.setInputs();
		UIManager.getInstance().folderTreeViewer.expandAll();
		action("save").setEnabled(false);
		Tree tree = UIManager.getInstance().folderTreeViewer.getTree();
		Event click = new Event();
		click.item = tree.getItem(0).getItem(0);
		// Two Selection events on the same item open the inline editor, whose Text is then found
		// under the tree.
		tree.notifyListeners(SWT.Selection, click);
		tree.notifyListeners(SWT.Selection, click);
		Text text = (Text) find(tree, Text.class).getFirst();
		// A blank name must be refused, leaving both the label and the disabled save action
		// unchanged.
		text.setText(" ");
		text.notifyListeners(SWT.FocusOut, new Event());
		assertEquals("Mail", ((TreeItem) click.item).getText());
		assertFalse(action("save").isEnabled());

		tree.notifyListeners(SWT.Selection, click);
		text = (Text) find(tree, Text.class).getFirst();
		text.setText("Post");
		text.notifyListeners(SWT.FocusOut, new Event());
		assertEquals("Post", mail.name);
		assertEquals("Post", ((TreeItem) click.item).getText());
		// An accepted rename must enable save.
		assertTrue(action("save").isEnabled());
	}

	@Test
	public void addingAnEntryUsesTheDefaultsAndRefusesAnEmptyService() {
		PreferenceManager.getInstance().getPreferenceStore().setValue("daldenor.default.user", "me");
		PreferenceManager.getInstance().getPreferenceStore().setValue("daldenor.default.group", "Mail");
		Group mail = ModelManager.getInstance().addGroup(ModelManager.groupData, "Mail", "");
		// An existing item with id 41 means the new entry must get id 42.
		DBManager.getInstance().iListMain.add(item(41, ModelManager.groupData.id, "old"));
		window.setInputs();
		// Search is neither Data nor a user group, so the new entry must fall back to the default
		// group, Mail.
		select(ModelManager.groupSearch);
		answer(new Consumer<Shell>() {
			public void accept(Shell shell) {
				// Field 1 is the user field, which must already hold the default user me.
				answered.add("" + okEnabled(shell) + " " + ((Text) find(shell, Text.class).get(1)).getText());
				((Text) find(shell, Text.class).getFirst()).setText("bank");
				answered.add("" + okEnabled(shell));
				press(shell, IDialogConstants.OK_ID);
			}
		});
		try {
			action("addElement").run();
		} finally {
			// The defaults are reset in finally so that other tests see the stock values even when
			// the action fails.
			PreferenceManager.getInstance().getPreferenceStore().setToDefault("daldenor.default.user");
			PreferenceManager.getInstance().getPreferenceStore().setToDefault("daldenor.default.group");
		}
		// OK starts disabled because the service field is blank, and it becomes enabled once bank
		// is typed.
		assertEquals("false me", answered.get(1));
		assertEquals("true", answered.get(2));
		Item item = DBManager.getInstance().iListMain.get(1);
		assertEquals("bank", item.name);
		assertEquals(42, item.id);
		assertEquals(mail.id, item.groupId);
		assertNotNull(item.dateCreation);
		assertTrue(action("save").isEnabled());
	}

	@Test
	public void aDoubleClickEditsTheSelectedEntry() {
		Item item = item(1, ModelManager.groupData.id, "bank");
		DBManager.getInstance().iListMain.add(item);
		select(ModelManager.groupData);
		UIManager.getInstance().itemTableViewer.setSelection(new StructuredSelection(item));
		// The values fill the text fields in order: service, user, password, URL, mail, memo.
		answer(IDialogConstants.OK_ID, "bank", "bob", "pw", "bank.example", "bob@example.org", "memo text");
		UIManager.getInstance().itemTableViewer.getTable().notifyListeners(SWT.MouseDoubleClick, new Event());
		assertEquals("bob@example.org", item.mail);
		assertEquals("memo text", item.description);
		assertNotNull(item.dateModification);
		// Column 1 of the table shows the user, and the detail area below must show the new memo.
		assertEquals("bob", UIManager.getInstance().itemTableViewer.getTable().getItem(0).getText(1));
		assertTrue(UIManager.getInstance().itemDetailTextArea.getText().contains("memo text"));
	}

	@Test
	public void searchShowsTheMatchingEntriesInTheSearchGroup() {
		DBManager.getInstance().iListMain.add(item(1, ModelManager.groupData.id, "Bank"));
		DBManager.getInstance().iListMain.add(item(2, ModelManager.groupData.id, "Mail"));
		DBManager.getInstance().iListMain.get(1).description = "BANK card";
		DBManager.getInstance().iListMain.add(item(3, ModelManager.groupData.id, "Forum"));
		// Bank matches by its name and Mail by its memo, while Forum must stay unmarked.
		answer(IDialogConstants.OK_ID, "bank");
		action("search").run();
		assertSame(ModelManager.groupSearch, UIManager.getInstance().getSelectedGroup());
		assertEquals(2, UIManager.getInstance().itemTableViewer.getTable().getItemCount());
		assertNull(DBManager.getInstance().iListMain.get(2).wordSearching);
	}

	@Test
	public void aboutShowsTheAboutComposite() {
		answer(new Consumer<Shell>() {
			public void accept(Shell shell) {
				// Records the class of the shell's first child together with the count of
				// AboutComposite widgets found.
				answered.add("" + shell.getChildren()[0].getClass().getSimpleName()
						+ find(shell, AboutComposite.class).size());
				press(shell, IDialogConstants.OK_ID);
			}
		});
		action("about").run();
		// Entry 0 is recorded by the shared helper and must equal the About title; entry 1, the
		// consumer's, must count exactly one composite.
		assertEquals(Messages.getString("about.title"), answered.get(0));
		assertTrue(answered.get(1).endsWith("1"));
		// Showing the About dialog must leave save disabled.
		assertFalse(action("save").isEnabled());
	}
}
