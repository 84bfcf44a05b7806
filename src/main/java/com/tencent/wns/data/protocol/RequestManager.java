/*
 * Tracks the requests in flight on one connection and routes what the server sends back.
 * buildSendBuffer serializes a Packet and, if it expects a reply, files it in requestMap by
 * sequence number. onRecv feeds raw bytes to the shared PacketCodec and passes each decoded
 * downstream to handleResponse, which either matches it to a pending request and enqueues it on
 * SessionController or treats it as a push for a handler keyed by command. onTlvRecv handles the
 * chunks of a reply for the sequence number the codec last decoded, while the timeout and drain
 * methods empty requestMap and sendingRequests by failing or resending requests.
 */
package com.tencent.wns.data.protocol;

import android.text.TextUtils;

import com.tencent.base.Global;
import com.tencent.base.data.Convert;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.ErrorCode;
import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.jce.CYTARO.QmfTokenInfo;
import com.tencent.wns.service.WakeLockManager;
import com.tencent.wns.service.WnsBinder;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.compress.CompressionFactory;

import push2.LogUploadHandler;
import push2.PushHandler;
import push2.PushHandlerFactory;
import push2.WnsPushHandler;
import dn.Log2;
import serverselect.PacketWrapper;
import serverselect.SessionController;
import codec.DataBundle;
import tn.PacketCodec;
import tn.SessionHolder;
import compression.Codec;
import crypto.Cryptor;
import account.AccountManager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The fields are public and the maps are concurrent so several threads can reach them; sink may be
 * null, and each call through it is guarded.
 */
public class RequestManager {

    public RequestSink sink = null;
    /**
     * Requests awaiting a reply, keyed by sequence number; filled by buildSendBuffer only when
     * needResponse() holds, and emptied by final replies, the last TLV chunk, timeouts and the
     * drain methods.
     */
    public ConcurrentHashMap<Integer, Packet> requestMap = new ConcurrentHashMap<Integer, Packet>();
    /**
     * Requests registered through addSendingRequest and removed by their sequence number;
     * forceAllTimeout fails whatever is left here, and handleRemainRequests resends it.
     */
    public ConcurrentHashMap<Integer,Packet> sendingRequests = new ConcurrentHashMap<Integer, Packet>();

    /**
     * Holds the header state of the last decoded packet (sequence number, uin, flags), which
     * onRecv and onTlvRecv read after decode().
     */
    public PacketCodec packetCodec = new PacketCodec();

    /**
     * Push routes: handleResponse looks up the whole command when the part before the first dot is
     * wns, otherwise only that prefix; both group entries share the factory's one instance.
     */
    public ConcurrentHashMap<String, PushHandler> pushHandlers = new ConcurrentHashMap<String, PushHandler>();

    //sessionId only be enabled when sessionIdEnabled is true.
    public long sessionId = 0L;
    /**
     * Changed on each decoded reply by updateSessionIdEnabled; whenever it ends up false,
     * sessionId is reset to 0.
     */
    public boolean sessionIdEnabled = false;

    /**
     * Keys read from a downstream's Extra bundle: the download URL for the 1915 notice, and the
     * attachment sent back with push acks.
     */
    public final String appDlUrlKey = "app_dl_url";
    public final String pushAttachKey = "PUSH_ATTACH";

    /**
     * Registers the fixed push handlers before any reply can arrive.
     */
    public RequestManager(RequestSink sink) {
        pushHandlers.put("GroupPush", PushHandlerFactory.getInstance());
        pushHandlers.put("wns.PushAudioChatSignal", PushHandlerFactory.getInstance());

        pushHandlers.put("wns.logupload", LogUploadHandler.getInstance());
        pushHandlers.put("wns.push", WnsPushHandler.getInstance());

        this.sink = sink;
    }

