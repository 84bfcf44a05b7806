// Stand-in for the WNS client library: its account manager, handing on to the app's account store.
package com.tencent.wns.account;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountStore;

public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private static AccountStore store() {
        return cache.PushCacheDb.getAccountStore();
    }

    /** The account that signed in last, or null. */
    public static AccountInfo getCurrentAccount() {
        return cache.PushCacheDb.getCurrentAccount();
    }

    public boolean deleteB2Ticket(String uin, int loginType) {
        return store().deleteB2Ticket(uin, loginType);
    }

    /** Blanks the account's A2 ticket. */
    public boolean deleteA2Ticket(String uin) {
        return store().saveA2Ticket(uin, new A2Ticket());
    }

    public boolean deleteUserInfo(String uin) {
        return store().deleteAccount(uin);
    }

    /** The uins of the accounts signed in with the login type. */
    public List<String> getUinListByLoginType(int loginType) {
        List<String> uins = new ArrayList<String>();
        List<AccountInfo> accounts = store().getAllAccounts();
        if (accounts != null) {
            for (AccountInfo account : accounts) {
                if (account != null && account.getLoginType() == loginType) {
                    uins.add(String.valueOf(account.getUin()));
                }
            }
        }
        return uins;
    }
}
