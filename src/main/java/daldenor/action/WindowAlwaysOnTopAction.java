/*
 * A check-box action whose run only opens an information dialog on the active shell. It changes no
 * window state, and its label is fixed English text rather than a localized message.
 */
package daldenor.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

import daldenor.I18Nable;

/**
 * Placeholder for keeping the window always on top; only shows a notice.
 */
public class WindowAlwaysOnTopAction extends Action implements I18Nable {
	
	public WindowAlwaysOnTopAction() {
		super("", Action.AS_CHECK_BOX);
		updateLanguage();
		setImageDescriptor(ImageDescriptor.createFromURL(getClass().getResource("top.gif")));
	}
	
	public void run() {
		MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "DaldeNor 1.0", "Soon...");
	}
	
	public void updateLanguage() {
		setText("&Always on Top");
	}
}