    /**
     * 根据token、会话信息和客户端版本生成session hash
     */
    public final long buildHashKey(Packet req) {
        QmfTokenInfo tokenInfo = req.getTokenInfo();
        String clientVersion = Packet.getClientVersion();
        byte[] key;
        // Without a token key a fixed two-byte placeholder is hashed, so all key-less requests
        // from one device and client version share one session hash.
        if(tokenInfo!=null && tokenInfo.getKey()!=null)
            key = tokenInfo.getKey();
        else
            key = new byte[]{0x1,0x1};
        String strHashKey = Convert.bytesToStr(key);
        strHashKey += SessionHolder.getInstance().getDeviceInfo(false);
        strHashKey += clientVersion;
        // String.hashCode gives an int widened to long, so the id stays in int range and can be
        // negative; equal inputs give equal ids, which is how buildSendBuffer detects a session it
        // has already sent.
        return strHashKey.hashCode();
    }

    public int getRequestCount() {
        return this.requestMap.size();
    }

    /**
     * 构建待发送的数据
     */
    public byte[] buildSendBuffer( Packet req ) {
        byte[] sendBuff = null;

        if ( req != null ) {
            // A packet counts as a new session unless ids are enabled and its hash equals the
            // stored sessionId; a different hash replaces the stored one. Example: with ids
            // enabled and a stored id of 0, a packet hashing to 42 is sent as new and stores 42;
            // the next packet with the same token, device and version hashes to 42 again and is
            // sent as not new.
            boolean isNewSession = true;
            // Pings never compute or store a hash; they are always flagged new and carry whatever
            // sessionId is stored.
            if( !req.getCommand().equals("wns.ping") ){
                if (sessionIdEnabled) {
                    long sid = buildHashKey(req);
                    if( sid == sessionId )
                        isNewSession = false;
                    else
                        sessionId = sid;
                }
            }
            else{
                Log2.debug("RequestManager","ping has no sessionid");
            }

            // The request is filed only after serialization succeeded, so a failed build returns
            // null and leaves nothing waiting for a reply.
            sendBuff = req.toByteArray(sessionId, isNewSession);
            if( sendBuff != null ){ //buffer不为空
                if ( req.needResponse() ) //以及需要长链路接收数据的请求
                    requestMap.put( req.getSeqNo(), req );
            } else {
                Log2.warn("RequestManager", "sendBuf is NULL handle Request fail");
            }
        }
        return sendBuff;
    }

    /**
     * 处理解包情况
     */
    public boolean onRecv( byte[] recvBuff ) {
        // Returns true only when a full downstream was decoded and handled; null input, a ping, an
        // undecodable packet or an IOException all give false.
        if( null == recvBuff ) return false;
        packetCodec.appendData(recvBuff);
        try {
            // Taken before decoding and passed on as the request's receive time.
            long receivedMillis = System.currentTimeMillis();
            QmfDownstream downstream = packetCodec.decode();
            if (downstream == null) {
                // A ping reply drops only the first pending request whose command matches the ping
                // literal; nothing is enqueued.
                if(packetCodec.isPing()){ //flag为1,判断为ping回来的命令
                    for( Integer seqNo : requestMap.keySet()){
                        Packet req = requestMap.get(seqNo);
                        if (req != null && req.getCommand() == "wns.ping") {
                            requestMap.remove( seqNo );
                            return false;
                        }
                    }
                    return false;
                }
                // Any other failed decode becomes a synthetic downstream with the codec's sequence
                // number and error 601, so a request waiting on that number still gets an error
                // reply through handleResponse.
                QmfDownstream qmfDownstream = new QmfDownstream();
                qmfDownstream.Seq = packetCodec.getSeqNo();
                qmfDownstream.WnsCode = 601;
                qmfDownstream.WnsErrorMsg = ErrorCode.getErrorMessage(601);
                this.handleResponse( packetCodec.getUin(), packetCodec.isNeedResponseModule(), packetCodec.isPushNeedAppAck(), qmfDownstream, receivedMillis );
                return false;
            } else {
            /* 有sessionid标记，表示后台支持SessionID*/
                this.updateSessionIdEnabled(packetCodec.hasSessionIdFlag());
                if ( packetCodec.needTimeCorrection() ) //flag == 1 矫正时间
                    SessionController.getInstance().correctServerTime();
                this.handleResponse( packetCodec.getUin(), packetCodec.isNeedResponseModule(), packetCodec.isPushNeedAppAck(), downstream, receivedMillis );
                // The force-close notice with 621 goes to the sink only after the reply has been
                // handled.
                if( packetCodec.isForceClose() && null != sink) //如果flag为1 表示需要强制Close
                    sink.onConnectionLost(621);
                return true;
            }
        } catch (IOException e) {
            Log2.error("RequestManager", "OnRecv IOException");
            return false;
        }
    }

