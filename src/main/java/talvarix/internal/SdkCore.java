/*
 * Coordinates request traffic over a TCP channel. Requests wait in sendQueue until the work
 * handler moves them into the inFlight map, arms a timeout on mainHandler and hands them to
 * TcpChannel. Replies come back through channelCallback, which matches them to requests by id,
 * decodes and decrypts the envelope through parseResponse, and ends each request through
 * completeRequest, where request callbacks are invoked. Before flushing the queue, the work
 * handler checks that a guid exists and, when enabled, a vid; if one is missing it starts a fetch
 * or a cross-process intent, and a successful result re-runs the flush. sendQueue and inFlight are
 * shared across threads, and every access synchronizes on the collection itself.
 */
package talvarix.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import app.provider.ServiceBinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

public final class SdkCore {
    /**
     * Guid config request built by message 3. findRequest checks it before inFlight, and message
     * 20 with arg1 2 submits it.
     */
    public SharkSend mainRequest = null;
    /**
     * Blocking request stored by sendMainRequest and submitted by message 20 with arg1 3.
     * findRequest checks it right after mainRequest.
     */
    public SharkSend subRequest = null;
    /**
     * Requests waiting for message 1 to submit them. Requeued retries from message 11 are appended
     * here again.
     */
    public ArrayList<SharkSend> sendQueue = new ArrayList<>();
    /**
     * Requests already handed to the channel, keyed by id, waiting for a reply, an ack, a timeout
     * or a failure.
     */
    public LinkedHashMap<Integer, SharkSend> inFlight = new LinkedHashMap<>();
    public WorkHandler workHandler;
    public ExecutorService executor;
    /**
     * Built once by buildSessionInfo and then reused for every later session info from this
     * instance.
     */
    public String sessionTag;
    /**
     * Last session info actually attached to a packet; buildPayload compares new info against it
     * so unchanged info is not sent again.
     */
    public SessionInfo lastSessionInfo;
    /**
     * Set when a reply item has status 3. It forces the next tracked buildPayload to attach
     * session info, and is cleared when that happens.
     */
    public boolean needNewTicket = false;
    public TcpChannel channel;
    public Context context;
    public SharkSessionManager ticketManager;
    public ConfigSyncManager guidManager;
    public ConfigStore configStore;
    public VidManager vidManager;
    public SessionListener listener;
    public ReportSink reporter;
    public ReportConfig userInfo;
    public SharkClient session;
    /**
     * Together with lastGuidTime, this blocks a second guid fetch until TimeUtil.isExpired reports
     * the running one as old.
     */
    public boolean guidRequesting = false;
    /**
     * Together with lastVidTime, this blocks a second vid fetch until TimeUtil.isExpired reports
     * the running one as old.
     */
    public boolean vidRequesting = false;
    public long lastGuidTime = 0L;
    public long lastVidTime = 0L;
    public Handler mainHandler;
    public TcpChannel.ChannelCallback channelCallback;

