/*
 * Bridges Java requests to a native connection library loaded when the class loads. It keeps one
 * native instance handle and two static queues: requests sent and awaiting a reply, and requests
 * parked while a new ticket is fetched. The expected order is init to create the instance, then
 * setSession to hand over uin, ticket, key and A2 and flush queued requests, then sendMessage per
 * request, and finally uninit. The native side calls back respMessage, log and nativeCrashed.
 * Replies are matched by sequence number and handed to the ConnCallback set by setCallback; a -104
 * reply still within its timeout is instead resent through handleChangeSt.
 */
package com.qq.qcloud.platform.wtlogin;

import android.os.SystemClock;
import android.util.Log;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.platform.AccountManager;
import com.qq.qcloud.platform.LoginListener;
import com.qq.qcloud.util.LogLevelUtil;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.LoggerFactory;

/**
 * 与后台的消息收发连接封装
 */
public class QQConnLib {

    private static final String TAG = "QQConnLib";

    /**
     * Copy of the a2 bytes from the last accepted setSession; requests with useA2 set pass it to
     * the native send when it is non-empty.
     */
    public static byte[] A2 = null;

    static {
        LoggerFactory.getLogger(TAG).info("start loading libs qcloud");
        // The library must be loaded before any native method here is called; if loading fails,
        // the static initializer throws and the class cannot be used.
        System.loadLibrary("qcloud");
        LoggerFactory.getLogger(TAG).info("end loaded");
    }

    /**
     * Single receiver of all results and failures; once uninit sets it to null, results are
     * dropped.
     */
    static ConnCallback glisten = null;
    /**
     * Native instance handle, where 0 means not created or already torn down; init and setSession
     * check it.
     */
    private static long jniInstance = 0;
    /**
     * Requests handed to the native side, or queued before a session exists, awaiting respMessage;
     * guarded by its own monitor.
     */
    private static LinkedList<WtRequest> gSendList = new LinkedList<WtRequest>();
    /**
     * Requests parked until a ticket change ends; they are drained by sendWaitReqTryAgain or
     * fireAllWaitReq.
     */
    static LinkedList<WtRequest> gWaitList = new LinkedList<WtRequest>();
    /**
     * Becomes true once setSession accepts a full session and false in uninit; while false,
     * sendMessage only queues.
     */
    public static AtomicBoolean gInitStarted = new AtomicBoolean(false);

    private static final int MAX_SEND_BUF = 20;
    
    static StatusChangeThread gChangeStThread = null;
    /**
     * Volatile so a value written by one thread is seen by the others.
     */
    static volatile int gChangeStStatus = 0;
    private static final int STATUS_CHANGE_ST_ING = 1;
    private static final int STATUS_CHANGE_ST_OK = 2;
    private static final int STATUS_CHANGE_ST_NET_FAILED = 3;
    private static final int STATUS_CHANGE_ST_NOT_LOGIN = 4;
    /**
     * Measured on the elapsedRealtime clock; handleChangeSt compares it against a 30 second
     * window.
     */
    static long gLastChangeStSuccTime = 0L;
    
    
    public static final byte TERM_TYPE_ADR_PHONE = 0x01;
    public static final byte TERM_TYPE_ADR_PAD = 0x02;
    public static final byte KEY_TYPE_A2 = 0x00;
    
    public static LoginListener gChangeStListener = new ChangeStatusListener();

    public static void setCallback(ConnCallback callback) {
        glisten = callback;
    }
    
    private static void handleChangeSt(WtRequest wtReq) {
        // If the last successful change is older than 30 s (for example 45000 ms ago), the request
        // is parked and a status change thread is started unless one is alive. Within the window
        // (for example 10000 ms ago), it is resent after 200 ms and reported with -101 if the send
        // fails.
        if ((SystemClock.elapsedRealtime() - gLastChangeStSuccTime) > 30 * 1000) {
            synchronized (gWaitList) {
                gWaitList.addLast(wtReq);
                String msg = "handleChangeSt gChangeStThread=" + (gChangeStThread == null ? "null" : gChangeStThread.isAlive())
                        + " seq=" + wtReq.seq + " waitSize=" + gWaitList.size();
                LoggerFactory.getLogger(TAG).info(msg);
                // The check and the start both happen under the gWaitList lock, so concurrent
                // callers start at most one thread.
                if (gChangeStThread == null || !gChangeStThread.isAlive()) {
                    gChangeStThread = new StatusChangeThread();
                    gChangeStThread.start();
                }
            }
        } else {
            try {
                Thread.sleep(200L);
            } catch (Exception e) {
                LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
            }
            // The retry flag keeps the request's original sendTime.
            if (0 != sendMessage(wtReq, true)) {
                wtReq.retCode = -101;
                fireRequest(wtReq);
            }
        }
        
    }

