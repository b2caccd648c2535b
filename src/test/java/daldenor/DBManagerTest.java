/*
 * Tests DBManager's file round trip on the shared singleton that WindowTest sets up. writeSample
 * fills the main lists and writes a file, then each test reads it back: read replaces the main
 * model, while readSecond loads a separate second model. Both reads must reject a wrong password
 * by throwing CryptographyException.
 */
package daldenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;

import daldenor.model.Group;
import daldenor.model.Item;
import daldenor.model.SyncFile;

public class DBManagerTest extends WindowTest {

	/**
	 * A database of two nested user groups and one item in the inner one, written to file.
	 */
	static File writeSample(File file, String password) throws Exception {
		DBManager db = DBManager.getInstance();
		Group outer = new Group(2000, "Mail", "key.gif");
		outer.parent = ModelManager.groupData;
		Group inner = new Group(2001, "Work", "");
		inner.parent = outer;
		inner.columnsSize = new int[] { 1, 2, 3, 4, 5 };
		// The inner group is listed before its parent, and the read must still link both
		// correctly.
		db.gListMain.add(inner);
		db.gListMain.add(outer);
		Item item = item(7, 2001, "smtp");
		// The memo holds a newline and the characters <, > and &, which the read must return
		// unchanged.
		item.description = "line 1\nline <2> & 3";
		item.dateModification = new Date(123456789L);
		item.free = "extra";
		db.iListMain.add(item);
		db.syncFilenames.add(new SyncFile("/tmp/other.pr", "host"));
		db.dbFile = file;
		db.setPassword(password);
		db.write();
		return file;
	}

	@Test
	public void writeThenReadKeepsTheModelAndRefusesAWrongPassword() throws Exception {
		File file = writeSample(new File(folder.getRoot(), "a.pr"), "secret");
		// After write, a second file named with a trailing @ must exist beside the written one.
		assertTrue(new File(file.getPath() + "@").exists());
		// The service name must not appear as plain text anywhere in the file bytes.
		assertFalse(new String(Files.readAllBytes(file.toPath())).contains("smtp"));
		DBManager db = DBManager.getInstance();
		db.close();
		// close empties the Data group's children, so the read below has to rebuild them.
		assertEquals(0, ModelManager.groupData.children.size());

		try {
			db.read(file, "wrong");
			fail("a wrong password is accepted");
		} catch (CryptographyException e) {
			// A refused password must leave no database open.
			assertFalse(db.isDBOpened());
		}

		db.read(file, "secret");
		assertTrue(db.isDBOpened());
		assertEquals("secret", db.getPassword());
		Item item = db.iListMain.get(0);
		assertEquals("line 1\nline <2> & 3", item.description);
		assertEquals(123456789L, item.dateModification.getTime());
		assertEquals("extra", item.free);
		// The sample never set dateCreation, so it reads back as null.
		assertNull(item.dateCreation);
		Group outer = ModelManager.groupData.children.get(0);
		assertEquals("Mail", outer.name);
		assertEquals("key.gif", outer.icon);
		assertSame(ModelManager.groupData, outer.parent);
		Group inner = outer.children.get(0);
		assertSame(outer, inner.parent);
		assertEquals(5, inner.columnsSize[4]);
		// The id lookup and the tree must share one Group instance.
		assertSame(inner, ModelManager.getInstance().toGroup(2001));
		assertEquals("host", ((SyncFile) db.syncFilenames.get(0)).hostname);
	}

	@Test
	public void readSecondLinksItsGroupsApartAndMarksTheMainOnesUnread() throws Exception {
		File file = writeSample(new File(folder.getRoot(), "b.pr"), "pw");
		DBManager db = DBManager.getInstance();
		// isRead is set here so the test can see that readSecond clears it on the main item and
		// group.
		db.iListMain.get(0).sync.isRead = true;
		db.gListMain.get(0).sync.isRead = true;
		db.readSecond(file, "pw");

		assertEquals(2, db.gListSecond.size());
		Group outer = db.gListSecond.get(1);
		assertEquals(ModelManager.groupData.id, outer.parent.id);
		// The second model holds its own copy of Data, equal by id but a different object, so the
		// main tree still has a single child.
		assertTrue(outer.parent != ModelManager.groupData);
		assertSame(outer, db.gListSecond.get(0).parent);
		assertEquals(1, ModelManager.groupData.children.size());
		assertFalse(db.iListMain.get(0).sync.isRead);
		assertFalse(db.gListMain.get(0).sync.isRead);
		assertEquals("smtp", db.iListSecond.get(0).name);
		try {
			db.readSecond(file, "bad");
			fail("a wrong password is accepted");
		} catch (CryptographyException e) {
		}
	}
}
