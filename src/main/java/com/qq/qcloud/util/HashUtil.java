package com.qq.qcloud.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hex digest of a text under the named algorithm ("MD5", "SHA-1").
 */
public final class HashUtil {

    private HashUtil() {
    }

    public static String getHash(String text, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            return ByteUtils.encode(digest, digest.length).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(algorithm, e);
        }
    }
}
