package daldenor.ui;

import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Rows of the sync file table: the SyncFile objects of the input list.
 */
public class SyncFileTableContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object input) {
		return ((Vector) input).toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
