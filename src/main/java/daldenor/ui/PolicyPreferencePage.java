/*
 * Gives BooleanPreferencePage the page name policy and three keys, so the page shows one check box
 * per key.
 */
package daldenor.ui;

import org.eclipse.jface.preference.PreferenceStore;

/**
 * @category UI
 */
public class PolicyPreferencePage extends BooleanPreferencePage {

	public PolicyPreferencePage(PreferenceStore preferenceStore) {
		super(preferenceStore, "policy", new String[] { "daldenor.autosave", "daldenor.mini.confirm.save", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"daldenor.recents" }); //$NON-NLS-1$
	}
}
