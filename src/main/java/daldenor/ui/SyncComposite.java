/*
 * Shows a two-column panel: a bordered table listing the sync file entries held in DBManager's
 * shared syncFilenames collection, next to a column of add and remove buttons. The table viewer
 * draws that collection through the SyncFile label and content providers. The buttons change the
 * collection directly and then refresh the viewer so it re-reads the list. Both edits clear
 * DBManager's isMetadataSaved flag. The viewer is public so an enclosing dialog can read the
 * user's selection.
 */
package daldenor.ui;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

import daldenor.DBManager;
import daldenor.Messages;
import daldenor.DaldeNor;
import daldenor.model.SyncFile;

public class SyncComposite extends Composite {

	private Table fileHistoryList = null;

	/**
	 * Public so that SyncDialog can read the current selection from it when OK is pressed.
	 */
	public TableViewer fileHistoryTableViewer = null;

	private Composite controlComposite = null;

	private Button addFileButton = null;

	private Button removeFileButton = null;

	private Label descriptionLabel = null;

	public SyncComposite(Composite parent, int style) {
		super(parent, style);
		initialize();
		// Must run after initialize, because the viewer and its providers are created there. The
		// viewer keeps the live collection as input, so later add and remove calls only need
		// refresh, not a new setInput.
		fileHistoryTableViewer.setInput(DBManager.getInstance().syncFilenames);
		// Preselects the first row so that OK has an entry to read at once. Any exception thrown
		// while selecting is swallowed, which leaves the table with no selection.
		try {
			fileHistoryTableViewer.getTable().select(0);
		} catch (Exception e) {
		}
	}

	private void initialize() {
		GridData gridData = new GridData();
		// The label spans both grid columns, so it takes a full row above the table and the button
		// column.
		gridData.horizontalSpan = 2;
		descriptionLabel = new Label(this, SWT.NONE);
		descriptionLabel.setText(Messages.getString("dialog.sync.message")); //$NON-NLS-1$
		descriptionLabel.setLayoutData(gridData);
		GridData fileHistoryGridData = new GridData();
		fileHistoryGridData.horizontalAlignment = GridData.FILL;
		fileHistoryGridData.grabExcessHorizontalSpace = true;
		fileHistoryGridData.grabExcessVerticalSpace = true;
		// The table gets no fixed width and fills the grabbed space.
		fileHistoryGridData.widthHint = SWT.DEFAULT;
		fileHistoryGridData.verticalAlignment = GridData.FILL;
		fileHistoryList = new Table(this, SWT.BORDER | SWT.FULL_SELECTION
				| SWT.V_SCROLL | SWT.H_SCROLL);
		fileHistoryTableViewer = new TableViewer(fileHistoryList);
		fileHistoryTableViewer
				.setLabelProvider(new SyncFileTableLabelProvider());
		fileHistoryTableViewer
				.setContentProvider(new SyncFileTableContentProvider());
		fileHistoryList.setLayoutData(fileHistoryGridData);
		GridLayout gridLayout = new GridLayout();
		// Children fill the grid in creation order: after the label's full row, the table takes
		// the left cell and controlComposite, created next, takes the right cell.
		gridLayout.numColumns = 2;
		setLayout(gridLayout);
		createControlComposite();
		// Initial size of 450 by 200 pixels; the parent's layout can still resize the panel.
		setSize(new Point(450, 200));
	}

	/**
	 * This method initializes controlComposite
	 * 
	 */
	private void createControlComposite() {
		GridData removeFileGridData = new GridData();
		// Both buttons use FILL horizontally, so they stretch to the width of the widest one.
		removeFileGridData.horizontalAlignment = GridData.FILL;
		removeFileGridData.verticalAlignment = GridData.CENTER;
		GridData addFileGridData = new GridData();
		addFileGridData.horizontalAlignment = GridData.FILL;
		addFileGridData.verticalAlignment = GridData.CENTER;
		GridData controlGridData = new GridData();
		// The button column is centred horizontally and pinned to the top of its cell, beside the
		// table's first rows.
		controlGridData.horizontalAlignment = GridData.CENTER;
		controlGridData.verticalAlignment = GridData.BEGINNING;
		GridLayout controlGridLayout = new GridLayout();
		controlGridLayout.numColumns = 1;
		// Zero margins and spacing keep the buttons flush with the edges of their cell.
		controlGridLayout.marginWidth = 0;
		controlGridLayout.marginHeight = 0;
		controlGridLayout.horizontalSpacing = 0;
		controlComposite = new Composite(this, SWT.NONE);
		controlComposite.setLayout(controlGridLayout);
		controlComposite.setLayoutData(controlGridData);
		addFileButton = new Button(controlComposite, SWT.NONE);
		addFileButton.setText(Messages.getString("dialog.sync.add_file")); //$NON-NLS-1$
		addFileButton.setLayoutData(addFileGridData);
		addFileButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fdialog = new FileDialog(DaldeNor.getInstance()
						.getShell(), SWT.OPEN);
				fdialog.setFilterExtensions(new String[] { "*.pr" }); //$NON-NLS-1$
				fdialog.setFilterNames(new String[] { Messages.getString(
						"export.ext.daldenor", "*.pr") }); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
				String f = fdialog.open();
				// If the host lookup fails, the trace is printed and the entry is still added with
				// this empty host name.
				String hostname = ""; //$NON-NLS-1$
				try {
					hostname = java.net.InetAddress.getLocalHost().getHostName();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// open returns null when the file dialog is cancelled, and then nothing changes.
				if (f != null) {
					DBManager.getInstance().syncFilenames.add(new SyncFile(f,
							hostname));
					fileHistoryTableViewer.refresh();
					DBManager.getInstance().isMetadataSaved = false;
				}

			}
		});
		removeFileButton = new Button(controlComposite, SWT.NONE);
		removeFileButton.setText(Messages.getString("dialog.sync.remove_file")); //$NON-NLS-1$
		removeFileButton.setLayoutData(removeFileGridData);
		removeFileButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Only the first selected element is removed. The cast assumes the viewer reports
				// a StructuredSelection.
				ISelection selection = fileHistoryTableViewer.getSelection();
				DBManager.getInstance().syncFilenames
						.remove(((StructuredSelection) selection)
								.getFirstElement());
				fileHistoryTableViewer.refresh();
				// Like an added file, the removal counts as unsaved.
				DBManager.getInstance().isMetadataSaved = false;
			}
		});
	}

}
