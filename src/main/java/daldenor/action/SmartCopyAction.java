/*
 * Makes the inherited clipboard copy action use the table cell currently selected in the UI
 * manager as its text. It reports success in the status bar once the inherited run finishes
 * without a runtime exception.
 */
package daldenor.action;

import java.io.IOException;

import org.eclipse.jface.resource.ImageDescriptor;

import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.DaldeNor;
import daldenor.UIManager;

/**
 * Copies the selected cell of the selected Item
 */
public class SmartCopyAction extends ClipboardCopyAction implements I18Nable{
	public SmartCopyAction() {
		super();
		setImageDescriptor(ImageDescriptor.createFromURL(getClass().getResource("copys.gif")));
		updateLanguage();
	}
	
	/**
	 * A RuntimeException from the inherited run is swallowed, so the success status appears only
	 * when that run completes normally.
	 */
	public void run() {
		try {
			super.run();
			DaldeNor.getInstance().setStatus(Messages.getString("smartcopy.action.ok"));
		} catch (RuntimeException e) {}
	}
	
	/**
	 * With no cell selected this throws an IOException carrying the localized message rather than
	 * returning null.
	 */
	public String getTextTransfer() throws IOException {
		if (UIManager.getInstance().getSelectedCell() == null) {
			throw new IOException(Messages.getString("error.select_cell"));
		}
		return UIManager.getInstance().getSelectedCell();
	}
	
	public void updateLanguage() {
	    setText(Messages.getString("smartcopy.action.text"));
	    setToolTipText(Messages.getString("smartcopy.action.ttt"));
	}
}
