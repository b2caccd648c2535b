package ostermiller;

/**
 * Exception that indicates that the parser changed or tried to 
 * change something illegally or inconsistently.  For example,
 * trying to change the quote in the middle of parsing or
 * changing the quote to a delimiter character character.
 */
public class BadQuoteException extends Exception {
	/**
	 * Create a BadQuoteException with no message.
	 */
    public BadQuoteException() {
    	super();
    }

	/**
	 * Create a BadQuoteException with the specified message.
	 * @param s the exception message.
	 */
    public BadQuoteException(String s) {
    	super(s);
    }
}
