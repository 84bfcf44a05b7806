package com.qq.qcloud.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import app.gather.HexUtil;

/**
 * Digests of texts and files as lower-case hex.
 */
public class HashUtils {

    public static String hash(String text) {
        return ItemCache.md5(text);
    }

    /**
     * The SHA-1 of a file's content, or null when it can't be read.
     */
    public static String getFileSha(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return HexUtil.toHex(md.digest()).toLowerCase(Locale.US);
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtils.logWarnError("HashUtils", e);
            return null;
        }
    }
}
