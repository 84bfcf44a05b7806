package com.qq.qcloud.note.util;

public class NumberUtils {

    /**
     * The int the string holds, or defValue when it holds none.
     */
    public static int parseInt(String value, int defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