    static void sendWaitReqTryAgain() {
        synchronized (gWaitList) {
            // Resends parked requests in FIFO order while holding gWaitList, so new arrivals wait
            // until the drain ends; each failed send is reported as -101.
            while (gWaitList.size() > 0) {
                WtRequest req = gWaitList.removeFirst();
                int ret = sendMessage(req, true);
                if (0 != ret) {
                    req.retCode = -101;
                    try {
                        if (glisten != null)
                            glisten.onResponse(req);
                    } catch (Exception e) {
                        LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
                    }
                }
            }
        }
    }

    static void fireAllWaitReq(int errCode) {
        synchronized (gWaitList) {
            while (gWaitList.size() > 0) {
                WtRequest req = gWaitList.removeFirst();
                // Every parked request is failed with the same code.
                req.retCode = errCode;
                try {
                    if (glisten != null)
                        glisten.onResponse(req);
                } catch (Exception e) {
                    LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
                }
            }
        }
    }
    
    private static void fireRequest(WtRequest req) {
        try {
            if (glisten != null)
                glisten.onResponse(req);
        } catch (Exception e) {
            LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
        }
    }

    /**
     * 初始化连接<br>
     *
     * @return 初始化是否成功，只有初始化成功，连接才可用
     */
    public static boolean init() {
        LoggerFactory.getLogger(TAG).info("initialize");
        // The native instance is created only once; a later init reuses the handle and does not
        // set the log level again.
        if (0 == jniInstance) {
            jniInstance = createInstance();

            setLogLevel(jniInstance, LogLevelUtil.getLevel());
        }

        String pushReg = null;

        // The result depends only on whether a handle exists; queued requests are sent by
        // setSession, not here.
        if (0 != jniInstance) {
            // 初始化结束
            pushReg = "init finish jniInstance=" + jniInstance + " waitReq=" + gSendList.size();
            LoggerFactory.getLogger(TAG).info(pushReg);
        } else {
            pushReg = "init jniInstance=" + jniInstance + " failed";
            LoggerFactory.getLogger(TAG).info(pushReg);
            return false;
        }
        return true;
    }

    /**
     * 设置需要连接的session<br>
     *
     * @param uin
     *            uin
     * @param st
     *            cloudtoken
     * @param stKey
     *            clouddes_key
     * @param a2
     *            qq a2
     *
     * @see QQConnLib#setTermType(byte)
     */
    public static void setSession(long uin, byte[] st, byte[] stKey, byte[] a2) {
        if (0 != jniInstance) {
            // All four values must be present: uin above 0 and each array non-empty. Otherwise
            // only their lengths are logged and nothing is set.
            if (uin > 0 && null != st && st.length > 0 && null != stKey && stKey.length > 0 && null != a2 && a2.length > 0) {
                String pushReg = "setSession uin=" + uin;
                LoggerFactory.getLogger(TAG).info(pushReg);
                pushReg = "setSession st=" + st.length + " stkey=" + stKey.length;
                LoggerFactory.getLogger(TAG).debug(pushReg);
                pushReg = "setSession A2=" + a2.length;
                LoggerFactory.getLogger(TAG).debug(pushReg);
                
                setUin(uin);
                // The terminal type is always set to the phone type here.
                setTermType(TERM_TYPE_ADR_PHONE);
                setSTAndKey(st, stKey);
                // Cloned so later changes to the caller's array do not change what is sent.
                A2 = a2.clone();
                
                // Only the first accepted session flips the flag; later calls leave it true.
                gInitStarted.compareAndSet(false, true);
            } else {
                String pushReg = "setSession failed uin=" + uin 
                        + " st=" + (null == st ? 0 : st.length) 
                        + " stkey=" + (null == stKey ? 0 : stKey.length)
                        + " A2=" + (null == a2 ? 0 : a2.length);
                LoggerFactory.getLogger(TAG).info(pushReg);
            }
        }
        // Runs whenever a session has started, even if this call's values were rejected, and
        // resends every request in gSendList.
        if (gInitStarted.get() && 0 != jniInstance) {
            // A snapshot is taken so the native sends happen without holding the gSendList lock,
            // while replies may still remove entries.
            LinkedList<WtRequest> sentList = new LinkedList<WtRequest>();

            synchronized (gSendList) {
                sentList.addAll(gSendList);
            }

            // Each request gets a new sendTime. If the native return is nonzero, it is removed
            // from gSendList and reported with -101.
            for (int i = 0; i < sentList.size(); i++) {
                WtRequest wtReq = sentList.get(i);
                wtReq.sendTime = System.currentTimeMillis();
                int ret = 0;
                if (wtReq.useA2 && null != A2 && A2.length > 0) {
                    ret = sendMessage(jniInstance, wtReq.seq, wtReq.data, A2, wtReq.timeout);
                } else {
                    ret = sendMessage(jniInstance, wtReq.seq, wtReq.data, wtReq.timeout);
                }

                if (0 != ret) {
                    synchronized (gSendList) {
                        gSendList.remove(wtReq);
                    }
                    wtReq.retCode = -101;
                    fireRequest(wtReq);
                }
            }
            sentList.clear();
        }
    }

