/*
 * Turns Base64 text back into the UTF-8 string that was DES-encrypted with the given key, and
 * turns every failure into an empty string.
 */
package com.tv.rclear.util.codestring;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Decodes the values that syrebex.ToolUtils.desEncrypt encodes: Base64 of DES/CBC with the IV
 * "12345678".
 */
public class DesCodeUtil {

	/**
	 * Returns empty text when the value is empty or cannot be decoded with the key.
	 */
	public static String decodeValue(String key, String value) {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
			// DESKeySpec takes the first 8 bytes of the key's default-charset bytes and throws
			// when there are fewer, which the catch turns into empty text.
			cipher.init(Cipher.DECRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())),
					new IvParameterSpec("12345678".getBytes()));
			return new String(cipher.doFinal(Base64.decode(value, Base64.DEFAULT)), Charset.forName("UTF-8"));
		} catch (Exception e) {
			return "";
		}
	}
}
