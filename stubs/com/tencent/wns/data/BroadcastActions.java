// Stand-in for the WNS client library: the local broadcasts the service sends.
package com.tencent.wns.data;

public final class BroadcastActions {
    /** New pushes came for an account (extras param_uin, param_push_count). */
    public static final String RECV_PUSH_ACTION = "com.tencent.wns.action.RECV_PUSH";

    private BroadcastActions() {
    }
}
