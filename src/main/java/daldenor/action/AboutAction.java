/*
 * Opens a modal About dialog on the main window's shell when run, with an AboutComposite as its
 * body and a title from the message bundle. The constructor calls updateLanguage to set the label,
 * and a later call relabels the action after a language change.
 */
package daldenor.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import daldenor.DaldeNor;
import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.ui.AboutComposite;

/**
 * Shows the About dialog.
 */
public class AboutAction extends Action implements I18Nable {

	public AboutAction() {
		updateLanguage();
		setImageDescriptor(ImageDescriptor.createFromURL(getClass().getResource("about.gif")));
	}

	public void run() {
		new Dialog(DaldeNor.getInstance().getShell()) {
			protected void configureShell(Shell newShell) {
				super.configureShell(newShell);
				newShell.setText(Messages.getString("about.title"));
			}

			protected Control createDialogArea(Composite parent) {
				return new AboutComposite(parent, SWT.NONE);
			}

			// Only an OK button is created, so the button bar offers no Cancel.
			protected void createButtonsForButtonBar(Composite parent) {
				createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
			}
		}.open();
	}

	public void updateLanguage() {
		setText(Messages.getString("about.action.text"));
	}
}
