package com.qq.qcloud.frw.content;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.platform.ILoginInfo;
import com.tencent.wns.data.A2Ticket;

import account.AccountManager;

/**
 * Fills in the signed-in account's client key (its A2 ticket) from the ticket store when the
 * saved account does not carry one yet; the activity pages of the More tab are opened with it.
 */
class ClientKeyFetchTask implements Runnable {

    ClientKeyFetchTask(MoreComponent component) {
    }

    @Override
    public void run() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        ILoginInfo info = app.getAccountManager().getCurrentAccount();
        A2Ticket ticket = AccountManager.getA2Ticket(info.getUin());
        if (ticket != null && ticket.getA2() != null) {
            info.setA2(ticket.getA2());
            if (info.getAccount().length() > 0) {
                app.getAccountManager().updateLoginInfo(info);
            }
        }
    }
}
