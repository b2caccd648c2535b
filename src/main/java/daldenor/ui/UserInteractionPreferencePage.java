package daldenor.ui;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.resource.ImageDescriptor;

import daldenor.DBManager;
import daldenor.Messages;
import daldenor.PRMenuToolbar;
import daldenor.DaldeNor;

/**
 * @category UI
 * 
 *        This class represents a preference page that is contributed to the
 *        Preferences dialog. By subclassing <samp>FieldEditorPreferencePage</samp>,
 *        we can use the field support built into JFace that allows us to create
 *        a page that is small and knows how to save, restore and apply itself.
 */

public class UserInteractionPreferencePage extends FieldEditorPreferencePage {

	public UserInteractionPreferencePage(PreferenceStore preferenceStore) {
		super(FieldEditorPreferencePage.GRID);
		setTitle(Messages.getString("preference.display.title")); //$NON-NLS-1$
		setImageDescriptor(ImageDescriptor.createFromURL(getClass()
				.getResource("display.gif"))); //$NON-NLS-1$
		this.setPreferenceStore(preferenceStore);
	}

	@Override
	protected void createFieldEditors() {
		FieldEditor fieldEditor = null;
		// Each row is a label and its stored value: "" for no action, "edit", or "copy". Code
		// reading the double-click setting compares against these exact values.
		final String[][] copyTypeChoice = new String[][] {
				{
						Messages
								.getString("preference.display.dblclick.no_action"), "" }, //$NON-NLS-1$ //$NON-NLS-2$
				{
						Messages
								.getString("preference.display.dblclick.edit_cell"), "edit" }, //$NON-NLS-1$ //$NON-NLS-2$
				{
						Messages
								.getString("preference.display.dblclick.copycb"), "copy" } };//$NON-NLS-1$ //$NON-NLS-2$
		// The key is stored as spelled here. Readers of this preference must use the same string.
		fieldEditor = new BooleanFieldEditor(
				"daldenor.preferences.pasword_expired_alert",
				Messages
						.getString("preference.security.password_expired_alert"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(fieldEditor);
		fieldEditor = new BooleanFieldEditor("daldenor.confirm_deletion.entry",
				Messages.getString("preference.display.confirm_delete"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(fieldEditor);
		fieldEditor = new BooleanFieldEditor("daldenor.element.recycle_bin",
				Messages.getString("preference.display.recycle_bin"), //$NON-NLS-1$
				this.getFieldEditorParent());
		addField(fieldEditor);
		fieldEditor = new BooleanFieldEditor("daldenor.dnd.files",
				Messages.getString("preference.display.dnd_files"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(fieldEditor);
		fieldEditor = new BooleanFieldEditor("daldenor.dnd.copy",
				Messages.getString("preference.display.dnd_cells"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(fieldEditor);
		fieldEditor = new BooleanFieldEditor("daldenor.copy.smart",
				Messages.getString("preference.display.smart_copy"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(fieldEditor);
		// One column of radio buttons, and true draws them inside a group box.
		fieldEditor = new RadioGroupFieldEditor("daldenor.list.doubleclick", Messages.getString("preference.display.dblclick"), 
				1, copyTypeChoice //$NON-NLS-1$ //$NON-NLS-2$
				, this.getFieldEditorParent(), true);
		addField(fieldEditor);
		fieldEditor = new BooleanFieldEditor("daldenor.list.doubleclick.launcher",
				Messages.getString("preference.display.launch_web"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(fieldEditor);
	}

	/**
	 * The overrides below only delegate to the superclass.
	 */
	@Override
	protected void performDefaults() {
		super.performDefaults();
	}

	@Override
	public boolean performOk() {
		boolean ret = super.performOk();
		// Same autosave rule as the other pages: it saves only when a database is open and the
		// Save action is disabled.
		if (getPreferenceStore().getBoolean("daldenor.autosave"))
			if (!DaldeNor.getInstance().actionManager.get("save")
					.isEnabled()
					&& DBManager.getInstance().isDBOpened())
				DaldeNor.getInstance().actionManager.get("save")
						.run();
		// The tray icon is reset from "daldenor.systray.icon", which this page does not edit.
		// The value comes from the shared store, so the icon follows it on every OK. trayItem must
		// already exist.
		PRMenuToolbar.getInstance().trayItem.setVisible(
				this.getPreferenceStore().getBoolean(
						"daldenor.systray.icon")); //$NON-NLS-1$
		return ret;
	}

	@Override
	protected void performApply() {
		super.performApply();
	}

	@Override
	public boolean performCancel() {
		return super.performCancel();
	}

	@Override
	public void performHelp() {
		super.performHelp();
	}
}
