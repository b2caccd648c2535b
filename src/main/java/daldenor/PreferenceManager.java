package daldenor;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.preference.PreferenceStore;

/**
 * Holds the application preferences, stored in daldenor.properties in the working directory.
 */
public class PreferenceManager {
	public static final String FILENAME = "daldenor.properties";

	private static PreferenceManager me = new PreferenceManager();

	private PreferenceStore store;

	public static PreferenceManager getInstance() {
		return me;
	}

	private PreferenceManager() {
		store = new PreferenceStore(FILENAME);
		// A width of 0 hides a column: selecting a group gives the columns these widths.
		store.setDefault("daldenor.window.col.service", 120);
		store.setDefault("daldenor.window.col.user", 120);
		store.setDefault("daldenor.window.col.password", 120);
		// The width that Show/Hide Password Column gives back when no hiding in this run kept one.
		store.setDefault("tmp.daldenor.list.show.password.size", 120);
		store.setDefault("daldenor.window.col.command", 160);
		store.setDefault("daldenor.recents", true);
		store.setDefault("daldenor.confirm_deletion.entry", true);
		store.setDefault("daldenor.copy.smart", true);
		store.setDefault("daldenor.list.doubleclick", "edit");
		store.setDefault("daldenor.list.show.password", true);
		store.setDefault("daldenor.preferences.date.format", "yyyy-MM-dd HH:mm");
		if (new File(FILENAME).exists()) {
			try {
				store.load();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public PreferenceStore getPreferenceStore() {
		return store;
	}
}
