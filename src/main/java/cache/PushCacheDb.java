package cache;

import com.qq.qcloud.VelneliaApplication;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;

import app.account.AccountStore;
import app.account.SqliteTicketStore;

import java.util.List;

/**
 * The accounts that signed in on this device and their tickets, kept in the sign-in database so
 * that a session survives a restart.
 */
public final class PushCacheDb {

    private static AccountStore accountStore;

    private PushCacheDb() {
    }

    public static synchronized AccountStore getAccountStore() {
        if (accountStore == null) {
            accountStore = new SqliteTicketStore(VelneliaApplication.getInstance());
        }
        return accountStore;
    }

    /** The account that signed in last, or null when none has. */
    public static AccountInfo getCurrentAccount() {
        List<AccountInfo> accounts = getAccountStore().getAllAccounts();
        AccountInfo current = null;
        if (accounts != null) {
            for (AccountInfo account : accounts) {
                if (account != null && (current == null || account.i() > current.i())) {
                    current = account;
                }
            }
        }
        return current;
    }

    public static AccountInfo getAccountInfo(String account) {
        return getAccountStore().getAccountInfo(account);
    }

    /** Stores the account under the name it signed in with. */
    public static boolean saveAccountInfo(String account, AccountInfo accountInfo) {
        if (accountInfo == null) {
            return false;
        }
        accountInfo.setNameAccount(account);
        return getAccountStore().saveAccount(accountInfo);
    }

    public static boolean saveTicket(String account, A2Ticket ticket) {
        return getAccountStore().saveA2Ticket(account, ticket);
    }

    public static boolean removeAccount(String account) {
        return getAccountStore().deleteAccount(account);
    }
}
