// Stand-in for the WNS session engine (the connections to the WNS access servers). The transport is not
// bundled, so no session is ever open: tests, reports, heartbeats and push acknowledgements are dropped,
// and a request or a login ends at once with error 519 (no network).
package serverselect;

import com.tencent.wns.data.CustomizeServer;
import com.tencent.wns.data.protocol.Packet;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.jce.CYTARO.RetryInfo;
import com.tencent.wns.service.AbstractBizServant;
import com.tencent.wns.service.WnsBinder;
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

    private static final int NO_SESSION = 519;

    public boolean isSessionOpened() {
        return false;
    }

    public void openSession(long uin, int reason) {
    }

    public void logout(long uin, boolean tellServer, boolean clearTicket) {
    }

    public void setOnline(long uin, boolean online) {
    }

    public void registerPush(long uin, boolean pushEnabled, int pushFlag, short scene, String xiaomiId,
                             String huaweiId, String oppoId, String vivoId) {
    }

    public void fetchGuestConfigs(long uin) {
    }

    /** The B2 login of the account ends at once, unable to reach the server. */
    public void b2Login(long uin) {
        AbstractBizServant servant = WnsBinder.instance.bizServantFor(uin);
        if (servant != null) {
            servant.onB2LoginEnd(NO_SESSION);
        }
    }

    public void requestToken(long uin, RequestCallback callback) {
        callback.onError(uin, NO_SESSION, "no session", null);
    }

    /** The request is not sent: false. */
    public boolean sendRequest(Packet packet) {
        return false;
    }

    public boolean sendRequest(long uin, byte[] body, String command, boolean needTicket, boolean needCompress,
                               int packetType, int timeout, RetryInfo retryInfo, byte sessionType,
                               RequestCallback callback) {
        if (callback != null) {
            callback.onError(uin, NO_SESSION, "no session", null);
        }
        return false;
    }

    public boolean resendRequest(long uin, byte[] body, String command, boolean needTicket, boolean needCompress,
                                 int packetType, int timeout, RetryInfo retryInfo, byte sessionType, int tokenType,
                                 RequestCallback callback) {
        return sendRequest(uin, body, command, needTicket, needCompress, packetType, timeout, retryInfo,
                sessionType, callback);
    }

    /** Without a session there is no server time to correct by. */
    public void correctServerTime() {
    }

    public void notifyLimitedUser(int wnsCode, String message, String downloadUrl) {
    }

    /** The answer of a request is handed to it at once. */
    public void enqueueResponse(Packet request, int priority) {
        request.requestCompleted(request.getResponse());
    }

    /** A part of an answer is handed to its request at once. */
    public void enqueueResponse(PacketWrapper wrapper, int priority) {
        wrapper.getProtocol().requestCompletedWithData(wrapper.getFlag(), wrapper.getBody());
    }

    /** The request cannot be sent again: it fails. */
    public void resendRequest(Packet request) {
        request.requestFailed(NO_SESSION, "no session");
    }

    public void sendPushAck(long uin, String command, int seq, long time, String pushAttach) {
    }
}
