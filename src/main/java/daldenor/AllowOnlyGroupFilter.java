package daldenor;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

import daldenor.model.Group;
import daldenor.model.Item;

public class AllowOnlyGroupFilter extends ViewerFilter {
	private Group group;
	
	/**
	 * Public setter (able to be called from anywhere) to set the group to filter on.
	 * @param g group
	 */
	public void setGroup(Group g) {
		this.group = g;
	}

	/**
	 * Select method will only keep the items associated to the selected group.
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		Item e = (Item) element;
		if (group != null && e != null) {
			if((e.isDeleted && group.id == ModelManager.groupTrash.id)
					|| (e.isDeleted == false && e.groupId == group.id)
					|| (e.wordSearching != null && group.id == ModelManager.groupSearch.id)) {
					return true;
			} else {
				return false;
			}
		} else {
			return group == null;
		}
	}

}
