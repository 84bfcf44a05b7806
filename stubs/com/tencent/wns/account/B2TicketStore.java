// Stand-in for the WNS client library: where the B2 tickets are kept, handing on to the app's account store.
package com.tencent.wns.account;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;

public final class B2TicketStore {
    private B2TicketStore() {
    }

    /** An account and the B2 ticket it holds. */
    public static final class B2TicketHolder {
        private final String uin;
        private final B2Ticket ticket;

        public B2TicketHolder(String uin, B2Ticket ticket) {
            this.uin = uin;
            this.ticket = ticket;
        }

        public String getUin() {
            return uin;
        }

        public B2Ticket getTicket() {
            return ticket;
        }
    }

    public static boolean saveB2Ticket(long uin, B2Ticket ticket, int loginType) {
        return account.AccountManager.saveTicket(uin, ticket, loginType);
    }

    public static B2Ticket getB2Ticket(String uin, int loginType) {
        return cache.PushCacheDb.getAccountStore().getB2Ticket(uin, loginType);
    }

    public static A2Ticket getA2Ticket(String uin) {
        return account.AccountManager.getA2Ticket(uin);
    }

    /** Stores the B2 ticket of an account, and the account itself with its login type. */
    public static void saveB2TicketAndAccount(int loginType, String uin, long appId, byte[] woid, byte[] b2) {
        AccountInfo info = new AccountInfo();
        info.setNameAccount(uin);
        info.setUin(account.AccountManager.uinFromName(uin));
        info.setLoginType(loginType);
        info.setLoginTime(System.currentTimeMillis());
        cache.PushCacheDb.getAccountStore().saveAccount(info);
        B2Ticket ticket = new B2Ticket(info.getUin(), b2, null, woid);
        cache.PushCacheDb.getAccountStore().saveB2Ticket(uin, ticket, loginType);
    }

    /** The account that signed in last and its ticket; null when none has. */
    public static B2TicketHolder getCurrentTicketHolder() {
        AccountInfo current = AccountManager.getCurrentAccount();
        if (current == null) {
            return null;
        }
        String uin = String.valueOf(current.getUin());
        return new B2TicketHolder(uin, getB2Ticket(uin, current.getLoginType()));
    }
}
