// Stand-in for the QQ mobile service framework (MSF): its store of the accounts logged in on the device. It
// keeps them in memory only, and no account server exists to sync with.
package com.tencent.qphone.base.kernel;

import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountManager {
    public static final HashMap<String, String> uinMapping = new HashMap<String, String>();
    static final ArrayList<String> users = new ArrayList<String>();

    public static void handlerAccountSyncReq(ToServiceMsg msg) {
    }

    public static ArrayList getUserList() {
        synchronized (users) {
            return new ArrayList<String>(users);
        }
    }

    /** Stores the account given as its uin and answers the uin. */
    public static String parseAndStroreAccount(String account) {
        synchronized (users) {
            if (!users.contains(account)) {
                users.add(account);
            }
        }
        return account;
    }

    /** No account server: nothing is synced, and -1 says so. */
    public static int syncAccount(String uin) {
        return -1;
    }

    public static void removeUser(String uin, boolean clearImei) {
        synchronized (users) {
            users.remove(uin);
        }
        if (clearImei) {
            uinMapping.values().remove(uin);
        }
    }

    // The sign-in itself runs on the account server, which does not exist here: no job starts (-1),
    // no packet is built (null) and no ticket is held (null).

    public static int login(ToServiceMsg msg, byte[] key, boolean sync, int businessType, int flag,
                            boolean onlyTgtgt, byte[] extra) {
        return -1;
    }

    public static int changeUinAndLogin(String uin, byte[] key, boolean onlyTgtgt, ToServiceMsg msg) {
        return -1;
    }

    public static int refetchSid(String uin, ToServiceMsg msg) {
        return -1;
    }

    public static byte[] buildChangeTokenPacket(String uin, int businessCode, HashMap request) {
        return null;
    }

    public static byte[] buildVerifyCodePacket(String uin, String code, String cmd, int appid,
                                               Object listener) {
        return null;
    }

    public static byte[] buildReferVerifyCodePacket(String uin, String cmd, int appid, Object listener) {
        return null;
    }

    /** No SSO sequence is recorded for any account: -1. */
    public static int getRequestSsoSeq(String uin) {
        return -1;
    }

    public static byte[] getHA3(String uin) {
        return null;
    }

    public static byte[] getA2(String uin) {
        return null;
    }

    public static byte[] getUserA2(String uin, byte[] a2) {
        return null;
    }

    public static byte[] getUserA3(String uin, byte[] a3) {
        return null;
    }

    public static void delUser(String uin) {
        removeUser(uin, false);
    }

    /** Signed in: stored among the accounts. */
    public static boolean isLogined(String uin) {
        synchronized (users) {
            return users.contains(uin);
        }
    }
}
