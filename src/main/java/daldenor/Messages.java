package daldenor;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the application, read from daldenor/messages.properties.
 */
public class Messages {
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("daldenor.messages");

	/**
	 * An unknown key comes back between exclamation marks, e.g. "!missing.key!".
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return "!" + key + "!";
		}
	}

	/**
	 * The text of the key with {0} replaced by the argument.
	 */
	public static String getString(String key, Object arg) {
		return MessageFormat.format(getString(key), new Object[] { arg });
	}
}
