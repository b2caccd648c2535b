/*
 * Shows SyncOptionComposite in a resizable dialog. On OK it runs SyncManager.sync with the six
 * check box states, refreshes UIManager and enables the save action. If any of these steps throws,
 * the trace is printed, an error dialog shows the message, and the dialog stays open. The title
 * reuses the sync dialog's message key.
 */
package daldenor.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import daldenor.Messages;
import daldenor.DaldeNor;
import daldenor.SyncManager;
import daldenor.UIManager;

public class SyncOptionDialog extends Dialog {

	private String filename;

	private SyncOptionComposite sComposite;

	public SyncOptionDialog(Shell parent) {
		super(parent);
	}

	@Override
	protected void configureShell(Shell newShell) {
		setShellStyle(SWT.RESIZE);
		super.configureShell(newShell);
		newShell.setText(Messages.getString("dialog.sync.title")); //$NON-NLS-1$
	}

	public void create() {
		super.create();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.CENTER;
		sComposite = new SyncOptionComposite(parent, SWT.NONE);
		sComposite.setLayoutData(gridData);
		return sComposite;
	}

	@Override
	protected void okPressed() {
		try {
			// The arguments go in the order insert, update, delete for items and then for groups.
			// This differs from the delete, insert, update order of the boxes on screen, so the
			// mapping must follow sync's parameter order.
			SyncManager.getInstance().sync(
					sComposite.iInsertCheckBox.getSelection(),
					sComposite.iUpdateCheckBox.getSelection(),
					sComposite.iDeleteCheckBox.getSelection(),
					sComposite.gInsertCheckBox.getSelection(),
					sComposite.gUpdateCheckBox.getSelection(),
					sComposite.gDeleteCheckBox.getSelection());
			UIManager.getInstance().refresh();
			// The save action is enabled only after sync and the refresh have both returned
			// without an exception.
			DaldeNor.getInstance().actionManager.get("save")
					.setEnabled(true);
			// Reached only when every step above succeeded; an exception skips it and the dialog
			// stays open.
			super.okPressed();
		} catch (Exception e) {
			e.printStackTrace();
			QuickMasterDialog.showError(Messages.getString("title.error"), e
					.getMessage());
		}
	}

	public String getFilename() {
		return this.filename;
	}
}
