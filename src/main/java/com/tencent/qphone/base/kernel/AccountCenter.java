/*
 * Static entry point for account operations: every method forwards straight to AccountManager and
 * returns its result unchanged. getUinMapping skips any method and reads AccountManager's
 * uinMapping table directly, looking a uin up by IMEI.
 */
package com.tencent.qphone.base.kernel;

import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.ArrayList;

public class AccountCenter {
    public static void handlerAccountSyncReq(ToServiceMsg intent) {
        AccountManager.handlerAccountSyncReq(intent);
    }

    public static ArrayList getUserList() {
        return AccountManager.getUserList();
    }

    public static String parseAndStroreAccount(String s) {
        return AccountManager.parseAndStroreAccount(s);
    }

    public static int syncAccount(String uin) {
        return AccountManager.syncAccount(uin);
    }

    /**
     * Returns the uin mapped to this IMEI in the shared table, or whatever the map returns for an
     * unknown key.
     */
    public static String getUinMapping(String imei) {
        return AccountManager.uinMapping.get(imei);
    }

    public static void removeUser(String uin, boolean clearImei) {
        AccountManager.removeUser(uin, clearImei);
    }
}
