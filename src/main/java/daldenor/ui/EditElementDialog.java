/*
 * Edits the seven text fields of one Item, laid out in a two-column grid of label and field, with
 * the free field labelled by UIManager's free-field name. The fields are filled from the item when
 * the dialog area is built and copied back only in okPressed, so Cancel leaves the item untouched.
 * A Modify listener on the service field reruns dialogChanged, which keeps the OK button and the
 * warning row in step with whether that field is blank.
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

import daldenor.DaldeNor;
import daldenor.Messages;
import daldenor.UIManager;
import daldenor.model.Item;

/**
 * Dialog for the fields of an entry. The item is changed only when OK is pressed, and OK stays
 * disabled while the service is empty.
 */
public class EditElementDialog extends Dialog {
	/**
	 * This is the caller's own Item, overwritten in place on OK, so the caller sees the new values
	 * through its reference.
	 */
	private Item item;
	protected Text serviceField;
	protected Text userField;
	protected Text passwordField;
	protected Text urlField;
	protected Text mailField;
	protected Text memoField;
	protected Text freeField;
	/**
	 * Both warning labels stay null until createDialogArea runs, so dialogChanged cannot run
	 * before then.
	 */
	protected Label warningLabel = null;
	protected Label warningText = null;

	public EditElementDialog(Shell parentShell, Item item) {
		super(parentShell);
		this.item = item;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setImage(DaldeNor.getInstance().getShell().getImage());
		newShell.setText(Messages.getString("dialog.element_edit.title"));
	}

	@Override
	public void create() {
		super.create();
		serviceField.setFocus();
		// dialogChanged runs here, after super.create has built the button bar, because the OK
		// button it enables does not exist any earlier.
		dialogChanged();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		serviceField = createField(container, Messages.getString("service"), item.name, SWT.SINGLE);
		userField = createField(container, Messages.getString("user"), item.user, SWT.SINGLE);
		passwordField = createField(container, Messages.getString("password"), item.password, SWT.SINGLE);
		urlField = createField(container, Messages.getString("url"), item.command, SWT.SINGLE);
		mailField = createField(container, Messages.getString("mail"), item.mail, SWT.SINGLE);
		// The memo is the only multi-line field; its height hint is then set to four text lines.
		memoField = createField(container, Messages.getString("memo"), item.description,
				SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		((GridData) memoField.getLayoutData()).heightHint = memoField.getLineHeight() * 4;
		freeField = createField(container, UIManager.getInstance().getFreeFieldName(), item.free, SWT.SINGLE);

		warningLabel = new Label(container, SWT.NONE);
		warningLabel.setImage(getImage(DLG_IMG_MESSAGE_WARNING));
		warningText = new Label(container, SWT.WRAP);
		warningText.setText(Messages.getString("dialog.element.required"));
		warningText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		serviceField.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				dialogChanged();
			}
		});
		applyDialogFont(container);
		return container;
	}

	private Text createField(Composite parent, String label, String value, int style) {
		new Label(parent, SWT.NONE).setText(label);
		Text field = new Text(parent, SWT.BORDER | style);
		GridData data = new GridData(GridData.FILL_BOTH);
		// Each field asks for 200 dialog units of width, converted to pixels for the dialog font.
		data.widthHint = convertHorizontalDLUsToPixels(200);
		field.setLayoutData(data);
		// A null value in the item shows as an empty field, so okPressed later stores an empty
		// string in its place.
		field.setText(value == null ? "" : value);
		return field;
	}

	/**
	 * An empty service blocks OK and shows the warning.
	 */
	private void dialogChanged() {
		// The text is trimmed, so a service of only spaces counts as empty: "  " disables OK,
		// while " a " enables it.
		boolean empty = serviceField.getText().trim().length() == 0;
		warningLabel.setVisible(empty);
		warningText.setVisible(empty);
		getButton(IDialogConstants.OK_ID).setEnabled(!empty);
	}

	/**
	 * The fields are read before super.okPressed closes the dialog and disposes them.
	 */
	@Override
	protected void okPressed() {
		// Values are stored exactly as typed, without trimming.
		item.name = serviceField.getText();
		item.user = userField.getText();
		item.password = passwordField.getText();
		item.command = urlField.getText();
		item.mail = mailField.getText();
		item.description = memoField.getText();
		item.free = freeField.getText();
		super.okPressed();
	}
}
