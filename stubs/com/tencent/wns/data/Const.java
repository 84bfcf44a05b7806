// Stand-in for the WNS client library: its constants.
package com.tencent.wns.data;

public final class Const {
    /** How the app uses the service: plain requests, or an instant-messaging session. */
    public enum BusinessType {
        SIMPLE, IM
    }

    private Const() {
    }
}
