package com.qq.qcloud.ps.core;

import java.util.HashSet;
import java.util.Set;

/**
 * The accounts whose photos refresh by themselves.
 */
final class AutoRefreshUinStore {

    private static final AutoRefreshUinStore INSTANCE = new AutoRefreshUinStore();

    private final Set<Long> uins = new HashSet<Long>();

    private AutoRefreshUinStore() {
    }

    static AutoRefreshUinStore getInstance() {
        return INSTANCE;
    }

    /** true when the account was not enabled before. */
    synchronized boolean enable(long uin) {
        return uins.add(uin);
    }

    /** The number of accounts disabled: 1 when the account was enabled, else 0. */
    synchronized int disable(long uin) {
        return uins.remove(uin) ? 1 : 0;
    }

    synchronized void setUins(long[] uinList) {
        uins.clear();
        for (long uin : uinList) {
            uins.add(uin);
        }
    }

    synchronized void clear() {
        uins.clear();
    }
}
