package com.galravo.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) with the key shared by the game and its stats server. The random IV
 * leads the cipher text, and the whole is Base64 without line breaks.
 */
public class Crypto {
	private static final byte[] KEY = "FruitSplash#2014".getBytes(StandardCharsets.US_ASCII);
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	public String encryptAsBase64(byte[] plain) throws GeneralSecurityException {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(plain);
		byte[] out = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(body, 0, out, iv.length, body.length);
		return Base64.getEncoder().encodeToString(out);
	}

	public byte[] decryptFromBase64(String text) throws GeneralSecurityException {
		byte[] in = Base64.getDecoder().decode(text);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(in, 0, 16));
		return cipher.doFinal(in, 16, in.length - 16);
	}
}
