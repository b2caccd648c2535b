package daldenor.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import daldenor.DBManager;
import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.DaldeNor;
import daldenor.PreferenceManager;
import daldenor.UIManager;
import daldenor.ui.QuickMasterDialog;

/**
 * Save action
 */
public class SaveAction extends Action implements I18Nable {
	
    /**
     * Constructor
     */
    public SaveAction() {
        this.updateLanguage();
        this.setImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("save.gif"))); //$NON-NLS-1$
        this.setDisabledImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("dsave.gif"))); //$NON-NLS-1$
        // Starts disabled; it is enabled only once something changes.
        this.setEnabled(false);

    }

    /**
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {
        // With no open database, Save As picks a file and runs this save for it; a cancelled file
        // dialog leaves nothing to save.
        if (!DBManager.getInstance().isDBOpened()) {
            DaldeNor.getInstance().actionManager.get("saveAs").run();
            return;
        }

        /** si aucun password n'est spécifié */
        if (DBManager.getInstance().getPassword() == null) {
            DaldeNor.getInstance().actionManager.get("master").run();
        }

        /** s'il n'y a touj pa de pwd, on retourne */
        if (DBManager.getInstance().getPassword() == null) {
            DaldeNor.getInstance().setStatus(Messages.getString("save.action.error.not_saved")); //$NON-NLS-1$
            return;
        }

        try {
            DBManager.getInstance().write();
            // Only reached when the write succeeded, so a failed save leaves the action's state as
            // it was.
            this.setEnabled(false);
            DaldeNor.getInstance().setStatus(Messages.getString("save.action.ok")); //$NON-NLS-1$
            DaldeNor.getInstance().refreshTitle();
            // needUIRefresh lets the write ask for a view refresh.
            if (DBManager.getInstance().needUIRefresh)
                UIManager.getInstance().refresh();
        } catch (Exception e) {
            e.printStackTrace();
            DaldeNor.getInstance().setStatus(e.getMessage());
            QuickMasterDialog.showError(Messages.getString("title.error"), e.getMessage());
        }
    }

    /**
     * @see daldenor.I18Nable#updateLanguage()
     */
    public void updateLanguage() {
        this.setText(Messages.getString("save.action.text")); //$NON-NLS-1$
        this.setToolTipText(Messages.getString("save.action.ttt")); //$NON-NLS-1$
    }

    /**
     * @see org.eclipse.jface.action.Action#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled) {
        // With autosave on, a request to enable saves at once instead, so every change that marks
        // data as modified writes it. Disabling always reaches super, which run relies on after
        // writing.
        if (enabled && PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.autosave"))
            DaldeNor.getInstance().actionManager.get("save").run();
        else
            super.setEnabled(enabled);
    }
}
