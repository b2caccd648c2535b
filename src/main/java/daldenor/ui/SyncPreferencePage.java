/*
 * Preference page with four boolean toggles stored under daldenor.sync keys in the PreferenceStore
 * given to the constructor. On OK it writes the editors to the store. Then, if the
 * daldenor.autosave flag is set, it runs the save action when that action is disabled and a
 * database is open.
 */
package daldenor.ui;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;

import daldenor.DBManager;
import daldenor.Messages;
import daldenor.DaldeNor;

/**
 * @category UI
 */
public class SyncPreferencePage extends FieldEditorPreferencePage {

	public SyncPreferencePage(PreferenceStore preferenceStore) {
		// GRID layout lines up each editor's label and check box in columns.
		super(FieldEditorPreferencePage.GRID);
		setTitle(Messages.getString("preference.sync.title")); //$NON-NLS-1$
		// The page icon is loaded from synced.gif, found beside this class on the classpath.
		setImageDescriptor(ImageDescriptor.createFromURL(getClass()
				.getResource("synced.gif"))); //$NON-NLS-1$
		// The store is set in the constructor, so the field editors built later in
		// createFieldEditors load from and save to it.
		this.setPreferenceStore(preferenceStore);
	}

	@Override
	protected void createFieldEditors() {
		FieldEditor fieldEditor;
		fieldEditor = new BooleanFieldEditor("daldenor.sync.keepnewer",
				Messages.getString("preference.sync.ikeep_newer"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(fieldEditor);
		fieldEditor = new BooleanFieldEditor("daldenor.sync.update_ask",
				Messages.getString("preference.sync.iupdate_ask"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(fieldEditor);
		fieldEditor = new BooleanFieldEditor("daldenor.sync.insert_ask",
				Messages.getString("preference.sync.iinsert_ask"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(fieldEditor);
		fieldEditor = new BooleanFieldEditor("daldenor.sync.delete_ask",
				Messages.getString("preference.sync.idelete_ask"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(fieldEditor);
	}

	@Override
	public boolean performOk() {
		// super.performOk writes the editor values first, so the autosave check below reads the
		// stored state. Its result is returned unchanged.
		boolean ret = super.performOk();
		// Save runs only when all three hold: autosave is on, the save action is currently
		// disabled, and a database is open.
		if (getPreferenceStore().getBoolean("daldenor.autosave"))
			if (!DaldeNor.getInstance().actionManager.get("save")
					.isEnabled()
					&& DBManager.getInstance().isDBOpened())
				DaldeNor.getInstance().actionManager.get("save")
						.run();
		return ret;
	}
}
