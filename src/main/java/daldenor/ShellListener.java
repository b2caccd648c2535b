/*
 * Hooks the main shell's close, restore and minimize events to behaviour driven by preferences. An
 * enabled save action stands for unsaved changes, and both close and minimize can prompt to save.
 * Minimizing can hide the window to the tray, clear the clipboard, and hide the item table when
 * the lock preference is on. Restoring then shows the table only after the master password matches
 * the open database's; otherwise it closes the database and empties the views.
 */
package daldenor;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import daldenor.ui.MasterDialog;

public class ShellListener {
	
	/**
	 * Each call adds another full set of listeners, so call it once per shell.
	 */
	public static void install(final Shell shell) {
		shell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				if (PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.cb.clear.exit")) {
					Clipboard cb = new Clipboard(Display.getCurrent());
					// Clearing writes a single space as text, which replaces whatever was copied
					// before.
					cb.setContents(new Object[]{" "}, new Transfer[]{TextTransfer.getInstance()});
					cb.dispose();
				}
				
				try {
					if (DaldeNor.getInstance().actionManager.get("save").isEnabled()) {
						MessageBox msg = new MessageBox(DaldeNor.getInstance().getShell(), SWT.YES | SWT.NO | SWT.CANCEL | SWT.ICON_QUESTION);
						msg.setText(Messages.getString("title.closing"));
						msg.setMessage(Messages.getString("question.save_changes"));
						int ret = msg.open();
						if (ret == SWT.YES) {
							DaldeNor.getInstance().actionManager.get("save").run();
						} else if (ret == SWT.NO) {
							// Choosing No marks the metadata as saved without running the save
							// action.
							DBManager.getInstance().isMetadataSaved = true;
						} else if (ret == SWT.CANCEL) {
							// Cancel returns before exit(), so nothing is saved and the
							// application's exit is not called.
							return;
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				DaldeNor.getInstance().exit();
			}
		});


		// With the lock preference set, restoring asks for the master password again. Any failure,
		// whether no open database, Cancel or a wrong password, empties the viewers before the
		// error box, then closes the database, gives the viewers the emptied model and refreshes
		// the title. The error box appears whenever a database was open, so Cancel shows it too.
		shell.addListener(SWT.Deiconify, new Listener(){
			public void handleEvent(Event event) {

				// ----------   restore
				if (PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.mini.lock")) {					
					try {
						if (!DBManager.getInstance().isDBOpened()) {
							// Throwing sends every failure, including this one, into the single
							// catch below.
							throw new PRException("No DaldeNor database opened", new NullPointerException());
						}
						MasterDialog masterDialog = new MasterDialog(shell
								, Messages.getString("master_unlock", DBManager.getInstance().dbFile.getName())
								, false
								, !PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.master.show.password")
								);
						// ----------   password
						if (masterDialog.open() == Window.CANCEL) {
							throw new PRException(Messages.getString("action_cancelled"), new NullPointerException());
						}
						String pass = masterDialog.getConfirmPassword();
						// The password typed in the dialog is checked against the one held by
						// DBManager; a mismatch becomes a plain Exception in the same catch.
						if (!pass.equals(DBManager.getInstance().getPassword())) {
							throw new Exception();
						}
						// Only a correct password reaches this line, which shows the table that
						// the minimize listener hid.
						UIManager.getInstance().itemTableViewer.getTable().setVisible(true);
					} catch (Exception e) {
						UIManager.getInstance().itemTableViewer.getTable().setVisible(true);
						UIManager.getInstance().itemTableViewer.setInput(null);
						UIManager.getInstance().folderTreeViewer.setInput(null);
						// With no open database the error box is skipped, but the views are still
						// emptied.
						if (DBManager.getInstance().isDBOpened()) {
							DaldeNor.getInstance().setStatus(Messages.getString("bad_password"));
							MessageBox msg = new MessageBox(DaldeNor.getInstance().getShell(), SWT.OK | SWT.ICON_ERROR);
							msg.setText(Messages.getString("title.error"));
							msg.setMessage(Messages.getString("bad_password"));
							msg.open();
						}
						// The database is closed first, so setInputs and refreshTitle both run
						// with it already closed.
						DBManager.getInstance().close();
						DaldeNor.getInstance().setInputs();
						DaldeNor.getInstance().refreshTitle();	
					}
				}
			}
		});


		shell.addListener(SWT.Iconify, new Listener(){
			public void handleEvent(Event event) {
				
				// ----------   iconify
				
				if (PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.mini.confirm.save")) {					
					if (DaldeNor.getInstance().actionManager.get("save").isEnabled()) {
						// Offers only Yes and No; No leaves the changes unsaved while the window
						// is minimized.
						MessageBox msg = new MessageBox(DaldeNor.getInstance().getShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
						msg.setText(Messages.getString("title.be_careful"));
						msg.setMessage(Messages.getString("question.save_changes"));
						if (msg.open() == SWT.YES) {
							DaldeNor.getInstance().actionManager.get("save").run();
						}
					}											
				}

				if (PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.systray.icon")) {
					shell.setVisible(false);
				}

				if (PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.cb.clear.mini")) {
					Clipboard cb = new Clipboard(Display.getCurrent());
					cb.setContents(new Object[]{" "}, new Transfer[]{TextTransfer.getInstance()});
					cb.dispose();
				}
				
				// Hides the table exactly when the lock preference is on; the restore listener
				// shows it again after a correct password.
				UIManager.getInstance().itemTableViewer.getTable().setVisible(!PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.mini.lock"));
			}
		});
	}
}
