package daldenor;

/**
 * Interface for views that may change at runtime and needs to
 * be translated.<br>
 * Eaxh view will need to implement it such that the code is cleaner.
 */
public interface I18Nable {
	/**
	 * What to do when a update language command is called.
	 */
	public void updateLanguage();

}
