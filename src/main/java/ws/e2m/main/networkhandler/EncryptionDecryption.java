package ws.e2m.main.networkhandler;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC with the key string hashed by SHA-256. The text form is Base64 (no line breaks) of a
 * random 16-byte IV followed by the cipher text, so the same plain text encrypts differently each
 * time. Shared by the app and the server stand-in, so it uses only the JDK.
 */
public class EncryptionDecryption {

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * A null plain text is encrypted as "", and a null key counts as "".
	 */
	public static String encryptString(String plain, String key) {
		try {
			byte[] iv = new byte[16];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
			byte[] enc = cipher.doFinal((plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[iv.length + enc.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(enc, 0, out, iv.length, enc.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns "" for null and the input itself where it can't be decrypted (wrong key, not cipher
	 * text), so a plain answer read with a fixed key such as "Default" reads as sent.
	 */
	public static String decryptString(String cipherText, String key) {
		String plain = decrypt(cipherText, key);
		return plain != null ? plain : cipherText == null ? "" : cipherText;
	}

	/**
	 * Like decryptString, but returns null when the value cannot be decrypted, so the caller can
	 * fall back to the value as stored (an email saved unencrypted).
	 */
	public static String decryptemailString(String cipherText, String key) {
		return decrypt(cipherText, key);
	}

	/**
	 * Letters and digits drawn from a SecureRandom, e.g. RandomString(16) for a request key.
	 */
	public static String RandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	private static String decrypt(String cipherText, String key) {
		if (cipherText == null || cipherText.trim().length() == 0) {
			return null;
		}
		try {
			byte[] in = Base64.getDecoder().decode(cipherText.trim());
			if (in.length < 32 || in.length % 16 != 0) {
				return null;
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static SecretKeySpec secretKey(String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256")
				.digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(hash, "AES");
	}
}
