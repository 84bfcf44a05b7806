/*
 * Encrypts bytes with an RSA public key given as Base64 text. The decoded bytes are read as an
 * X.509-encoded key, and a Cipher in RSA/ECB/PKCS1Padding mode is passed with the data to
 * CipherUtils.doFinal.
 */
package com.qq.qcloud.utils;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.provider.CipherUtils;

public class RsaCrypto {

	public static byte[] rsaEncrypt(byte[] origin, String key) {
		try {
			byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey publicKey = keyFactory.generatePublic(keySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return CipherUtils.doFinal(cipher, origin);
		} catch (NoSuchAlgorithmException e) {
			LogUtils.logErrorThrowable("EncryptionUtils", e.getMessage(), e);
		} catch (InvalidKeySpecException e) {
			LogUtils.logErrorThrowable("EncryptionUtils", e.getMessage(), e);
		} catch (NoSuchPaddingException e) {
			LogUtils.logErrorThrowable("EncryptionUtils", e.getMessage(), e);
		} catch (InvalidKeyException e) {
			LogUtils.logErrorThrowable("EncryptionUtils", e.getMessage(), e);
		} catch (BadPaddingException e) {
			LogUtils.logErrorThrowable("EncryptionUtils", e.getMessage(), e);
		} catch (IllegalBlockSizeException e) {
			LogUtils.logErrorThrowable("EncryptionUtils", e.getMessage(), e);
		}
		// Reached only after one of the caught checked exceptions is logged, so null means key
		// parsing, cipher setup or the final step failed. Runtime exceptions are not caught here,
		// such as the IllegalArgumentException Base64.decode throws on malformed text.
		return null;
	}
}
