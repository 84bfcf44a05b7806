package com.qq.qcloud.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * The keys that A-Z ordering of names uses: Chinese characters are spelled in pinyin, letters in
 * lower case; a folder's key starts with "0" and a file's with "1", so folders come first.
 */
public class AZNameTranslator {

    private static Transliterator transliterator;

    private static synchronized String latin(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(text);
    }

    public static String getSortKey(String name, boolean isDir) {
        return (isDir ? "0" : "1") + latin(name == null ? "" : name).toLowerCase(Locale.US);
    }

    public static String translate(String name, boolean isDir) {
        return getSortKey(name, isDir);
    }

    /**
     * As getSortKey, with every run of digits padded to 20 places so that "a2" comes before
     * "a10".
     */
    public static String getSortKeyWithDigits(String name, boolean isDir) {
        String key = getSortKey(name, isDir);
        StringBuilder sb = new StringBuilder(key.length() + 20);
        int i = 0;
        while (i < key.length()) {
            char c = key.charAt(i);
            if (c >= '0' && c <= '9' && i > 0) {
                int j = i;
                while (j < key.length() && key.charAt(j) >= '0' && key.charAt(j) <= '9') {
                    j++;
                }
                for (int k = j - i; k < 20; k++) {
                    sb.append('0');
                }
                sb.append(key, i, j);
                i = j;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * The upper-case letter a name files under in an index, "#" when it starts with no letter.
     */
    public static String getIndexLetter(String name) {
        String spelled = latin(name == null ? "" : name.trim());
        if (!spelled.isEmpty()) {
            char c = Character.toUpperCase(spelled.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }
}
