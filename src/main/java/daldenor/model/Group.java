/*
 * Models a tree of groups: each Group keeps its children in a GroupList, and getById and getByName
 * recurse through both types depth-first, checking a node before any of its descendants. The id
 * alone places a group in a range: below 512 is system, above 1024 is user, and an id equal to
 * ModelManager.groupSearch marks the search group. equals compares a group's own fields plus its
 * parent's id and timestamp, never its children. clone gives the copy a parent stub carrying just
 * those two values.
 */
package daldenor.model;

import daldenor.ModelManager;

public class Group implements Comparable {
	public long id;
	public long timestamp;
	public Group parent;
	public String name;
	public String icon = "";
	public GroupList children;
	public int[] columnsSize;
	public int level = 0;
	public SyncGroup sync = new SyncGroup();
	
	public Group() {
		this.children = new GroupList();
		id = -1;
	}
	
	public Group(long id, String name, String icon) {
		this();
		this.id = id;
		this.name = name;
		this.icon = icon;
	}
	
	public Group getById(long id) {
		return this.id == id ? this : children.getById(id);
	}
	
	/**
	 * The name must be non-null here because equals is called on it, and the no-argument
	 * constructor leaves it null.
	 */
	public Group getByName(String name) {
		return this.name.equals(name) ? this : children.getByName(name);
	}
	
	public boolean isUser() {
		if (id > 1024L) {
			return true;
		}
		return false;
	}
	
	public boolean isSearch() {
		if (id == ModelManager.groupSearch.id) {
			return true;
		}
		return false;
	}

	public boolean isSystem() {
		if (id < 512L) {
			return true;
		}
		return false;
	}
	
	/**
	 * With same false, the copy and its parent stub keep timestamp 0, so equals against a source
	 * with a non-zero timestamp fails. columnsSize, level and sync are not copied.
	 */
	public Object clone(boolean same) {
		Group newGr = new Group();
		if (same) {
			newGr.timestamp = this.timestamp;
		}
		newGr.id = this.id;
		newGr.name = new String(name);
		newGr.icon = new String(icon);
		newGr.children = (GroupList) this.children.clone();
		if (this.parent != null) {
			Group p = new Group();
			p.id = this.parent.id;
			if (same) {
				p.timestamp = this.parent.timestamp;	
			}
			newGr.parent = p;
		}
		return newGr;
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof Group) {
			Group group = (Group) obj;
			if (group == null) {
				// not possible to test
				return false;
			} else {
				if (group.parent == null && this.parent == null) {
					// Top groups compare as the others do, with no parent to compare.
					return this.id == group.id && this.timestamp == group.timestamp
							&& this.name.equals(group.name) && this.icon.equals(group.icon);
				} else if (group.parent != null && this.parent != null) {
					boolean ret = this.id == group.id &&
								  this.timestamp == group.timestamp &&
								  this.name.equals(group.name) &&
								  this.icon.equals(group.icon);
					if (ret &&
						this.parent.id == group.parent.id &&
						this.parent.timestamp == group.parent.timestamp) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		}
		return false;
	}
	
	public void grab(Group group) {
		this.id = group.id;
		this.timestamp = group.timestamp;
		this.name = group.name;
		this.icon = group.icon;
		// The children list is shared, not copied, so later adds through either group show in
		// both.
		this.children = group.children;
		this.parent = group.parent;
	}

	@Override
	public int compareTo(Object object) {
		return 0;
	}
}
