/*
 * Menu action that, when run, opens an information dialog with a fixed title and message over the
 * active shell.
 */
package daldenor.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

import daldenor.I18Nable;

/**
 * Remove all decoration
 */
public class NoDecorationAction extends Action implements I18Nable {

    public NoDecorationAction() {
        this.updateLanguage();
        this.setImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("nodeco.gif")));
    }
    
    public void run() {
        MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "DaldeNor 1.0", "Soon...");
    }
    
    public void updateLanguage() {
    	// The label is a fixed string rather than a Messages lookup, so updateLanguage does not
    	// change it; the & marks N as the mnemonic.
    	this.setText("&No Decoration");
    }
}
