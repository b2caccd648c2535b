/*
 * Removes the rows selected in the item table after an optional confirmation. run reads the
 * selected indices and asks Yes/No when daldenor.confirm_deletion.entry is set. It hands each item
 * to UIManager.removeItem, then refreshes the table, reports the count, reselects a nearby row and
 * enables the save action.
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
import daldenor.model.Item;

/**
 * Remove Item Action
 */
public class RemoveItemAction extends Action implements I18Nable {

    /**
     * Constructor
     */
    public RemoveItemAction() {
        this.updateLanguage();
        this.setImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("removei.gif")));
    }

    public void run() {
        // Any exception raised in the whole run is caught and dropped, so the action then ends
        // without a message.
        try {
            int[] indices = UIManager.getInstance().itemTableViewer.getTable().getSelectionIndices();
            // With nothing selected, only a status hint is shown.
            if (indices.length == 0) {
                DaldeNor.getInstance().setStatus(Messages.getString("error.select_line"));
                return;
            }
            if (PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.confirm_deletion.entry")) {
                MessageBox msg = new MessageBox(DaldeNor.getInstance().getShell(), SWT.YES | SWT.NO
                        | SWT.ICON_QUESTION);
                msg.setText(Messages.getString("title.be_careful"));
                msg.setMessage(Messages.getString("remove.action.confirm", indices.length));
                if (msg.open() == SWT.NO) {
                    DaldeNor.getInstance().setStatus(Messages.getString("action_cancelled"));
                    return;
                }
            }
            // With the recycle bin on, items outside the trash are moved into it and items already
            // in the trash are removed for good; with the bin off, all items are removed for good.
            for (int i = 0; i < indices.length; i++) {
                // Items are looked up by index before the table is refreshed, so each index still
                // refers to the row the user selected.
                Item item = (Item) UIManager.getInstance().itemTableViewer.getElementAt(indices[i]);
                /** Recycle bin */
                if (!PreferenceManager.getInstance().getPreferenceStore()
                        .getBoolean("daldenor.element.recycle_bin")) {
                    item.isDeleted = true;
                }
                UIManager.getInstance().removeItem(item);
            }
            UIManager.getInstance().itemTableViewer.refresh();
            DaldeNor.getInstance().setStatus(Messages.getString("remove.action.ok", indices.length));
            int count = UIManager.getInstance().itemTableViewer.getTable().getItemCount();
            // The row at the first removed index is reselected if it still exists, else the one
            // before it, else row 0; e.g. removing row 3 of 4 leaves 3 rows, so row 2 is selected.
            UIManager.getInstance().itemTableViewer.getTable().setSelection(indices[0] < count ? indices[0] : (indices[0] - 1 >= 0 ? indices[0] -1 : 0));
            // The action registered as save is enabled because the item list has changed.
            DaldeNor.getInstance().actionManager.get("save").setEnabled(true);
        } catch (Exception e) {
        }
    }

    /**
     * @see daldenor.I18Nable#updateLanguage()
     */
    public void updateLanguage() {
        this.setText(Messages.getString("remove.action.text") + "@Ctrl+R"); //$NON-NLS-1$
        this.setToolTipText(Messages.getString("remove.action.ttt")); //$NON-NLS-1$
    }

}
