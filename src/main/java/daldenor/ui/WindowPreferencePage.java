/*
 * Preference page with six boolean toggles for window and list behaviour, written to the
 * PreferenceStore given to the constructor. On OK it stores the values and runs the save action
 * under the same autosave conditions as the sync page. It then sets the tray icon's visibility
 * from daldenor.systray.icon, which this page edits. The remaining overrides only call the
 * superclass.
 */
package daldenor.ui;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;

import daldenor.DBManager;
import daldenor.Messages;
import daldenor.PRMenuToolbar;
import daldenor.DaldeNor;

/**
 * @category UI
 */
public class WindowPreferencePage extends FieldEditorPreferencePage {

	public WindowPreferencePage(PreferenceStore preferenceStore) {
		super(FieldEditorPreferencePage.GRID);
		setTitle(Messages.getString("preference.window.title")); //$NON-NLS-1$
		// Uses the same display.gif icon as the user interaction page.
		setImageDescriptor(ImageDescriptor.createFromURL(getClass()
				.getResource("display.gif"))); //$NON-NLS-1$
		this.setPreferenceStore(preferenceStore);
	}

	@Override
	protected void createFieldEditors() {
		FieldEditor fieldEditor = null;
		fieldEditor = new BooleanFieldEditor(
				"daldenor.alwaysontop", //$NON-NLS-1$
				Messages.getString("preference.display.on_top"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(fieldEditor);
		fieldEditor = new BooleanFieldEditor(
				"daldenor.list.autoresize", //$NON-NLS-1$
				Messages.getString("preference.display.auto_resize"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(fieldEditor);
		// This toggle's stored value is read back in performOk to show or hide the tray icon.
		fieldEditor = new BooleanFieldEditor(
				"daldenor.systray.icon", //$NON-NLS-1$
				Messages.getString("preference.display.systray_shown"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(fieldEditor);
		fieldEditor = new BooleanFieldEditor(
				"daldenor.window_geometry", //$NON-NLS-1$
				Messages.getString("preference.display.window_geometry"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(fieldEditor);
		fieldEditor = new BooleanFieldEditor(
				"daldenor.app.save_lastacc_onexit", //$NON-NLS-1$
				Messages.getString("preference.application.onclose.meta"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(fieldEditor);
		fieldEditor = new BooleanFieldEditor(
				"daldenor.window.col.save_group_pref", //$NON-NLS-1$
				Messages.getString("preference.display.col.save_group_pref"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(fieldEditor);
	}

	/**
	 * This override and the three below only delegate to FieldEditorPreferencePage.
	 */
	protected void performDefaults() {
		super.performDefaults();
	}

	public boolean performOk() {
		// Storing first matters: the systray value read below must already hold what the user just
		// chose.
		boolean ret = super.performOk();
		// Save runs only when autosave is on, the save action is disabled and a database is open.
		if (getPreferenceStore().getBoolean("daldenor.autosave"))
			if (!DaldeNor.getInstance().actionManager.get("save")
					.isEnabled()
					&& DBManager.getInstance().isDBOpened())
				DaldeNor.getInstance().actionManager.get("save")
						.run();
		// Visibility is applied again on every OK, whether or not the box changed. trayItem must
		// already exist by the time this page is confirmed.
		PRMenuToolbar.getInstance().trayItem.setVisible(
				this.getPreferenceStore().getBoolean(
						"daldenor.systray.icon")); //$NON-NLS-1$
		return ret;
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
