/*
 * Gives BooleanPreferencePage the page name security and seven keys; the title, image and each
 * check box label are looked up from that name.
 */
package daldenor.ui;

import org.eclipse.jface.preference.PreferenceStore;

/**
 * @category UI
 */
public class SecurityPreferencePage extends BooleanPreferencePage {

	public SecurityPreferencePage(PreferenceStore preferenceStore) {
		super(preferenceStore, "security", new String[] { "daldenor.master.show.password", //$NON-NLS-1$ //$NON-NLS-2$
				"daldenor.preferences.ask_password", "daldenor.export.ask_password", "daldenor.mini.lock", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"daldenor.cb.clear.exit", "daldenor.cb.clear.mini", "daldenor.list.show.password_readable" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
