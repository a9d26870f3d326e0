/*
 * Turns a string into AES ciphertext that callers send as hex. encrypt reinitialises the single
 * Cipher with the same key and IV on every call, so equal inputs give equal output.
 */
package com.renvelia.ghost;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Chiffre le "poivre" envoye aux serveurs : AES en CBC, cle et IV fixes, texte complete par des
 * espaces jusqu'a un multiple de 16 octets.
 */
public class MCrypt {

	private static final String IV = "poivre-renvelia1";
	private static final String CLE = "sel-du-phonster!";

	private final Cipher cipher;
	private final SecretKeySpec keyspec = new SecretKeySpec(CLE.getBytes(), "AES");
	private final IvParameterSpec ivspec = new IvParameterSpec(IV.getBytes());

	public MCrypt() {
		try {
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public byte[] encrypt(String text) throws Exception {
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
		byte[] octets = text.getBytes("UTF-8");
		// Rounds the length up to a multiple of 16, because NoPadding accepts only whole blocks:
		// 20 bytes become 32, and 16 stay 16.
		byte[] padded = Arrays.copyOf(octets, (octets.length + 15) / 16 * 16);
		Arrays.fill(padded, octets.length, padded.length, (byte) ' ');
		return cipher.doFinal(padded);
	}

	public static String bytesToHex(byte[] data) {
		StringBuilder hex = new StringBuilder();
		// Masking with 0xff stops sign extension, so byte -1 prints as ff.
		for (byte b : data) hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}
}
