package daldenor;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

import daldenor.model.Group;

/**
 * Label provider for the group tree: shows the name of each Group and its icon.
 *
 */
public class FolderTreeLabelProvider extends LabelProvider {
	/**
	 * Get the name of the Group.
	 */
	public String getText(Object element) {
		Group group = (Group) element;
		return group.name;
	}

	/**
	 * Return an image icon corresponding to the succinct state of the element.
	 */
	public Image getImage(Object element) {
		Group group = (Group) element;
		return UIManager.getInstance().fromGroup(group);
	}
}
