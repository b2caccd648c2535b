/*
 * Builds a one-column panel: a warning label followed by six check boxes. The first three cover
 * item delete, insert and update, and the last three cover the same for groups. Each box's text is
 * a message formatted with the matching value read from SyncManager when the panel is built, so
 * the text does not change later. The boxes are public and start unchecked. SyncOptionDialog reads
 * their state when OK is pressed.
 */
package daldenor.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import daldenor.Messages;
import daldenor.SyncManager;

/**
 * @category UI
 */
public class SyncOptionComposite extends Composite {

	public Button iDeleteCheckBox = null;

	private Label attentionLabel = null;

	public Button iInsertCheckBox = null;

	public Button iUpdateCheckBox = null;

	public Button gDeleteCheckBox = null;

	public Button gInsertCheckBox = null;

	public Button gUpdateCheckBox = null;

	public SyncOptionComposite(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	private void initialize() {
		attentionLabel = new Label(this, SWT.NONE);
		attentionLabel.setText(Messages
				.getString("dialog.syncopt.warning")); //$NON-NLS-1$
		GridLayout gridLayout = new GridLayout();
		// One column stacks the label and the check boxes vertically in creation order.
		gridLayout.numColumns = 1;
		iDeleteCheckBox = new Button(this, SWT.CHECK);
		iDeleteCheckBox
				.setText(Messages
						.getString(
								"dialog.syncopt.item_delete", String.valueOf(SyncManager.getInstance().iDelete))); //$NON-NLS-1$
		iInsertCheckBox = new Button(this, SWT.CHECK);
		iInsertCheckBox
				.setText(Messages
						.getString(
								"dialog.syncopt.item_insert", String.valueOf(SyncManager.getInstance().iInsert))); //$NON-NLS-1$
		iUpdateCheckBox = new Button(this, SWT.CHECK);
		iUpdateCheckBox
				.setText(Messages
						.getString(
								"dialog.syncopt.item_update", String.valueOf(SyncManager.getInstance().iUpdate))); //$NON-NLS-1$
		gDeleteCheckBox = new Button(this, SWT.CHECK);
		gDeleteCheckBox
				.setText(Messages
						.getString(
								"dialog.syncopt.group_delete", String.valueOf(SyncManager.getInstance().gDelete))); //$NON-NLS-1$
		gInsertCheckBox = new Button(this, SWT.CHECK);
		gInsertCheckBox
				.setText(Messages
						.getString(
								"dialog.syncopt.group_insert", String.valueOf(SyncManager.getInstance().gInsert))); //$NON-NLS-1$
		gUpdateCheckBox = new Button(this, SWT.CHECK);
		gUpdateCheckBox
				.setText(Messages
						.getString(
								"dialog.syncopt.group_update", String.valueOf(SyncManager.getInstance().gUpdate))); //$NON-NLS-1$
		setLayout(gridLayout);
		// Initial size of 300 by 200 pixels; the dialog's layout can override it.
		setSize(new Point(300, 200));
	}
}
