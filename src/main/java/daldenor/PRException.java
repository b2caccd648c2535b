package daldenor;

/**
 * Failure of an application job, with its cause.
 */
public class PRException extends Exception {

	private static final long serialVersionUID = 1L;

	public PRException(String message, Throwable cause) {
		super(message, cause);
	}
}
