/*
 * Ordered list of groups, used as a Group's children; its lookups descend into each group's own
 * children.
 */
package daldenor.model;

import java.util.ArrayList;

public class GroupList {
	protected ArrayList list;
	
	public GroupList() {
		this.list = new ArrayList();
	}
	
	public void add(Group item) {
		list.add(item);
	}
	
	public void remove(Group item) {
		list.remove(item);
	}
	
	public Group get(int i) {
		return (Group) list.get(i);
	}
	
	/**
	 * Returns the first match in list order, checking each group and its whole subtree before the
	 * next sibling; returns null if none match.
	 */
	public Group getById(long id) {
		for (int i = 0; i < list.size(); i++) {
			Group group = (Group) list.get(i);
			Group groupFound = group.getById(id);
			if (groupFound != null) {
				return groupFound;
			}
		}
		return null;
	}
	
	public Group getByName(String name) {
		for (int i = 0; i < list.size(); i++) {
			Group group = (Group) list.get(i);
			Group groupFound = group.getByName(name);
			if (groupFound != null) {
				return groupFound;
			}
		}
		return null;
	}
	
	public int size() {
		return list.size();
	}
	
	public Group[] toArray() {
		return (Group[]) list.toArray(new Group[list.size()]);
	}
	
	public void clear() {
		list.clear();
	}
	
	/**
	 * The new list holds the same Group objects, so a change to a child shows through both lists.
	 */
	public Object clone() {
		GroupList gl = new GroupList();
		gl.list = (ArrayList) list.clone();
		return gl;
	}
}
