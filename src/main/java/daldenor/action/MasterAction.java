/*
 * Sets a new master password. run asks for it twice in a MasterDialog and, on OK, passes it to
 * DBManager and enables the save action so the change can be written. The
 * daldenor.master.show.password preference decides whether the typed text is visible.
 */
package daldenor.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;

import daldenor.DBManager;
import daldenor.DaldeNor;
import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.PreferenceManager;
import daldenor.ui.MasterDialog;

/**
 * Sets a new master password, asked twice.
 */
public class MasterAction extends Action implements I18Nable {

    public MasterAction() {
        this.updateLanguage();
        this.setImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("master.gif"))); //$NON-NLS-1$
    }

    /**
     * Cancel changes nothing.
     */
    public void run() {
        // The true argument asks for a confirmation field, and the last argument masks the text
        // unless the show-password preference is on.
        MasterDialog masterDialog = new MasterDialog(DaldeNor.getInstance().getShell(),
                Messages.getString("master.action.prompt"), true, //$NON-NLS-1$
                !PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.master.show.password")); //$NON-NLS-1$
        if (masterDialog.open() == Window.CANCEL) {
            DaldeNor.getInstance().setStatus(Messages.getString("action_cancelled")); //$NON-NLS-1$
            return;
        }
        // getConfirmPassword returns the first field's text, which MasterDialog lets through OK
        // only when it matches the confirmation.
        DBManager.getInstance().setPassword(masterDialog.getConfirmPassword());
        DaldeNor.getInstance().setStatus(Messages.getString("master.action.ok")); //$NON-NLS-1$
        DaldeNor.getInstance().actionManager.get("save").setEnabled(true); //$NON-NLS-1$
    }

    public void updateLanguage() {
        this.setText(Messages.getString("master.action.text")); //$NON-NLS-1$
    }
}
