package daldenor;

/**
 * List of extensions available for files that can be loaded and saved.<p>
 * Set of public static constants giving all known associated extensions.
 */
public class Extensions {
	public static final String XML = "xml";
	public static final String DOT_XML = "." + XML;
	public static final String STAR_DOT_XML = "*" + DOT_XML;
	public static final String HTML = "html";
	public static final String DOT_HTML = "." + HTML;
	public static final String STAR_DOT_HTML = "*" + DOT_HTML;
	public static final String TXT = "txt";
	public static final String DOT_TXT = "." + TXT;
	public static final String STAR_DOT_TXT = "*" + DOT_TXT;
	public static final String CSV = "csv";
	public static final String DOT_CSV = "." + CSV;
	public static final String STAR_DOT_CSV = "*" + DOT_CSV;
	public static final String PR = "pr";
	public static final String DOT_PR = "." + PR;
	public static final String STAR_DOT_PR = "*" + DOT_PR;
}
