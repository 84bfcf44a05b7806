package com.qq.qcloud.wt.e;

/**
 * Posts this device's actions (share requests and their answers) to a peer; there is one.
 */
public final class ActionInvoker {
    private static final ActionInvoker INSTANCE = new ActionInvoker();

    private ActionInvoker() {
    }

    public static ActionInvoker getInstance() {
        return INSTANCE;
    }
}
