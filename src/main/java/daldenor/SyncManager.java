/*
 * Reconciles the main database's items and groups with those of a second database that presync
 * loads. checkStatus walks both lists in check mode and only counts inserts, updates and deletes
 * into the public counters. sync first overwrites the database file from its "@" sibling, then
 * applies only the kinds of change its flags accept. Both walks share DBManager's main and second
 * lists and each object's sync flags: isRead marks a main entry that found a partner, and any main
 * entry left unread counts as deleted.
 */
package daldenor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import daldenor.model.Group;
import daldenor.model.Item;

public class SyncManager {

	private static final int MODE_CHECK = 2;
	private static final int MODE_APPLY = 4;
	
	/**
	 * These counters are written only in check mode, so apply mode leaves the last check's counts
	 * in place.
	 */
	public int iInsert = 0;
	public int iUpdate = 0;
	public int iDelete = 0;
	public int gInsert = 0;
	public int gUpdate = 0;
	public int gDelete = 0;
	
	private static SyncManager me = new SyncManager();
	
	public static SyncManager getInstance() { return me; }
	
	
	/**
	 * Throws PRException when the file is absent; otherwise readSecond fills the second lists
	 * using the given password.
	 */
	public void presync(File file, String password) throws PRException, CryptographyException {
		if (!file.exists()) {
			throw new PRException(Messages.getString("open.action.filenotfound"), new NullPointerException());
		}
		
		DBManager.getInstance().readSecond(file, password);
	}
	
	
	public void sync(boolean iInsert, boolean iUpdate, boolean iDelete
			, boolean gInsert, boolean gUpdate, boolean gDelete) 
		throws PRException, CryptographyException, FileNotFoundException, IOException {
		
		// Copies the file at the database path plus "@" over the database file before the
		// in-memory lists are changed.
		DBManager.copy(new FileInputStream(new File(DBManager.getInstance().dbFile.getAbsolutePath() + "@")), new FileOutputStream(DBManager.getInstance().dbFile));
		
		
		syncItemTemplate(MODE_APPLY, iInsert, iUpdate, iDelete);
		syncGroupTemplate(MODE_APPLY, gInsert, gUpdate, gDelete);
	}
	
	
	
	public void checkStatus()
		throws PRException, CryptographyException {
		syncItemTemplate(MODE_CHECK, false, false, false);
		syncGroupTemplate(MODE_CHECK, false, false, false);
	}
	
	
	private void syncItemTemplate(int mode, boolean insert, boolean update, boolean delete) 
		throws PRException, CryptographyException {

		syncInitializeItem(mode);

		System.out.println("ITEM...");
		
		// > Synchronize Items
		for (int i = 0; i < DBManager.getInstance().iListSecond.size(); i++) {
			Item itemS = DBManager.getInstance().iListSecond.get(i);
			System.out.println("Ref:" + itemS.name + "-" + itemS.id + "-" + itemS.timestamp);
			// Scans the main list from its end. A second entry counts as new only when the list is
			// empty or the scan reaches j == 0 with no main entry sharing both its id and
			// timestamp.
			int j = DBManager.getInstance().iListMain.size() - 1;
			// nothing to compare against: the item is new
			if (j == -1) {
				syncForAddItem(mode, itemS, insert);
			}
			while (j > -1) {
				Item itemM = DBManager.getInstance().iListMain.get(j);
				
				if (itemM.id == itemS.id && itemM.timestamp == itemS.timestamp) {
					if (!itemM.equals(itemS)) {
						boolean iover = true;
						
						// With keepnewer on, the second copy wins only when its modification date
						// is strictly later, so equal dates keep the main copy. A missing second
						// date keeps the main copy, and a missing main date takes the second.
						if (PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.sync.keepnewer")) {
							if (itemS.dateModification == null) {
								iover = false;
							}
							else if (itemM.dateModification == null) {
								iover = true;
							} else {
								iover = itemS.dateModification.after(itemM.dateModification); 
							}
						}
						if (iover) {
							syncForUpdateItem(mode, itemM, itemS, update);
						}
					}
					// The entry is marked read even when nothing differed or the update was
					// refused, so the deletion pass spares it.
					itemM.sync.isRead = true;
					break;
				} else {
					if (j == 0) {
						syncForAddItem(mode, itemS, insert);
					}
				}
				j--;
			}
		}
		
		
		
		
		// > Marking Deleted Items
		for (int j = DBManager.getInstance().iListMain.size() - 1; j > -1; j--) {
			Item itemM = DBManager.getInstance().iListMain.get(j);
			
			if (!itemM.sync.isRead) {
				syncForDeleteItem(mode, itemM, delete);
			}
		}
		
	}
	
	
	/**
	 * Counts are reset only in check mode, so the results of checkStatus can still be read after
	 * sync.
	 */
	private void syncInitializeItem(int mode) {
		if (mode == MODE_CHECK) {
			iInsert = 0;
			iUpdate = 0;
			iDelete = 0;
		}		
	}


