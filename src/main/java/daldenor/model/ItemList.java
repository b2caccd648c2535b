/*
 * Ordered, index-based list of items.
 */
package daldenor.model;

import java.util.ArrayList;

public class ItemList {
	private ArrayList list;
	
	public ItemList() {
		this.list = new ArrayList();
	}
	
	public void add(Item item) {
		list.add(item);
	}
	
	public void set(int i, Item item) {
		list.set(i, item);
	}
	
	/**
	 * Item only overloads equals, so this removes the first entry that is the same object, not an
	 * entry with equal fields.
	 */
	public void remove(Item item) {
		list.remove(item);
	}
	
	public void remove(int i) {
		list.remove(i);
	}
	
	public Item get(int i) {
		return (Item) list.get(i);
	}
	
	public int size() {
		return list.size();
	}
	
	public Item[] toArray() {
		return (Item[]) list.toArray(new Item[list.size()]);
	}
	
	public void clear() {
		list.clear();
	}
}
