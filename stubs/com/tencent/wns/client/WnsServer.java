// Stand-in for the WNS cloud: the one place that answers every request the WNS client stand-in sends.
package com.tencent.wns.client;

/**
 * Each request of the app reaches {@link #handle}: the account, the command name and the encoded
 * request body. The cloud disk's replacement ({@link diskserver.DiskServer}) answers from the start;
 * another may be installed with {@link #install}, and with none every request is answered with
 * {@link Reply#NO_SERVER}.
 */
public interface WnsServer {

    /** Answers one request. Called on a worker thread of the client. */
    Reply handle(long uin, String command, byte[] body);

    /** The configuration the service hands the client when it starts (sections of keys), or null. */
    default java.util.Map<String, java.util.Map<String, Object>> config() {
        return null;
    }

    /** The answer to one request. */
    final class Reply {
        /** Transport code when no server is installed: the client reports the network as down. */
        public static final int NO_SERVER = 516;

        /** 0 when the request reached the server; otherwise a transport error code. */
        public final int wnsCode;
        /** The server's own result for the command, 0 for success. */
        public final int bizCode;
        public final String bizMsg;
        /** The encoded response body, or null. */
        public final byte[] body;

        public Reply(int wnsCode, int bizCode, String bizMsg, byte[] body) {
            this.wnsCode = wnsCode;
            this.bizCode = bizCode;
            this.bizMsg = bizMsg;
            this.body = body;
        }

        public static Reply ok(byte[] body) {
            return new Reply(0, 0, "", body);
        }

        public static Reply error(int bizCode, String bizMsg) {
            return new Reply(0, bizCode, bizMsg, null);
        }
    }

    /** Holds the installed server. */
    final class Holder {
        private static volatile WnsServer server = new diskserver.DiskServer();

        private Holder() {
        }
    }

    static void install(WnsServer server) {
        Holder.server = server;
    }

    static WnsServer installed() {
        return Holder.server;
    }
}
