/*
 * Per-item sync state: the earlier version of the item and three flags, all false on creation.
 */
package daldenor.model;

public class SyncItem {
	public Item previous;
	public boolean synced = false;
	public boolean isNew = false;
	public boolean isRead = false;
}
