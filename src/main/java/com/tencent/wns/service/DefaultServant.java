package com.tencent.wns.service;

import java.util.ArrayList;
import java.util.List;

/**
 * The servant of an account signed in with its own WNS account (types 0 and 4). A login error
 * that expired the ticket is handled by signing in again with B2, then running what waited for it.
 */
public class DefaultServant extends AbstractBizServant {

    public DefaultServant(WnsBinder binder, String account, boolean guestMode,
                          boolean pushEnabled, int pushFlag) {
        super(binder, account, guestMode, pushEnabled, pushFlag);
    }

    public DefaultServant(WnsBinder binder, String[] parts) {
        super(binder, parts);
    }

    public DefaultServant(WnsBinder binder, String account, boolean guestMode) {
        super(binder, account, guestMode);
    }

    @Override
    public void onLoginError(int error) {
        ticketExpiredHandling = true;
        ensureB2Ticket();
        List<Runnable> callbacks;
        synchronized (pendingCallbacks) {
            callbacks = new ArrayList<Runnable>(pendingCallbacks);
            pendingCallbacks.clear();
            ticketExpiredHandling = false;
        }
        for (Runnable callback : callbacks) {
            callback.run();
        }
    }

    /** The stored form: the fields, then the type. */
    @Override
    public String toString() {
        return account + ";" + guestMode + ";" + pushEnabled + ";" + pushFlag + ";" + type();
    }

    int type() {
        return 0;
    }
}
