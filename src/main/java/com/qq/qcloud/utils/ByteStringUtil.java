package com.qq.qcloud.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import pb.BytesValue;

/**
 * Another name for StringUtil's key conversions, used by the request builders.
 */
public class ByteStringUtil extends StringUtil {

    public static BytesValue fromString(String key) {
        return toBytesValue(key);
    }

    public static BytesValue fromKey(String key) {
        return toBytesValue(key);
    }

    public static BytesValue encode(String key) {
        return toBytesValue(key);
    }

    /**
     * The MD5 digest of the text's UTF-8 bytes.
     */
    public static BytesValue md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return BytesValue.copyFrom(md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
