/*
 * Preference page for four numbered profiles, each edited as three string fields in a
 * PreferenceStore supplied by the caller. The JFace base class loads, saves and resets the fields,
 * and the perform overrides only delegate to it.
 */
package daldenor.ui;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.resource.ImageDescriptor;

import daldenor.Messages;

public class ExportPreferencePage extends FieldEditorPreferencePage {

	public ExportPreferencePage(PreferenceStore preferenceStore) {
		super(GRID);
		setTitle(Messages.getString("preference.import.title"));
		// Looked up relative to this class's package.
		setImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("export.gif")));
		this.setPreferenceStore(preferenceStore);
	}

	protected void createFieldEditors() {
		FieldEditor fieldEditor;
		// i runs 1 to 4. For i = 2 the keys are daldenor.preferences.profile_v12,
		// daldenor.preferences.columns_v12 and daldenor.preferences.separator2.
		for (int i = 1; i < 5; i++) {
			fieldEditor = new StringFieldEditor(
					new StringBuffer("daldenor.preferences.profile_v1").append(i).toString(),
					Messages.getString("preference.import.name", new StringBuffer().append(i).toString()),
					getFieldEditorParent());
			addField(fieldEditor);
			fieldEditor = new StringFieldEditor(
					new StringBuffer("daldenor.preferences.columns_v1").append(i).toString(),
					Messages.getString("preference.import.columns", new StringBuffer().append(i).toString()),
					getFieldEditorParent());
			addField(fieldEditor);
			fieldEditor = new StringFieldEditor(
					new StringBuffer("daldenor.preferences.separator").append(i).toString(),
					Messages.getString("preference.import.separator", new StringBuffer().append(i).toString()),
					getFieldEditorParent());
			addField(fieldEditor);
		}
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
