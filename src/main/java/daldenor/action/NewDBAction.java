/*
 * Starts a new database. The current one is closed, the UI is refreshed, and the action registered
 * as saveAs is run to create the file; the status confirms success only if a database is open
 * afterwards.
 */
package daldenor.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import daldenor.DBManager;
import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.DaldeNor;
import daldenor.UIManager;

/**
 * File New action
 */
public class NewDBAction extends Action implements I18Nable {

    /**
     * Constructor
     */
    public NewDBAction() {
        this.updateLanguage();
        this.setImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("newDB.gif")));
    }
    /**
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {
        DBManager.getInstance().close();
        UIManager.getInstance().refresh();
        DaldeNor.getInstance().actionManager.get("saveAs").run();
        // A saveAs run that leaves no database open shows no success message, while the title is
        // refreshed in either case.
        if (DBManager.getInstance().isDBOpened())
            DaldeNor.getInstance().setStatus(Messages.getString("new.action.ok")); //$NON-NLS-1$
        DaldeNor.getInstance().refreshTitle();
    }
    /**
     * @see daldenor.I18Nable#updateLanguage()
     */
    public void updateLanguage() {
        this.setText(Messages.getString("new.action.text")); //$NON-NLS-1$
        this.setToolTipText(Messages.getString("new.action.ttt")); //$NON-NLS-1$
    }
}
