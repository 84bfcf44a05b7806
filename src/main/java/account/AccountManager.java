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

    /** The A2 ticket of the account, by its uin. */
    public static A2Ticket getTicketForUin(long uin) {
        return getA2Ticket(uin);
    }

    /** Stores the account's B2 ticket for the login type. */
    public static boolean saveTicket(long uin, B2Ticket ticket, int loginType) {
        return store().saveB2Ticket(String.valueOf(uin), ticket, loginType);
    }

    public static boolean saveB2TicketForType(long uin, B2Ticket ticket, int loginType) {
        return saveTicket(uin, ticket, loginType);
    }

    /** Stores the account's B2 ticket for the login type it last logged in with. */
    public static boolean saveB2Ticket(long uin, B2Ticket ticket) {
        AccountInfo info = store().getAccountInfo(String.valueOf(uin));
        return saveTicket(uin, ticket, info == null ? 0 : info.getLoginType());
    }

    /** Replaces the account's B2 ticket with a new one (from a secret channel, or a new uid). */
    public static boolean updateTicket(long uin, B2Ticket ticket, boolean replace) {
        return saveB2Ticket(uin, ticket);
    }

    public static boolean putB2Ticket(long uin, B2Ticket ticket, boolean replace) {
        return saveB2Ticket(uin, ticket);
    }

    /** The account holds a B2 ticket with its key. */
    public static boolean isB2TicketValid(String account, long uin) {
        B2Ticket b2 = getB2Ticket(uin);
        return b2 != null && b2.getB2() != null && b2.getGtKeyB2() != null;
    }

    /** The uin of an account name: the name itself when it is a number, else a number made from it. */
    public static long uinFromName(String name) {
        try {
            return Long.parseLong(name);
        } catch (NumberFormatException e) {
            long uin = Math.abs(name == null ? 0 : name.hashCode());
            return uin < 20000 ? uin + 20000 : uin;
        }
    }

    /** Signs the account in again with its B2 ticket. */
    public static void relogin(long uin) {
        serverselect.SessionController.getInstance().b2Login(uin);
    }
}
