/*
 * Deletes the groups selected in the folder tree. run returns on an empty selection and asks for
 * confirmation when the daldenor.confirm_deletion.entry preference is set. It then removes each
 * selected group through ModelManager and refreshes the UI once at the end.
 */
package daldenor.action;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.ModelManager;
import daldenor.DaldeNor;
import daldenor.PreferenceManager;
import daldenor.UIManager;
import daldenor.model.Group;

/**
 * Remove Group action
 */
public class RemoveGroupAction extends Action implements I18Nable {

    /**
     * Constructor
     */
    public RemoveGroupAction() {
        this.updateLanguage();
        this.setImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("removeg.gif"))); //$NON-NLS-1$
    }

    /**
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {

        IStructuredSelection selection = (IStructuredSelection) UIManager.getInstance().folderTreeViewer.getSelection();
        List selections = selection.toList();
        // With nothing selected, run returns with neither a prompt nor a status message.
        if (selections.size() == 0)
            return;
        // The same confirm-deletion preference as item removal decides whether to ask, and the
        // prompt text includes the number of selected groups.
        if (PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.confirm_deletion.entry")) {
            MessageBox msg = new MessageBox(DaldeNor.getInstance().getShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
            msg.setText(Messages.getString("title.be_careful"));
            msg.setMessage(Messages.getString("tree.action.remove_group.confirm", selections.size()));
            // A No answer cancels the removal and reports it in the status line.
            if (msg.open() == SWT.NO) {
                DaldeNor.getInstance().setStatus(Messages.getString("action_cancelled"));
                return;
            }
        }
        Group group;
        Iterator ite = selection.iterator();
        // Groups are removed one by one in selection order, and the UI is refreshed once after the
        // loop rather than per group.
        while (ite.hasNext()) {
            group = (Group) ite.next();
            ModelManager.getInstance().removeGroup(group);
        }
        UIManager.getInstance().refresh();

    }

    /**
     * @see daldenor.I18Nable#updateLanguage()
     */
    public void updateLanguage() {
        this.setText(Messages.getString("tree.action.remove_group") + "@Ctrl+Shift+R"); //$NON-NLS-1$
    }
}