    /**
     * 反初始化连接<br>
     */
    public static synchronized void uninit() {
        // 清除初始化标志
        gInitStarted.set(false);
        AccountManager amanager = AppContext.getInstance().getAccountManager();
        if (null != amanager) {
            amanager.removeListener(gChangeStListener);
        }
        
        // Parked requests are discarded without any callback.
        synchronized (gWaitList) {
            gWaitList.clear();
        }
        // The status change thread gets up to 500 ms to finish after the interrupt; join failures
        // are ignored.
        if (null != gChangeStThread && gChangeStThread.isAlive()) {
            gChangeStThread.interrupt();
            try {
                gChangeStThread.join(500);
            } catch (Exception ignore) {/* ignore */ }
        }

        // Pending requests are dropped silently, so late native replies find no match in
        // popSentMessage.
        synchronized (gSendList) {
            gSendList.clear();
        }
        // Native teardown happens before the handle is reset to 0 and the callback cleared.
        uninit(jniInstance);
        glisten = null;
        jniInstance = 0;
        LoggerFactory.getLogger(TAG).info("uninit()");
    }

    private static native long createInstance();
    private static native void uninit(long instance);

    /**
     * 设置超时（msec）<br>
     *
     * @param timeout
     *            超时时间(msec)
     */
    public static void setTimedout(int timeout) {
        setTimedout(jniInstance, timeout);
    }

    private static native void setTimedout(long instance, int timeout);
    private static native void setLogLevel(long instance, int level);

    private static void setVersion(int swversion) {
        setVersion(jniInstance, swversion);
    }

    private static native void setVersion(long instance, int swver);

    private static void setUin(long uin) {
        setUin(jniInstance, uin);
    }

    private static native void setUin(long instance, long uin);

    private static void setSTAndKey(byte[] st, byte[] stKey) {
        setSTAndKey(jniInstance, st, stKey);
    }

    private static native void setSTAndKey(long instance, byte[] st, byte[] stKey);

    private static void setTermType(byte termType) {
        setTermType(jniInstance, termType);
    }

    private static native void setTermType(long instance, byte termType);

    /**
     * 获得一个唯一序列号<br>
     *
     * @return 序列号
     */
    public static int getMsgSeq() {
        return getMsgSeq(jniInstance);
    }

    private static native int getMsgSeq(long instance);

    /**
     * Linear search by seq that removes and returns the first match, or null when the seq is
     * unknown.
     */
    private static WtRequest popSentMessage(int seq) {
        WtRequest ret = null;

        synchronized (gSendList) {
            for (int i = 0; i < gSendList.size(); i++) {
                if (gSendList.get(i).seq == seq) {
                    ret = gSendList.remove(i);
                    break;
                }
            }
        }

        return ret;
    }

