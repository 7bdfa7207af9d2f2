/*
 * Computes a SHA digest of a string's bytes.
 */
package com.zendatec.cucomic.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
	public static byte[] sha(String data) throws NoSuchAlgorithmException {
		byte[] output = null;
		MessageDigest md = null;
		// Makes up to ten attempts to get the digest and swallows each failure.
		// NoSuchAlgorithmException is raised only if the instance is still null after all of them.
		for (int i = 0; i < 10; i++) {
			try {
				md = MessageDigest.getInstance("SHA");
			} catch (Exception ex) {
			}
			
			if (md != null) {
				break;
			}
		}
		
		if (md == null) {
			throw new NoSuchAlgorithmException("算法不支持!");
		}
		
		// getBytes uses the platform default charset, so the digest of non-ASCII text depends on
		// that charset.
		md.update(data.getBytes());
		output = md.digest();
		return output;
	}
}
