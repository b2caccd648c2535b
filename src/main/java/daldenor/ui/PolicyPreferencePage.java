package daldenor.ui;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;

import daldenor.Messages;

/**
 * @category UI
 */
public class PolicyPreferencePage extends FieldEditorPreferencePage {

	public PolicyPreferencePage(PreferenceStore preferenceStore) {
		super(FieldEditorPreferencePage.GRID);
		setTitle(Messages.getString("preference.policy.title")); //$NON-NLS-1$
		setImageDescriptor(ImageDescriptor.createFromURL(getClass()
				.getResource("policy.gif"))); //$NON-NLS-1$
		this.setPreferenceStore(preferenceStore);
	}

	@Override
	protected void createFieldEditors() {
		String[] keys = { "daldenor.autosave", "daldenor.mini.confirm.save", "daldenor.recents" };
		// Each label key is the preference key with "preference.policy" in place of "daldenor".
		for (int i = 0; i < keys.length; i++) {
			addField(new BooleanFieldEditor(keys[i],
					Messages.getString(keys[i].replaceFirst("daldenor", "preference.policy")),
					getFieldEditorParent()));
		}
	}
}
