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
}
