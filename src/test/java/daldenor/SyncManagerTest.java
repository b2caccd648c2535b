/*
 * Tests SyncManager comparing the open database with a second file and applying only the chosen
 * kinds of change. A helper writes two encrypted files through DBManager, reopens the main one and
 * passes the second to presync. checkStatus then counts the differences, and sync takes six flags
 * in the same order as those counts: item insert, update and delete, then group insert, update and
 * delete.
 */
package daldenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import daldenor.model.Group;
import daldenor.model.Item;

public class SyncManagerTest extends WindowTest {

	/**
	 * Main: items 1 and 2, group 2000. Second: item 1 with another user, item 3, group 2002.
	 */
	private void openTwoDatabases() throws Exception {
		DBManager db = DBManager.getInstance();
		// The second file is written first, while the lists are empty after reset. Item 1 has the
		// same id as in the main file but a new name and user, so it counts as an update.
		db.iListMain.add(item(1, 1, "changed"));
		db.iListMain.get(0).user = "other";
		db.iListMain.add(item(3, 1, "new"));
		db.gListMain.add(new Group(2002, "Inserted", ""));
		File second = new File(folder.getRoot(), "second.pr");
		db.dbFile = second;
		db.setPassword("two");
		db.write();
		// Closing empties the lists, so the main file gets only the items added after this line.
		db.close();

		db.iListMain.add(item(1, 1, "kept"));
		db.iListMain.add(item(2, 1, "dropped"));
		db.gListMain.add(new Group(2000, "Dropped", ""));
		db.dbFile = new File(folder.getRoot(), "main.pr");
		db.setPassword("one");
		db.write();
		db.close();
		// Reading main back makes it the open database, and presync loads the second file with its
		// own password.
		db.read(new File(folder.getRoot(), "main.pr"), "one");
		SyncManager.getInstance().presync(second, "two");
	}

	/**
	 * Joins item names with a trailing ";", for example "kept;dropped;". An empty list gives "".
	 */
	private String names() {
		String names = "";
		for (int i = 0; i < DBManager.getInstance().iListMain.size(); i++) {
			names += DBManager.getInstance().iListMain.get(i).name + ";";
		}
		return names;
	}

	@Test
	public void checkCountsAndApplyChangesOnlyTheAcceptedKinds() throws Exception {
		openTwoDatabases();
		SyncManager sync = SyncManager.getInstance();
		sync.checkStatus();
		// Items: 3 is new, 1 changed and 2 missing. Groups: 2002 is new, none changed and 2000
		// missing. That gives "1 1 1 1 0 1".
		assertEquals("1 1 1 1 0 1", sync.iInsert + " " + sync.iUpdate + " " + sync.iDelete + " " + sync.gInsert
				+ " " + sync.gUpdate + " " + sync.gDelete);
		// Counting alone leaves the open database unchanged.
		assertEquals("kept;dropped;", names());

		// Applies item update, item delete and group delete only, so item 3 and group 2002 stay
		// out.
		sync.sync(false, true, true, false, false, true);
		assertEquals("changed;", names());
		Item updated = DBManager.getInstance().iListMain.get(0);
		assertEquals("other", updated.user);
		// The applied update is marked synced and keeps the replaced version, whose name was
		// "kept".
		assertTrue(updated.sync.synced);
		assertEquals("kept", updated.sync.previous.name);
		assertEquals(0, DBManager.getInstance().gListMain.size());
	}

	@Test
	public void applyingInsertsAndDeletesTogetherKeepsTheInsertedEntries() throws Exception {
		openTwoDatabases();
		SyncManager.getInstance().checkStatus();
		// With every flag set, deleting item 2 leaves the inserted item 3 after the updated item
		// 1.
		SyncManager.getInstance().sync(true, true, true, true, true, true);
		assertEquals("changed;new;", names());
		assertEquals(1, DBManager.getInstance().gListMain.size());
		assertEquals("Inserted", DBManager.getInstance().gListMain.get(0).name);

		// Saving clears the sync marks and puts the inserted group in the tree.
		DBManager.getInstance().write();
		assertTrue(DBManager.getInstance().needUIRefresh);
		assertEquals("Inserted", ModelManager.groupData.children.get(0).name);
		assertTrue(!DBManager.getInstance().iListMain.get(1).sync.isNew);
	}
}
