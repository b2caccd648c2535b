/*
 * Stand-in for the BlowfishJ library's BlowfishEasy, which no registry serves: only the members
 * that daldenor.Cryptography calls, handing on to the JDK's Blowfish cipher (javax.crypto).
 * The key is the SHA-256 digest of the password; the ciphertext is Base64 text of a random
 * 8-byte IV followed by the CBC/PKCS5 encrypted UTF-8 bytes.
 */
package BlowfishJ;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishEasy {
	private static final String TRANSFORMATION = "Blowfish/CBC/PKCS5Padding";
	private static final int IV_SIZE = 8;
	private final SecretKeySpec key;

	public BlowfishEasy(char[] password) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest(new String(password).getBytes(StandardCharsets.UTF_8));
			key = new SecretKeySpec(digest, "Blowfish");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String encryptString(String plainText) {
		try {
			byte[] iv = new byte[IV_SIZE];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[IV_SIZE + body.length];
			System.arraycopy(iv, 0, out, 0, IV_SIZE);
			System.arraycopy(body, 0, out, IV_SIZE, body.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns null when the text is not Base64, or does not decrypt under this password.
	 */
	public String decryptString(String cipherText) {
		try {
			byte[] in = Base64.getMimeDecoder().decode(cipherText.trim());
			if (in.length <= IV_SIZE) {
				return null;
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_SIZE));
			byte[] plain = cipher.doFinal(in, IV_SIZE, in.length - IV_SIZE);
			return StandardCharsets.UTF_8.newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(plain)).toString();
		} catch (Exception e) {
			return null;
		}
	}
}
