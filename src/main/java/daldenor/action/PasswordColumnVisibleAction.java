/*
 * Toggles the password column of the item table by setting its width to zero, or back to a
 * remembered width. Each run flips the daldenor.list.show.password preference and then saves the
 * preference store.
 */
package daldenor.action;

import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.PreferenceManager;
import daldenor.UIManager;

/**
 * Show/Hide password column
 */
public class PasswordColumnVisibleAction extends Action implements I18Nable {
	/**
	 * Preference key under which the column width is remembered while the column is hidden.
	 */
	private String prefSizeStorage = "tmp.daldenor.list.show.password.size";
	
  public PasswordColumnVisibleAction() {
    this.updateLanguage();
    this.setImageDescriptor(ImageDescriptor
        .createFromURL(this.getClass().getResource("column.gif"))); //$NON-NLS-1$
  }

  public void run() {
  	// A width of 0 counts as hidden here.
  	int colWidth = UIManager.getInstance().itemTableViewer.getTable().getColumn(UIManager.COLUMN_POS_PASSWORD).getWidth();
  	PreferenceManager.getInstance().getPreferenceStore().setValue("daldenor.list.show.password",
    !PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.list.show.password"));
    if (colWidth != 0) {
    	// setDefault keeps this width out of the saved file, since a JFace PreferenceStore writes
    	// only values that differ from their defaults.
    	PreferenceManager.getInstance().getPreferenceStore().setDefault(prefSizeStorage, colWidth);
    	UIManager.getInstance().itemTableViewer.getTable().getColumn(UIManager.COLUMN_POS_PASSWORD).setWidth(0);
    } else {
    	// If no width was remembered, getInt yields 0 and the column stays hidden.
    	UIManager.getInstance().itemTableViewer.getTable().getColumn(UIManager.COLUMN_POS_PASSWORD).setWidth(PreferenceManager.getInstance().getPreferenceStore().getInt(prefSizeStorage));
    }
  	try {
			PreferenceManager.getInstance().getPreferenceStore().save();
		} catch (IOException e) {
			e.printStackTrace();
		}
  }
  
  public void updateLanguage() {
      this.setText(Messages.getString("pwd.hide.text")); //$NON-NLS-1$
  }
}
