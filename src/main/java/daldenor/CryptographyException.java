package daldenor;

/**
 * Exception generated during ciphering process.
 */
public class CryptographyException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Default Cryptography Exception.
	 */
	public CryptographyException() {
    	super();
    }

	/**
	 * Message given to Cryptography Exception constructor.
	 * @param msg Message to add to the default Cryptography Exception message.
	 */
	public CryptographyException(String msg) {
		super(msg);
	}

}
