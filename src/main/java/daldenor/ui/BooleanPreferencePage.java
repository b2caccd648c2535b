package daldenor.ui;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;

import daldenor.Messages;

/**
 * @category UI
 * 
 *        A page of check boxes, one per preference key. For a page named "security", the title is
 *        preference.security.title, the image security.gif, and the label of a key its text with
 *        "preference.security" in place of "daldenor".
 */
public class BooleanPreferencePage extends FieldEditorPreferencePage {
	private String name;
	private String[] keys;

	public BooleanPreferencePage(PreferenceStore preferenceStore, String name, String[] keys) {
		super(FieldEditorPreferencePage.GRID);
		this.name = name;
		this.keys = keys;
		setTitle(Messages.getString("preference." + name + ".title")); //$NON-NLS-1$ //$NON-NLS-2$
		setImageDescriptor(ImageDescriptor.createFromURL(BooleanPreferencePage.class
				.getResource(name + ".gif"))); //$NON-NLS-1$
		this.setPreferenceStore(preferenceStore);
	}

	@Override
	protected void createFieldEditors() {
		for (int i = 0; i < keys.length; i++) {
			addField(new BooleanFieldEditor(keys[i],
					Messages.getString(keys[i].replaceFirst("daldenor", "preference." + name)), //$NON-NLS-1$ //$NON-NLS-2$
					getFieldEditorParent()));
		}
	}
}
