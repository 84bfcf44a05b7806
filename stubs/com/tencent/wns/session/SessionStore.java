// Stand-in for the WNS client library: the ids of the sessions the accounts hold with the server.
// No session is opened without the transport, so no account holds one.
package com.tencent.wns.session;

public final class SessionStore {
    private static final SessionStore INSTANCE = new SessionStore();

    private SessionStore() {
    }

    public static SessionStore getInstance() {
        return INSTANCE;
    }

    /** The id of the account's session; null when it holds none. */
    public String getSessionId(String uin) {
        return null;
    }
}
