package com.tencent.wns.data.protocol;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.jce.CYTARO.QmfTokenInfo;
import com.tencent.wns.jce.CYTARO.RetryInfo;

import java.util.concurrent.atomic.AtomicInteger;

import codec.DataBundle;
import crypto.Cryptor;
import crypto.PlainTicketCipher;
import crypto.TicketCipher;
import report.ReportManager;

/**
 * One request to the WNS server: the command, the account it is sent for, the body a subclass
 * builds and the callback its result goes to. The sending session numbers it and, once the
 * answer or the failure is known, calls {@link #requestCompleted} or {@link #requestFailed}.
 * <p>
 * The requests come in several generations, each naming its hooks its own way; every name leads
 * to the next, so a subclass overrides whichever its generation uses: failure goes
 * requestFailed, onError, onFailed, onRequestFailed; success requestCompleted, onResponse,
 * onSuccess; the body getBusiData, buildBusiData, buildRequestBody; the cipher getAuthInfo,
 * createParser; the report reportResult, report, reportError / reportResponse.
 */
public abstract class Packet {
    private static final AtomicInteger SEQ = new AtomicInteger();
    private static int appId;
    private static String wupServer = "";

    public int sessionNo;
    public RequestCallback callback;
    public A2Ticket a2Ticket;
    public B2Ticket b2Ticket;
    /** Passed to the callback as its isCmd flag. */
    public boolean responseFlag;
    public boolean successFlag;
    public boolean isCmd;
    public RetryInfo retryInfo;
    public String anonyId;
    public int errorCode;
    public int flags;
    public int requestType;
    public boolean skipReport;
    /** Time the access server spent on the request, in milliseconds. */
    public long accTimeCost;

    private QmfDownstream response;
    private boolean responseReported;
    private final int seqNo = SEQ.incrementAndGet();
    private final long startTime = System.currentTimeMillis();
    private long uin;
    private String command;
    private int protocol;
    private String serverIp;
    private int accountType;
    private int loginType;
    private boolean needResponse = true;
    private boolean needRetry = true;
    private boolean needSendImmediately;
    private boolean sessionExist;
    /** How long the request may take, in milliseconds. */
    private int timeout;
    private boolean timeoutExtended;
    /** When the request was last heard of (0: not yet), began waiting, was answered and handled. */
    private long refreshTime;
    private long waitingTime;
    private boolean waiting;
    private long receiveTime;
    private long handleTime;
    private long finishTime;
    private boolean needResponseModule;
    private long responseUin;
    private int receivedLength;
    private boolean tlvReceived;

    public Packet(long uin) {
        this.uin = uin;
    }

    public static int getAppId() {
        return appId;
    }

    public static void setAppId(int id) {
        appId = id;
    }

    /** The business server the packets are for, when the app names one. */
    public static String getWupServer() {
        return wupServer;
    }

    public static void setWupServer(String server) {
        wupServer = server == null ? "" : server;
    }

    public int getSeqNo() {
        return seqNo;
    }

