/*
 * Checks that an account string parses as a whole number from 10000 to 4294967295, the unsigned
 * 32-bit maximum; unparsable or null input yields false. getSSOVersion returns a fixed 0x15.
 */
package com.qq.qcloud.utils;

public class WtLoginUtils {
    private static final String TAG = "WtLoginUtils";

    public static Boolean checkUinAccount(String account) {
        LogUtils.logInfo(TAG, "check_uin_account account = " + account);
        try {
            long l = Long.parseLong(account);
            return (l >= 10000L) && (l <= 4294967295L);
        } catch (NumberFormatException e) {
            return Boolean.FALSE;
        }
    }

    public static int getSSOVersion() {
        return 0x15;
    }

}
