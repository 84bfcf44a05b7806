package com.qq.qcloud.utils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;

import app.gather.HexUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks and conversions shared by the actions. A cloud key, a digest or a client key is held as
 * the hex text of the bytes that travel.
 */
public class AssertUtil {

    private static final String TAG = "AssertUtil";

    private static final Pattern NUMBERED_NAME = Pattern.compile("^(.*)\\((\\d+)\\)$");

    public static byte[] toBytes(String text) {
        return text == null ? new byte[0] : HexUtil.fromHex(text);
    }

    public static String bytesToString(byte[] bytes) {
        return bytes == null ? "" : HexUtil.toHex(bytes);
    }

    public static String decodeKey(byte[] bytes) {
        return bytesToString(bytes);
    }

    public static String toHexString(byte[] bytes) {
        return HexUtil.toHex(bytes);
    }

    public static byte[] parseBytes(String key) {
        return toBytes(key);
    }

    public static byte[] stringToBytes(String key) {
        return toBytes(key);
    }

    /**
     * A file name is valid when it is not blank, at most 255 characters, and holds none of
     * \ / : * ? " < > |.
     */
    public static boolean isValidFileName(String name) {
        if (name == null || name.trim().length() == 0 || name.length() > 255) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if ("\\/:*?\"<>|".indexOf(name.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * "name" becomes "name(1)", "name(1)" becomes "name(2)".
     */
    public static String nextName(String name) {
        Matcher m = NUMBERED_NAME.matcher(name);
        if (m.matches()) {
            return m.group(1) + "(" + (Long.parseLong(m.group(2)) + 1) + ")";
        }
        return name + "(1)";
    }

    public static boolean isAppOnForeground() {
        return VelneliaApplication.getInstance().getAppStatusDetector().isForeground();
    }

    public static boolean isAnyActivityVisible() {
        return isAppOnForeground();
    }

    public static void checkItem(ListItems.CommonItem item) {
        check(item != null, "item is null");
    }

    public static void assertEquals(long expected, long actual, String message) {
        check(expected == actual, message + ": " + expected + " != " + actual);
    }

    public static void assertEquals(Object expected, Object actual, String message) {
        check(expected == null ? actual == null : expected.equals(actual), message + ": " + expected + " != " + actual);
    }

    /**
     * A failed check stops a debuggable build; a release build logs it and goes on.
     */
    private static void check(boolean ok, String message) {
        if (ok) {
            return;
        }
        if (DeviceUtils2.isDebug()) {
            throw new AssertionError(message);
        }
        LogUtils.logError(TAG, message);
    }
}