    /**
     * Collects timed-out requests first and fails them after the scan, so the error callbacks run
     * outside the map iteration; returns how many were failed, each with 515.
     */
    public int checkReadTimeout() {
        int acc = 0;
        ConcurrentLinkedQueue<Packet> queue = new ConcurrentLinkedQueue<Packet>();
        for (Integer seqNo : requestMap.keySet()) {
            Packet req = requestMap.get(seqNo);
            if (req != null && req.isReadTimeout() ) {
                requestMap.remove(seqNo);
                queue.add(req);
            }
        }
        for (Packet req : queue) {
            if (null != req) {
                Log2.warn("RequestManager", "Request read time out command = "+ req.getCommand() + " seqNo = "+ req.getSeqNo());
                req.reportResultCode(515);
                req.handleError(515, "read time out");
                ++acc;
            }
        }
        queue.clear();
        return acc;
    }

    /**
     * Fails every request in both maps with the caller's code and message. A request in both maps
     * is taken out of sendingRequests during the first pass, so it is queued and failed only once.
     */
    public void forceAllTimeout(int errCode, String errMsg) {
        ConcurrentLinkedQueue<Packet> queue = new ConcurrentLinkedQueue<Packet>();
        for (Integer seqNo : requestMap.keySet()) {
            if(seqNo!=null){
                Packet req = requestMap.remove(seqNo);
                if(req!=null){
                    queue.add(req);
                    removeSendingRequest(req);
                }
            }
        }

        // Removing entries while iterating is allowed here because ConcurrentHashMap iterators are
        // weakly consistent.
        for(Map.Entry<Integer, Packet> entry:sendingRequests.entrySet()){
            Packet req = entry.getValue();
            if(req!=null) {
                removeSendingRequest(req);
                queue.add(req);
            }
        }

        for (Packet req : queue) {
            if (null != req) {
                Log2.warn("RequestManager", "forceAllTimeout requestMap request = " + req.getCommand() + " error code = " + errCode);
                req.requestFailed(errCode, errMsg);
            }
        }

        queue.clear();
    }

    /**
     * Removes by the packet's sequence number, so it returns whatever packet is stored under that
     * number, or null for a null packet or absent entry.
     */
    public Packet removeSendingRequest(Packet pkt) {
        if(pkt != null){
            return this.sendingRequests.remove(pkt.getSeqNo());
        }
        return null;
    }

