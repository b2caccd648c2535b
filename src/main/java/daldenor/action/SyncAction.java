/*
 * Runs the synchronisation workflow. The user picks a file in a sync dialog and then enters the
 * master password for that file. The sync manager then prepares and checks the sync before an
 * options dialog opens. Closing the file dialog without OK does nothing, while cancelling the
 * password dialog sets a cancelled status and refreshes the title.
 */
package daldenor.action;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;

import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.DaldeNor;
import daldenor.PreferenceManager;
import daldenor.SyncManager;
import daldenor.ui.MasterDialog;
import daldenor.ui.QuickMasterDialog;
import daldenor.ui.SyncDialog;
import daldenor.ui.SyncOptionDialog;

public class SyncAction extends Action implements I18Nable {

	public SyncAction() {
		updateLanguage();
		setImageDescriptor(ImageDescriptor.createFromURL(getClass().getResource("synced.gif")));
	}
	
	public void run() {
		SyncDialog syncDialog = new SyncDialog(DaldeNor.getInstance().getShell());
		if (syncDialog.open() == Window.OK) {
			MasterDialog masterDialog = new MasterDialog(DaldeNor.getInstance().getShell(),
					Messages.getString("open.action.master.prompt", syncDialog.getFilename()),
					false,
					!PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.master.show.password"));
			if (masterDialog.open() == Window.CANCEL) {
				DaldeNor.getInstance().setStatus(Messages.getString("action_cancelled"));
				DaldeNor.getInstance().refreshTitle();
				return;
			}
			// Sync with the chosen file
			try {
				// presync runs first, with the chosen file and the password confirmed in the
				// dialog. An exception here skips checkStatus and the options dialog, and is
				// printed and shown in an error dialog.
				SyncManager.getInstance().presync(new File(syncDialog.getFilename()), masterDialog.getConfirmPassword());
				SyncManager.getInstance().checkStatus();
				SyncOptionDialog syncOptDialog = new SyncOptionDialog(DaldeNor.getInstance().getShell());
				syncOptDialog.open();
			} catch (Exception e) {
				e.printStackTrace();
				QuickMasterDialog.showError(Messages.getString("title.error"), e.getMessage());
			}
		}
	}

	public void updateLanguage() {
		// The text after '@' is JFace accelerator notation, binding Ctrl+Shift+Z to this action.
		setText(Messages.getString("sync.action.text")+"@Ctrl+Shift+Z");
	}
}
