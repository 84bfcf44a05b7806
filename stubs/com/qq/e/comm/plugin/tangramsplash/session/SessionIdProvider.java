// Stand-in for the splash ad SDK's session id: one random id per process.
package com.qq.e.comm.plugin.tangramsplash.session;

import java.util.UUID;

public final class SessionIdProvider {
    private static final String SESSION_ID = UUID.randomUUID().toString();

    private SessionIdProvider() {
    }

    public static String getSessionId() {
        return SESSION_ID;
    }
}
