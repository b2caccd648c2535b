/*
 * Puts SyncComposite in a resizable dialog. On OK it records the filename of the first selected
 * SyncFile, which callers read through getFilename after the dialog closes.
 */
package daldenor.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import daldenor.Messages;
import daldenor.model.SyncFile;

/**
 * @category UI
 */
public class SyncDialog extends Dialog {

	private String filename;

	private SyncComposite sComposite;

	public SyncDialog(Shell parent) {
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
		sComposite = new SyncComposite(parent, SWT.NONE);
		sComposite.setLayoutData(gridData);
		return sComposite;
	}

	@Override
	protected void okPressed() {
		// With nothing selected, getFirstElement gives null and reading .filename throws.
		// super.okPressed is then skipped, so the dialog stays open and filename keeps its earlier
		// value.
		try {
			ISelection selection = sComposite.fileHistoryTableViewer
					.getSelection();
			this.filename = ((SyncFile) ((StructuredSelection) selection)
					.getFirstElement()).filename;
			super.okPressed();
		} catch (Exception e) {
			// do not quit if nothing is selected
		}
	}

	/**
	 * Returns null until an OK press has succeeded.
	 */
	public String getFilename() {
		return this.filename;
	}
}
