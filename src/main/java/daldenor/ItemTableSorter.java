package daldenor;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

import daldenor.model.Item;

/**
 * A sorter for Item for Table.
 */
public class ItemTableSorter extends ViewerSorter {

	// We use constants in SWT Up and SWT Down to set up the sort direction.
	private int propertyIndex;
	private int direction;

	/**
	 * Constructor that may set up the sort direction.
	 * @param column column number to sort
	 * @param mode sort mode on this column order to set up either SWT.UP or SWT.DOWN to sort in ascending or descending.
	 */
	public ItemTableSorter(int column, int mode) {
		this.propertyIndex = column;
		this.direction = mode;
	}

	/**
	 * Compares two items on the sorted column.
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		if (direction == SWT.UP) {
			switch (propertyIndex) {
			case UIManager.COLUMN_POS_SERVICE:
				return super.compare(viewer, ((Item)e1).name, ((Item)e2).name);
			case UIManager.COLUMN_POS_USER:
				return super.compare(viewer, ((Item)e1).user, ((Item)e2).user);
			case UIManager.COLUMN_POS_PASSWORD:
				// Passwords are not sorted
				return 0;
			case UIManager.COLUMN_POS_COMMAND:
				return super.compare(viewer, ((Item)e1).command, ((Item)e2).command);
			case UIManager.COLUMN_POS_GROUP:
				return super.compare(viewer, 
						ModelManager.getInstance().toGroup(((Item)e1).groupId).name, 
						ModelManager.getInstance().toGroup(((Item)e2).groupId).name);
			default:
				return 0;
			}
		} else {
			switch (propertyIndex) {
			case UIManager.COLUMN_POS_SERVICE:
				return super.compare(viewer, ((Item)e2).name, ((Item)e1).name);
			case UIManager.COLUMN_POS_USER:
				return super.compare(viewer, ((Item)e2).user, ((Item)e1).user);
			case UIManager.COLUMN_POS_PASSWORD:
				// Passwords are not sorted
				return 0;
			case UIManager.COLUMN_POS_COMMAND:
				return super.compare(viewer, ((Item)e2).command, ((Item)e1).command);
			case UIManager.COLUMN_POS_GROUP:
				return super.compare(viewer, 
						ModelManager.getInstance().toGroup(((Item)e2).groupId).name, 
						ModelManager.getInstance().toGroup(((Item)e1).groupId).name);
			default:
				return 0;
			}
		}
	}
	
}
