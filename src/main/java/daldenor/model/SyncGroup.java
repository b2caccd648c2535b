/*
 * Per-group sync state: the earlier version of the group and three flags, all false on creation.
 */
package daldenor.model;

public class SyncGroup {
	public Group previous;
	public boolean synced = false;
	public boolean isNew = false;
	public boolean isRead = false;
}
