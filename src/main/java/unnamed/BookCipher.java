package unnamed;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's cipher for what it keeps or sends encrypted: the login token in the users table (with
 * the app's own key) and the book keys (with the device key). AES-GCM with a key hashed from the
 * pass phrase; the text is Base64 of the IV and the sealed bytes. Decrypting with another key, or
 * text that was not made here, gives null.
 */
public final class BookCipher {

	private static final String APP_KEY = "com.belroto.tmb/users.enc_token";
	private static final int IV_LENGTH = 12;

	public static String encrypt(String text) {
		return encrypt(APP_KEY, text);
	}

	public static String decrypt(String text) {
		return decrypt(APP_KEY, text);
	}

	public static String encrypt(String key, String text) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes("UTF-8"));
			byte[] out = new byte[iv.length + sealed.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(sealed, 0, out, iv.length, sealed.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public static String decrypt(String key, String text) {
		try {
			byte[] in = Base64.decode(text, Base64.NO_WRAP);
			byte[] iv = new byte[IV_LENGTH];
			System.arraycopy(in, 0, iv, 0, IV_LENGTH);
			byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
			return new String(plain, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
		c.init(mode, new SecretKeySpec(hash, "AES"), new GCMParameterSpec(128, iv));
		return c;
	}

	// The YouTube player internals reach these two helpers under this name as well.
	public static Object checkNotNull(Object value, String message) {
		if (value == null) {
			throw new NullPointerException(message);
		}
		return value;
	}

	/** The player service behind the connection's binder, for activity; fails while there is none. */
	public static RemotePlayerService createPlayerService(android.app.Activity activity, android.os.IBinder binder)
			throws ReportException {
		if (binder == null) {
			throw new ReportException("no player service connected");
		}
		android.os.IInterface service = binder.queryLocalInterface(RemotePlayerService.class.getName());
		if (!(service instanceof RemotePlayerService)) {
			throw new ReportException("binder is no player service");
		}
		return (RemotePlayerService) service;
	}
}
