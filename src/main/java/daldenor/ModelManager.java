package daldenor;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;


import daldenor.model.Group;
import daldenor.model.Item;

/**
 * Keeps the group model: the system groups and the changes made to the user groups.
 * @see UIManager
 */
public class ModelManager {
	public static Group groupData = new Group(1, Messages.getString("group.data"), "");
	public static Group groupSearch = new Group(2, Messages.getString("group.search"), "");
	public static Group groupTrash = new Group(3, Messages.getString("group.trash"), "");

	private static ModelManager me = new ModelManager();

	public static ModelManager getInstance() {
		return me;
	}

	/**
	 * Any group by its id; groupData when none has it.
	 */
	public Group toGroup(long id) {
		Group group = groupData.getById(id);
		if (group == null) {
			group = groupSearch.getById(id);
		}
		if (group == null) {
			group = groupTrash.getById(id);
		}
		if (group == null) {
			group = DBManager.getInstance().gListMain.getById(id);
		}
		return group == null ? groupData : group;
	}

	/**
	 * groupData and every group under it, depth first, each with its level set from 0.
	 */
	public Group[] flatGroupList() {
		List groups = new ArrayList();
		flatten(groupData, 0, groups);
		return (Group[]) groups.toArray(new Group[groups.size()]);
	}

	private void flatten(Group group, int level, List groups) {
		group.level = level;
		groups.add(group);
		for (int i = 0; i < group.children.size(); i++) {
			flatten(group.children.get(i), level + 1, groups);
		}
	}

	/**
	 * A new user group under the parent, its id one above the highest user group id and above
	 * 1024.
	 */
	public Group addGroup(Group parent, String name, String icon) {
		long id = 1025;
		for (int i = 0; i < DBManager.getInstance().gListMain.size(); i++) {
			id = Math.max(id, DBManager.getInstance().gListMain.get(i).id + 1);
		}
		Group group = new Group(id, name, icon);
		group.timestamp = new Date().getTime();
		group.parent = parent;
		parent.children.add(group);
		DBManager.getInstance().gListMain.add(group);
		setChanged();
		return group;
	}

	public boolean renameGroup(Group group, String name) {
		if (name == null || name.trim().length() == 0) {
			return false;
		}
		group.name = name;
		setChanged();
		return true;
	}

	public void moveItemToGroup(List items, Group group) {
		if (items == null) {
			return;
		}
		for (Iterator ite = items.iterator(); ite.hasNext();) {
			Item item = (Item) ite.next();
			// A move to the Trash is a removal: the item keeps its group for a later restore.
			if (group.id == groupTrash.id) {
				item.isDeleted = true;
			} else {
				item.groupId = group.id;
			}
		}
		setChanged();
	}

	/**
	 * Moves user groups under the target, never into themselves or their own subgroups.
	 */
	public void moveGroupToGroup(List groups, Group target) {
		if (target != groupData && !target.isUser()) {
			return;
		}
		for (Iterator ite = groups.iterator(); ite.hasNext();) {
			Group group = (Group) ite.next();
			if (!group.isUser() || isAncestor(group, target)) {
				continue;
			}
			if (group.parent != null) {
				group.parent.children.remove(group);
			}
			group.parent = target;
			target.children.add(group);
			setChanged();
		}
	}

	private boolean isAncestor(Group ancestor, Group group) {
		for (Group g = group; g != null; g = g.parent) {
			if (g == ancestor) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The user group and its subgroups leave the tree and gListMain; their items go to the Trash,
	 * from where a restore puts them in Data.
	 */
	public void removeGroup(Group group) {
		if (!group.isUser()) {
			return;
		}
		if (group.parent != null) {
			group.parent.children.remove(group);
		}
		removeSubtree(group);
		setChanged();
	}

	private void removeSubtree(Group group) {
		DBManager.getInstance().gListMain.remove(group);
		for (int i = 0; i < DBManager.getInstance().iListMain.size(); i++) {
			Item item = DBManager.getInstance().iListMain.get(i);
			if (item.groupId == group.id) {
				item.isDeleted = true;
				item.groupId = groupData.id;
			}
		}
		for (int i = 0; i < group.children.size(); i++) {
			removeSubtree(group.children.get(i));
		}
	}

	private void setChanged() {
		DaldeNor.getInstance().actionManager.get("save").setEnabled(true);
	}
}
