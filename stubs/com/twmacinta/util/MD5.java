// Stand-in for the fast-md5 library's com.twmacinta.util.MD5 (not served by any registry): the
// members the app calls, handing on to java.security.MessageDigest.
package com.twmacinta.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	private final MessageDigest digest;

	public MD5() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// Adds the text's bytes in the given charset, or UTF-8 when it is null.
	public void Update(String s, String charsetName) throws UnsupportedEncodingException {
		digest.update(s.getBytes(charsetName == null ? "UTF-8" : charsetName));
	}

	// The digest of everything added so far, as 32 lower-case hex digits.
	public String asHex() {
		byte[] hash = ((MessageDigest) clone(digest)).digest();
		StringBuilder sb = new StringBuilder();
		for (byte b : hash) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static Object clone(MessageDigest d) {
		try {
			return d.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
