/*
 * Opens a saved database. run picks a .pr file in a file dialog and hands the path to
 * openFileAtStart, which can also be called with a path directly. openFileAtStart checks that the
 * file exists, asks its master password, closes the current database and reads the file through
 * DBManager. On success it redraws the views, selects the Data group, disables save and records
 * the path among the recent files. On a failed read it redraws for the closed state and reports
 * the error both on the status line and in an error box.
 */
package daldenor.action;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

import daldenor.DBManager;
import daldenor.DaldeNor;
import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.ModelManager;
import daldenor.PreferenceManager;
import daldenor.Recents;
import daldenor.UIManager;
import daldenor.ui.MasterDialog;
import daldenor.ui.QuickMasterDialog;

/**
 * File Open action
 */
public class OpenAction extends Action implements I18Nable {

    public OpenAction() {
        this.updateLanguage();
        this.setImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("open.gif"))); //$NON-NLS-1$
    }

    /**
     * Picks a .pr file, then opens it.
     */
    public void run() {
        FileDialog fdialog = new FileDialog(DaldeNor.getInstance().getShell(), SWT.OPEN);
        fdialog.setFilterExtensions(new String[] { "*.pr" }); //$NON-NLS-1$
        fdialog.setFilterNames(new String[] { Messages.getString("export.ext.daldenor", "*.pr") }); //$NON-NLS-1$ //$NON-NLS-2$
        String filePath = fdialog.open();
        // A null path means the file dialog was closed without a choice.
        if (filePath == null) {
            DaldeNor.getInstance().setStatus(Messages.getString("action_cancelled")); //$NON-NLS-1$
            return;
        }
        openFileAtStart(filePath);
    }

    /**
     * Asks the master password of the file, closes the open database and reads the file. A wrong
     * password shows an error and leaves no database open.
     */
    public void openFileAtStart(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            DaldeNor.getInstance().setError(Messages.getString("open.action.filenotfound") + " " + filePath); //$NON-NLS-1$
            return;
        }
        // The password is asked once, with no confirmation field, and is masked unless the
        // show-password preference is on.
        MasterDialog masterDialog = new MasterDialog(DaldeNor.getInstance().getShell(),
                Messages.getString("open.action.master.prompt", file.getName()), false, //$NON-NLS-1$
                !PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.master.show.password")); //$NON-NLS-1$
        if (masterDialog.open() == Window.CANCEL) {
            DaldeNor.getInstance().setStatus(Messages.getString("action_cancelled")); //$NON-NLS-1$
            return;
        }
        // The close comes after the prompt, so Cancel leaves the current database open, while a
        // failed read leaves none open.
        DBManager.getInstance().close();
        try {
            DBManager.getInstance().read(file, masterDialog.getConfirmPassword());
        } catch (Exception e) {
            // The database is closed again so nothing from the failed read stays open, and the
            // tree, table and title are then redrawn to match.
            DBManager.getInstance().close();
            UIManager.getInstance().refresh();
            DaldeNor.getInstance().refreshTitle();
            DaldeNor.getInstance().setError(e.getMessage());
            QuickMasterDialog.showError(Messages.getString("title.error"), e.getMessage()); //$NON-NLS-1$
            return;
        }
        DaldeNor.getInstance().setInputs();
        UIManager.getInstance().refresh();
        UIManager.getInstance().folderTreeViewer.setSelection(new StructuredSelection(ModelManager.groupData));
        // Save is disabled because the model now matches the file just read.
        DaldeNor.getInstance().actionManager.get("save").setEnabled(false); //$NON-NLS-1$
        Recents.update(filePath);
        DaldeNor.getInstance().refreshTitle();
        DaldeNor.getInstance().setStatus(Messages.getString("open.action.ok", filePath)); //$NON-NLS-1$
    }

    public void updateLanguage() {
        this.setText(Messages.getString("open.action.text")); //$NON-NLS-1$
        this.setToolTipText(Messages.getString("open.action.ttt")); //$NON-NLS-1$
    }
}
