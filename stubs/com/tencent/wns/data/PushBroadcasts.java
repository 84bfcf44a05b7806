// Stand-in for the WNS client library: the local broadcasts the push activation listens to.
package com.tencent.wns.data;

public final class PushBroadcasts {
    /** Pushes came for an account: the broadcast the service sends on new pushes. */
    public static final String PUSH_ACT_ACTION = BroadcastActions.RECV_PUSH_ACTION;
    /** The channel should check the network. */
    public static final String DETECT_NET_ACTION = "com.tencent.wns.action.DETECT_NET";

    private PushBroadcasts() {
    }
}