    /** The request is known by its sequence number. */
    public int getRequestId() {
        return seqNo;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getUin() {
        return uin;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    /** A login that learns its uin from the answer records it here. */
    public void updateUin(long uin) {
        this.uin = uin;
    }

    public String getUid() {
        return String.valueOf(uin);
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void addTimeout(long more) {
        this.timeout += (int) more;
    }

    public boolean isTimeoutExtended() {
        return timeoutExtended;
    }

    public void setTimeoutExtended(boolean timeoutExtended) {
        this.timeoutExtended = timeoutExtended;
    }

    /** No answer within the timeout since the request was sent or last heard of. */
    public boolean isReadTimeout() {
        long since = refreshTime > 0 ? refreshTime : startTime;
        return timeout > 0 && System.currentTimeMillis() - since > timeout;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setWaitingTime(long waitingTime) {
        this.waitingTime = waitingTime;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public void setNeedResponseModule(boolean needResponseModule) {
        this.needResponseModule = needResponseModule;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setHandleTime(long handleTime) {
        this.handleTime = handleTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    /** The whole answer has come. */
    public boolean isFinished() {
        return finishTime > 0;
    }

    public void setResponseUin(long responseUin) {
        this.responseUin = responseUin;
    }

    public void addReceivedLength(int length) {
        this.receivedLength += length;
    }

    public void markTlvReceived() {
        this.tlvReceived = true;
    }

    /** Reports how the request ended. */
    public void reportResultCode(int errCode) {
        report(getCommand(), errCode, "");
    }

    public void handleError(int errCode, String errMsg) {
        requestFailed(errCode, errMsg);
    }

    public static String getClientVersion() {
        return ProtocolHeader.getClientVersion();
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public boolean needResponse() {
        return needResponse;
    }

    public void setNeedResponse(boolean needResponse) {
        this.needResponse = needResponse;
    }

    public boolean needRetry() {
        return needRetry;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    public boolean needSendImmediately() {
        return needSendImmediately;
    }

    public void setNeedSendImmediately(boolean needSendImmediately) {
        this.needSendImmediately = needSendImmediately;
    }

    public boolean isSessionExist() {
        return sessionExist;
    }

    public void setSessionExist(boolean sessionExist) {
        this.sessionExist = sessionExist;
    }

    public QmfDownstream getResponse() {
        return response;
    }

    public void setResponse(QmfDownstream response) {
        this.response = response;
    }

    public void setAccCost(long accCost) {
        this.accTimeCost = accCost;
    }

    /** The account the request's statistics are kept under. */
    public long getStatUin() {
        return uin;
    }

    /** The command the request's statistics are kept under. */
    public String getStatCommand() {
        return command;
    }

    public boolean isResponseReported() {
        return responseReported;
    }

    /** Reports the answer once, under the request's command. */
    public void reportResponse(QmfDownstream downstream) {
        responseReported = true;
        reportResult(command, downstream, "");
    }

    /** A part of an answer that comes in several parts; isLast marks the last one. */
    public void requestCompletedWithData(boolean isLast, byte[] data) {
        if (callback != null) {
            callback.onData(uin, isLast, data);
        }
    }

    /** The request failed: errCode is a WNS error code. */
    public void requestFailed(int errCode, String errMsg) {
        this.errorCode = errCode;
        onError(errCode, errMsg);
    }

    public void onError(int errCode, String errMsg) {
        onFailed(errCode, errMsg);
    }

    public void onFailed(int errCode, String errMsg) {
        onRequestFailed(errCode, errMsg);
    }

    public void onRequestFailed(int errCode, String errMsg) {
    }

    /** The server answered. */
    public void requestCompleted(QmfDownstream downstream) {
        onResponse(downstream);
    }

    public void onResponse(QmfDownstream downstream) {
        onSuccess(downstream);
    }

    public void onSuccess(QmfDownstream downstream) {
    }

    /** The body of the request. */
    public byte[] getBusiData() {
        return buildBusiData();
    }

    public byte[] buildBusiData() {
        return buildRequestBody();
    }

    public byte[] buildRequestBody() {
        return null;
    }

    /** A request with its own fixed header answers it here; null means the usual header. */
    public byte[] buildHeader(long reserved, boolean isRetransmited) {
        return null;
    }

    /** The cipher of the body, chosen by the ticket the request is sent with. */
    public Cryptor getAuthInfo() {
        return createParser();
    }

    public Cryptor createParser() {
        return new PlainTicketCipher();
    }

    /** Values the request adds to the extra bundle sent beside its body. */
    public void fillRequest(DataBundle dataBundle) {
    }

    /** Values the request adds to the header bundle. */
    public void addHeaders(DataBundle bundle) {
    }

    /** The ticket the packet goes with, from its cipher: a ticket cipher's ticket, or none. */
    public QmfTokenInfo getTokenInfo() {
        return tokenOf(getAuthInfo());
    }

    private static QmfTokenInfo tokenOf(Cryptor cryptor) {
        if (cryptor instanceof TicketCipher) {
            TicketCipher ticket = (TicketCipher) cryptor;
            return new QmfTokenInfo(ticket.ticketType, ticket.ticket);
        }
        return new QmfTokenInfo(0, null);
    }

    /**
     * The whole packet as it goes on the wire: the header and the upstream, the body compressed
     * when flag 0x10 asks for it, and enciphered with the request's cipher. A request with a fixed
     * header (buildHeader) is sent as that header alone.
     */
    public byte[] toByteArray(long clientSessionId, boolean sessionIdChanged) {
        byte[] header = buildHeader(clientSessionId, sessionIdChanged);
        if (header != null) {
            return header;
        }
        DataBundle bundle = new DataBundle();
        fillRequest(bundle);
        addHeaders(bundle);
        Cryptor cryptor = getAuthInfo();
        UpstreamPacker packer = new UpstreamPacker();
        packer.setSeqNo(seqNo);
        packer.setCookie(command);
        packer.setFlags(flags);
        byte[] upstream = packer.encodeUpstream(getBusiData(), (flags & 0x10) != 0, bundle, retryInfo, "",
                clientSessionId, sessionIdChanged, tokenOf(cryptor), "", "");
        if (upstream == null) {
            return null;
        }
        packer.setExtra(cryptor.encrypt(upstream));
        return packer.pack();
    }

    public byte[] encode(long clientSessionId, boolean sessionIdChanged) {
        return toByteArray(clientSessionId, sessionIdChanged);
    }

    public void reportResult(String command, int errCode, String detail) {
        ReportManager.getInstance().reportEvent(command, uin, errCode, System.currentTimeMillis() - startTime);
    }

    public void reportResult(String command, QmfDownstream downstream, String detail) {
        reportResult(command, downstream == null ? 0 : downstream.WnsCode, detail);
    }

    public void report(String command, int errCode, String detail) {
        reportResult(command, errCode, detail);
    }

    public void report(String command, QmfDownstream downstream, String detail) {
        reportResult(command, downstream, detail);
    }

    public void reportError(String command, int errCode, String detail) {
        reportResult(command, errCode, detail);
    }

    public void reportResponse(String command, QmfDownstream downstream, String detail) {
        reportResult(command, downstream, detail);
    }
}
