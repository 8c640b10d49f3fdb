/*
 * Hashes bytes with MD5 and renders the 16-byte digest as hex through ApkUtils.bytesToHex.
 */
package com.sy.nsdk.log;

import com.sy.nsdk.update.ApkUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名
 */
public class DigestUtil {
	/**
	 * @return 数据的MD5值(十六进制)
	 */
	public static String sign(byte[] data) {
		try {
			return ApkUtils.bytesToHex(MessageDigest.getInstance("MD5").digest(data));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this only satisfies the checked exception.
			throw new IllegalStateException(e);
		}
	}
}
