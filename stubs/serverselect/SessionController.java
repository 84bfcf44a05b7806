// Stand-in for the WNS session engine (the connections to the WNS access servers). The transport is not
// bundled, so no session is ever open: tests, reports, heartbeats and push acknowledgements are dropped.
package serverselect;

import com.tencent.wns.data.CustomizeServer;
import com.tencent.wns.data.protocol.s_2;
import com.tencent.wns.jce.LANRITIX.WnsReportTestIpInfo;

import java.util.ArrayList;

public class SessionController {
    private static final SessionController INSTANCE = new SessionController();

    public static SessionController getInstance() {
        return INSTANCE;
    }

    public void startTest(long timeInterval, byte networkType) {
    }

    public void reportSpeedTest(long clientIp, ArrayList<WnsReportTestIpInfo> infos) {
    }

    public void reconnect(String uid) {
    }

    public void heartBeat(long uin) {
    }

    public void sendPushAck(long uin, s_2.a_2 ack) {
    }

    /** No free-flow proxy runs without the engine. */
    public boolean isFreeProxyEnabled() {
        return false;
    }

    public CustomizeServer getCustomizeServer() {
        return null;
    }
}
