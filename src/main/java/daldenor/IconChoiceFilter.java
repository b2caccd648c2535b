package daldenor;

import java.io.File;
import java.io.FileFilter;

/**
 * 
 * Icon File filter.<br>
 * Will return if a file is displayable into the file choice dialog box to select the icon of a selected Group.
 */
public class IconChoiceFilter implements FileFilter {

	/**
	 * Accept the icon only if it is a GIF or PNG image.
	 */
	public boolean accept(File f) {
		if (f.getName().endsWith(".gif") || f.getName().endsWith(".png")) {
			return true;
		} else {
			return false;
		}
	}

}
