package com.tencent.wns.service;

/** The servant of an account signed in through an OAuth login (QQ, WeChat: types 1, 3, 7, 8, 9). */
public class ExtServant extends DefaultServant {

    public ExtServant(WnsBinder binder, String account, boolean guestMode,
                      boolean pushEnabled, int pushFlag) {
        super(binder, account, guestMode, pushEnabled, pushFlag);
    }

    public ExtServant(WnsBinder binder, String[] parts) {
        super(binder, parts);
    }

    public ExtServant(WnsBinder binder, String account, boolean guestMode) {
        super(binder, account, guestMode);
    }

    @Override
    int type() {
        return 1;
    }
}
