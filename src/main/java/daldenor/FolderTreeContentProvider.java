package daldenor;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import daldenor.model.Group;
import daldenor.model.GroupList;

/**
 * This class provides the JFace ITreeContentProvider interface which helps the SWT TreeViewer framework
 * to draw the Tree.<p>
 * It returns a list of node to process and whether it has children or not.
 *
 */
public class FolderTreeContentProvider implements ITreeContentProvider {


	/**
	 * Get Children of the specified Group.
	 * @return list of Nodes
	 */
	public Object[] getChildren(Object parent) {
		if (parent instanceof GroupList) {
			Object[] kids = (((GroupList)parent).toArray());
			if(kids == null) {
				return new Object[0];
			}
			return kids;
		}
		if (parent instanceof Group) {
			Object[] kids = (((Group)parent).children.toArray());
			if(kids == null) {
				return new Object[0];
			}
			return kids;
		}
		return new Object[0];
	}

	public Object[] getElements(Object parent) {
		return getChildren(parent);
	}

	/**
	 * Get parent of the specified Group.
	 * @param parent Group to consider
	 * @return Parent node
	 */
	public Object getParent(Object parent) {
		return ((Group)parent).parent;
	}

	/**
	 * Nothing to dispose.
	 */
	public void dispose() {
	}

	/**
	 * Adds or removes Listeners at inputs changes. Nothing is provided.
	 */
	public void inputChanged(Viewer v, Object old_input, Object new_input) {
	}

	/**
	 * Does this node have children ?
	 */
	public boolean hasChildren(Object parent) {
		if (getChildren(parent).length > 0) {
			return true;
		}
		return false;
	}


}