    public boolean refreshRequestTime(int seqNo) {
        if ( requestMap.containsKey(seqNo) ) {
            Packet req = requestMap.get(seqNo);
            if ( req != null )
                req.setRefreshTime(System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Like refreshRequestTime, but stamps the waiting time and sets the waiting flag; false means
     * no request is pending under seqNo.
     */
    public boolean markRequestWaiting(int seqNo) {
        if ( requestMap.containsKey(seqNo) ) {
            Packet req = requestMap.get(seqNo);
            if ( req != null ) {
                req.setWaitingTime(System.currentTimeMillis());
                req.setWaiting(true);
            }
            return true;
        }
        return false;
    }

    /**
     * The last parameter is the arrival time from onRecv. A downstream counts as a reply when a
     * pending request has its Seq and either the commands match ignoring case or the downstream
     * has no command; anything else that has a command is routed as a push.
     */
    public void handleResponse( long uin,  final boolean needResposeModule, final boolean pushNeedAppAckModule, QmfDownstream downstream, long duration )
    {
        if ( downstream == null ) {
            Log2.info("RequestManager", "handleResponse : null QmfDownstream.");
            return;
        }

        //获取push内容
        String secondLevelPushCmd = null;
        String servicePrefix = null;

        // Looked up before the removal below, so the request object stays usable even after it
        // leaves the map.
        Packet req = requestMap.get(downstream.Seq);
        Log2.debug("RequestManager", new StringBuilder()
                .append(String.format("[Session No:%d] ",
                        new Object[] { Integer.valueOf(this.sink != null ? this.sink.getSessionNo() : 0) }))
                .append(String.format("[S:%d] ", new Object[] { Integer.valueOf(downstream.Seq) }))
                .append(String.format("[C:%s] ", new Object[] { downstream.ServiceCmd }))
                .append("handleResponse [WnsCode = " + downstream.WnsCode + "]").toString());

        // Without the response-module flag the reply is final and the request leaves requestMap
        // now; with it the request stays pending so later onTlvRecv chunks can find it by sequence
        // number.
        if(!needResposeModule){
            requestMap.remove(downstream.Seq);
        }
        if (null != req
                && (req.getCommand().equalsIgnoreCase(downstream.ServiceCmd) || TextUtils
                .isEmpty(downstream.ServiceCmd))){

            req.setNeedResponseModule(needResposeModule);
            req.setReceiveTime(duration);
            req.setHandleTime(System.currentTimeMillis());

            // Finish time is stamped here only for final replies; chunked replies get it from
            // their last chunk in onTlvRecv.
            if(!needResposeModule)
                req.setFinishTime(System.currentTimeMillis());

            // Code 1915 also tells SessionController about a limited user, passing the bundle's
            // download URL when present and a built-in fallback text when the server gave no
            // message; the reply is then handled as usual below.
            if (downstream.WnsCode == 1915) {
                DataBundle extraBundle = new DataBundle();
                extraBundle.decode(downstream.Extra);
                String app_dl_url = null;
                if (!extraBundle.isEmpty() && extraBundle.containsKey(appDlUrlKey)) {
                    app_dl_url = (String) extraBundle.get(appDlUrlKey);
                }

                String wns_error_msg = downstream.WnsErrorMsg;
                if (null == wns_error_msg) {
                    wns_error_msg = "\u5bf9\u4e0d\u8d77\uff0c\u60a8\u7684QQ\u53f7\u7801\u6ca1\u6709\u83b7\u5f97\u5185\u6d4b\u8d44\u683c\uff0c\u8bf7\u4e0b\u8f7d\u5916\u7f51\u6b63\u5f0f\u7248\u4f7f\u7528\u3002";
                }
                SessionController.getInstance().notifyLimitedUser(downstream.WnsCode,
                        wns_error_msg, app_dl_url);
            }

            // 处理session hash无效、需要重连等情况
            switch (downstream.WnsCode) {
                // An invalid session hash resets the stored id to 0, tells the sink and returns,
                // so this reply is never enqueued for the request.
                case 1053 : {
                    Log2.warn("RequestManager", "handleResponse WnsCode == " +
                            "Error.WNS_CODE_ACC_INVALID_SESSIONHASH");
                    setSessionId(0L);
                    if (null != sink)
                        sink.onSessionHashInvalid(req);
                    return;
                }
                // Unlike 1053, the reconnect request to the sink still lets the reply be delivered
                // below.
                case 1062 : {
                    Log2.info("RequestManager", "handleResponse WnsCode == "
                            + downstream.WnsCode + ", reconnect");
                    if (null != sink)
                        sink.onConnectionLost(downstream.WnsCode);
                    break;
                }
                // Clears the session id and triggers a relogin for this uin; as the last case it
                // leaves the switch and the reply is still delivered.
                case 1065: {
                    setSessionId(0L);
                    AccountManager.relogin(uin);
                }
            }

            // Only requests expecting a reply are enqueued, with the uin and downstream attached
            // first; the 0 here differs from the 1 onTlvRecv uses for chunks.
            if (req.needResponse()) {
                // 回包交给SessionController处理
                req.setResponseUin(uin);
                req.setResponse(downstream);
                SessionController.getInstance().enqueueResponse(req, 0);
            }

        } else {
            if (downstream.ServiceCmd != null && downstream.ServiceCmd.length() > 0) {
                //push message coming
                int indexOfDotInCommand = downstream.ServiceCmd.indexOf('.');

                // Example: wns.push has prefix wns and is looked up whole; GroupPush.abc has
                // prefix GroupPush, which is looked up alone; a command without a dot is its own
                // prefix.
                servicePrefix = indexOfDotInCommand < 0 ? downstream.ServiceCmd
                        : downstream.ServiceCmd.substring(0, indexOfDotInCommand);
                PushHandler pushHandler;

                if (!"wns".equals(servicePrefix)) {
                    // 二级路由
                    secondLevelPushCmd = servicePrefix;
                    pushHandler = pushHandlers.get(secondLevelPushCmd);
                } else {
                    // servicePrefix是wns
                    secondLevelPushCmd = downstream.ServiceCmd;
                    pushHandler = pushHandlers.get(downstream.ServiceCmd);
                }

                // The push is dropped unless a business servant exists for its uin or for uin 999.
                if (pushHandler != null) {
                    // 一级路由检测
                    if (WnsBinder.Instance.bizServantFor(uin) == null
                            && WnsBinder.Instance.bizServantFor(999L) == null) {
                        Log2.warn("RequestManager", "receive others push ,uin="+uin);
                        return;
                    }

                    Log2.info("RequestManager", "is push message coming");

                    // GroupPush is dispatched asynchronously: if no wake lock is held, one is
                    // acquired for WakeLockHandlePushLife (default 1000) and released in
                    // onComplete, where the app ack is also sent; the id stays -1 when none was
                    // acquired and is still passed to release.
                    if ("GroupPush".equals(servicePrefix)) {
                        // 无WakeLock，需要获取WakeLock
                        int wakeLockId = -1;
                        if(!WnsGlobal.hasWakeLock()) {
                            final long PUSH_WAKELOCK_DURATION = ConfigManager.getInstance().getCache()
                                    .getLong("WakeLockHandlePushLife", 1000L);
                            wakeLockId = WakeLockManager.getInstance().acquire(Global.getContext(),
                                    PUSH_WAKELOCK_DURATION);
                        }
                        final int finalWakeLockId = wakeLockId;
                        final QmfDownstream downstream_f = downstream;
                        final boolean pushNeedAppAckModule_f = pushNeedAppAckModule;
                        pushHandler.dispatch(downstream, new PushHandler.PushCallback() {
                            @Override
                            public void onComplete() {
                                if (pushNeedAppAckModule_f) {
                                    notifyPushAttach(RequestManager.this, downstream_f);
                                }
                                WakeLockManager.getInstance().release(finalWakeLockId);
                            }
                        });
                    } else {
                        // Other handlers run synchronously, and the ack goes out only when
                        // handlePush2 returns true and the packet asked for an app ack.
                        if (pushHandler.handlePush2(downstream)) {
                            if (pushNeedAppAckModule) {
                                reportPushAttach(downstream);
                            }
                        }
                    }
                } else {
                    Log2.warn("RequestManager", " got a unknown message1: cmd="
                            + downstream.ServiceCmd + ", seqNo=" + downstream.Seq);
                }
            } else {
                Log2.warn("RequestManager", " got a unknown message2: cmd="
                        + downstream.ServiceCmd + ", seqNo=" + downstream.Seq);
            }
        }
    }

    /**
     * Fails the request only if it was still pending, so a reply that already removed it is not
     * followed by a failure from here.
     */
    public void timeoutRequest( int seqNo ) {
        Packet req = requestMap.remove(seqNo);
        if(req != null){
            req.requestFailed(515, "read time out");
        }
    }

    public boolean isRequestMapEmpty() {
        return requestMap.isEmpty();
    }

    /**
     * Drops at most one pending handshake request, without failing it or calling any callback.
     */
    public void removeHandshakeRequest() {
        for( Integer seqNo : requestMap.keySet()){
            Packet req = requestMap.get(seqNo);
            if(req != null && req.getCommand() == "wns.handshake"){
                requestMap.remove(seqNo);
                break;
            }
        }
    }



    /**
     * A later packet with the same sequence number replaces the earlier one.
     */
    public void addSendingRequest(Packet packet) {
        if(packet != null){
            this.sendingRequests.put(packet.getSeqNo(), packet);
        }

    }

    /**
     * Drains requestMap after a connection ends: requests the sink reports as not fully sent are
     * resent through SessionController, and sent ones fail with 621 when errCode is 621 and with
     * 532 otherwise; a null sink counts as sent. Whatever is still in sendingRequests afterwards
     * is resent.
     */
    public void handleRemainRequests(int errCode) {
        for( Integer seqNo : requestMap.keySet()){
            Packet req = requestMap.remove(seqNo);
            if(req != null){
                if (null != sink && !sink.isSendDone(seqNo)) {
                    // 未发送
                    Log2.warn("RequestManager", "remainRequest remain  request = "
                            + req.getCommand() + ",seqNo = " + req.getSeqNo());
                    SessionController.getInstance().resendRequest(req);
                } else {
                    // 已发送
                    Log2.warn("RequestManager", "remainRequest timeout  request = "
                            + req.getCommand() + ",seqNo = " + req.getSeqNo() +",mSink="+sink+" ,errorCode:"+errCode);
                    if(errCode == 621){
                        req.requestFailed(621, "send done but server overload");
                    }else{
                        req.requestFailed(532, "send done but network broken");
                    }

                }
                removeSendingRequest(req);
            }
        }
        for(Map.Entry<Integer, Packet> entry:sendingRequests.entrySet()){
            Packet req = entry.getValue();
            if(req!=null) {
                removeSendingRequest(req);
                SessionController.getInstance().resendRequest(req);
            }
        }
    }

    /**
     * Extends a pending request's timeout once so that at least half of RequestTimeout remains.
     * Example: RequestTimeout 60000 and a 60000 timeout with 45000 ms elapsed leave 15000, under
     * 30000, so 15000 is added and 30000 remain; with 20000 elapsed, 40000 remain, nothing changes
     * and the extension stays available.
     */
    public void extendTimeout(int seqNo) {


        final long PACKET_TIMEOUT = ConfigManager.getInstance().getCache()
                .getLong("RequestTimeout");
        Packet packet = requestMap.get(seqNo);
        if (packet != null && !packet.isTimeoutExtended()) {
            int total = packet.getTimeout();
            // Once the timeout has passed, left is negative and the added amount grows to match,
            // e.g. left -5000 adds 35000.
            int past = (int) (System.currentTimeMillis() - packet.getStartTime());
            int left = total - past;
            if (left < (PACKET_TIMEOUT / 2)) {
                packet.addTimeout(PACKET_TIMEOUT / 2 - left);
                packet.setTimeoutExtended(true);
            }
        }
    }

    /**
     * True when no pending request is unfinished, which includes an empty requestMap.
     */
    public boolean isAllDone() {
        boolean allDone = true;
        for (Integer seqNo : requestMap.keySet()) {
            Packet req = requestMap.get(seqNo);
            if (req != null && req.isFinished() == false) {
                allDone = false;
            }
        }
        if (allDone) {
            return true;
        }
        return false;
    }


    /**
     * Handles one TLV chunk of the reply for the codec's current sequence number. The last chunk
     * removes the request and stamps its finish time before any decoding, so a failure on that
     * chunk still leaves it removed. Each chunk is decrypted with a cryptor from the codec,
     * unzipped when compressed and checked against uncompressLen, then wrapped and enqueued with
     * type 1; decrypt and decompress failures remove the request and fail it with 554, 555 or 556.
     * Requests without needResponse only get the last-chunk bookkeeping.
     */
    public boolean onTlvRecv(boolean compressed, boolean isLast,
                             int uncompressLen, byte[] tlv) {

        Packet req = requestMap.get(packetCodec.getSeqNo());

        if (null == req) {
            Log2.warn("RequestManager", "onTlvRecv request == null");
            return false;
        } else {
            if (isLast) {
                //tlv包的完结标记
                requestMap.remove(packetCodec.getSeqNo());
                req.setFinishTime(System.currentTimeMillis());
            }

            // The received length counts the encrypted chunk, before decryption.
            if(req.needResponse()){
                //回包需要做解包操作
                req.addReceivedLength(tlv.length + 9);
                Cryptor cryptor = packetCodec.createCryptor();
                // A missing cryptor or codec returns false without failing the request, which
                // stays in requestMap unless this was the last chunk.
                if( cryptor == null){
                    Log2.warn("RequestManager", "onTlvRecv createCryptor fail");
                    return false;
                }
                byte[] decryptBuf = cryptor.decrypt(tlv);
                if (null == decryptBuf) {
                    requestMap.remove(packetCodec.getSeqNo());
                    req.reportResultCode(554);
                    req.handleError(554, "onTlvRecv decrypt fail!" );
                    return false;
                }

                PacketWrapper wrappedPacket;

                if ( compressed ) {
                    Codec codec = CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP);
                    if( codec == null){
                        Log2.warn("RequestManager", "onTlvRecv createCompression fail");
                        return false;
                    }
                    byte[] uncompressBuf = codec.decompress(decryptBuf);
                    if (null == uncompressBuf) {
                        requestMap.remove(packetCodec.getSeqNo());
                        req.reportResultCode(555);
                        req.handleError(555, "onTlvRecv decompress fail uncompressBuf = null!" );
                        return false;
                    }

                    // Example: a header promising 1024 bytes that unzips to 1000 fails with 556.
                    if ( uncompressLen != uncompressBuf.length ) {
                        requestMap.remove(packetCodec.getSeqNo());
                        req.reportResultCode(556);
                        req.handleError(556, "onTlvRecv decompress fail uncompressLen[" + uncompressLen + "]  != uncompressBuf.length[" + uncompressBuf.length +"]" );
                        return false;
                    }

                    wrappedPacket = new PacketWrapper(req, isLast, uncompressBuf);
                } else {
                    // An uncompressed chunk is passed on as decryptBuf, not as the raw tlv.
                    wrappedPacket = new PacketWrapper(req, isLast, decryptBuf);
                }
                req.markTlvReceived();
                SessionController.getInstance().enqueueResponse(wrappedPacket, 1);
            }

        }
        return true;
    }

    public void setSessionId(long newSessionId) {
        sessionId = newSessionId;
    }

    /**
     * Sends an ack with the downstream's uin, command and Seq, the current time in whole seconds,
     * and the PUSH_ATTACH string from Extra, or null when it is absent.
     */
    public final void reportPushAttach(QmfDownstream downstream) {
        DataBundle extraBundle = new DataBundle();
        extraBundle.decode(downstream.Extra);
        String pushAttach = null;
        if (!extraBundle.isEmpty()
                &&  extraBundle.containsKey(pushAttachKey)) {
            pushAttach = (String) extraBundle
                    .get(pushAttachKey);
        }
        SessionController.getInstance().sendPushAck(
                downstream.Uin, downstream.ServiceCmd, downstream.Seq,
                System.currentTimeMillis() / 1000L, pushAttach);
    }

    /**
     * Used by the GroupPush completion callback; it only forwards to reportPushAttach.
     */
    public static void notifyPushAttach(RequestManager mgr, QmfDownstream downstream) {
        mgr.reportPushAttach(downstream);
    }

    /**
     * The server flag takes effect only when EnableSessionId is exactly 1 (default 0). Whenever
     * ids end up disabled, sessionId is zeroed, so later packets carry 0 and are all flagged as
     * new sessions.
     */
    public void updateSessionIdEnabled(boolean mEnableSessionId) {
        if (ConfigManager.getInstance().getCache().getLong("EnableSessionId", 0L) == 1L) {
            sessionIdEnabled = mEnableSessionId;
        } else {
            sessionIdEnabled = false;
        }

        // 禁止情况下，需要确保session id为0
        if (!sessionIdEnabled) {
            setSessionId(0L);
        }
    }
}
