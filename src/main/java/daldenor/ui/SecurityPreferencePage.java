package daldenor.ui;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;

import daldenor.Messages;

/**
 * @category UI
 */
public class SecurityPreferencePage extends FieldEditorPreferencePage {

	public SecurityPreferencePage(PreferenceStore preferenceStore) {
		super(FieldEditorPreferencePage.GRID);
		setTitle(Messages.getString("preference.security.title")); //$NON-NLS-1$
		setImageDescriptor(ImageDescriptor.createFromURL(getClass()
				.getResource("security.gif"))); //$NON-NLS-1$
		this.setPreferenceStore(preferenceStore);
	}

	@Override
	protected void createFieldEditors() {
		String[] keys = { "daldenor.master.show.password", "daldenor.preferences.ask_password",
				"daldenor.export.ask_password", "daldenor.mini.lock", "daldenor.cb.clear.exit",
				"daldenor.cb.clear.mini", "daldenor.list.show.password_readable" };
		// Each label key is the preference key with "preference.security" in place of "daldenor".
		for (int i = 0; i < keys.length; i++) {
			addField(new BooleanFieldEditor(keys[i],
					Messages.getString(keys[i].replaceFirst("daldenor", "preference.security")),
					getFieldEditorParent()));
		}
	}
}
