package com.qq.qcloud.utils;

import android.util.Base64;

import com.qq.qcloud.VelneliaApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.session.CipherAlgorithm;

/**
 * Encrypts texts that the app keeps on this device (login history, user info): the UTF-8 text
 * goes through the cipher and is kept in Base64. The key is the MD5 of this device's id, so the
 * texts can be read back on this device only.
 */
public class CryptoUtil {

    private static final String TAG = "CryptoUtil";

    public static byte[] getKey() {
        try {
            String id = DeviceInfo.getDeviceId(VelneliaApplication.getInstance());
            return MessageDigest.getInstance("MD5").digest(id.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The text encrypted and in Base64, or null when it can't be encrypted.
     */
    public static String encrypt(CipherAlgorithm algorithm, String text, byte[] key) {
        if (text == null) {
            return null;
        }
        try {
            byte[] out = algorithm.encrypt(text.getBytes(StandardCharsets.UTF_8), key);
            return out == null ? null : Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (RuntimeException e) {
            LogUtils.logWarnError(TAG, e);
            return null;
        }
    }

    /**
     * The text back from encrypt's output, or null when it can't be decrypted.
     */
    public static String decrypt(CipherAlgorithm algorithm, String text, byte[] key) {
        if (text == null) {
            return null;
        }
        try {
            byte[] out = algorithm.decrypt(Base64.decode(text, Base64.NO_WRAP), key);
            return out == null ? null : new String(out, StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            LogUtils.logWarnError(TAG, e);
            return null;
        }
    }
}
