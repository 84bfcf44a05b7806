/*
 * Runs one client connection to a server, from host resolution through handshake, request sending,
 * receiving and teardown. connect() picks a connection type from the profile's protocol, sets
 * state 1 and posts message 1. The connection then calls back into onMessage on its own thread,
 * which resolves the host and connects. onConnectResult sends a handshake, and HandShakeCallback
 * ends with reportConnected (state 2) or reportConnectFailed (state 0), possibly leaving a
 * redirect profile. Requests go sendRequest → postMessage(2) → onMessage, which encodes them with
 * packetCodec and calls SendData. Received bytes go into recvBuffer and back to the codec through
 * ReceiveCallback, while errors and timeouts are passed to the SessionManager singleton.
 */
package serverselect;

import android.os.Bundle;

import com.tencent.base.Global;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.base.os.info.WifiDash;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.Operator;
import com.tencent.wns.data.protocol.t_2;
import com.tencent.wns.data.protocol.u_2;
import com.tencent.wns.data.protocol.v_2;
import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.WnsCmdHandShakeRsp;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.session.ServerProfile;
import com.tencent.wns.session.WnsSocketExecption;

import debug.DebugLog;
import log.Log2;
import netstack.NetStackType;
import app.network.ConnectionApi;
import app.network.ConnectionListener;
import app.network.DomainManager;
import app.network.NativeConnection;
import app.network.TcpConnection;
import report.ReportManager;
import report.ReportRecord;
import codec.JceDecoder;
import util.StringUtils;

import java.util.regex.PatternSyntaxException;

/**
 * Serves as the listener for the connection it creates, so every connection event and posted
 * message for this session is handled by the methods below.
 */
public class Session implements ConnectionListener, SendCallback {

    /**
     * Used only in onDataReceived, as the fallback for the wake-lock lifetime lookup.
     */
    private static final long WAKE_LOCK_ON_RECV_LIFE = 1000L;

    /**
     * Null until connect() builds one. close() and closeWithError() stop it and set it back to
     * null, after which postMessage returns false and sendRequest fails requests with 520.
     */
    public ConnectionApi connection;

    /**
     * The profile from the last connect() call. Its protocol decides whether a later connect()
     * rebuilds the connection, and its server type goes into the handshake and the connect report.
     */
    public ServerProfile serverProfile;
    /**
     * Set only by HandShakeCallback when the handshake reply points at a different host. This
     * class only exposes it through the getter.
     */
    public ServerProfile redirectProfile;
    /**
     * Copied into every handshake. connect() forces it false for server types 7, 8 and 9, and each
     * handshake builder also drops it when NetStackType reports 2.
     */
    public boolean allowRedirect;
    /**
     * Created once in the constructor around codecListener, and never replaced afterwards.
     */
    public u_2 packetCodec;
    public RecvBuffer recvBuffer;
    /**
     * The seqNo given to connect(). It is the handshake's sequence number and the key (field 9) of
     * every report record this session produces.
     */
    public long requestSeq;
    /**
     * Set to 0 by connect(), by each ReceiveCallback data or send event, and after a forced
     * reconnect. It grows on read timeouts and is compared with TimeoutRetryThreshold in
     * checkReadTimeout.
     */
    public int readTimeoutCount;
    /**
     * Stamped in message 1 after host resolution and just before connecting. reportConnectResult
     * measures its time cost from here.
     */
    public long connectStartTime;
    /**
     * 0 after a failure, reset or connected-state error, 1 from connect() until the handshake
     * outcome, and 2 once reportConnected has run.
     */
    public int state;
    public int sessionNo;
    /**
     * Set only when the handshake outcome is reported, connected or failed, so getConnectElapsed
     * covers the handshake as well as the socket connect.
     */
    public long stateChangeTime;
    /**
     * Milliseconds spent resolving the host in message 1, measured before connectStartTime is
     * stamped.
     */
    public long connectCostTime;
    public boolean crossOpr;
    /**
     * Only incremented here. Being volatile lets other threads read the latest count.
     */
    public volatile int retryCount;
    /**
     * 0 means "not set": close() then fails pending work with 515 instead.
     */
    public int closeErrorCode;
    public long lastRequestTime;

    /**
     * Set true by reportConnected and never cleared in this class. CodecCallback checks it before
     * honouring a 621 reset.
     */
    public volatile boolean canResetByOverload;

    /**
     * Written only through setReady; nothing in this class reads it apart from isReady.
     */
    public boolean ready;

