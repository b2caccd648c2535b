package ostermiller;

/**
 * Exception that indicates that the parser changed or tried to 
 * change something illegally or inconsistently.  For example,
 * trying to change the delimiter in the middle of parsing or
 * changing the delimiter to a quote character.
 */
public class BadDelimiterException extends Exception {
	/**
	 * Create a BadDelimiterException with no message.
	 */
    public BadDelimiterException() {
    	super();
    }

	/**
	 * Create a BadDelimiterException with the specified message.
	 * @param s the exception message.
	 */
    public BadDelimiterException(String s) {
    	super(s);
    }
}
