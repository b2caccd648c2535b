/*
 * Preference page that edits default entry values and date settings in a PreferenceStore supplied
 * by the caller. createFieldEditors adds one field editor per key, in display order. The JFace
 * base class loads the editors from the store, saves them on OK or Apply, and resets them to the
 * store's defaults. The perform overrides only delegate to the base class.
 */
package daldenor.ui;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.resource.ImageDescriptor;

import daldenor.Messages;

public class DefaultValuePreferencePage extends FieldEditorPreferencePage {

	public DefaultValuePreferencePage(PreferenceStore preferenceStore) {
		// GRID lays every editor out in one grid, so the labels and fields line up in columns.
		super(GRID);
		setTitle(Messages.getString("preference.default_value.title"));
		// The icon is looked up relative to this class's package.
		setImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("topic.gif")));
		// The editors load their values from this store and save them back to it.
		this.setPreferenceStore(preferenceStore);
	}

	protected void createFieldEditors() {
		FieldEditor fieldEditor;
		
		// This key is separate from daldenor.default.free_field further down. Each one holds
		// its own value.
		fieldEditor = new StringFieldEditor(
				"daldenor.free_field",
				Messages.getString("preference.default_value.free_field_name"),
				getFieldEditorParent());
		addField(fieldEditor);
		
		// Values are saved under these exact key strings, so renaming a key leaves any value
		// already saved under the old name.
		fieldEditor = new StringFieldEditor(
				"daldenor.default.group",
				Messages.getString("preference.default_value.group"),
				getFieldEditorParent());
		addField(fieldEditor);
		
		fieldEditor = new StringFieldEditor(
				"daldenor.default.service",
				Messages.getString("preference.default_value.service"),
				getFieldEditorParent());
		addField(fieldEditor);
		
		fieldEditor = new StringFieldEditor(
				"daldenor.default.user",
				Messages.getString("preference.default_value.user"),
				getFieldEditorParent());
		addField(fieldEditor);
	
		fieldEditor = new StringFieldEditor(
				"daldenor.default.password",
				Messages.getString("preference.default_value.password"),
				getFieldEditorParent());
		addField(fieldEditor);
		
		fieldEditor = new StringFieldEditor(
				"daldenor.default.url",
				Messages.getString("preference.default_value.url"),
				getFieldEditorParent());
		addField(fieldEditor);
		
		fieldEditor = new StringFieldEditor(
				"daldenor.default.mail",
				Messages.getString("preference.default_value.mail"),
				getFieldEditorParent());
		addField(fieldEditor);
		
		fieldEditor = new StringFieldEditor(
				"daldenor.default.memo",
				Messages.getString("preference.default_value.memo"),
				getFieldEditorParent());
		addField(fieldEditor);
		
		fieldEditor = new StringFieldEditor(
				"daldenor.default.free_field",
				Messages.getString("preference.default_value.free"),
				getFieldEditorParent());
		addField(fieldEditor);
		
		// Stored as free text; nothing on this page checks that it is a valid date pattern.
		fieldEditor = new StringFieldEditor(
				"daldenor.preferences.date.format",
				Messages.getString("preference.default_date_format"),
				getFieldEditorParent());
		addField(fieldEditor);
		
		// The integer editor rejects input that is not an integer, shows the error.days message
		// and marks the page invalid, which blocks OK until the value is fixed.
		fieldEditor = new IntegerFieldEditor(
				"daldenor.preferences.date.expiration_days",
				Messages.getString("expiration_date"),
				getFieldEditorParent());
		((IntegerFieldEditor)fieldEditor).setErrorMessage(Messages.getString("error.days"));
		addField(fieldEditor);
	}

	protected void performDefaults() {
		super.performDefaults();
	}
	public boolean performOk() {
		return super.performOk();
	}
	protected void performApply() {
		super.performApply();
	}
	public boolean performCancel() {
		return super.performCancel();
	}
	public void performHelp() {
		super.performHelp();
	}
}
