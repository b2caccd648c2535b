package daldenor;

import BlowfishJ.BlowfishEasy;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Cryptography {
	private MessageDigest md;
	public static String KEY = "DO_NOT_USE";
	
	/**
     * Creates a message digest algorithm object of the specified algorithm.
     * @param algorithm the standardized name of the algorithm requested
     * @throws NoSuchAlgorithmException No Provider supports a MessageDigestAlgorithm implementation for the specified algorithm
     */
	public Cryptography(String algorithm) throws NoSuchAlgorithmException {
		md = MessageDigest.getInstance(algorithm);
	}

	/**
     * Returns a string that identifies the algorithm, independent of
     * implementation details. The name should be a standard
     * Java Security name (such as "SHA", "MD5", and so on).
     *
     * @return the name of the algorithm
     */
	public String getAlgorithm() {
		try {
			return md.getAlgorithm();
		} catch (NullPointerException e) {
			return null;
		}
	}
	
	/**
	 * Encrypt the specified string in the static parameter "KEY" only. To change it, just modify the parameter.
	 * @param cleartext
	 * @return ciphertext in Base64 code
	 * @throws CryptographyException
	 * @throws UnsupportedEncodingException
	 */
	public static String encryptBase64(String cleartext) throws CryptographyException, UnsupportedEncodingException {
		BlowfishEasy be = new BlowfishEasy(Cryptography.KEY.toCharArray());
		return be.encryptString(cleartext);
	}
	
	/**
	 * Decrypt the specified string by the specified key. 
	 * @param ciphertext Ciphertext already in Base64 format
	 * @param key Character string key to decrypt
	 * @return cleartext
	 * @throws CryptographyException
	 * @throws UnsupportedEncodingException
	 */
	public static String decryptBase64(String ciphertext, String key) throws CryptographyException, UnsupportedEncodingException {
		BlowfishEasy be = new BlowfishEasy(key.toCharArray());
		return be.decryptString(ciphertext);		
	}
}
