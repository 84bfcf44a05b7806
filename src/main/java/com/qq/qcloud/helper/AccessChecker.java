/*
 * Access check whose canAccess returns true for every uid and flag.
 */
package com.qq.qcloud.helper;

public class AccessChecker {

    public static boolean canAccess(String uid, int accessFlag) {
        return true;
    }
}
