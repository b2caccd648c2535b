package daldenor.ui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;

import daldenor.DBManager;
import daldenor.DaldeNor;
import daldenor.Messages;
import daldenor.PreferenceManager;

/**
 * Short dialogs: an error, a question, and the master password check guarding a job.
 */
public class QuickMasterDialog {

	public static void showError(String title, String message) {
		MessageDialog.openError(DaldeNor.getInstance().getShell(), title, message);
	}

	/**
	 * @return SWT.YES or SWT.NO
	 */
	public static int showQuestion(String title, String message) {
		return MessageDialog.openQuestion(DaldeNor.getInstance().getShell(), title, message) ? SWT.YES : SWT.NO;
	}

	/**
	 * True at once when the preference is off or no master password is set; else asks the master
	 * password and is true only when it matches the database's, showing errorMessage otherwise.
	 */
	public static boolean showOnCriteria(String prompt, String preferenceKey, String errorMessage) {
		if (!PreferenceManager.getInstance().getPreferenceStore().getBoolean(preferenceKey)
				|| DBManager.getInstance().getPassword() == null) {
			return true;
		}
		MasterDialog masterDialog = new MasterDialog(DaldeNor.getInstance().getShell(), prompt, false,
				!PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.master.show.password"));
		if (masterDialog.open() == Window.OK
				&& masterDialog.getConfirmPassword().equals(DBManager.getInstance().getPassword())) {
			return true;
		}
		showError(Messages.getString("title.error"), errorMessage);
		return false;
	}
}