	private void syncForUpdateItem(int mode, Item itemM, Item itemS, boolean accept) {
		System.out.print("    update :" + itemM.user + "<->" + itemS.user + " (" + itemM.id + ")");
		if (mode == MODE_CHECK) {
			iUpdate++;
			itemM.sync.isRead = true;
			System.out.print("CHECK");
		}
		else if (accept) {
			// The pre-update state is kept in sync.previous via clone(true) before grab takes over
			// the second entry's values.
			itemM.sync.previous = (Item)itemM.clone(true);
			itemM.grab(itemS);
			itemM.sync.synced = true;
			System.out.print("APPLY");
		}
		System.out.println("");
	}

	private void syncForAddItem(int mode, Item itemS, boolean accept) {
		System.out.print("    insert :" + itemS.user + " (" + itemS.id + ")");
		if (mode == MODE_CHECK) {
			iInsert++;
			System.out.print("CHECK");
		}
		else if (accept) {
			itemS.sync.synced = true;
			// The added entry is appended to the main list, so the scans for later second entries
			// also pass over it.
			DBManager.getInstance().iListMain.add(itemS);
			itemS.sync.previous = null;
			itemS.sync.isNew = true;
			// Read, so that the deletion pass of the same apply keeps it.
			itemS.sync.isRead = true;
			System.out.print("APPLY");
		}
		System.out.println("");
	}
	
	private void syncForDeleteItem(int mode, Item itemM, boolean accept) {
		System.out.println("    delete :" + itemM.user + " (" + itemM.id + ")");			
		if (mode == MODE_CHECK) {
			iDelete++;
		}
		else if (accept) {
			DBManager.getInstance().iListMain.remove(itemM);
		}
	}

	
	
	/**
	 * Uses the same matching as items, but a matched group that differs is always offered for
	 * update, with no keepnewer rule.
	 */
	private void syncGroupTemplate(int mode, boolean insert, boolean update, boolean delete) 
		throws PRException, CryptographyException {

		syncInitializeGroup(mode);

		System.out.println("GROUP...");
		
		// > Synchronize Groups
		for (int i = 0; i < DBManager.getInstance().gListSecond.size(); i++) {
			Group groupS = DBManager.getInstance().gListSecond.get(i);
			System.out.println("Ref:" + groupS.name + "-" + groupS.id + "-" + groupS.timestamp);
			int j = DBManager.getInstance().gListMain.size() - 1;
			// nothing to compare against: the group is new
			if (j == -1) {
				syncForAddGroup(mode, groupS, insert);
			}
			while (j > -1) {
				Group groupM = DBManager.getInstance().gListMain.get(j);

				if (groupM.id == groupS.id && groupM.timestamp == groupS.timestamp) {
					if (!groupM.equals(groupS)) {
						syncForUpdateGroup(mode, groupM, groupS, update);
					}
					groupM.sync.isRead = true;
					break;
				} else {
					if (j == 0) {
						syncForAddGroup(mode, groupS, insert);
					}
				}
				j--;
			}
		}

		// > Marking Deleted Groups
		for (int j = DBManager.getInstance().gListMain.size() - 1; j > -1; j--) {
			Group groupM = DBManager.getInstance().gListMain.get(j);
			
			if (!groupM.sync.isRead) {
				syncForDeleteGroup(mode, groupM, delete);
			}
		}
		
	}	
	
	
	private void syncInitializeGroup(int mode) {
		if (mode == MODE_CHECK) {
			gInsert = 0;
			gUpdate = 0;
			gDelete = 0;
		}		
	}
	
	
	private void syncForUpdateGroup(int mode, Group groupM, Group groupS, boolean accept) {
		System.out.print("    update :" + groupM.name + "<->" + groupS.name + " (" + groupM.id + ")");
		if (mode == MODE_CHECK) {
			gUpdate++;
			groupM.sync.isRead = true;
			System.out.print("CHECK");
		}
		else if (accept) {
			groupM.sync.previous = (Group)groupM.clone(true);
			groupM.grab(groupS);
			groupM.sync.synced = true;
			System.out.print("APPLY");
		}
		System.out.println("");
	}
	
	private void syncForAddGroup(int mode, Group groupS, boolean accept) {
		System.out.print("    insert :" + groupS.name + " (" + groupS.id + ")");
		if (mode == MODE_CHECK) {
			gInsert++;
			System.out.print("CHECK");
		}
		else if (accept) {
			groupS.sync.synced = true;
			DBManager.getInstance().gListMain.add(groupS);
			groupS.sync.previous = null;
			groupS.sync.isNew = true;
			groupS.sync.isRead = true;
			System.out.print("APPLY");
		}
		System.out.println("");
	}

	private void syncForDeleteGroup(int mode, Group groupM, boolean accept) {
		System.out.println("    delete :" + groupM.name + " (" + groupM.id + ")");			
		if (mode == MODE_CHECK) {
			gDelete++;
		}
		else if (accept) {
			// Removal happens only in apply mode with the delete flag accepted; in check mode the
			// group stays and is only counted.
			DBManager.getInstance().gListMain.remove(groupM);
		}
	}
	
	
}