    private static WtRequest popWaitMessage(int seq) {
        WtRequest ret = null;
        synchronized (gWaitList) {
            for (int i = 0; i < gWaitList.size(); i++) {
                if (gWaitList.get(i).seq == seq) {
                    ret = gWaitList.remove(i);
                    break;
                }
            }
        }
        return ret;
    }
    /**
     * 发送一个消息包<br>
     *
     * @param req
     *            发送的请求数据
     * @return 返回码，非0表示发送失败
     */
    public synchronized static int sendMessage(WtRequest req) {
        // Only new requests are capped: with 20 already queued, the call returns -106 without
        // queuing. Retries use the private overload and skip this check.
        if (gSendList.size() >= MAX_SEND_BUF) 
            return -106; // 限制 
        
        return sendMessage(req, false);
    }

    /**
     * The request joins gSendList before the native send, so a fast reply can find it. Before a
     * session exists it stays queued and 0 is returned, and setSession sends it later.
     */
    private synchronized static int sendMessage(WtRequest req, boolean isTryAgain) {
        String pushReg = "sendMessage seq=" + req.seq + " dataLen=" + req.dataLen + " timeout=" + req.timeout;
        LoggerFactory.getLogger(TAG).debug(pushReg);

        int ret = 0;

        synchronized (gSendList) {
            gSendList.addLast(req);
        }

        if (!gInitStarted.get()) {
            return ret;
        }

        // A retry keeps the first sendTime, so the -104 resend window in respMessage still counts
        // from the original send.
        if (!isTryAgain) {
            req.sendTime = System.currentTimeMillis();
        }

        if (req.useA2 && null != A2 && A2.length > 0) {
            ret = sendMessage(jniInstance, req.seq, req.data, A2, req.timeout);
        } else {
            ret = sendMessage(jniInstance, req.seq, req.data, req.timeout);
        }

        // On native failure the request leaves the queue again and the nonzero code goes back to
        // the caller.
        if (0 != ret) {
            synchronized (gSendList) {
                gSendList.remove(req);
            }
        }

        return ret;
    }

    private static native int sendMessage(long instance, int seq, byte[] data, byte[] A2, int timeout);
    private static native int sendMessage(long instance, int seq, byte[] data, int timeout);

    /**
     * 收到一个消息包<br>
     *
     * @param retCode
     *            是否成功
     * @param seq
     *            消息序列号，用于返回结果的查询
     * @param data
     *            消息字节
     * @param dataLen
     *            字节长度
     */
    public static void respMessage(final int retCode, final int seq, byte[] data, int dataLen) {
        // Replies whose seq is not in gSendList are ignored.
        WtRequest req = popSentMessage(seq);
        if (null != req) {
            String pushReg = "respMessage cmd=" + req.cmd.getName() + " seq=" + seq + " retcode=" + retCode + " len=" + dataLen
                    + " expr_time=" + (System.currentTimeMillis() - req.sendTime);
            LoggerFactory.getLogger(TAG).info(pushReg);
            
            // -104 时需要换票后重发
            if (-104 == retCode && System.currentTimeMillis() - req.sendTime < req.timeout) {
                handleChangeSt(req);
            } else {
                req.retCode = retCode;
                // The reply payload replaces the request data before the callback sees it.
                req.data = data;
                req.dataLen = dataLen;
                try {
                    if (glisten != null)
                        glisten.onResponse(req);
                } catch (Exception e) {
                    LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * log转储The log.<br>
     *
     * @param logType
     *            日志类型
     * @param tag
     *            标签
     * @param msg
     *            消息
     */
    public static void log(char logType, byte[] tag, byte[] msg) {
        // Levels are chosen by letter, and any other letter logs at trace; the bytes are decoded
        // with the platform default charset.
        switch (logType) {
        case 'e':
            LoggerFactory.getLogger(new String(tag)).error(new String(msg));
            break;
        case 'w':
            LoggerFactory.getLogger(new String(tag)).warn(new String(msg));
            break;
        case 'i':
            LoggerFactory.getLogger(new String(tag)).info(new String(msg));
            break;
        case 'd':
            LoggerFactory.getLogger(new String(tag)).debug(new String(msg));
            break;
        default:
            LoggerFactory.getLogger(new String(tag)).trace(new String(msg));
        }
    }
    
    public static void nativeCrashed() {
        // Native crash notices are forwarded to AppContext.
        AppContext.getInstance().onNativeCrash();
    }

}
