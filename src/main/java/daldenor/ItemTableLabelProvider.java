package daldenor;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import daldenor.model.Item;

/**
 * This class provides the JFace ITableLabelProvider interface which help the SWT TableViewer framework
 * to draw the Table.
 *
 */
public class ItemTableLabelProvider implements ITableLabelProvider, ITableColorProvider {

	/**
	 * This method is called for every row/ column intersection.
	 * Return the text to show in the correct column for the given row.<br>
	 * Columns are Name, User, Password, Launcher and Group.
	 */
	public String getColumnText(Object obj, int index) {
		Item item = (Item) obj;
		switch (index) {
			case UIManager.COLUMN_POS_USER:
				return item.user;
			case UIManager.COLUMN_POS_PASSWORD:
				if (PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.list.show.password_readable") == false) {
					return "******";
				} else {
					return item.password;
				}
			case UIManager.COLUMN_POS_COMMAND:
				String s = item.command;
				if(s.startsWith("http://")) {
					return s.substring(7);
				}
				return s;
			case UIManager.COLUMN_POS_SERVICE:
				return item.name;
			case UIManager.COLUMN_POS_GROUP:
				return ModelManager.getInstance().toGroup(item.groupId).name;
			default:
				return "??";
		}
	}

	/**
	 * It seems that we cannot remove this method, but we do not have to implement it as we have
	 * nothing to do.
	 */
	public void addListener(ILabelProviderListener listener) {
		// Do nothing
	}

	/**
	 * Removes the provider.
	 */
	public void dispose() {
	}

	/**
	 * No property affects the labels.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	/**
	 * Removes the listener, nothing is required here.
	 */
	public void removeListener(ILabelProviderListener listener) {
		// Do nothing
	}

	/**
	 * Return the Item image to display as an icon in the name column.
	 * @param element Item
	 * @param num column index
	 */
	public Image getColumnImage(Object element, int num) {
		if (num != UIManager.COLUMN_POS_SERVICE) {
			return null;
		}
		Item item = (Item)element;
		return UIManager.getInstance().fromItem(item);
	}

	/**
	 * Get the background color for each row depending whether the
	 * item is synchronized or not.
	 * @param element
	 * @param columnIndex
	 * @return color in bluish lavender or null for default
	 */
	public Color getBackground(Object element, int columnIndex) {
		Item item = (Item)element;
		if (item.sync.synced) {
			return new Color(Display.getDefault(), 230, 230, 250);
		} else {
			return null;
		}
	}

	/**
	 * Get the foreground color for each row.
	 * @param element
	 * @param columnIndex
	 * @return null for default
	 */
	public Color getForeground(Object element, int columnIndex) {
		return null;
	}

}
