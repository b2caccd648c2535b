/*
 * Checks ModelManager's group-tree operations (flattening, renaming, moving and removing) on a
 * small tree built by hand. tree() sets parents, children lists and DBManager's group list for
 * three groups under Data, since the operations read all three.
 */
package daldenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import daldenor.model.Group;
import daldenor.model.Item;

public class ModelManagerTest extends WindowTest {
	private Group outer;
	private Group inner;
	private Group other;

	/**
	 * Data > outer > inner, and Data > other.
	 */
	private void tree() {
		outer = new Group(2000, "outer", "");
		inner = new Group(2001, "inner", "");
		other = new Group(2002, "other", "");
		outer.parent = ModelManager.groupData;
		inner.parent = outer;
		other.parent = ModelManager.groupData;
		DBManager.getInstance().gListMain.add(outer);
		DBManager.getInstance().gListMain.add(inner);
		DBManager.getInstance().gListMain.add(other);
		ModelManager.groupData.children.add(outer);
		ModelManager.groupData.children.add(other);
		outer.children.add(inner);
	}

	@Test
	public void flatGroupListGoesDepthFirstWithLevels() {
		tree();
		Group[] groups = ModelManager.getInstance().flatGroupList();
		assertEquals(Arrays.asList(ModelManager.groupData, outer, inner, other), Arrays.asList(groups));
		assertEquals(2, inner.level);
		// A blank name is refused and the old name is kept.
		assertFalse(ModelManager.getInstance().renameGroup(inner, " "));
		assertEquals("inner", inner.name);
	}

	@Test
	public void groupsMoveOnlyIntoDataOrAnotherBranch() {
		tree();
		// Moves into the group's own descendant, into the Trash, and of the Trash itself are all
		// refused, so outer stays under Data and nothing is marked unsaved.
		ModelManager.getInstance().moveGroupToGroup(Arrays.asList(outer), inner);
		ModelManager.getInstance().moveGroupToGroup(Arrays.asList(outer), ModelManager.groupTrash);
		ModelManager.getInstance().moveGroupToGroup(Arrays.asList(ModelManager.groupTrash), other);
		assertSame(ModelManager.groupData, outer.parent);
		assertFalse(action("save").isEnabled());

		// A legal move relinks both sides: outer becomes other's child, and Data keeps only other.
		ModelManager.getInstance().moveGroupToGroup(Arrays.asList(outer), other);
		assertSame(other, outer.parent);
		assertSame(outer, other.children.get(0));
		assertEquals(1, ModelManager.groupData.children.size());
		assertTrue(action("save").isEnabled());
	}

	@Test
	public void removingAGroupSendsTheItemsOfItsSubgroupsToTheTrash() {
		tree();
		Item item = item(1, inner.id, "in inner");
		DBManager.getInstance().iListMain.add(item);
		// Data itself cannot be removed, so its two children remain.
		ModelManager.getInstance().removeGroup(ModelManager.groupData);
		assertEquals(2, ModelManager.groupData.children.size());

		// Removing outer also drops inner from the group list, leaving only other, and the entry
		// of inner is flagged deleted and listed in the Trash.
		ModelManager.getInstance().removeGroup(outer);
		assertEquals(1, DBManager.getInstance().gListMain.size());
		assertSame(other, ModelManager.groupData.children.get(0));
		assertTrue(item.isDeleted);
		UIManager.getInstance().folderTreeViewer.setSelection(
				new org.eclipse.jface.viewers.StructuredSelection(ModelManager.groupTrash));
		assertEquals(1, UIManager.getInstance().itemTableViewer.getTable().getItemCount());
	}
}
