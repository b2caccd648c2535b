/*
 * Holds one stored entry and its bookkeeping dates, and links to its group only through groupId.
 * equals, grab and clone each cover a different set of fields: equals skips dateLastAccess, and
 * none of the three touch free, wordSearching, extraData or sync.
 */
package daldenor.model;

import java.util.Date;
import java.util.Vector;

public class Item {
	public long id = -1;
	public long timestamp;
	public long groupId = -1;
	public String wordSearching = null;

	public String name = "";
	public String description = "";
	public String user = "";
	public String password = "";
	public String mail = "";
	public String command = "";
	public Date dateAccountCreation;
	public Date dateCreation;
	public Date dateModification;
	public Date dateLastAccess;
	public Date dateExpiration;
	public String icon = "";
	
	public String free = "";
	
	public boolean isExpired = false;
	public boolean isDeleted = false;
	
	private Vector extraData = new Vector(); // list of external data
	
	public SyncItem sync = new SyncItem();
	
	public void addData(String data) {
		extraData.add(data);
	}
	
	public void removeData(String data) {
		extraData.remove(data);
	}
	
	public void setData(String data) {
	}
	
	/**
	 * Counts groupId 1024 and above as a user group; the default of -1 does not count.
	 */
	public boolean isUserGroup() {
		if (groupId >= 1024L) {
			return true;
		}
		return false;
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so collections such as ArrayList still match
	 * items by identity. The item passed in must be non-null.
	 */
	public boolean equals(Item item) {
		if (	this.id == item.id &&
				this.timestamp == item.timestamp &&
				this.groupId == item.groupId &&
				this.name.equals(item.name) &&
				this.description.equals(item.description) &&
				this.user.equals(item.user) &&
				this.password.equals(item.password) &&
				this.mail.equals(item.mail) &&
				this.command.equals(item.command) &&
				this.icon.equals(item.icon) &&
				this.isExpired == item.isExpired &&
				this.isDeleted == item.isDeleted &&
				equalsDate(this.dateCreation, item.dateCreation) &&
				equalsDate(this.dateAccountCreation, item.dateAccountCreation) &&
				equalsDate(this.dateExpiration, item.dateExpiration) &&
				equalsDate(this.dateModification, item.dateModification)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Two nulls are equal. A null d1 with a non-null d2 is not equal, and a non-null d1 with a
	 * null d2 fails through Date.equals.
	 */
	private boolean equalsDate(Date d1, Date d2) {
		if ((d1 == null && d2 == null) ||
			(d1 != null && d1.equals(d2))) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Copies references, so the strings and the mutable dates are shared with the source item
	 * afterwards.
	 */
	public void grab(Item item) {
		this.id = item.id;
		this.timestamp = item.timestamp;
		this.groupId = item.groupId;
		this.name = item.name;
		this.description = item.description;
		this.user = item.user;
		this.password = item.password;
		this.mail = item.mail;
		this.command = item.command;
		this.icon = item.icon;
		this.isExpired = item.isExpired;
		this.isDeleted = item.isDeleted;
		this.dateCreation = item.dateCreation;
		this.dateAccountCreation = item.dateAccountCreation;
		this.dateExpiration = item.dateExpiration;
		this.dateLastAccess = item.dateLastAccess;
		this.dateModification = item.dateModification;
	}
	
	public Object clone() {
		return clone(false);
	}
	
	/**
	 * With same true, the copy keeps the timestamp and a copy of dateCreation. With same false,
	 * the timestamp stays 0 and dateCreation becomes the current time, so equals against the
	 * source then fails. The other dates are copied into new Date objects, so edits to the copy's
	 * dates don't reach the source.
	 */
	public Object clone(boolean same) {
		Item newIt = new Item();

		if (same) {
			// same values
			newIt.timestamp = this.timestamp;
			newIt.dateCreation = this.dateCreation == null ? null : (Date) this.dateCreation.clone();
		} else {
			newIt.dateCreation = new Date();
		}
		
		newIt.id = this.id;
		newIt.groupId = this.groupId;

		newIt.name = new String(name);
		newIt.description = new String(description);
		newIt.user = new String(user);
		newIt.password = new String(password);
		newIt.mail = new String(mail);
		newIt.command = new String(command);
		newIt.icon = new String(icon);
		
		newIt.isExpired = this.isExpired;
		newIt.isDeleted = this.isDeleted;
		
		newIt.dateAccountCreation = this.dateAccountCreation == null ? null : (Date) this.dateAccountCreation.clone();
		newIt.dateExpiration = this.dateExpiration == null ? null : (Date) this.dateExpiration.clone();
		newIt.dateLastAccess = this.dateLastAccess == null ? null : (Date) this.dateLastAccess.clone();
		newIt.dateModification = this.dateModification == null ? null : (Date) this.dateModification.clone();
		
		return newIt;
	}
}