    public Session() {
        connection = null;
        serverProfile = null;
        allowRedirect = true;
        packetCodec = null;
        recvBuffer = null;
        requestSeq = 0L;
        readTimeoutCount = 0;
        crossOpr = false;
        retryCount = 0;
        closeErrorCode = 0;
        connection = null;
        serverProfile = null;
        readTimeoutCount = 0;
        // Each instance gets its own number from SessionCounter, used as the log prefix and
        // stamped onto each request.
        sessionNo = SessionCounter.nextSessionNo();
        // codecListener and bufferListener are declared further down, but as field initializers
        // they run before this constructor body, so both are already non-null here.
        packetCodec = new u_2(codecListener);
        // The receive buffer holds up to 65536 bytes and reports complete data through
        // bufferListener (a ReceiveCallback).
        recvBuffer = new RecvBuffer(bufferListener, 65536);
        state = 0;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    /**
     * Example: connectStartTime 1000 and a handshake success at 1250 give 250 ms. Before any
     * outcome both fields may still be 0, giving 0.
     */
    public long getConnectElapsed() {
        return stateChangeTime - connectStartTime;
    }

    public ServerProfile getRedirectProfile() {
        return redirectProfile;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public ServerProfile getServerProfile() {
        return serverProfile;
    }

    public int getSessionNumber() {
        return sessionNo;
    }

    public int getPendingCount() {
        return packetCodec.h();
    }

    /**
     * Returns false for a null request. Otherwise it hands the request to the codec and queues
     * message 2 so that the connection thread encodes and sends it.
     */
    public boolean sendRequest(t_2 request) {
        if (request == null) {
            Log2.warn("Session", String.format("[Session No:%d] ", sessionNo)
                    + "handleRequest request == null");
            return false;
        }

        Log2.verbose("Session", String.format("[Session No:%d] ", sessionNo)
                + String.format("[S:%d] ", request.E())
                + String.format("[C:%s] ", request.j())
                + "handleRequest");

        // Stamped before posting, so even a request that fails to post updates lastRequestTime.
        lastRequestTime = System.currentTimeMillis();
        packetCodec.c(request);
        // Tags the request with this session's number so that later callbacks can be tied back to
        // it.
        request.E0(sessionNo);

        boolean success = postMessage(2, request, 0);

        if (!success) {
            // A request that could not be queued (no connection, or a full message queue) is
            // failed on the spot with 520 instead of waiting for a timeout.
            request.U(520, "wns not ready");
        }

        if (null != connection) {
            // The connection is woken whether or not posting succeeded.
            connection.wakeUp();
        }

        return success;
    }

    /**
     * Drops to state 0 and queues a disconnect on the connection thread. It then calls the codec's
     * q with the error code, before the manager is told, so its reaction sees the reset state.
     */
    public void resetSession(int errorCode) {
        state = 0;
        requestDisconnect();
        packetCodec.q(errorCode);
        SessionManager.getInstance().onSessionError(this, errorCode);
    }

    public void increaseRetryCount() {
        retryCount++;
    }

    /**
     * True only after the handshake has finished. A successful socket connect alone leaves state
     * at 1.
     */
    public boolean isConnected() {
        return state == 2;
    }

    public boolean isCrossOpr() {
        return crossOpr;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Never idle while connecting (state 1). When connected, idle only if the codec's h() returns
     * 0. Any other state counts as idle.
     */
    public boolean isIdleForSend() {
        switch (state) {
            case 1:
                return false;

            case 2:
                if (packetCodec.h() == 0)
                    return true;

                return false;
        }

        return true;
    }

    public boolean isSendQueueEmpty() {
        return packetCodec.l();
    }

    /**
     * Same shape as isIdleForSend but decided by the codec's k() while connected. onSendDone uses
     * it to tell the manager the session went idle.
     */
    public boolean isIdleForReconnect() {
        switch (state) {
            case 1:
                return false;

            case 2:
                if (packetCodec.k())
                    return true;

                return false;
        }

        return true;
    }

    /**
     * The socketStatus values seen in this class are 1 (resolve or socket failure), 2 (handshake
     * or socket error) and 3 (error 526 while connecting).
     */
    public void reportConnectFailed(int socketStatus) {
        stateChangeTime = System.currentTimeMillis();
        state = 0;
        SessionManager.getInstance().onConnectFailed(this, socketStatus);
    }

    /**
     * connectStatus is 1 when HandShakeCallback has stored a redirect profile and 0 otherwise. The
     * overload reset is armed from this point on.
     */
    public void reportConnected(int connectStatus) {
        stateChangeTime = System.currentTimeMillis();
        state = 2;
        canResetByOverload = true;

        SessionManager.getInstance().onConnected(this, connectStatus);
    }

    /**
     * Returns false only for a null profile or protocol 0. Every other path returns true even if
     * the connection failed to start, because such failures reach the manager as error 562 or
     * through later callbacks.
     */
    public boolean connect(long seqNo, ServerProfile profile, boolean allowRedirect) {
        if (profile == null || profile.getProtocol() == 0) {
            return false;
        }

        // Per-attempt values are reset before any connection work, so a reused session starts
        // counting timeouts from zero.
        requestSeq = seqNo;
        this.allowRedirect = allowRedirect;
        readTimeoutCount = 0;

        boolean connectSuccess;
        // With an existing profile, the connection is rebuilt only when the protocol changes; with
        // the same protocol the current connection is kept and simply sent a new message 1.
        if (null != serverProfile) {
            if (serverProfile.getProtocol() != profile.getProtocol()) {
                // The old connection is stopped before it is replaced, so two connections never
                // report to this session at once.
                if (connection != null)
                    connection.stop();

                // Protocol 1 builds a TcpConnection and protocol 2 a NativeConnection. Any other
                // value leaves the old connection reference in place.
                if (profile.getProtocol() == 1) {
                    connection = new TcpConnection(this);
                } else if (profile.getProtocol() == 2) {
                    connection = new NativeConnection(this);
                }

                serverProfile = profile;
                try {
                    if (connection != null)
                        connection.start();
                } catch (Throwable throwable) {
                    Log2.exception("Session", "connection start failed", throwable);
                }
            }

        } else {
            if (profile.getProtocol() == 1) {
                connection = new TcpConnection(this);
            } else if (profile.getProtocol() == 2) {
                connection = new NativeConnection(this);
            }

            // First connect: the start result is checked here, and a false result or a thrown
            // error reports 562 to the manager.
            serverProfile = profile;
            connectSuccess = false;

            try {
                connectSuccess = connection.start();
            } catch (Throwable throwable) {
                Log2.exception("Session", "connection start failed", throwable);
            }

            if (!connectSuccess) {
                SessionManager.getInstance().onSessionError(this, 562);
            }
        }

        // Assigned on every path, so a same-protocol reconnect still switches to the new host and
        // port.
        serverProfile = profile;
        // Server types 7, 8 and 9 never take part in redirects, whatever the caller asked for.
        if (serverProfile.getServerType() == 7
                || serverProfile.getServerType() == 8
                || serverProfile.getServerType() == 9) {
            this.allowRedirect = false;
        }

        // State 1 must be set before message 1 is posted, because the connect callbacks that
        // follow assume a connecting session.
        state = 1;

        postMessage(1, null, 0);

        return true;
    }

    /**
     * Returns false when there is no connection, when PostMessage throws a NullPointerException,
     * or when the connection refuses the message. The codes used are 1 connect, 2 send request, 3
     * read-timeout check and 4 disconnect, all handled in onMessage.
     */
    public final boolean postMessage(int uMsg, Object object, int param) {
        if (connection == null) {
            Log2.warn("Session", String.format("[Session No:%d] ", sessionNo)
                    + "postMessage " + uMsg + " mConn == null!!!!");
            return false;
        }

        boolean success = false;
        try {
            success = connection.PostMessage(uMsg, object, param, this);
        } catch (NullPointerException e) {
            return false;
        }
        if (!success) {
            Log2.warn("Session",
                    String.format("[Session No:%d] ", sessionNo)
                            + "mMessage must be full!!!!uMsg = " + uMsg);
        }
        return success;
    }

    /**
     * Builds and queues the handshake request through sendRequest, so it travels the same
     * message-2 path as ordinary requests. HandShakeCallback receives its reply.
     */
    public final boolean sendHandShake() {
        Log2.verbose("Session", String.format("[Session No:%d] ", sessionNo) + "sendHandShake");
        int timeout;
        t_2 request;
        byte carrier;
        boolean allowRedirect;

        // HandshakeTimeout comes from the config cache as a long and is narrowed to int for the
        // request.
        timeout = (int) ConfigManager.getInstance().getCache().a("HandshakeTimeout");

        // Carrier: on mobile it is taken from the access point's provider name, on Wi-Fi it is the
        // WIFI constant, and otherwise it stays Unknown.
        carrier = Operator.Unknown.b();
        if (NetworkDash.isMobile()) {
            ServiceProvider provider = NetworkDash.getAccessPoint().getProvider();
            String providerName = provider.getName();
            carrier = Operator.a(providerName);
        } else if (NetworkDash.isWifi()) {
            carrier = Operator.WIFI.b();
        }

        allowRedirect = this.allowRedirect;

        // Stack type 2 turns redirect off for this handshake only; the session's allowRedirect
        // field is left unchanged.
        if (NetStackType.getStackType() == 2) {
            DebugLog.debug("Session", "not support for ipv6-only stack redirect");
            allowRedirect = false;
        }

        request = new com.tencent.wns.data.protocol.h_2(requestSeq, allowRedirect, new HandShakeCallback(),
                (byte) serverProfile.getServerType(), carrier, (byte) 0);

        request.x0(timeout);

        request.q0((byte) 1);

        // The codec's u(0) is called before the handshake is queued, as the fallback rebuild in
        // onMessage also does.
        if (packetCodec != null) {
            packetCodec.u(0L);
        }

        return sendRequest(request);
    }

    /**
     * Only records the code; close() uses it later as the failure code for pending work.
     */
    public void markCloseErrorCode(int errorCode) {
        DebugLog.info("Session", "[Session No:" + sessionNo + "] should be closed later when " +
                "closeErrorCode:" + errorCode);

        closeErrorCode = errorCode;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * The static accessors below are how the inner callback classes reach this session's fields.
     * The setters return the value they store.
     */
    public static int setReadTimeoutCount(Session session, int readTimeoutCount) {
        session.readTimeoutCount = readTimeoutCount;

        return readTimeoutCount;
    }

    public static u_2 getCodec(Session session) {
        return session.packetCodec;
    }

    public static ConnectionApi getConnection(Session session) {
        return session.connection;
    }

    public static int getSessionNo(Session session) {
        return session.sessionNo;
    }

    public static boolean isCanResetByOverload(Session session) {
        return session.canResetByOverload;
    }

    public static void setClientInfo(Session session, String clientInfo) {
        session.applyClientInfo(clientInfo);
    }

    public static boolean setCrossOpr(Session session, boolean crossOpr) {
        session.crossOpr = crossOpr;

        return crossOpr;
    }

    public static ServerProfile getServerProfileOf(Session session) {
        return session.serverProfile;
    }

    public static ServerProfile setRedirectProfile(Session session, ServerProfile redirectProfile) {
        session.redirectProfile = redirectProfile;

        return redirectProfile;
    }

    /**
     * Takes text split on "/": the first part becomes the report host and the last part must parse
     * as an int operator code. Example: "h/x/5" reports host "h", then passes 5 to the config's n
     * and to setNetMatch. With no config the host is not reported either. A last part that is not
     * a number stops after the host is reported.
     */
    public final void applyClientInfo(String clientInfo) {
        com.tencent.wns.config.c_2 config = ConfigManager.getInstance().t();
        if (config == null) {
            return;
        }

        String[] clientInfoSplit;
        try {
            clientInfoSplit = clientInfo.split("/");
        } catch (PatternSyntaxException e) {
            return;
        }

        if (clientInfoSplit == null || clientInfoSplit.length < 1) {
            return;
        }
        String host = clientInfoSplit[0];

        ReportManager.getInstance().setClientHost(host);

        String isp = clientInfoSplit[clientInfoSplit.length - 1];
        int operator;
        try {
            operator = Integer.parseInt(isp);
        } catch (NumberFormatException e) {
            return;
        }
        config.n(operator);

        setNetMatch(operator);
    }

    /**
     * Both outcomes are reported first. Only a successful connect moves on to the handshake; a
     * failure ends the attempt with status 1.
     */
    @Override
    public boolean onConnectResult(boolean success, int errorCode) {
        if (success) {
            reportConnectResult(errorCode);
            sendHandShake();
        } else {
            reportConnectResult(errorCode);
            reportConnectFailed(1);
        }
        return true;
    }

    /**
     * Returns false on a receive error, which is logged and, for a socket exception, also
     * disconnects and goes through onError with that exception's code. A missing recvBuffer drops
     * the data and still returns true.
     */
    @Override
    public boolean onDataReceived(byte[] data) {
        if (recvBuffer == null)
            return true;

        int token = -1;

        try {
            // A wake lock token is taken only when WnsGlobal.hasWakeLock() is false. The lifetime
            // comes from the WakeLockOnRecvLife setting, which defaults to 1000 ms. The finally
            // block releases the token even when it stays -1.
            if (!WnsGlobal.hasWakeLock()) {
                token = com.tencent.wns.service.c_2.d()
                        .b(Global.getContext(),
                                ConfigManager.getInstance().getCache()
                                        .b("WakeLockOnRecvLife", WAKE_LOCK_ON_RECV_LIFE));
            }

            // Appending runs while the wake lock, if taken, is held, so the processing of the
            // appended data falls inside its lifetime.
            recvBuffer.append(data);
        } catch (WnsSocketExecption e) {
            Log2.exception("Session", String.format("[Session No:%d] ", sessionNo)
                    + "OnRecv", e);
            requestDisconnect();
            onError(e.errCode);
            return false;
        } catch (Exception e) {
            Log2.exception("Session", String.format("[Session No:%d] ", sessionNo)
                    + "OnRecv", e);
            return false;
        } finally {
            com.tencent.wns.service.c_2.d().f(token);
        }

        return true;
    }

    /**
     * Reason 514 tears the session down as an error. Reasons 527 and 515 count as read timeouts
     * and can force a reconnect. Reason 530, which ReceiveCallback.onStatus sends, only calls the
     * codec's d for that sequence number. Other reasons are only logged.
     */
    @Override
    public boolean onTimeOut(int seqNo, int reason) {
        Log2.verbose("Session",
                String.format("[Session No:%d] ", sessionNo)
                        + "OnTimeOut seqNo = " + seqNo + ",reason = " + reason);

        // The state is cleared before the manager is told, so the manager never sees this session
        // as connected.
        if (reason == 514) {
            state = 0;
            requestDisconnect();
            SessionManager.getInstance().onSessionError(this, 514);
        } else if (reason == 527 || reason == 515) {
            packetCodec.m(seqNo);
            readTimeoutCount++;
            checkReadTimeout();
        } else if (reason == 530) {
            packetCodec.d(seqNo);
        }

        return true;
    }

    @Override
    public void onMessage(int uMsg, Object object, int param) {
        switch (uMsg) {
            // Message 1 on the connection thread: resolves a host name through DomainManager, or
            // uses a literal IP as is, then starts the socket connect. A failed resolve reports
            // status 1 without connecting.
            case 1: {
                ServerProfile profile = serverProfile;
                if (profile == null) {
                    Log2.warn("Session", String.format("[Session No:%d] ", sessionNo)
                            + "OnMsgProc mServerProfile == null!!!");
                    reportConnectFailed(1);
                    return;
                }

                long hostStartTime = System.currentTimeMillis();
                String ip;
                if (!StringUtils.isIpAddress(profile.e())) {
                    ip = DomainManager.getInstance().resolveDomain(profile.e());
                    if (ip == null) {
                        reportConnectFailed(1);
                        return;
                    }
                } else {
                    ip = profile.e();
                }
                Log2.info("Session",
                        String.format("[Session No:%d] ", sessionNo)
                                + "connect " + profile);

                // Example: resolving starts at 100 and connectStartTime is 180, so connectCostTime
                // is 80 ms.
                connectStartTime = System.currentTimeMillis();
                connectCostTime = (connectStartTime - hostStartTime);

                // ConnectTimeout from the config cache, narrowed to int.
                int connectTimeOut = (int) ConfigManager.getInstance().getCache().a("ConnectTimeout");

                if (connection != null)
                    connection.connect(ip, profile.f(), profile.d(), profile.b(),
                            connectTimeOut, 0);
                return;
            }
            // Message 2: the request is dropped if the codec's s returns null. Otherwise it is
            // encoded and written with its send metadata stamped on it.
            case 2: {
                t_2 request = (t_2) object;
                if (request == null)
                    return;

                if ((packetCodec != null) && packetCodec.s(request) == null)
                    return;

                // Protocol 2 connections call the codec's v(false) before encoding each request.
                if (serverProfile != null && serverProfile.getProtocol() == 2) {
                    packetCodec.v(false);
                }

                byte[] sendBuf = packetCodec.i(request);
                // A failed encoding is retried only for the handshake command. A fresh handshake
                // is built with the current settings, without the q0(1) call that sendHandShake
                // makes, and its bytes are sent in place of the original. Any other command is
                // failed with 526.
                if (sendBuf == null) {
                    if ("wns.handshake".equals(request.j())) {
                        byte carrier;
                        boolean allowRedirect;

                        int timeout = (int) ConfigManager.getInstance().getCache()
                                .a("HandshakeTimeout");

                        carrier = Operator.Unknown.b();
                        if (NetworkDash.isMobile()) {
                            ServiceProvider provider = NetworkDash.getAccessPoint()
                                    .getProvider();
                            String providerName = provider.getName();
                            carrier = Operator.a(providerName);
                        } else if (NetworkDash.isWifi()) {
                            carrier = Operator.WIFI.b();
                        }

                        allowRedirect = this.allowRedirect;
                        if (NetStackType.getStackType() == 2) {
                            DebugLog.debug("Session", "not support for ipv6-only stack redirect");

                            allowRedirect = false;
                        }

                        t_2 handShake = new com.tencent.wns.data.protocol.h_2(requestSeq,
                                allowRedirect, new Session.HandShakeCallback(),
                                (byte) serverProfile.getServerType(), carrier, (byte) 0);

                        handShake.x0(timeout);
                        if (packetCodec != null) {
                            packetCodec.u(0L);
                        }

                        sendBuf = packetCodec.i(handShake);
                        if (sendBuf == null) {
                            request.U(526, "wns package error");
                            return;
                        }
                    } else {
                        request.U(526, "wns package error");
                        return;
                    }
                }

                // Server address, send time and connection type are stamped on the original
                // request, even when the bytes sent come from a rebuilt handshake.
                request.C0(connection.getServerIP());
                request.D0(connection.getServerPort());
                request.s0(System.currentTimeMillis());
                request.r0(connection.getConnectionType());
                connection.SendData(sendBuf, request.E(), request.D(), request.x());
                return;
            }
            // Message 3: adds the codec's e() to the read-timeout count and checks the threshold,
            // so several timeouts found at once can force a reconnect in one step.
            case 3:
                readTimeoutCount += packetCodec.e();
                checkReadTimeout();
                return;

            // Message 4: the only place where a requested disconnect really reaches the
            // connection. requestDisconnect and resetSession only queue it.
            case 4:
                if (connection != null)
                    connection.disconnect();
                return;
        }

        // Reached only for unknown codes, because each known case returns.
        Log2.warn("Session", String.format("[Session No:%d] ", sessionNo)
                + "OnMsgProc unknow uMsgID = " + uMsg);
    }

    /**
     * Returns the codec's o result for the sequence number, and tells the manager when the session
     * has become idle for reconnect.
     */
    @Override
    public boolean onSendDone(int seqNo) {
        boolean success = packetCodec.o(seqNo);

        if (isIdleForReconnect()) {
            SessionManager.getInstance().onSessionIdle();
        }

        return success;
    }

    /**
     * Clears buffered bytes so that half-received data is not joined to the next connection's
     * stream. It then calls the codec's r and q(0). state is not changed here.
     */
    @Override
    public boolean onDisconnect() {
        Log2.info("Session", String.format("[Session No:%d] ", sessionNo) + "OnDisconnect");
        recvBuffer.clear();
        if (packetCodec != null) {
            packetCodec.r();
            packetCodec.q(0);
        }

        return true;
    }

    @Override
    public boolean onSendFailed(int seqNo) {
        return packetCodec.n(seqNo);
    }

    /**
     * While connected, drops to state 0, calls the codec's q(0) and reports the error to the
     * manager. While connecting, calls the codec's r and reports a connect failure: status 3 for
     * 526, otherwise 2. In any other state the error is only logged.
     */
    @Override
    public boolean onError(int errorCode) {
        Log2.warn("Session", String.format("[Session No:%d] ", sessionNo) + "onError socketStatus "
                + errorCode);
        switch (state) {
            case 2:
                state = 0;
                packetCodec.q(0);
                SessionManager.getInstance().onSessionError(Session.this, errorCode);
                break;
            case 1:
                packetCodec.r();
                if (errorCode == 526) {
                    reportConnectFailed(3);
                } else {
                    reportConnectFailed(2);
                }
                break;
            default:
                Log2.warn("Session", String.format("[Session No:%d] ", sessionNo) + "onError " +
                        "wrong state = " + state);
        }

        return true;
    }

    /**
     * Names the connection thread by protocol: "TcpSession" for 1 and "HttpSession" for 2. Other
     * protocols leave the name unchanged.
     */
    @Override
    public boolean onStart() {
        if ((serverProfile != null) && (serverProfile.getProtocol() == 1)) {
            Thread.currentThread().setName("TcpSession");
        } else if ((serverProfile != null) && (serverProfile.getProtocol() == 2)) {
            Thread.currentThread().setName("HttpSession");
        }

        return true;
    }

    /**
     * Example with TimeoutRetryThreshold 3: the third counted timeout queues a disconnect, calls
     * the codec's q(0), sets the count back to 0 and reports 515. Below the threshold nothing
     * happens.
     */
    public final void checkReadTimeout() {
        long timeOutThres = ConfigManager.getInstance().getCache().a("TimeoutRetryThreshold");
        if (readTimeoutCount >= timeOutThres) {
            Log2.warn("Session", String.format("[Session No:%d] ", sessionNo)
                    + "checkIsReadTimeOutTooMany mReadTimeoutCount = "
                    + readTimeoutCount
                    + ",force reconnect");
            requestDisconnect();
            packetCodec.q(0);
            readTimeoutCount = 0;
            SessionManager.getInstance().onSessionError(this, 515);
        }
    }

    /**
     * When the codec's l() is true this returns true without posting anything. Otherwise the check
     * runs later on the connection thread as message 3.
     */
    public boolean requestHeartbeat() {
        if (packetCodec.l())
            return true;

        return postMessage(3, null, 0);
    }

    /**
     * Fails pending work through the codec with closeErrorCode, or 515 when none was marked. It
     * then stops and releases the connection, so later sends fail at once.
     */
    public void close() {
        if (packetCodec != null) {
            packetCodec.r();
            if (closeErrorCode != 0) {
                packetCodec.f(closeErrorCode, "close session");
            } else {
                packetCodec.f(515, "close session");
            }
        }

        if (connection != null) {
            connection.stop();
            connection = null;
        }
    }

    /**
     * Same as close() but with a caller-given code, ignoring any code saved by markCloseErrorCode.
     */
    public void closeWithError(int errorCode) {
        if (packetCodec != null) {
            packetCodec.r();
            packetCodec.f(errorCode, "close session");
        }

        if (connection != null) {
            connection.stop();
            connection = null;
        }
    }

    /**
     * Skipped when no network is available. For protocol 2 only successes are reported. Because
     * connectStartTime is stamped after host resolution, timecost covers the socket connect only.
     */
    public final void reportConnectResult(int result) {
        if (!NetworkDash.isAvailable()) {
            return;
        }

        if (serverProfile != null && serverProfile.getProtocol() == 2 && result != 0) {
            return;
        }

        String networkInfo = "";
        if (NetworkDash.isMobile()) {
            networkInfo = "signalStrength = " + NetworkDash.getCellLevel();
        } else {
            networkInfo = "signalStrength = " + WifiDash.getSignalLevel();
        }

        String desc = "";

        desc = desc + "connect result:[" + serverProfile;
        desc = desc + ", " + networkInfo;

        long timecost = System.currentTimeMillis() - connectStartTime;

        int errorCode = result;

        // Failures are reported by app runtime state: 564 Foreground, 565 Background, 566
        // PowerSaving. Any other state keeps the raw result.
        if (result != 0) {
            WnsGlobal.RuntimeState state = WnsGlobal.getRuntimeState();
            if (state == WnsGlobal.RuntimeState.Foreground) {
                errorCode = 564;
            } else if (state == WnsGlobal.RuntimeState.Background) {
                errorCode = 565;
            } else if (state == WnsGlobal.RuntimeState.PowerSaving) {
                errorCode = 566;
            }

            Log2.error("Session", String.format("[Session No:%d] ", sessionNo) + desc
                    + ",timecost = " + timecost + "ms,"
                    + "errorCode = " + errorCode + "]");
        } else {
            // A success (result 0) is reported by server type: 1→541, 2→542, 3→543, 4→544, 5→545,
            // 6→546, 8→572. Other types keep 0. Example: a success on type 3 reports 543.
            switch (serverProfile.getServerType()) {
                case 1:
                    errorCode = 541;
                    break;
                case 2:
                    errorCode = 542;
                    break;
                case 4:
                    errorCode = 544;
                    break;
                case 3:
                    errorCode = 543;
                    break;
                case 5:
                    errorCode = 545;
                    break;
                case 6:
                    errorCode = 546;
                    break;
                case 8:
                    errorCode = 572;
                    break;
            }

            Log2.info("Session", String.format("[Session No:%d] ", sessionNo) + desc
                    + ",timecost = "
                    + timecost + "ms," + "errorCode = " + errorCode + "]");
        }

        String ip = "";
        int port = 0;
        if (connection != null) {
            ip = connection.getServerIP();
        }

        if (connection != null) {
            port = connection.getServerPort();
        }

        // Record keys used here: 10 event name, 15 IP, 16 port, 9 request sequence, 12 time cost,
        // 11 code, 17 description.
        ReportRecord record = ReportManager.getInstance().obtainRecord();
        record.put(10, "wns.internal.connect");
        record.put(15, ip);
        record.put(16, port);
        record.put(9, requestSeq);
        record.put(12, timecost);
        record.put(11, errorCode);
        record.put(17, desc);
        ReportManager.getInstance().report(record);

        // The same record is sent a second time under a separate event name when SessionCounter
        // reports this as the first connect.
        if (SessionCounter.isFirstConnect()) {
            record = ReportManager.getInstance().obtainRecord();
            record.put(10, "wns.internal.connect.first");
            record.put(15, ip);
            record.put(16, port);
            record.put(9, requestSeq);
            record.put(12, timecost);
            record.put(11, errorCode);
            record.put(17, desc);

            ReportManager.getInstance().report(record);
        }
    }

    /**
     * Returns 1, 2 or 3 for the three provider constants checked, and 0 for null or any other
     * provider.
     */
    public final int getOperatorCode(ServiceProvider operator) {
        int targetOpr = 0;
        if (operator == null) {
            return targetOpr;
        }

        if (operator == ServiceProvider.CHINA_MOBILE) {
            targetOpr = 1;
        } else if (operator == ServiceProvider.CHINA_UNICOM) {
            targetOpr = 2;
        } else if (operator == ServiceProvider.CHINA_TELECOM) {
            targetOpr = 3;
        }
        return targetOpr;
    }

    /**
     * Only queues message 4. Nothing is queued when there is no connection, and the disconnect
     * happens later on the connection thread.
     */
    public void requestDisconnect() {
        postMessage(4, null, 0);
    }

    /**
     * Only on non-Wi-Fi networks. Server ISP codes 3, 5 and 8 are mapped to Operator byte values
     * and other codes to 0, then compared with the operator codes of the two providers NetworkDash
     * reports.
     */
    public final void setNetMatch(int isp) {
        if (NetworkDash.isWifi()) {
            return;
        }

        byte ispFromServer;

        ispFromServer = 0;
        if (isp == 3) {
            ispFromServer = Operator.CMCT.b();
        } else if (isp == 5) {
            ispFromServer = Operator.Unicom.b();
        } else if (isp == 8) {
            ispFromServer = Operator.CMCC.b();
        }

        int unmatch = 0;

        int providerA = getOperatorCode(NetworkDash.getProvider());
        int providerB = getOperatorCode(NetworkDash.getProvider(true));

        // bit 2: server vs. first provider, bit 1: server vs. second provider, bit 0: providers differ
        if (ispFromServer == providerA) {
            // Example: the server value matches providerA but not providerB, and the two providers
            // differ. Bit 2 stays clear while bits 1 and 0 are set, so the mask is 3.
            unmatch &= 0xFFFFFFFB;
        } else {
            unmatch |= 1 << 2;
        }
        if (ispFromServer == providerB) {
            unmatch &= 0xFFFFFFFD;
        } else {
            unmatch |= 1 << 1;
        }

        if (providerA == providerB) {
            unmatch &= 0xFFFFFFFE;
        } else {
            unmatch |= 1 << 0;
        }

        String apn = NetworkDash.getApnName();
        String imsi = NetworkDash.getIMSI();

        ReportRecord record = ReportManager.getInstance().obtainRecord();

        record.put(10, "wns.internal.netmatchinfo");
        record.put(11, unmatch);
        // The description joins the server value, APN name and IMSI with "|".
        record.put(17, "" + ispFromServer + "|" + apn + "|" + imsi);
        record.put(9, requestSeq);
        ReportManager.getInstance().report(record);
    }

    /**
     * Same teardown of pending work as close(), with code 622, but the connection is left open.
     */
    public void forceAllTimeout() {
        if (packetCodec != null) {
            packetCodec.r();
            packetCodec.f(622, "forceAllTImeout");
        }
    }

    /**
     * Passed to the codec in the constructor. Being a field initializer, it is assigned before the
     * constructor body runs.
     */
    public v_2 codecListener = new CodecCallback();

    public long getConnectCostTime() {
        return connectCostTime;
    }

    /**
     * Used by the codec to reach back into the session. a sends a request back through
     * sendRequest, b returns the session number, and isSendDone asks the connection, giving false
     * when there is none.
     */
    public class CodecCallback implements v_2 {

        @Override
        public boolean a(t_2 request) {
            return Session.this.sendRequest(request);
        }

        @Override
        public int b() {
            return Session.getSessionNo(Session.this);
        }

        @Override
        public boolean isSendDone(int uSeqNo) {
            if (getConnection(Session.this) != null)
                return getConnection(Session.this).isSendDone(uSeqNo);
            else
                return false;
        }

        @Override
        public void c(int errorCode) {
            // Code 621 resets the session only after reportConnected has armed canResetByOverload
            // and EnableResetOverload (default 1) equals 1. Every other code goes through onError,
            // which acts according to the current state.
            if (errorCode == 621) {
                DebugLog.debug("Session", "[Session No:" +
                        getSessionNo(Session.this) + "]: onResetSessionCallback，errCode:"
                        + errorCode + " canResetByOverload:"
                        + isCanResetByOverload(Session.this));
                if (isCanResetByOverload(Session.this)) {
                    if ((int) ConfigManager.getInstance().getCache()
                            .b("EnableResetOverload", 1L) == 1) {
                        resetSession(errorCode);
                    } else {
                        DebugLog.info("Session", "ignore to trigger reset when overload");
                    }
                }
            } else {
                onError(errorCode);
            }
        }
    }

    /**
     * Turns the handshake reply into the connect outcome. A null reply does nothing and leaves the
     * session in state 1. An empty body counts as connected, an undecodable body as failure status
     * 2, and a decoded reply can carry client info, the cross-operator flag and a redirect.
     */
    public class HandShakeCallback implements com.tencent.wns.data.protocol.n_2 {

        public HandShakeCallback() {
        }

        @Override
        public void b(long seqNo, int cmdId, Object arg, boolean fromCache,
                      Bundle bundle) {
            if (arg == null) {
                return;
            }

            QmfDownstream reply = (QmfDownstream) arg;
            byte[] data = reply.BusiBuff;

            if ((data == null) || (data.length == 0)) {
                reportConnected(0);
                return;
            }

            WnsCmdHandShakeRsp response = JceDecoder.decode(
                    WnsCmdHandShakeRsp.class, data);

            if (response == null) {
                reportConnectFailed(2);
                return;
            }

            String clientInfo = response.clientinfo;
            if (clientInfo != null && clientInfo.length() >= 1) {
                setClientInfo(Session.this, response.clientinfo);
            }

            // The cross-operator flag is true only when cross_opr is exactly 1.
            setCrossOpr(Session.this, response.cross_opr == 1);

            Log2.info("Session",
                    String.format("[Session No:%d] ", getSessionNo(Session.this))
                            + String.format("[S:%d] ", reply.Seq)
                            + "HandShake success "
                            + "[clientinfo = " + response.clientinfo
                            + ",uprinciple = " + (int) response.uprinciple
                            + ",cross_opr = " + (int) response.cross_opr + "]");

            // Only the first redirect entry is used, and the list is cleared afterwards. If the
            // entry names the host already in use, the session counts as plainly connected.
            if (response.redirect.size() > 0) {
                com.tencent.wns.config.b_2 redirect = com.tencent.wns.config.c_2.o(response.redirect.get(0), 0);

                response.redirect.clear();
                if (getServerProfileOf(Session.this).e().equals(redirect.b)) {
                    reportConnected(0);
                    return;
                }
                Log2.error("Session",
                        "HandShake need redirect ip = " + redirect.b
                                + ", port = " + redirect.c);

                // The redirect profile takes the new host and port, copies the current profile's
                // d, b and c values, and passes 2 as its last argument. Reporting connected with 1
                // lets the manager act on it.
                setRedirectProfile(Session.this, new ServerProfile(redirect.b,
                        redirect.c, getServerProfileOf(Session.this).d(),
                        getServerProfileOf(Session.this).b(),
                        getServerProfileOf(Session.this).c(),
                        2));

                reportConnected(1);
                return;
            }

            reportConnected(0);
        }

        @Override
        public void c(long seqNo, int errorCode, String errorMsg,
                      Bundle bundle) {
            // Any handshake error reply ends the attempt with failure status 2.
            reportConnectFailed(2);
        }

        /**
         * Raw-data replies are ignored; only b and c decide the handshake outcome.
         */
        @Override
        public void a(long seqNo, boolean fromCache, byte[] realData) {
        }

    }

    /**
     * Called by recvBuffer. Any received data or send event counts as activity and clears the
     * read-timeout count before the codec handles it.
     */
    class ReceiveCallback implements PacketCallback {
        @Override
        public boolean onData(byte[] data) {
            Session.setReadTimeoutCount(Session.this, 0);
            return getCodec(Session.this).a(data);
        }

        @Override
        public boolean onSend(boolean isDisConnect, boolean isFlush, int ret, byte[] data) {
            Session.setReadTimeoutCount(Session.this, 0);
            return getCodec(Session.this).p(isDisConnect, isFlush, ret, data);
        }

        @Override
        public boolean onStatus(int status) {
            // The status is passed as a sequence number with reason 530, so it ends in the codec's
            // d for that number.
            return onTimeOut(status, 530);
        }

    }

    /**
     * Field initializer for the receive buffer, assigned before the constructor body builds
     * recvBuffer with it.
     */
    public PacketCallback bufferListener = new ReceiveCallback();

    /** The connection's thread runs a posted message. */
    @Override
    public void onResult(int seq, Object data, int resultCode) {
        onMessage(seq, data, resultCode);
    }

    /**
     * Progress reports are ignored and always acknowledged.
     */
    @Override
    public boolean onProgress(int sendId, int progress) {
        return true;
    }

    /** The connection's heartbeat is due: the session sends its own. */
    @Override
    public boolean onHeartbeat() {
        return requestHeartbeat();
    }


}
