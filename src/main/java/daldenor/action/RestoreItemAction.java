/*
 * Restores the rows selected in the item table, using the same steps as item removal. It reads the
 * selected indices, optionally confirms, and passes each element to UIManager.restoreItem. It then
 * refreshes the table, reports the count, reselects a nearby row and enables saving.
 */
package daldenor.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.DaldeNor;
import daldenor.PreferenceManager;
import daldenor.UIManager;

/**
 * Restore item action
 */
public class RestoreItemAction extends Action implements I18Nable {

    public RestoreItemAction() {
        this.updateLanguage();
        this.setImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("top.gif")));
    }

    public void run() {
        // Exceptions anywhere in run are caught and discarded without a message.
        try {
            int[] indices = UIManager.getInstance().itemTableViewer.getTable().getSelectionIndices();
            if (indices.length == 0) {
                DaldeNor.getInstance().setStatus(Messages.getString("error.select_line"));
                return;
            }
            // The prompt is governed by daldenor.confirm_deletion.entry, the same preference used
            // for deletion, and it states how many rows are restored.
            if (PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.confirm_deletion.entry")) {
                MessageBox msg = new MessageBox(DaldeNor.getInstance().getShell(), SWT.YES | SWT.NO
                        | SWT.ICON_QUESTION);
                msg.setText(Messages.getString("title.be_careful"));
                msg.setMessage(Messages.getString("restore.action.confirm", indices.length));
                if (msg.open() == SWT.NO) {
                    DaldeNor.getInstance().setStatus(Messages.getString("action_cancelled"));
                    return;
                }
            }
            // All elements are fetched by their original index before the refresh below, so the
            // indices stay aligned with the selection.
            for (int i = 0; i < indices.length; i++) {
                UIManager.getInstance().restoreItem(
                        UIManager.getInstance().itemTableViewer.getElementAt(indices[i]));
            }
            UIManager.getInstance().itemTableViewer.refresh();
            DaldeNor.getInstance().setStatus(Messages.getString("restore.action.ok", indices.length));
            int count = UIManager.getInstance().itemTableViewer.getTable().getItemCount();
            // The first selected index is reselected if it is still in range, else the row above
            // it, else row 0; e.g. index 5 with 5 rows left selects row 4.
            UIManager.getInstance().itemTableViewer.getTable().setSelection(indices[0] < count ? indices[0] : indices[0] - 1 >= 0 ? indices[0] -1 : 0);
            DaldeNor.getInstance().actionManager.get("save").setEnabled(true);
        } catch (Exception e) {
        }
    }

    /**
     * @see daldenor.I18Nable#updateLanguage()
     */
    public void updateLanguage() {
        this.setText(Messages.getString("restore.action.text")); //$NON-NLS-1$
        this.setToolTipText(Messages.getString("restore.action.ttt")); //$NON-NLS-1$
    }
}
