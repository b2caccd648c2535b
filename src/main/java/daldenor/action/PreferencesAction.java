/*
 * Opens the application's preferences dialog after an optional password check. run builds a JFace
 * PreferenceManager with seven root pages, all bound to the one PreferenceStore from
 * daldenor.PreferenceManager. It shows them in a PreferenceDialog, and on OK it writes the store
 * to disk and refreshes the item table so that the new settings show.
 */
package daldenor.action;

import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.PreferenceManager;
import daldenor.UIManager;
import daldenor.Util;
import daldenor.ui.DefaultValuePreferencePage;
import daldenor.ui.ExportPreferencePage;
import daldenor.ui.PolicyPreferencePage;
import daldenor.ui.QuickMasterDialog;
import daldenor.ui.SecurityPreferencePage;
import daldenor.ui.SyncPreferencePage;
import daldenor.ui.UserInteractionPreferencePage;
import daldenor.ui.WindowPreferencePage;

/**
 * Preferences action
 */
public class PreferencesAction extends Action implements I18Nable {

    /**
     * Constructor
     */
    public PreferencesAction() {
        this.updateLanguage();
        this.setImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("prefs.gif"))); //$NON-NLS-1$
    }

    /**
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {
        // showOnCriteria receives the prompt, the preference key daldenor.preferences.ask_password
        // and an error text; a false result ends run before any dialog is built.
        if (!QuickMasterDialog.showOnCriteria(Messages.getString("pref.action.master.prompt"), //$NON-NLS-1$
                "daldenor.preferences.ask_password", Messages.getString("pref.action.master.error"))) //$NON-NLS-1$ //$NON-NLS-2$
            return;
        // Every page below receives this same store instance, so all their edits land in it.
        PreferenceStore preferenceStore = PreferenceManager.getInstance().getPreferenceStore();
        // Fully qualified because daldenor.PreferenceManager, which supplies the store, has
        // the same simple name.
        org.eclipse.jface.preference.PreferenceManager preferenceManager = new org.eclipse.jface.preference.PreferenceManager();

        /** Window Page */
        PreferenceNode preferenceNode = new PreferenceNode(
                "window"); //$NON-NLS-1$
        // Pages appear in the dialog's tree in the order their nodes are added to the root:
        // window, display, security, policy, sync, default values, export.
        preferenceNode.setPage(new WindowPreferencePage(preferenceStore));
        preferenceManager.addToRoot(preferenceNode);

        /** User Interaction Page */
        preferenceNode = new PreferenceNode("display"); //$NON-NLS-1$
        preferenceNode.setPage(new UserInteractionPreferencePage(preferenceStore));
        preferenceManager.addToRoot(preferenceNode);

        /** Security */
        preferenceNode = new PreferenceNode("security"); //$NON-NLS-1$
        preferenceNode.setPage(new SecurityPreferencePage(preferenceStore));
        preferenceManager.addToRoot(preferenceNode);

        /** Policy */
        preferenceNode = new PreferenceNode("policy"); //$NON-NLS-1$
        preferenceNode.setPage(new PolicyPreferencePage(preferenceStore));
        preferenceManager.addToRoot(preferenceNode);

        /** Sync Page */
        preferenceNode = new PreferenceNode("sync"); //$NON-NLS-1$
        preferenceNode.setPage(new SyncPreferencePage(preferenceStore));
        preferenceManager.addToRoot(preferenceNode);

        /** Default Values Page */
        preferenceNode = new PreferenceNode("default_value"); //$NON-NLS-1$
        preferenceNode.setPage(new DefaultValuePreferencePage(preferenceStore));
        preferenceManager.addToRoot(preferenceNode);

        /** Export Page */
        preferenceNode = new PreferenceNode("export"); //$NON-NLS-1$
        preferenceNode.setPage(new ExportPreferencePage(preferenceStore));
        preferenceManager.addToRoot(preferenceNode);

        /** PreferenceDialog */
        PreferenceDialog preferenceDialog = new PreferenceDialog(Display.getCurrent().getActiveShell(),
                preferenceManager);
        // setDefaultImage is static in JFace Window, so the logo becomes the default image for
        // windows created from here on, not only for this dialog.
        PreferenceDialog.setDefaultImage(Util.getImageRegistry().get("logo")); //$NON-NLS-1$
        /** Running */
        preferenceDialog.setPreferenceStore(preferenceStore);
        // create must come before getShell, which returns null until the shell exists; the fixed
        // 560x470 size then overrides the computed size.
        preferenceDialog.create();
        preferenceDialog.getShell().setSize(560,470);
        // The refresh sits after save in the same try, so a failed save prints its stack trace and
        // skips the table refresh.
        if (preferenceDialog.open() == PreferenceDialog.OK) {
            try {
                preferenceStore.save();
                UIManager.getInstance().itemTableViewer.refresh();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * @see daldenor.I18Nable#updateLanguage()
     */
    public void updateLanguage() {
        this.setText(Messages.getString("pref.action.text")); //$NON-NLS-1$
    }
}