    /**
     * session must be non-null, because its config is read during construction. channelCallback is
     * assigned before the TcpChannel that receives it is built.
     */
    public SdkCore(Context context, ReportConfig userInfo, SessionListener listener, ReportSink reporter, SharkClient session) {
        // Entry point for everything the channel reads or fails on. request is the SharkSend the
        // channel ties to the data and may be null.
        this.channelCallback = new TcpChannel.ChannelCallback() {
            @Override
            public final void onResponse(boolean channelFlag, int code, byte[] data, SharkSend request) {
                SdkCore sdk = SdkCore.this;
                // A nonzero transport code ends only the given request. When the channel cannot
                // name a request, every in-flight request fails, and queued ones stay queued.
                if (code != 0) {
                    if (request != null) {
                        sdk.completeRequest(request, code, null);
                        return;
                    }
                    sdk.failPending(code, false);
                    return;
                }
                // Empty or null data falls through to the end of the method and fails with its own
                // code.
                if (data != null && data.length != 0) {
                    // A one-byte packet is consumed entirely by handleAckPacket; only longer data
                    // is parsed as an envelope.
                    if (!sdk.handleAckPacket(data)) {
                        ParseResult result = sdk.parseResponse(data);
                        // The request supplied by the channel wins over the one found from the id
                        // in the reply header.
                        SharkSend target = request == null ? result.request : request;
                        int resultCode = result.code;
                        if (resultCode != 0) {
                            // Only header error code 2 is fatal. The key the request was sent with
                            // is discarded, and the request may be sent once more.
                            if (result.isFatal) {
                                if (target != null) {
                                    SecretKeyInfo ticket = target.ticket;
                                    SharkSessionManager manager = sdk.ticketManager;
                                    if (ticket != null && !TextUtils.isEmpty(ticket.randomKey)) {
                                        // Drop the cached key that the server rejected
                                        synchronized (manager.lock) {
                                            String currentKey = manager.secretKey.randomKey;
                                            // The shared key is cleared only if it still equals
                                            // the rejected one, so a key that replaced it in the
                                            // meantime survives.
                                            if (!TextUtils.isEmpty(currentKey) && currentKey.equals(ticket.randomKey)) {
                                                manager.secretKey.randomKey = null;
                                                manager.secretKey.sessionId = null;
                                            }
                                            // The pending secret pair is dropped too when it
                                            // carries the rejected key, so neither cached copy of
                                            // that key remains.
                                            Pair pair = manager.secretPair;
                                            if (pair != null) {
                                                Object first = pair.first;
                                                if (first != null && ((String) first).equals(ticket.randomKey)) {
                                                    manager.secretPair = null;
                                                }
                                            }
                                        }
                                    }
                                    // retryCount 0 means this is the first fatal reply. A second
                                    // fatal reply for the same request completes it with the error
                                    // code.
                                    if (target.retryCount == 0) {
                                        sdk.reportItems(target, 22);
                                        // Requests without needsRetry are retried after 100 ms
                                        // through message 11, which moves them from inFlight back
                                        // to sendQueue. needsRetry requests, such as the guid
                                        // config request, fail instead.
                                        if (!target.needsRetry) {
                                            target.retryCount++;
                                            Message message = sdk.workHandler.obtainMessage(11, target);
                                            sdk.workHandler.sendMessageDelayed(message, 100L);
                                            return;
                                        }
                                        sdk.completeRequest(target, resultCode, null);
                                        return;
                                    }
                                    sdk.completeRequest(target, resultCode, null);
                                    return;
                                }
                                sdk.failPending(resultCode, false);
                                return;
                            }
                            // A non-fatal server error ends the matched request, or every
                            // in-flight request when no request matches.
                            if (target != null) {
                                sdk.completeRequest(target, resultCode, null);
                                return;
                            }
                            sdk.failPending(resultCode, false);
                            return;
                        }

                        // Success path: the decoded body's items decide what happens to the
                        // request.
                        ArrayList<ConfigResponseItem> items = result.body.items;
                        // A successful envelope without items fails the target with its own code.
                        // target may be null here, which completeRequest ignores.
                        if (items != null && items.size() != 0) {
                            if (items.size() > 0) {
                                Iterator<ConfigResponseItem> iterator = items.iterator();
                                while (iterator.hasNext()) {
                                    ConfigResponseItem item = iterator.next();
                                    // One item with status 3 is enough to mark session info as
                                    // needing to be sent again.
                                    if (item != null && item.status == 3) {
                                        sdk.needNewTicket = true;
                                        break;
                                    }
                                }
                            }

                            ArrayList<ConfigResponseItem> results = new ArrayList<>();
                            int size = items.size();
                            for (int index = 0; index < size; index++) {
                                ConfigResponseItem item = items.get(index);
                                if (item != null) {
                                    // Items that CryptoUtil reports as errors are collected for
                                    // the caller. All other items go to the reporter, and
                                    // needsRetry picks the priority submit.
                                    boolean hasError = CryptoUtil.hasError(item);
                                    boolean needsRetry = CryptoUtil.needsRetry(item);
                                    if (hasError) {
                                        results.add(item);
                                    } else {
                                        ReportSink sink = sdk.reporter;
                                        if (needsRetry) {
                                            sink.submitItemPriority(item);
                                        } else {
                                            sink.submitItem(item);
                                        }
                                    }
                                }
                            }

                            // The request completes here only when some item was an error, with
                            // code 0 and those items. If every item went to the reporter, the
                            // request is not completed here and stays in inFlight.
                            if (results.size() > 0) {
                                for (ConfigResponseItem item : results) {
                                    if (item != null) {
                                        // The detail text is the data length plus 4 and the item
                                        // count; for example, 96 bytes with 3 items gives "100/3".
                                        sdk.session.messageHandler.updateTaskDetail(item.id, item.type, 61, code,
                                                String.format("%d/%d", Integer.valueOf(data.length + 4),
                                                        Integer.valueOf(items.size())));
                                    }
                                }
                                if (target != null) {
                                    sdk.completeRequest(target, 0, results);
                                }
                            }
                        } else {
                            sdk.completeRequest(target, -21002600, null);
                        }
                    }
                    return;
                }
                // Empty data ends the given request, or every in-flight request when none is
                // given, with the same code in both cases.
                if (request != null) {
                    sdk.completeRequest(request, -21001805, null);
                    return;
                }
                sdk.failPending(-21001805, false);
            }

            // A channel failure completes only the given request; completeRequest ignores a null
            // request.
            @Override
            public final void onFailure(boolean channelFlag, int code, SharkSend request) {
                SdkCore.this.completeRequest(request, code, null);
            }
        };
        this.context = context;
        this.reporter = reporter;
        this.listener = listener;
        this.userInfo = userInfo;
        this.session = session;
        int configType = session.config.type;
        this.configStore = session.config.configStore;
        this.ticketManager = new SharkSessionManager(this);
        this.guidManager = new ConfigSyncManager(context, this, configType);
        this.vidManager = new VidManager(this);
        this.executor = BackgroundLooper.executor();
        this.channel = new TcpChannel(context, userInfo, this.channelCallback, this);
        this.workHandler = new WorkHandler(this.session.getLooper());
        // Runs on the session looper and acts only on what 1, the timeouts that submitPending
        // arms. The completion work itself is posted to BackgroundLooper.
        this.mainHandler = new Handler(this.session.getLooper()) {
            @Override
            public final void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 1) {
                    final SdkCore sdk = SdkCore.this;
                    final SharkSend timedOut = (SharkSend) message.obj;
                    if (timedOut != null) {
                        BackgroundLooper.post(new BaseStatTask() {
                            @Override
                            public final void runTask() {
                                // The request is removed from inFlight first, so a request that
                                // was already answered and removed is not completed a second time
                                // by its timeout.
                                SharkSend pending = sdk.removeInFlight(timedOut.id);
                                if (pending == null) {
                                    return;
                                }
                                // A cancelled request reports the cancel code instead of the
                                // timeout code.
                                int errorCode = pending.isCancelled ? -21050000 : -21000020;
                                sdk.completeRequest(pending, errorCode, null);
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * Handles a guid result. Success wakes message 1 to flush the queue. Failure ends every
     * in-flight and queued request with the shifted code; for example, code 5 becomes 800000005
     * and -5 becomes -800000005.
     */
    public static void scheduleRetryDelayed(SdkCore sdk, int code) {
        if (code == 0) {
            sdk.workHandler.sendEmptyMessage(1);
            return;
        }
        // Shift the code into the guid error range
        sdk.failPending(code > 0 ? Math.abs(-800000000) + code : -800000000 + code, true);
    }

    /**
     * Puts a request on the wire from the executor: each item is marked stage 24, the request is
     * registered in inFlight, a timeout is armed and the request is given to the channel. A null
     * request or one without items is ignored. Exceptions in the task are swallowed.
     */
    public static void submitPending(final SdkCore sdk, final SharkSend request) {
        if (request != null) {
            final ArrayList<RequestItem> items = request.items;
            if (items != null && items.size() != 0) {
                sdk.executor.submit(new BaseStatTask("submitSharkSend") {
                    @Override
                    public final void runTask() {
                        try {
                            for (RequestItem item : items) {
                                if (item != null) {
                                    sdk.session.messageHandler.updateTask(item.type, item.id, 24);
                                }
                            }

                            // Registering before sendTcp means a reply that arrives right away can
                            // still be matched by findRequest.
                            synchronized (sdk.inFlight) {
                                sdk.inFlight.put(request.id, request);
                            }

                            long timeout = request.timeoutMs;
                            // A non-positive timeout falls back to 600000 ms; for example, a
                            // request built with timeout 0 waits ten minutes.
                            long delay = timeout <= 0L ? 600000L : timeout;
                            // The request is the message obj so that completeRequest can cancel
                            // exactly this timeout with removeMessages(1, request).
                            Message message = Message.obtain(sdk.mainHandler, 1, request);
                            sdk.mainHandler.sendMessageDelayed(message, delay);
                            sdk.channel.sendTcp(request);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Two nulls are equal, a null never equals a non-null string, and otherwise String.equals
     * decides.
     */
    public static boolean equalsNullable(String first, String second) {
        if (first == null && second == null) {
            return true;
        }
        if (first != null && second != null) {
            return first.equals(second);
        }
        return false;
    }

    /**
     * Vid counterpart of scheduleRetryDelayed. Success wakes message 1. A failure is shifted by
     * 600000000 (7 becomes 600000007, -7 becomes -600000007), and pending requests fail only while
     * vid is enabled.
     */
    public static void scheduleVidRetry(SdkCore sdk, int code) {
        if (code == 0) {
            sdk.workHandler.sendEmptyMessage(1);
            return;
        }
        // Shift the code into the vid error range
        int shifted = code > 0 ? Math.abs(-600000000) + code : -600000000 + code;
        // With vid disabled, a failed vid fetch leaves in-flight and queued requests untouched.
        if (sdk.vidManager.isVidEnabled()) {
            sdk.failPending(shifted, true);
        }
    }

    /**
     * Result of parseResponse: code 0 with a body on success, otherwise a local negative code or
     * the server's header error code. rawCode keeps the request id from the header.
     */
    public static final class ParseResult {
        public SharkSend request;
        public ResponseBody body;
        public int code = -1;
        public int rawCode = -1;
        /**
         * Set only when the header error code equals 2.
         */
        public boolean isFatal = false;

        public ParseResult() {
        }

        /**
         * Delegates to the no-argument constructor, so both constructors give the same defaults.
         */
        public ParseResult(byte unused) {
            this();
        }
    }

    /**
     * Decodes the envelope, resolves the request and its key, then decrypts and decompresses the
     * body into a ResponseBody. Each stage that fails sets its own code, and any exception yields
     * -2500.
     */
    public final ParseResult parseResponse(byte[] data) {
        ParseResult result = new ParseResult((byte) 0);
        try {
            if (data != null && data.length != 0) {
                ResponseEnvelope envelope = ConfigCodec.parseFromWithInit(data, new ResponseEnvelope(), false);
                if (envelope == null) {
                    result.code = -2300;
                } else {
                    ResponseHeader header = envelope.header;
                    if (header == null) {
                        result.code = -2200;
                    } else {
                        int requestId = header.requestId;
                        // Request id 0 counts as a handshake, which skips the key-validity check
                        // further down.
                        boolean isHandshake = requestId == 0;
                        result.rawCode = requestId;
                        SharkSend request = findRequest(requestId);
                        result.request = request;
                        int errorCode = header.errorCode;
                        // A header error stops decoding, but the request is already resolved, so
                        // the caller can still end it.
                        if (errorCode != 0) {
                            result.code = errorCode;
                            result.isFatal = errorCode == 2;
                        } else {
                            byte[] plain = null;
                            SecretKeyInfo keyInfo;
                            // The key this request was sent with is preferred over the manager's
                            // current key.
                            if (request != null) {
                                keyInfo = request.ticket;
                            } else {
                                keyInfo = null;
                            }
                            byte[] keyBytes = envelope.keyBytes;
                            // Key material in the envelope goes to the ticket manager, which
                            // returns the key to use; an invalid result fails with -2000.
                            if (keyBytes != null && keyBytes.length > 0) {
                                keyInfo = ticketManager.processResponse(keyBytes, keyInfo);
                                if (!SecretKeyInfo.isValid(keyInfo)) {
                                    result.code = -2000;
                                    return result;
                                }
                            } else {
                                // Without key material, a copy of the manager's current key is
                                // used.
                                if (keyInfo == null) {
                                    keyInfo = ticketManager.copySecretKey();
                                }
                                if (!SecretKeyInfo.isValid(keyInfo) && !isHandshake) {
                                    result.code = -1900;
                                    return result;
                                }
                            }
                            byte[] body = envelope.body;
                            // A missing body yields -2100, and a body that decrypts or
                            // decompresses to nothing yields -600.
                            if (body != null && body.length != 0) {
                                CipherOps cipher = session.serviceFactory;
                                byte[] key = HexCodec.decode(keyInfo.randomKey);
                                // For example, flags 3 keep the body as it is, flags 1 only
                                // decrypt, and flags 0 decrypt and then decompress.
                                int flags = header.flags;
                                if (body.length != 0) {
                                    // Flag bit 2 marks a plain body, bit 1 an uncompressed one
                                    if ((flags & 2) == 0) {
                                        body = cipher.decrypt(body, key);
                                    }
                                    if (body != null && body.length != 0) {
                                        if ((flags & 1) == 0) {
                                            body = ZipUtils.decompress(body);
                                            if (body != null && body.length != 0) {
                                                plain = body;
                                            }
                                        } else {
                                            plain = body;
                                        }
                                    }
                                }
                                // Parsing the plain bytes into a ResponseBody is the only path
                                // that sets code 0.
                                if (plain != null && plain.length > 0) {
                                    ResponseBody responseBody = ConfigCodec.parseFromWithInit(plain, new ResponseBody(), false);
                                    if (responseBody == null) {
                                        result.code = -2400;
                                    } else {
                                        result.code = 0;
                                        result.body = responseBody;
                                    }
                                } else {
                                    result.code = -600;
                                }
                            } else {
                                result.code = -2100;
                            }
                        }
                    }
                }
            } else {
                result.code = -1800;
            }
        } catch (Exception e) {
            result.code = -2500;
        }
        return result;
    }

    /**
     * Throws when the session config has no TCP channel, instead of returning the channel's
     * network manager.
     */
    public final TcpNetworkManager getTcpManager() {
        TcpChannel tcpChannel = this.channel;
        if (!tcpChannel.sdkCore.session.config.hasTcpChannel) {
            throw new RuntimeException("getTcpNetworkManager(), without TcpChannel!");
        }
        return tcpChannel.networkManager;
    }

    /**
     * Returns null without a config. A missing key gives an empty session id, and the vid comes
     * from vidManager each time.
     */
    public final SessionInfo buildSessionInfo(Context context, SecretKeyInfo keyInfo, String tag, ReportConfig config, boolean background) {
        if (config == null) {
            return null;
        }
        SessionInfo info = new SessionInfo();
        info.sessionId = keyInfo != null ? keyInfo.sessionId : "";
        info.clientType = 6700;
        info.networkType = DeviceInfo.getNetworkType(context);
        info.networkSubtype = DeviceInfo.getNetworkSubtype(context);
        info.mode = -1;
        info.tag = tag;
        info.timeStamp = 0L;
        info.flags = 0;
        info.extra = null;
        info.vid = this.vidManager.getVidInfo();
        // The tag is fixed by the first call, so later values of background do not change it.
        // buildPayload passes the sync-mode flag here as background. For example, pid 4321 in the
        // foreground gives "f4321".
        if (this.sessionTag == null) {
            this.sessionTag = (background ? "b" : "f") + android.os.Process.myPid();
        }
        info.instanceId = this.sessionTag;
        return info;
    }

    /**
     * Reports a stage for every queued request without removing any. It works on a clone, so
     * reportItems runs outside the queue lock.
     */
    @SuppressWarnings("unchecked")
    public final void flushQueued(int stage) {
        ArrayList<SharkSend> queued;
        synchronized (this.sendQueue) {
            queued = (ArrayList<SharkSend>) this.sendQueue.clone();
        }
        if (queued != null && queued.size() > 0) {
            for (SharkSend request : queued) {
                this.reportItems(request, stage);
            }
        }
    }

    /**
     * Ends every in-flight request, and with includeQueued every queued one too, using the same
     * code. The lists are drained under their locks, and the callbacks run after the locks are
     * released.
     */
    public final void failPending(int code, boolean includeQueued) {
        ArrayList<SharkSend> pending = new ArrayList<>();
        synchronized (this.inFlight) {
            pending.addAll(this.inFlight.values());
            this.inFlight.clear();
        }
        if (includeQueued) {
            synchronized (this.sendQueue) {
                pending.addAll(this.sendQueue);
                this.sendQueue.clear();
            }
        }
        for (SharkSend request : pending) {
            this.completeRequest(request, code, null);
        }
    }

    /**
     * Stores a blocking sync request as subRequest and asks message 20 with arg1 3 to submit it. A
     * later call overwrites the field, even if the previous request was never sent.
     */
    public final void sendMainRequest(ArrayList<RequestItem> items, CompletionCallback callback) {
        this.subRequest = new SharkSend(0, true, false, false, 0L, items, callback, 0L);
        this.subRequest.isBlocking = true;
        this.workHandler.obtainMessage(20, 3, 0, Integer.valueOf(3)).sendToTarget();
    }

    /**
     * With useCached, a stored guid answers at once. Otherwise the listener receives the callback,
     * and a fetch starts through the reg.guid intent (message 6) when not in sync mode, or locally
     * (message 3) in sync mode.
     */
    public final void requestGuid(ErrorCallback callback, boolean useCached) {
        if (useCached) {
            String guid = this.userInfo.getGuid();
            if (!TextUtils.isEmpty(guid)) {
                callback.onResult(0, guid);
                return;
            }
        }
        SessionListener sessionListener = this.listener;
        if (sessionListener != null) {
            sessionListener.onGuid(callback);
        }
        if (!this.session.config.syncMode) {
            // Removing before sending collapses repeated calls into a single pending message.
            this.workHandler.removeMessages(6);
            this.workHandler.sendEmptyMessage(6);
            return;
        }
        this.requestGuidNow();
    }

    /**
     * Mirrors requestGuid for the vid: a stored vid with useCached reports 0 at once. Otherwise
     * message 7 sends the register intent when not in sync mode, or message 2 fetches the vid
     * locally.
     */
    public final void requestTicket(StatusCallback callback, boolean useCached) {
        if (useCached && !TextUtils.isEmpty(this.userInfo.getVid())) {
            callback.onStatus(0);
            return;
        }
        SessionListener sessionListener = this.listener;
        if (sessionListener != null) {
            sessionListener.onTicket(callback);
        }
        if (!this.session.config.syncMode) {
            this.workHandler.removeMessages(7);
            this.workHandler.sendEmptyMessage(7);
            return;
        }
        this.requestTicketNow();
    }

    /**
     * Queues a request that has items, marks each item stage 20 and wakes message 1. A request
     * with no items is neither queued nor completed.
     */
    public final void enqueue(SharkSend request) {
        ArrayList<RequestItem> items = request.items;
        if (items != null && items.size() > 0) {
            synchronized (this.sendQueue) {
                this.sendQueue.add(request);
            }
            for (RequestItem item : request.items) {
                if (item != null) {
                    this.session.messageHandler.updateTask(item.type, item.id, 20);
                }
            }
            this.workHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Sends a stage update for each non-null item; a null request or an empty item list does
     * nothing.
     */
    public final void reportItems(SharkSend request, int stage) {
        if (request != null) {
            ArrayList<RequestItem> items = request.items;
            if (items != null && items.size() > 0) {
                for (RequestItem item : request.items) {
                    if (item != null) {
                        this.session.messageHandler.updateTask(item.type, item.id, stage);
                    }
                }
            }
        }
    }

    public final void reportStatus(SharkSend request, int stage, int code, int extra) {
        this.session.messageHandler.updateTasks(stage, request, code, extra);
    }

    /**
     * Ends a request: it cancels the pending timeout, removes the request from inFlight and calls
     * its callback with the code and items. A null request is ignored, and exceptions from the
     * callback are swallowed.
     */
    public final void completeRequest(SharkSend request, int code, ArrayList<ConfigResponseItem> results) {
        if (request == null) {
            return;
        }
        try {
            // Cancelling the timeout first keeps it from firing later for a request that has
            // already finished.
            this.mainHandler.removeMessages(1, request);
            this.removeInFlight(request.id);
            CompletionCallback callback = request.callback;
            if (callback != null) {
                callback.onComplete(code, results);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Wraps the items in a new request and queues it. In sync mode a config refresh also runs,
     * unless any item has type 2.
     */
    public final void sendRequest(boolean secure, int type, long sendTime, ArrayList<RequestItem> items, CompletionCallback callback) {
        SharkSend request = new SharkSend(type, false, false, false, sendTime, items, callback, 0L);
        request.secure = secure;
        this.enqueue(request);
        boolean syncMode = this.session.config.syncMode;
        // items must be non-null here, because this loop iterates it directly.
        for (RequestItem item : items) {
            if (item.type == 2) {
                syncMode = false;
            }
        }
        if (syncMode) {
            this.guidManager.refreshConfig(false, null);
        }
    }

    /**
     * Serializes the packet, wraps it under a type-20 header carrying the tag, protocol version,
     * request id and flags, and runs the bytes through compressIfSmaller. The result is then
     * passed with the key through CryptoUtil.decryptSafely, and the envelope is serialized. Any
     * failure returns null.
     */
    public final byte[] encodePacket(RequestPacket packet, String tag, SharkSend request) {
        try {
            byte[] serialized = ConfigCodec.serialize(packet);
            if (serialized == null) {
                return null;
            }
            EncodedPacket encoded = new EncodedPacket();
            PacketHeader header = new PacketHeader();
            encoded.header = header;
            header.type = 20;
            header.tag = tag;
            header.protocolVersion = this.session.getProtocolVersion();
            PacketHeader packetHeader = encoded.header;
            packetHeader.requestId = packet.id;
            packetHeader.flags = packet.flags;
            byte[] compressed = CryptoUtil.compressIfSmaller(serialized, packetHeader);
            if (compressed == null) {
                return null;
            }
            // A valid ticket is sent by its session id alone. Otherwise a key pair comes from the
            // ticket manager, its key bytes travel in the envelope, and stage 21 is reported.
            if (SecretKeyInfo.isValid(request.ticket)) {
                encoded.keyBytes = null;
                encoded.header.key = request.ticket.sessionId;
                encoded.body = CryptoUtil.decryptSafely(compressed, HexCodec.decode(request.ticket.randomKey), this.session.serviceFactory);
            } else {
                Pair pair = this.ticketManager.getSecretPair2(request);
                String randomKey = (String) pair.first;
                encoded.keyBytes = (byte[]) pair.second;
                encoded.header.key = null;
                encoded.body = CryptoUtil.decryptSafely(compressed, HexCodec.decode(randomKey), this.session.serviceFactory);
                this.reportStatus(request, 21, 0, 0);
            }
            return ConfigCodec.serialize(encoded);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Single requests become just their one-byte payloadTag. All other requests store the current
     * key as their ticket and get a packet whose session info is chosen by trackSession and change
     * detection. A null request returns null.
     */
    public final byte[] buildPayload(SharkSend request, boolean trackSession, String tag, ReportConfig config) {
        if (request == null) {
            return null;
        }
        boolean unchanged = true;
        byte[] payload;
        if (request.isSingle) {
            payload = new byte[]{request.payloadTag};
        } else {
            SecretKeyInfo keyInfo = this.ticketManager.copySecretKey();
            // Storing the key on the request lets encodePacket and parseResponse use the key this
            // request was sent with, even if the manager's key changes later.
            request.ticket = keyInfo;
            Context appContext = AppContextHolder.context;
            ArrayList<RequestItem> items = request.items;
            boolean syncMode = this.session.config.syncMode;
            RequestPacket packet = new RequestPacket();
            packet.id = request.id;
            packet.items = items;
            // Ordinary tracked requests attach session info only when it changed or needNewTicket
            // is set. Retry-flagged, blocking, direct or untracked requests always attach it.
            if (trackSession && !request.needsRetry && !request.isBlocking && !request.isDirect) {
                if (!request.isSingle) {
                    SessionInfo info = this.buildSessionInfo(appContext, keyInfo, tag, config, syncMode);
                    SessionInfo last = this.lastSessionInfo;
                    // Only send the session info again when it differs from the last one sent
                    if (info != null || last != null) {
                        // Field-by-field comparison: any mismatch, or exactly one of the two being
                        // null, counts as a change.
                        if (info != null && last != null && info.networkType == last.networkType && info.mode == last.mode
                                && equalsNullable(info.tag, last.tag) && equalsNullable(info.instanceId, last.instanceId)
                                && equalsNullable(info.sessionId, last.sessionId) && info.clientType == last.clientType
                                && info.networkSubtype == last.networkSubtype && info.timeStamp == last.timeStamp
                                && info.flags == last.flags && equalsNullable(info.extra, last.extra)) {
                            VidInfo vid = info.vid;
                            VidInfo lastVid = last.vid;
                            // Vids match when both are null, or when both exist with the same type
                            // and value.
                            if (!(vid == null && lastVid == null || vid != null && lastVid != null
                                    && vid.vidType == lastVid.vidType && equalsNullable(vid.vidValue, lastVid.vidValue))) {
                                unchanged = false;
                            }
                        } else {
                            unchanged = false;
                        }
                    }
                    // Only info that is actually sent becomes the new baseline, so skipping
                    // unchanged info never moves the baseline.
                    if (!unchanged || this.needNewTicket) {
                        packet.info = info;
                        this.lastSessionInfo = info;
                        this.needNewTicket = false;
                    }
                }
            } else {
                // Always attached here. The baseline moves only when trackSession is set.
                SessionInfo info = packet.info = this.buildSessionInfo(appContext, keyInfo, tag, config, syncMode);
                if (trackSession) {
                    this.lastSessionInfo = info;
                    this.needNewTicket = false;
                }
            }
            payload = this.encodePacket(packet, tag, request);
        }
        return payload;
    }

    /**
     * Returns null when the request was already removed or never registered; callers use that to
     * avoid completing it twice.
     */
    public final SharkSend removeInFlight(int id) {
        synchronized (this.inFlight) {
            return this.inFlight.remove(Integer.valueOf(id));
        }
    }

    /**
     * Debounced: each call restarts a one-second wait before message 4 refreshes the config on the
     * executor.
     */
    public final void scheduleGuid() {
        this.workHandler.removeMessages(4);
        this.workHandler.sendEmptyMessageDelayed(4, 1000L);
    }

    /**
     * Any one-byte packet counts as an ack. The byte is mapped to a request id, and that in-flight
     * request completes with code 0 and no items. It returns true even when no request matches, so
     * the packet is always consumed.
     */
    public final boolean handleAckPacket(byte[] data) {
        if (!(data != null && data.length == 1)) {
            return false;
        }
        byte seq = data[0];
        int id = this.session.messageHandler.getByteCode(seq);
        // A negative mapped id completes nothing.
        if (id >= 0) {
            SharkSend request;
            synchronized (this.inFlight) {
                request = this.inFlight.get(id);
            }
            if (request != null) {
                this.completeRequest(request, 0, null);
            }
        }
        return true;
    }

    /**
     * Searches mainRequest, then subRequest, then inFlight, and returns null when no request has
     * the id.
     */
    public final SharkSend findRequest(int id) {
        SharkSend request = this.mainRequest;
        if (request == null || request.id != id) {
            request = this.subRequest;
            if (request == null || request.id != id) {
                synchronized (this.inFlight) {
                    request = this.inFlight.get(id);
                }
            }
        }
        return request;
    }

    /**
     * Debounced: each call restarts a one-second wait before message 5 requests a vid on the
     * executor.
     */
    public final void scheduleVidRequest() {
        this.workHandler.removeMessages(5);
        this.workHandler.sendEmptyMessageDelayed(5, 1000L);
    }

    /**
     * Collapses pending guid fetches and starts one at once through message 3.
     */
    public final void requestGuidNow() {
        this.workHandler.removeMessages(3);
        this.workHandler.sendEmptyMessage(3);
    }

    /**
     * Collapses pending vid fetches and starts one at once through message 2.
     */
    public final void requestTicketNow() {
        this.workHandler.removeMessages(2);
        this.workHandler.sendEmptyMessage(2);
    }

    /**
     * Receives successful reply items from channelCallback; the priority variant is used when
     * CryptoUtil marks an item as needing a retry.
     */
    public interface ReportSink {
        long submitItem(ConfigResponseItem item);

        long submitItemPriority(ConfigResponseItem item);
    }

    /**
     * onGuid and onTicket receive the callbacks passed to requestGuid and requestTicket before any
     * fetch starts.
     */
    public interface SessionListener {
        void onGuid(ErrorCallback callback);

        void onTicket(StatusCallback callback);

        void onVid(VidCallback callback);
    }

    /**
     * One network request: its items, completion callback, key ticket, retry state and routing
     * flags. Its id comes from the shared IdGenerator when it is built.
     */
    public static final class SharkSend {
        public boolean isImmediate() {
            return this.isSingle || this.isDirect;
        }

        public long createdAt = System.currentTimeMillis();
        public boolean isBlocking = false;
        public boolean isCancelled = false;
        public CompletionCallback callback;
        public boolean isDirect = false;
        public boolean isSingle = false;
        public ArrayList<RequestItem> items;
        /**
         * The entire payload of a single request.
         */
        public byte payloadTag = 0;
        public boolean secure = false;
        public boolean isSync = false;
        public int type = 0;
        public int id;
        /**
         * When set, a fatal reply completes the request instead of sending it again, and
         * buildPayload always attaches session info.
         */
        public boolean needsRetry = false;
        public long sendTime;
        public SecretKeyInfo ticket;
        /**
         * A non-positive value means submitPending uses its ten-minute default.
         */
        public long timeoutMs = -1L;
        /**
         * Raised once by a fatal reply; a second fatal reply then completes the request with the
         * error.
         */
        public int retryCount = 0;
        public boolean isDeferred = false;

        public SharkSend(int type, boolean isSync, boolean isSingle, boolean isDirect, long sendTime, ArrayList<RequestItem> items, CompletionCallback callback, long timeoutMs) {
            this.type = type;
            this.isSync = isSync;
            this.isSingle = isSingle;
            this.isDirect = isDirect;
            this.sendTime = sendTime;
            this.items = items;
            this.callback = callback;
            this.id = IdGenerator.shared().next();
            this.timeoutMs = timeoutMs;
        }

        /**
         * Math.abs counts a backwards clock jump as well; for example, a request created 600000 ms
         * in the past or in the future both count as expired.
         */
        public final boolean isExpired() {
            return Math.abs(System.currentTimeMillis() - this.createdAt) >= 600000L;
        }
    }

    public interface CompletionCallback {
        void onComplete(int code, ArrayList<ConfigResponseItem> results);
    }

    /**
     * Runs control steps one message at a time on the session looper and hands heavy work to the
     * executor. Message 1 flushes the queue, 2 and 3 fetch the vid and guid, 4 and 5 refresh them
     * later, 6 to 8 send intents, 10 refreshes both, 11 requeues a retry, and 20 submits
     * mainRequest or subRequest.
     */
    public final class WorkHandler extends MessageHandler {
        public WorkHandler(Looper looper) {
            super(looper, "SharkNetwork-WorkHandler");
        }

        @Override
        public final void onMessage(Message message) {
            int what = message.what;
            if (what != 10) {
                if (what != 11) {
                    if (what != 20) {
                        switch (what) {
                            case 1: {
                                // Extra flush wakeups are dropped so this single pass handles them
                                // all.
                                SdkCore.this.workHandler.removeMessages(1);
                                // Without a valid id nothing is sent. Queued requests are marked
                                // stage 23 and stay queued, and a successful guid result wakes
                                // this flush again.
                                if (SdkCore.this.guidManager.isIdInvalid()) {
                                    final SdkCore sdk = SdkCore.this;
                                    sdk.flushQueued(23);
                                    sdk.requestGuid(new ErrorCallback() {
                                        @Override
                                        public final void onResult(int code, String guid) {
                                            if (!sdk.session.config.syncMode) {
                                                SdkCore.scheduleRetryDelayed(sdk, code);
                                            }
                                        }
                                    }, false);
                                    return;
                                }
                                // The same gate applies to the vid while vid is enabled: requests
                                // are marked stage 25, a ticket is requested, and scheduleVidRetry
                                // handles the result.
                                if (SdkCore.this.vidManager.isVidEnabled() && TextUtils.isEmpty(SdkCore.this.vidManager.vid)) {
                                    final SdkCore sdk = SdkCore.this;
                                    sdk.flushQueued(25);
                                    sdk.requestTicket(new StatusCallback() {
                                        @Override
                                        public final void onStatus(int code) {
                                            if (!sdk.session.config.syncMode) {
                                                SdkCore.scheduleVidRetry(sdk, code);
                                            }
                                        }
                                    }, false);
                                    return;
                                }
                                ArrayList<SharkSend> queued;
                                // The queue is swapped out under its lock, so submitPending runs
                                // without holding the lock.
                                synchronized (SdkCore.this.sendQueue) {
                                    if (SdkCore.this.sendQueue.size() <= 0) {
                                        return;
                                    }
                                    queued = new ArrayList<>(SdkCore.this.sendQueue);
                                    SdkCore.this.sendQueue.clear();
                                }
                                for (SharkSend request : queued) {
                                    if (request != null) {
                                        boolean isSingle = request.isSingle;
                                        SdkCore.submitPending(SdkCore.this, request);
                                    }
                                }
                                return;
                            }
                            case 2: {
                                SdkCore.this.executor.submit(new BaseStatTask() {
                                    @Override
                                    public final void runTask() {
                                        // Skips the fetch while another one is running and still
                                        // within the TimeUtil.isExpired window of 3. Once that
                                        // window passes, a flag that stays set is overridden.
                                        if (SdkCore.this.vidRequesting && !TimeUtil.isExpired(System.currentTimeMillis(), SdkCore.this.lastVidTime, 3)) {
                                            return;
                                        }
                                        SdkCore sdk = SdkCore.this;
                                        sdk.vidRequesting = true;
                                        sdk.lastVidTime = System.currentTimeMillis();
                                        VidManager manager = SdkCore.this.vidManager;
                                        VidManager.VidResultListener resultListener = manager.new VidResultListener() {
                                            @Override
                                            public final void onResult(int code, String vid) {
                                                SdkCore core = SdkCore.this;
                                                core.vidRequesting = false;
                                                SdkCore.scheduleVidRetry(core, code);
                                            }
                                        };
                                        // A vid that is already held goes to the listener's
                                        // deliver with code 0 instead of being fetched.
                                        if (!TextUtils.isEmpty(manager.vid)) {
                                            resultListener.deliver(0, manager.vid);
                                            return;
                                        }
                                        manager.fetchVid(manager.buildVidRequest(manager.sdk.userInfo.getDeviceKey(), 0), resultListener);
                                    }
                                });
                                return;
                            }
                            case 3: {
                                SdkCore.this.executor.submit(new BaseStatTask() {
                                    @Override
                                    public final void runTask() {
                                        if (SdkCore.this.guidRequesting && !TimeUtil.isExpired(System.currentTimeMillis(), SdkCore.this.lastGuidTime, 3)) {
                                            return;
                                        }
                                        SdkCore sdk = SdkCore.this;
                                        sdk.guidRequesting = true;
                                        sdk.lastGuidTime = System.currentTimeMillis();
                                        ConfigSyncManager manager = SdkCore.this.guidManager;
                                        // Runs when the guid fetch ends. It clears the in-progress
                                        // flag, broadcasts the mapped code and guid, then flushes
                                        // or fails pending requests and closes the task by request
                                        // id.
                                        ConfigSyncManager.FetchCallback fetchCallback = new ConfigSyncManager.FetchCallback() {
                                            @Override
                                            public final void onFetched(int requestId, int resultCode, String guid) {
                                                int mapped = ErrorCodeMapper.mapCode(resultCode);
                                                SdkCore core = SdkCore.this;
                                                core.guidRequesting = false;
                                                Context appContext = core.context;
                                                String processName = core.session.config.processName;
                                                try {
                                                    String action = String.format("action.guid.got:%s", appContext.getPackageName());
                                                    Intent intent = new Intent(action);
                                                    intent.putExtra("k.s.p", processName);
                                                    intent.putExtra("k.rc", mapped);
                                                    intent.putExtra("k.g", guid);
                                                    ServiceBinder.sendIntent(appContext, intent, AppContextHolder.getAppKey());
                                                } catch (Throwable e) {
                                                }
                                                SdkCore.scheduleRetryDelayed(SdkCore.this, mapped);
                                                SdkCore.this.session.messageHandler.updateTaskState(1, requestId, mapped);
                                                SdkCore.this.session.messageHandler.finishTask(requestId, true);
                                            }
                                        };
                                        // While the manager is not disabled, its existing device
                                        // id is reported as success and no request is sent.
                                        if (!manager.isDisabled()) {
                                            fetchCallback.onFetched(0, 0, manager.deviceId);
                                            return;
                                        }
                                        CloudConfig config = ConfigSyncManager.readConfigOrEmpty(manager.sdkCore.configStore);
                                        RequestItem item = new RequestItem();
                                        int id = IdGenerator.instance().next();
                                        item.id = id;
                                        item.type = 1;
                                        // A config that cannot be serialized ends the fetch at
                                        // once with a local error code.
                                        if ((item.data = ConfigCodec.serialize(config)) == null) {
                                            fetchCallback.onFetched(id, -20001500, null);
                                            return;
                                        }
                                        ArrayList<RequestItem> items = new ArrayList<>();
                                        items.add(item);
                                        manager.sdkCore.session.messageHandler.startTask(item.id, 1, -1L, null);
                                        SdkCore core = manager.sdkCore;
                                        ConfigFetchListener fetchListener = new ConfigFetchListener(manager, fetchCallback, id, config);
                                        // The fetch becomes mainRequest with needsRetry set, so
                                        // findRequest matches its reply and a fatal reply is not
                                        // resent. Message 20 with arg1 2 then submits it.
                                        core.mainRequest = new SharkSend(0, true, false, false, 0L, items, fetchListener, 0L);
                                        core.mainRequest.needsRetry = true;
                                        core.workHandler.obtainMessage(20, 2, 0, Integer.valueOf(2)).sendToTarget();
                                    }
                                });
                                return;
                            }
                            case 4: {
                                SdkCore.this.executor.submit(new BaseStatTask() {
                                    @Override
                                    public final void runTask() {
                                        SdkCore.this.guidManager.refreshConfig(true, null);
                                    }
                                });
                                return;
                            }
                            case 5: {
                                SdkCore.this.executor.submit(new BaseStatTask() {
                                    @Override
                                    public final void runTask() {
                                        SdkCore.this.vidManager.requestVid(false, 0);
                                    }
                                });
                                return;
                            }
                            case 6: {
                                // Sends the reg.guid intent, limited to this package and carrying
                                // this process name; any failure is swallowed.
                                SdkCore sdk = SdkCore.this;
                                Context appContext = sdk.context;
                                String processName = sdk.session.config.processName;
                                try {
                                    String action = String.format("action.reg.guid:%s", appContext.getPackageName());
                                    Intent intent = new Intent(action);
                                    intent.setPackage(appContext.getPackageName());
                                    intent.putExtra("k.s.p", processName);
                                    ServiceBinder.sendIntent(appContext, intent, AppContextHolder.getAppKey());
                                } catch (Throwable e) {
                                }
                                return;
                            }
                            case 7: {
                                // Same pattern as message 6, using the reg.tk action and writing a
                                // log line first.
                                SdkCore sdk = SdkCore.this;
                                Context appContext = sdk.context;
                                String processName = sdk.session.config.processName;
                                try {
                                    Logger2.log("VidManagerV2", "[shark_vid][shark_ipc]requestMainChannelRegisterTicket()");
                                    String action = String.format("action.reg.tk:%s", appContext.getPackageName());
                                    Intent intent = new Intent(action);
                                    intent.setPackage(appContext.getPackageName());
                                    intent.putExtra("k.s.p", processName);
                                    ServiceBinder.sendIntent(appContext, intent, AppContextHolder.getAppKey());
                                } catch (Throwable e) {
                                }
                                return;
                            }
                            case 8: {
                                // Same pattern with the get.vid action; the log text is the same
                                // as in message 7.
                                SdkCore sdk = SdkCore.this;
                                Context appContext = sdk.context;
                                String processName = sdk.session.config.processName;
                                try {
                                    Logger2.log("VidManagerV2", "[shark_vid][shark_ipc]requestMainChannelRegisterTicket()");
                                    String action = String.format("action.get.vid:%s", appContext.getPackageName());
                                    Intent intent = new Intent(action);
                                    intent.setPackage(appContext.getPackageName());
                                    intent.putExtra("k.s.p", processName);
                                    ServiceBinder.sendIntent(appContext, intent, AppContextHolder.getAppKey());
                                } catch (Throwable e) {
                                }
                                return;
                            }
                            default:
                                break;
                        }
                    } else {
                        // Clears queued message 20 of the same kind only. arg1 then picks the
                        // main (2) or sub (3) request.
                        SdkCore.this.workHandler.removeMessages(20, message.obj);
                        SdkCore sdk = SdkCore.this;
                        SharkSend main = sdk.mainRequest;
                        // Nothing is submitted unless arg1 matches as well as the field being set.
                        if (main != null && message.arg1 == 2) {
                            SdkCore.submitPending(sdk, main);
                            return;
                        }
                        SharkSend sub = sdk.subRequest;
                        if (sub != null && message.arg1 == 3) {
                            SdkCore.submitPending(sdk, sub);
                            return;
                        }
                    }
                } else {
                    // Retry path from a fatal reply. The request leaves inFlight and rejoins the
                    // queue with the same id and its raised retryCount, and a flush is requested.
                    SharkSend retry = (SharkSend) message.obj;
                    if (retry != null) {
                        synchronized (SdkCore.this.inFlight) {
                            SdkCore.this.inFlight.remove(Integer.valueOf(retry.id));
                        }
                        synchronized (SdkCore.this.sendQueue) {
                            SdkCore.this.sendQueue.add(retry);
                        }
                        SdkCore.this.workHandler.sendEmptyMessage(1);
                    }
                }
                return;
            }
            // Reconciles the stored guid with its backup, then refreshes the config and vid
            // directly on this looper thread.
            SdkCore sdk = SdkCore.this;
            String guid = sdk.userInfo.getGuid();
            String backupGuid = sdk.userInfo.guidStore.getBackupGuid();
            // The guid is written back through setGuid only when it is non-empty and the backup is
            // empty.
            if ((TextUtils.isEmpty(guid) || TextUtils.isEmpty(backupGuid) || guid.equals(backupGuid)) && !TextUtils.isEmpty(guid)
                    && TextUtils.isEmpty(backupGuid)) {
                sdk.userInfo.setGuid(guid);
            }
            String vid = sdk.userInfo.getVid();
            if ((TextUtils.isEmpty(vid) || TextUtils.isEmpty(null) || vid.equals(null)) && !TextUtils.isEmpty(vid)) {
                TextUtils.isEmpty(null);
            }
            sdk.guidManager.refreshConfig(true, null);
            sdk.vidManager.requestVid(false, 0);
        }
    }
}
