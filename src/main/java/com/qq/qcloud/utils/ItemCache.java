package com.qq.qcloud.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import app.gather.HexUtil;

/**
 * Digests that the caches, locks and passwords key on: the lower-case hex digest of a text's
 * UTF-8 bytes or of a file.
 */
public class ItemCache {

    private static final String TAG = "ItemCache";

    public static String hash(String text, String algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] digest = md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return HexUtil.toHex(digest).toLowerCase(Locale.US);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(algorithm, e);
        }
    }

    /**
     * As hash, but an unknown algorithm gives null instead of an exception.
     */
    public static String hashQuietly(String text, String algorithm) {
        try {
            return hash(text, algorithm);
        } catch (IllegalArgumentException e) {
            LogUtils.logWarnError(TAG, e);
            return null;
        }
    }

    public static String digest(String text, String algorithm) {
        return hash(text, algorithm);
    }

    public static String md5(String text) {
        return hash(text, "MD5");
    }

    /**
     * The MD5 of a file's content, or null when it can't be read.
     */
    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return HexUtil.toHex(md.digest()).toLowerCase(Locale.US);
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtils.logWarnError(TAG, e);
            return null;
        }
    }

    /**
     * Note content as compared between the phone and the cloud: no line-end or edge white-space
     * differences; null is "".
     */
    public static String normalize(String content) {
        if (content == null) {
            return "";
        }
        return content.replace("\r\n", "\n").replace('\r', '\n').trim();
    }
}
