package com.qq.qcloud.util;

import com.qq.qcloud.utils.AZNameTranslator;

/**
 * Latin sort text of a name, as the current lists sort by it.
 */
public final class PinyinUtil {

    private PinyinUtil() {
    }

    public static String toPinyin(String text) {
        // the translator puts a "1" before a file's key
        return AZNameTranslator.getSortKey(text, false).substring(1);
    }
}
