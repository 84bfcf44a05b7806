package com.qq.qcloud.utils;

import java.nio.charset.Charset;

/**
 * Text lengths as the server counts them: bytes in GBK, where a Chinese character takes two.
 */
public class ChineseTextUtils {

    private static final Charset GBK = Charset.forName("GBK");

    public static int getGbkLength(String text) {
        return text == null ? 0 : text.getBytes(GBK).length;
    }

    public static boolean isChineseChar(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
