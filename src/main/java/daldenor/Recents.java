/*
 * Keeps a most-recent-first list of file paths as one comma-joined preference string, but only
 * while the recents preference is on. update(String) moves a path to the front, caps the list,
 * saves the store and asks the toolbar to rebuild its menu. update(PreferenceStore, MenuManager)
 * builds that menu from the same string.
 */
package daldenor;

import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.PreferenceStore;

import daldenor.action.RecentsAction;

public class Recents {

	public static int RECENTS_SIZE = 5;
	
	/**
	 * Any failure, such as a store that cannot be read, yields null, the same as a disabled
	 * preference.
	 */
	public static String getLastOpenFile() {
		
		try {
			if (!PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.recents")) return null;
			String files = PreferenceManager.getInstance().getPreferenceStore().getString("daldenor.recents.files");
			String[] filelist = files.split(",");
			return filelist[0];
		} catch (Exception e) {
			return null;
		}
		
	}
	
	
	public static void update(String f) {
		if (PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.recents")) {
			String files = PreferenceManager.getInstance().getPreferenceStore().getString("daldenor.recents.files");
			String[] filelist = files.split(",");
			ArrayList recentFiles = new ArrayList();
			for (int i = 0; i < filelist.length; i++) {
				recentFiles.add(filelist[i]);
			}
			// remove(Object) drops one equal entry so the path is not listed twice; with a,b,c and
			// f=b the result is b,a,c.
			if (recentFiles.contains(f)) recentFiles.remove(f);
			recentFiles.add(0, f);
			try {
				while (recentFiles.size() > RECENTS_SIZE) recentFiles.remove(recentFiles.size() - 1);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			filelist[0] = f;
			files = "" + recentFiles.get(0);
			for (int i = 1; i < recentFiles.size(); i++) {
				files += "," + recentFiles.get(i);
			}
			PreferenceManager.getInstance().getPreferenceStore().setValue("daldenor.recents.files", files);		
			PRMenuToolbar.getInstance().updateRecents();
		} else {
			PreferenceManager.getInstance().getPreferenceStore().setValue("daldenor.recents.files", "");
		}
	
		try {
			PreferenceManager.getInstance().getPreferenceStore().save();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
		
	public static void update(PreferenceStore pref, MenuManager recents) {
		String files = pref.getString("daldenor.recents.files");
		String[] filelist;
		filelist = files.split(",");
			
		for (int i = 0; i < filelist.length; i++) {
		
			// Stops at the first blank entry, which covers an empty stored string splitting into
			// one blank element.
			if (filelist[i] == null || filelist[i].trim().length() == 0) break;
			
			String name = null;
			// A path over 30 characters becomes its first 10, "..." and its last 17, exactly 30
			// characters; a 45-character path loses its middle 18.
			if (filelist[i].length() > 30) {
				name = filelist[i].substring(0, 10) + "..." + filelist[i].substring(filelist[i].length() - 17);
			} else {
				name = filelist[i];
			}

			// Only the first, most recent entry gets true as the third argument.
			recents.add(new RecentsAction(name, filelist[i], i == 0));
		}
			

	}
	
}
