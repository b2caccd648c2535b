/*
 * Builds a password prompt beneath a wrapping message, with one text field plus a confirmation
 * field when confirm is set, and masked input when hidden is set. Each Modify event on either
 * field reruns dialogChanged to enable or disable OK. okPressed copies the first field into
 * password so that getConfirmPassword can still return it after the widgets are disposed.
 */
package daldenor.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import daldenor.Messages;

/**
 * Asks the master password, twice when confirm is true. OK is enabled only when the fields match
 * and are not empty.
 */
public class MasterDialog extends Dialog {
	private String message;
	private boolean confirm;
	private boolean hidden;
	private Text passwordField;
	/**
	 * This stays null when no confirmation is asked, and dialogChanged then treats it as nothing
	 * to match.
	 */
	private Text confirmField = null;
	/**
	 * It stays null until OK is pressed, so after Cancel getConfirmPassword returns null.
	 */
	private String password = null;

	public MasterDialog(Shell parentShell, String message, boolean confirm, boolean hidden) {
		super(parentShell);
		this.message = message;
		this.confirm = confirm;
		this.hidden = hidden;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getString("dialog.master.title"));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(2, false));
		Label messageLabel = new Label(container, SWT.WRAP);
		messageLabel.setText(message);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		data.widthHint = convertHorizontalDLUsToPixels(200);
		messageLabel.setLayoutData(data);
		passwordField = createField(container, Messages.getString("dialog.master.password"));
		if (confirm) {
			confirmField = createField(container, Messages.getString("dialog.master.confirm"));
		}
		return container;
	}

	private Text createField(Composite parent, String label) {
		new Label(parent, SWT.NONE).setText(label);
		// The SWT.PASSWORD style is fixed when the field is created, so hidden must be chosen in
		// the constructor.
		Text field = new Text(parent, SWT.BORDER | SWT.SINGLE | (hidden ? SWT.PASSWORD : SWT.NONE));
		field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		field.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				dialogChanged();
			}
		});
		return field;
	}

	@Override
	public void create() {
		super.create();
		dialogChanged();
	}

	private void dialogChanged() {
		String text = passwordField.getText();
		// With confirm on, abc and abc enable OK, abc and ab disable it, and an empty first field
		// always disables it.
		getButton(IDialogConstants.OK_ID).setEnabled(text.length() > 0
				&& (confirmField == null || text.equals(confirmField.getText())));
	}

	@Override
	protected void okPressed() {
		// Only the first field is read; with confirm on, an enabled OK already means it equals the
		// second field.
		this.password = passwordField.getText();
		super.okPressed();
	}

	/**
	 * The password typed, once OK has been pressed.
	 */
	public String getConfirmPassword() {
		return password;
	}
}
