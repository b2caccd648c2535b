/*
 * Action that calls UIManager.refresh, with a translated label and an icon.
 */
package daldenor.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.UIManager;

/**
 * Refresh Element Action
 */
public class RefreshElementsAction extends Action implements I18Nable {
    /**
     * Constructor
     */
    public RefreshElementsAction() {
        // Calling updateLanguage here gives the action its initial label from Messages.
        this.updateLanguage();
        this.setImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("refresh.gif"))); //$NON-NLS-1$
    }

    /**
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {
        UIManager.getInstance().refresh();
    }

    /**
     * @see daldenor.I18Nable#updateLanguage()
     */
    public void updateLanguage() {
        // JFace shows text after @ as accelerator text, so F5 appears beside the translated label.
        this.setText(Messages.getString("tree.action.refresh") + "@F5");
    }
}
