package com.tencent.wns.service;

/**
 * The servant of the anonymous account (uin 999, type 2): it has no ticket of its own to renew,
 * only the anonymous id the server gave it, and it is online once its anonymous login succeeded.
 */
public class RecoveryServant extends DefaultServant {
    public static final long ANONYMOUS_UIN = 999L;

    public volatile String anonymousId;
    public volatile boolean loggedIn;

    public RecoveryServant(WnsBinder binder, boolean pushEnabled) {
        super(binder, String.valueOf(ANONYMOUS_UIN), false, pushEnabled, 0);
        setUin(ANONYMOUS_UIN);
        setAnonymous(true);
    }

    public RecoveryServant(WnsBinder binder, String[] parts) {
        super(binder, parts);
        setUin(ANONYMOUS_UIN);
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    public void setAnonymousId(String anonymousId) {
        this.anonymousId = anonymousId;
    }

    public void setLoggedIn(boolean loggedIn, int error) {
        this.loggedIn = loggedIn;
    }

    /** The anonymous login succeeded: push is registered with the given scene. */
    public void onLoginSuccess(boolean force, short scene) {
        setLoggedIn(true, 0);
        regPush(force, scene);
    }

    @Override
    public boolean isLoginValid() {
        return loggedIn && !loggedOut;
    }

    @Override
    int type() {
        return 2;
    }
}
