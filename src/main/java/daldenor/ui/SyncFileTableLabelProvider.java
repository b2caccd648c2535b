package daldenor.ui;

import org.eclipse.jface.viewers.LabelProvider;

import daldenor.Messages;
import daldenor.model.SyncFile;

/**
 * Shows a sync file as its file name and host name.
 */
public class SyncFileTableLabelProvider extends LabelProvider {

	public String getText(Object element) {
		SyncFile file = (SyncFile) element;
		return file.filename + " " + Messages.getString("dialog.sync.host", file.hostname);
	}
}
