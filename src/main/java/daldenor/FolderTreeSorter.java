package daldenor;

import org.eclipse.jface.viewers.ViewerSorter;

import daldenor.model.Group;

/**
 * Sorts the group tree: system groups first, then by name.
 */
public class FolderTreeSorter extends ViewerSorter {

	public int category(Object element) {
		return ((Group) element).isSystem() ? 0 : 1;
	}
}
