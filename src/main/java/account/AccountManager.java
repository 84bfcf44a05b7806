package account;

import com.tencent.base.Global;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;

import app.account.AccountStore;
import app.account.SqliteTicketStore;

/**
 * The tickets of the accounts logged in through WNS, read from the ticket store. An account is
 * known by its uin, as a number or as the text of the number; its B2 ticket is the one of the
 * login type it last logged in with.
 */
public final class AccountManager {
    private static AccountStore store;

    private AccountManager() {
    }

    private static synchronized AccountStore store() {
        if (store == null) {
            store = new SqliteTicketStore(Global.getContext());
        }
        return store;
    }

    public static A2Ticket getA2Ticket(long uin) {
        return getA2Ticket(String.valueOf(uin));
    }

    public static A2Ticket getA2Ticket(String uin) {
        return store().getA2Ticket(uin);
    }

    public static B2Ticket getB2Ticket(long uin) {
        return getB2Ticket(String.valueOf(uin));
    }

    public static B2Ticket getB2Ticket(String uin) {
        AccountInfo info = store().getAccountInfo(uin);
        return store().getB2Ticket(uin, info == null ? 0 : info.getLoginType());
    }

    /** The WNS uid of the account, from its B2 ticket; null without one. */
    public static byte[] getUidBytes(long uin) {
        B2Ticket b2 = getB2Ticket(uin);
        return b2 == null ? null : b2.d();
    }

    /** The key the server pushes to the account with: its uid. */
    public static byte[] getGuid(long uin) {
        return getUidBytes(uin);
    }
}
