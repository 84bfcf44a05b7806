/*
 * Runs the background work for one account: push registration with retries, delivery of received
 * pushes (optionally merged with an on-disk cache) to the main process, heartbeats, B2 ticket and
 * access-token renewal, request forwarding, and lifetime reporting. Most of this work is posted to
 * one handler thread, so registration, retry tasks, token-renewal state and queued login-error
 * handling run one after another there. Push registration flows regPush → scheduleRegPushTask →
 * SessionController.registerPush → onRegPushResult, which either marks success and sends a
 * heartbeat or schedules a retry. Most entry points first check loggedOut, which handleLoginError
 * sets on error 1915. Static factories rebuild subclasses from a type code or from a ';'-separated
 * string.
 */
package com.tencent.wns.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.auth.AuthManager;

import auth.OAuthToken;

import vendorpush.PushKeys;

import com.tencent.base.Global;
import com.tencent.base.os.HandlerThreadEx;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.BroadcastActions;
import com.tencent.wns.data.CachedPush;
import com.tencent.wns.data.ConfigUtil;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.protocol.Packet;
import com.tencent.wns.data.protocol.PushRegRequest;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.export.EmptyService;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.CYTARO.RetryInfo;
import com.tencent.wns.jce.LANRITIX.TokenInfo;
import com.tencent.wns.jce.LANRITIX.WnsCmdGetTokenRsp;

import logging.Log2;

import heartbeat.HeartbeatSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import push.PushUtil;
import push.RemoteCallback;

import serverselect.SessionController;

import report.ReportManager;
import report.ReportRecord;
import report.SimpleSceneReporter;

import account.AccountManager;
import storage.PushCacheDb;

/**
 * Subclasses must supply onLoginError, which messageCallback calls on the handler thread with the
 * error code that handleLoginError placed in a HANDLE_ERROR message.
 */
public abstract class AbstractBizServant {
    /**
     * Shared by every servant in the process. onRegPushResult reads it before setting it, so the
     * first successful registration in the process sends heartbeat type 1 and every later one
     * sends type 2.
     */
    public static volatile boolean pushRegistered;
    /**
     * Delays in milliseconds for successive registration attempts: immediate, 30 s, then 60 s. The
     * trailing -1 means stop retrying. pushRetryCount indexes this array and is clamped to the
     * last slot.
     */
    public static final long[] RETRY_DELAYS = new long[]{
        0L, 30 * 1000L, 60 * 1000L, -1
    };
    /**
     * Reset to 0 only when a forced regPush task runs, so non-forced retries keep advancing
     * through RETRY_DELAYS.
     */
    public volatile int pushRetryCount = 0;
    public String logTag = "Biz.X";
    public WnsBinder binder;

    public String account;

    /**
     * Holds the last delayed registration task so that a newer schedule can remove it from the
     * handler before posting its own, leaving at most one pending.
     */
    public Runnable pushRetryTask;

    public enum RenewalToken {
        NotDone,
        Doing,
        Success,
        Failed
    }

    /**
     * Keeps renewAccessToken from starting overlapping requests. It is written only on the handler
     * thread, either inside the posted renewal task or through postRenewalToken.
     */
    public volatile RenewalToken renewalToken = RenewalToken.NotDone;

    public boolean guestMode = false;

    public volatile boolean pushEnabled = false;
    public volatile int pushFlag = 0;
    public volatile String oppoId = "";
    public volatile String xiaomiId = "";
    public volatile String huaweiId = "";
    public volatile String vivoId = "";
    public long uin = 0;
    public volatile boolean anonymous = false;

    /**
     * Set by onB2LoginEnd. ensureB2Ticket clears it before starting a B2 login and checks it right
     * after, so it can skip waiting when the callback has already arrived.
     */
    public volatile boolean b2LoginDone = false;
    /**
     * NotDone or Failed means a new attempt gets scheduled; Doing means a request is out; only
     * Success lets heartbeat actually send.
     */
    public volatile PushRegState pushRegState = PushRegState.NotDone;
    /**
     * Set when a forced scene-1 registration arrives while another is in flight. onRegPushResult
     * then ignores that result, clears this flag and registers again.
     */
    public volatile boolean pushArgsChanged = false;
    /**
     * Monitor that ensureB2Ticket waits on (up to 60 s) and that onB2LoginEnd notifies.
     */
    public final Object waitLock = new Object();
    /**
     * Holds callbacks queued by handleLoginError for ticket-expiry codes. Access is guarded by the
     * list's own monitor.
     */
    public final List<Runnable> pendingCallbacks = new ArrayList<Runnable>();
    /**
     * While true, handleLoginError only queues callbacks and posts no further HANDLE_ERROR
     * message.
     */
    public volatile boolean ticketExpiredHandling = false;
    /**
     * Scene of the last forced or executed registration. regPushForce and the args-changed retry
     * in onRegPushResult reuse it.
     */
    public volatile short pushScene = 0;
    /**
     * Registration tasks that were posted but have not finished. A task missing from this set
     * returns without acting, even if it still reaches the handler.
     */
    public Set<Runnable> pendingTasks = Collections
            .synchronizedSet(new HashSet<Runnable>());
    /**
     * Wall-clock milliseconds of the last heartbeatIfDue trigger. Because it starts at 0, the
     * first check always fires.
     */
    public long lastHeartbeatTime = 0;


    public static enum PushRegState {
        NotDone, Doing, Success, Failed
    }

    public AbstractBizServant(final WnsBinder binder, String account,
            boolean guestMode, boolean pushEnabled, int pushFlag) {
        this(binder, account, guestMode, pushEnabled, pushFlag, false);
    }

    /**
     * Fields are set before initPush, which reads guest mode and anonymous to decide between
     * fetching guest configs and an anonymous registration. Passing guestMode true here only logs
     * the change, because onGuestModeChanged registers push only when the new mode is non-guest.
     * The handler thread already exists here, since field initializers run before the constructor
     * body.
     */
    public AbstractBizServant(final WnsBinder binder, String account,
            boolean guestMode, boolean pushEnabled, int pushFlag,
            boolean anonymous) {
        setBinder(binder);

        setAccount(account);
        setGuestMode(guestMode);
        this.pushEnabled = pushEnabled;
        this.pushFlag = pushFlag;
        this.anonymous = anonymous;

        initPush();
    }

    /**
     * Even if parseAccount fails and leaves the account unset, the servant is still marked
     * anonymous and initPush still runs.
     */
    public AbstractBizServant(final WnsBinder binder, final String[] parts) {
        setBinder(binder);

        parseAccount(parts);
        this.anonymous = true;
        Log2.warn(logTag, "Account Protection : " + Arrays.toString(parts));

        initPush();
    }

    public AbstractBizServant(WnsBinder binder, String account, boolean guestMode) {
        this(binder, account, guestMode, false, 0, false);
    }

    /**
     * 解析账号
     *
     * @param parts
     */
    public void parseAccount(final String[] parts) {
        // Expects account;guest;pushEnabled;pushFlag, followed by optional id slots at indexes 4
        // and 5 that are taken only when the array is longer than 5 and 6 respectively.
        // Boolean.valueOf yields false for anything except "true" in any case. A non-numeric flag
        // or fewer than four parts throws, which is caught and leaves account, guest and push
        // fields unchanged. The id slots are read before the "null" check, so they are kept even
        // when the account is rejected.
        try {
            String account = parts[0];
            boolean guest = Boolean.valueOf(parts[1]);
            boolean pushEnable = Boolean.valueOf(parts[2]);
            int pushFlag = Integer.valueOf(parts[3]);
            if (parts.length > 5) {
                this.xiaomiId = parts[4];
            }
            if (parts.length > 6) {
                this.huaweiId = parts[5];
            }
            if ("null".equals(account)) {
                Log2.warn(logTag, "BizServant Recovery Failed : Account = " + account);
                return;
            }
            setAccount(account);
            setGuestMode(guest);
            this.pushEnabled = pushEnable;
            this.pushFlag = pushFlag;
        } catch (Exception e) {
            Log2.error(logTag, "BizServant Recovery Failed", e);
        }
    }

    /**
     * 处理登录错误
     *
     * @param error
     */
    public abstract void onLoginError(final int error);

    /**
     * Defaults to false, which makes RegPushTask call ensureB2Ticket before every forwarded
     * request.
     */
    public boolean supportsHeartbeat() {
        return false;
    }
    /**
     * When a subclass returns false, regPush returns at once and no registration is attempted.
     */
    public boolean supportsAnonymous() {
        return true;
    }

    public boolean isGuestMode() {
        return guestMode;
    }

    /**
     * Accepts only strings that split on ';' into at least five fields, with a non-blank first
     * field that is not "null" in any case. split drops trailing empty strings, so "a;b;c;d;"
     * gives four parts and fails, while "a;b;c;d;e" passes. String.split never returns null.
     */
    public static boolean isValidAccountString(final String account) {
        if (account == null) {
            return false;
        }
        String[] parts = account.split(";");
        if (parts == null) return false;
        return parts.length >= 5
                && parts[0].trim().length() >= 1
                && !"null".equalsIgnoreCase(parts[0]);
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /**
     * Guest accounts fetch configs on the handler thread, while anonymous non-guest accounts post
     * a non-forced scene-3 registration. heartbeatIfDue always fires on the first call and runs
     * handlePushes with an empty list, so cached pushes reach the main process when caching is on.
     */
    public void initPush() {
        if (isGuestMode()) {
            requestGuestConfigs();
        } else if (anonymous) {
            regPush(false, (short) 3);
        }
        heartbeatIfDue();
    }

    /**
     * Stops the handler thread first, so queued registrations, retries and messages for this
     * account no longer run. The account is removed from AuthManager before the business type is
     * checked, so a missing type throws after that removal. Both known types make the same session
     * logout call.
     */
    public void logout2(boolean kick) {
        handlerThread.stop();

        AuthManager.getInstance().removeAndSave(getAccount());
        Const.BusinessType busType = WnsGlobal.getInstance().getBusinessType();

        Log2.info(logTag, "Logout of " + getUin() + ", tellServer = " + kick + ", businessType=" + busType);
        if (busType == null) {
            throw new RuntimeException("must set businessType");
        }
        switch (busType) {
            case SIMPLE: {
                SessionController.getInstance().logout(getUin(), kick,true);
            }
            break;
            case IM: {
                SessionController.getInstance().logout(getUin(), kick,true);
            }
            break;
            default: {
                Log2.warn(logTag, "unknown business type");
            }
        }
    }

    public void goOffline() {
        SessionController.getInstance().setOnline(getUin(), false);// goOffline
        Log2.info(logTag, "Let " + getUin() + " => Offline");
    }

    /**
     * Notifies waitLock before handling the error, so a waiting ensureB2Ticket resumes even when
     * the login failed. For ticket-expiry codes another ensureB2Ticket is queued through
     * handleLoginError. The return value is handleLoginError's result, or true when already logged
     * out.
     */
    public boolean onB2LoginEnd(final int error) {
        if (loggedOut) {
            return true;
        }
        Log2.info(logTag, "END B2Login of " + getUin() + ", ret = " + error);
        b2LoginDone = true;
        synchronized (waitLock) {
            waitLock.notifyAll();
        }
        return handleLoginError(error, new Runnable() {
            @Override
            public void run() {
                ensureB2Ticket();
            }
        });
    }

    public void heartbeatBackground() {
        Log2.info(logTag, "heartbeat to notify entering background");
        heartbeat((byte) 6);
    }

    public void heartbeatForeground() {
        Log2.info(logTag, "heartbeat to notify entering foreground");
        heartbeat((byte) 5);
    }

    /**
     * Only a switch out of guest mode forces a scene-2 registration; switching into guest mode
     * just logs.
     */
    public final void onGuestModeChanged(final boolean ori, final boolean now) {
        if (loggedOut) {
            return;
        }
        Log2.notice(logTag, "GuestMode Changed，From " + ori + " → " + now + " ...");

        if (!now) {
            regPush(true, (short) 2);
        }
    }

    /**
     * The heartbeat is queued as a callback only when errorCode is one of handleLoginError's
     * ticket-expiry codes; for other codes it is dropped. heartbeatIfDue runs regardless of the
     * code.
     */
    public void heartbeatWithAction(final int errorCode, final byte action) {
        if (loggedOut) {
            return;
        }
        handleLoginError(errorCode, new Runnable() {
            @Override
            public void run() {
                heartbeat(action);
            }
        });
        heartbeatIfDue();
    }

    public void heartbeatLoginState() {
        Log2.info(logTag, "heartbeat to update login state");
        heartbeat((byte) 7);
    }

    /**
     * The old and new values are only logged. Any call made while logged in forces a scene-2
     * registration, even when they match, as they do when the id setters call it.
     */
    public final void onPushArgsChanged(boolean oriPushEnabled, int oriPushFlag,
            boolean pushEnabled, int pushFlag) {
        if (loggedOut) {
            return;
        }
        Log2.notice(logTag, "Push Args Changed, From " + oriPushEnabled + ","
                + oriPushFlag + " → " + pushEnabled + "," + pushFlag);
        regPush(true, (short) 2);
    }

    public boolean receivePushes(List<STMsg> msgs, byte reqType) {
        return handlePushes(msgs, reqType);
    }

    /**
     * Each pair becomes an STMsg carrying the data and add time, with no flag set. The flag takes
     * part in the duplicate check in handlePushes.
     */
    public boolean receiveTimedPushes(List<Pair<byte[], Long>> msgs,
            byte reqType) {
        List<STMsg> stMsgs = new ArrayList<STMsg>(msgs.size());
        for (Pair<byte[], Long> item : msgs) {
            STMsg stMsg = new STMsg();
            stMsg.setData(item.first);
            stMsg.setAddTime(item.second);
            stMsgs.add(stMsg);
        }
        return handlePushes(stMsgs, reqType);
    }

    /**
     * Merges still-valid cached pushes with the new batch and sends them all to the main process
     * in one array. Returns true only if at least one push was sent. Logged-out and guest servants
     * drop the batch, reporting 614 or 613 respectively when it was non-empty.
     */
    public boolean handlePushes(final List<STMsg> msgs, byte reqType) {
        int size = msgs == null ? 0 : msgs.size();
        Log2.info(logTag, "recv " + size + " pushes from " + reqType);

        if (loggedOut) {
            Log2.info(logTag, "assert true");
            if (size > 0) {
                ReportManager.getInstance().reportEvent("wns.push.fail",
                        getUin(), 614, 0);
            }
            return false;
        }
        if (isGuestMode()) {
            Log2.info(logTag, "guest mode donot send push to main proc");
            if (size > 0) {
                ReportManager.getInstance().reportEvent("wns.push.fail",
                        getUin(), 613, 0);
            }
            return false;
        }
        List<CachedPush> pushes = new ArrayList<CachedPush>();
        // Caching is on only when config "IsSdkCachePush" equals 1. Otherwise only the new batch
        // is sent and nothing is stored.
        boolean isPushCacheEnabled = (ConfigManager.getInstance().getLongValue("IsSdkCachePush", 0L) == 1L);
        CachedPush[] cachedPushes = null;
        if (isPushCacheEnabled) {
            // The cutoff is the configured number of days times 86,400,000 ms; the default of 7
            // gives 604,800,000 ms. Rows older than now minus the cutoff are deleted first, and
            // the remaining rows are read back.
            long CutoffTime = 1000L * 3600L * 24L * ConfigManager.getInstance().getLongValue("SdkCachePushDuration", 7L);
            long expiredTime = (System.currentTimeMillis() - CutoffTime);
            int expiredRows = PushCacheDb.getInstance().deleteExpired(getUin(), expiredTime);
            if (expiredRows > 0) {
                Log2.info(logTag, "expiredRows=" + expiredRows);
                this.reportExpiredPush(expiredRows);
            }
            cachedPushes = PushCacheDb.getInstance().queryValid(getUin(), expiredTime);
        } else {
            // 不允许sdk缓存push
            Log2.info(logTag, "sdk cache push closed");
        }

        // 插入本地缓存中的push
        if (cachedPushes != null && cachedPushes.length > 0) {
            Log2.info(logTag, "adding cached push count=" + cachedPushes.length);
            // Cached pushes are added first, so stored pushes come before the new batch in the
            // array sent to the main process.
            this.reportStaleCachePushes(cachedPushes);
            for (int i = 0; i < cachedPushes.length; i++) {
                pushes.add(cachedPushes[i]);
            }
        }

        // 当前收到的push
        for (int i = 0; i < size; i++) {
            CachedPush push = CachedPush.create();
            push.setData(msgs.get(i).getData());
            push.setAddTime(msgs.get(i).getAddTime());
            push.setFlag(msgs.get(i).getFlag());
            push.setReqType(reqType);


            // A new push also needs a matching flag to count as a duplicate, and a push that
            // PushUtil marks as skipped is never checked, so it is always sent. Example: a new
            // push (addTime 1000, flag 0) matching a cached (1000, 0) is neither resent nor stored
            // again.
            boolean isValidNewPush = true;
            // 本次收到的新push去重
            if (!PushUtil.isSkipped(push) &&
                    cachedPushes != null &&
                    cachedPushes.length > 0) {
                for (CachedPush cachedPush : cachedPushes) {
                    if (cachedPush != null && cachedPush.getAddTime() == push.getAddTime()
                            && cachedPush.getFlag() == push.getFlag()) {
                        // 缓存中已经有相同addtime的push了，忽略
                        isValidNewPush = false;
                        break;
                    }
                }
            }

            if (isValidNewPush) {
                pushes.add(push);
            }


            // Stores each non-skipped, non-duplicate push so that later calls can replay it until
            // it ages past the cutoff.
            if (isPushCacheEnabled && !PushUtil.isSkipped(push)) {
                if (isValidNewPush) {
                    PushCacheDb.getInstance().insert(getUin(), push, reqType);
                } else {
                    Log2.info(logTag, "push already exist in db ,addtime=" + push.getAddTime());
                }

            }
        }

        CachedPush[] pushArr = pushes.toArray(new CachedPush[0]);
        if (pushArr.length < 1) {
            Log2.info(logTag, "there's no push to main proc");
            return false;
        } else {
            Log2.info(logTag, "sending " + pushArr.length + " pushes to main proc");
            // The broadcast count is size, the number received in this call. A call that only
            // replays cached pushes, such as the one from heartbeatIfDue, sends them but
            // broadcasts nothing.
            int pushCount = size;
            AdDownloadManager.sendToMainProcess(pushArr, getUin());
            if (pushCount > 0) {
                // The running total in "push_count_new" is kept only when logcat logging is
                // enabled.
                if (Global.isLogcatEnable()) {
                    ConfigUtil.putInt("push_count_new", ConfigUtil
                        .getInt("push_count_new", 0)
                        + pushCount).commit();
                }
                String action = BroadcastActions.RECV_PUSH_ACTION;
                Log2.info(logTag, "recv new push,sending broadcast " + action);
                Intent intent = new Intent(action);

                intent.putExtra("param_uin", getUin());
                intent.putExtra("param_push_count", pushCount);
                LocalBroadcastManager.getInstance(Global.getContext())
                        .sendBroadcast(intent);
            }
            return true;
        }
    }

    /**
     * Compares the request that was sent against the servant's current uin, push flags and four
     * ids. On any mismatch the result is ignored and a forced registration with the saved scene
     * starts. Two ids that are empty are first loaded through PushKeys so the comparison uses the
     * stored values.
     */
    public void onRegPushResult(int errDetail, Packet packet) {
        if (loggedOut) {
            return;
        }
        boolean pushArgsChanged = false;

        synchronized (this) {
            PushRegRequest pullRegReq = (PushRegRequest) packet;
            if (TextUtils.isEmpty(oppoId)) {
                oppoId = PushKeys.getId(getUin(), PushKeys.OPPO);
            }
            if (TextUtils.isEmpty(vivoId)) {
                vivoId = PushKeys.getId(getUin(), PushKeys.VIVO);
            }
            if (pullRegReq.getUin() != getUin()
                    || pullRegReq.enabled != isPushEnabled()
                    || pullRegReq.pushType != getPushFlag()
                    || xiaomiId == null
                    || !xiaomiId.equals(pullRegReq.xiaomiId)
                    || huaweiId == null
                    || !huaweiId.equals(pullRegReq.huaweiId)
                    || !vivoId.equals(pullRegReq.huaweiToken)
                    || !oppoId.equals(pullRegReq.xiaomiToken)) {
                pushArgsChanged = true;
            } else {
                // 置为未注册
                pushRegState = PushRegState.NotDone;
            }
        }

        if (!pushArgsChanged && !this.pushArgsChanged) {
            if (errDetail == 0) {
                pushRegState = PushRegState.Success;
                Log2.notice(logTag, "END RegPush Success, So Heartbeat Once");
                // Read before the flag is set, so the heartbeat type tells whether this process
                // had registered before: 1 for the first success, 2 afterwards.
                Boolean registered = pushRegistered;// 读取进程中的缓存进行一次
                synchronized (AbstractBizServant.class) {
                    pushRegistered = true;
                }
                // 注册成功的第一次心跳
                heartbeat(registered ? (byte) 2
                        : (byte) 1);
            }
            else if (pushRegState != PushRegState.Success) {
                pushRegState = PushRegState.Failed;

                // These two codes leave the state at Failed with no retry.
                if (errDetail == 1907
                        || errDetail == 3020) {
                    return;
                }
                Log2.warn(logTag, "END RegPush Failed with ret = " + errDetail);
                // For ticket-expiry codes the retry is queued behind login-error handling; any
                // other code retries at once. Both paths go through regPush into
                // scheduleRegPushTask, which stops after the three RETRY_DELAYS slots are used.
                if (!handleLoginError(errDetail, new Runnable() {
                    @Override
                    public void run() {
                        regPushForce(false);
                    }
                })) {
                    regPushForce(false);
                }
            }
            else {
                Log2.notice(logTag,
                        "push.register failed back when push state is success");
            }
        }
        else {
            Log2.notice(logTag, "push args changed ,register again");
            // push信息发生改变时，需要重置为未注册
            pushRegState = PushRegState.NotDone;
            this.pushArgsChanged = false;
            regPush(true, pushScene);
        }
    }

    /**
     * Acts only on push state 3 when errDetail is not 4. A registered servant re-registers with
     * scene 3, forced; otherwise regPushForce(true) keeps the saved scene and resets the retry
     * count.
     */
    public void onPushStateChanged(int errDetail, int pushState) {
        if (loggedOut) {
            return;
        }
        if (pushState == 3 && errDetail != 4) {
            if (pushRegState == PushRegState.Success) {
                regPush(true, (short) 3);
            } else {
                // to re-register
                regPushForce(true);
            }
        }
    }

    public final void regPushForce(final boolean formerForce) {
        regPush(formerForce, pushScene);
    }

    /**
     * Posts a task instead of acting immediately. The task blocks the handler thread until
     * WnsBinder reports that login has finished, then decides by pushRegState. force sets the
     * scene and resets the retry count, and it is needed to re-register a servant that is already
     * in Success.
     */
    public void regPush(final boolean force, final short scene) {
        Log2.info(logTag, "BEGIN RegPush of " + getUin() + " with (" + pushEnabled
                + ", " + pushFlag + ", " + scene
                + ")" + (force ? "FORCE" : "") +
                ",pushState=" + pushRegState);

        if (loggedOut) {
            return;
        }

        if (isGuestMode()) {
            Log2.info(logTag, "END RegPush Success, For it's Guest Mode. Nothing Happened");
            return;
        }

        if (!supportsAnonymous()) {
            Log2.info(logTag, "END RegPush Success, For it's Anonymous. Nothing Happened");
            return;
        }

        Runnable pushTask = new Runnable() {
            @Override
            public void run() {
                WnsBinder.instance.waitLoginFinish();
                // Checked after the blocking wait, so cancelPendingTasks can cancel a task even
                // while it is stuck in waitLoginFinish.
                if (!pendingTasks.contains(this)) {
                    return;
                }
                Log2.info(logTag, "push register run");
                if (force) {
                    pushScene = scene;
                    pushRetryCount = 0;
                }

                switch (pushRegState) {
                    case Success: {
                        if (force) {
                            scheduleRegPushTask(scene);
                        }
                    }
                    break;
                    case Failed:
                    case NotDone: {
                        // 重新注册
                        scheduleRegPushTask(scene);
                    }
                    break;
                    case Doing: {
                        // A forced scene-1 request during Doing cannot start a second
                        // registration, so it sets pushArgsChanged and onRegPushResult
                        // re-registers once the current request returns. Other requests that
                        // arrive during Doing are dropped.
                        if (force && scene == 1) {
                            pushArgsChanged = true;
                        }
                    }
                    break;
                }
                pendingTasks.remove(this);
            }
        };
        pendingTasks.add(pushTask);
        handlerThread.getHandler().post(pushTask);
    }

    /**
     * Takes the delay from RETRY_DELAYS at pushRetryCount, then advances the count. Counts 0, 1
     * and 2 give 0, 30000 and 60000 ms. Count 3 gives -1 and returns, and any higher count is
     * clamped to 3, so this keeps returning until a forced regPush resets the count.
     */
    public final void scheduleRegPushTask(final short scene) {
        // 尝试开始注册
        Log2.info(logTag, "exec RegPush of " + getUin() + " with (pushEnable="
                + pushEnabled + ", pushflag=" + pushFlag + ", scene=" + scene
                + ",xiaomiId=" + xiaomiId + ", huaweiId=" + huaweiId + ", oppoId=" + oppoId
                + "vivoId" + vivoId
                + ")");

        if (pushRetryCount >= RETRY_DELAYS.length) {
            pushRetryCount = RETRY_DELAYS.length - 1;
        }
        final long retryInterval = RETRY_DELAYS[pushRetryCount];
        Log2.notice(logTag, "PUSH REG TIME => " + pushRetryCount + " & DELAY = "
                + retryInterval);
        pushRetryCount++;
        if (retryInterval < 0) {
            Log2.notice(logTag, "END RegPush Failed, For No retry Time");
            return;
        }

        // Removing the earlier retry keeps only one registration pending; a task that is already
        // running is not affected.
        if (pushRetryTask != null) {
            handlerThread.getHandler().removeCallbacks(pushRetryTask);
        }
        // Runs on the handler thread, where ensureB2Ticket may block for up to 60 s before the
        // state becomes Doing and the request goes out.
        pushRetryTask = new Runnable() {
            @Override
            public void run() {
                // 注册前先检查登录态
                ensureB2Ticket();
                pushRegState = PushRegState.Doing;
                pushScene = scene ;
                SessionController.getInstance().registerPush(getUin(), isPushEnabled(), getPushFlag(), scene, xiaomiId, huaweiId, oppoId, vivoId);
            }
        };
        handlerThread.getHandler().postDelayed(pushRetryTask, retryInterval);
    }

    /**
     * The set is emptied before callbacks are removed, so a task that was already dequeued finds
     * itself missing and returns.
     */
    public void cancelPendingTasks() {
        Set<Runnable> runnables = new HashSet<Runnable>(pendingTasks);
        pendingTasks.clear();
        for (Runnable runnable : runnables) {
            handlerThread.getHandler().removeCallbacks(runnable);
        }
    }

    /**
     * 检查登录态有效性，无效时做B2Login
     */
    public void ensureB2Ticket() {
        // Opens the session if it is closed. If AccountManager reports the ticket invalid, it
        // starts a B2 login and waits on waitLock for up to 60,000 ms. The wait ends on notify, on
        // timeout or on interrupt, and the method then returns.
        if (loggedOut) {
            return;
        }

        if (getUin() < 10000L) {
            // uin < 10000不需要b2登录
            return;
        }

        if (!SessionController.getInstance().isSessionOpened()) {
            Log2.info(logTag, "BEGIN OpenSession For It's not opened");
            // 通道未开启，开启一次通道
            SessionController.getInstance().openSession(getUin(),10);
        }

        if (!AccountManager.isB2TicketValid(getAccount(), getUin())) {
            Log2.notice(logTag, "FOUND B2 Ticket of <" + uin + "> Expired / NotExsit");
            Log2.notice(logTag, "BEGIN B2Login for <" + uin + "> ...");
            // Cleared before b2Login, so a callback delivered during that call sets it again and
            // the wait below is skipped.
            b2LoginDone = false;
            SessionController.getInstance().b2Login(getUin());
            if (!b2LoginDone) {
                synchronized (waitLock) {
                    try {
                        waitLock.wait(60 * 1000L);
                    } catch (InterruptedException e) {
                    }
                }
            } else {
                Log2.notice(logTag,
                        "B2Login Lock Detected, Callback got before Call");
            }
        }
    }

    /**
     * 获取guest账号的配置信息
     */
    public void requestGuestConfigs() {
        // Posted so that ensureB2Ticket's wait happens on the handler thread, before the fetch for
        // this uin.
        Log2.info(logTag, "Guest Account need Configs");
        if (loggedOut) {
            return;
        }
        handlerThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ensureB2Ticket();
                SessionController.getInstance().fetchGuestConfigs(getUin());
            }
        });
    }

    public long getUin() {
        return uin;
    }

    /** Signed in and the session to the server is open. */
    public boolean isOnline() {
        return !loggedOut && SessionController.getInstance().isSessionOpened();
    }

    /** The account still holds a valid B2 ticket. */
    public boolean isLoginValid() {
        return !loggedOut && AccountManager.isB2TicketValid(getAccount(), getUin());
    }

    /** Hands pushes that came by another way (data, time sent) on as if received. */
    public boolean showPushes(List<Pair<byte[], Long>> pushes, byte reqType) {
        return receiveTimedPushes(pushes, reqType);
    }

    /**
     * Uses the same field order that parseAccount reads, with -1 in the trailing type slot that
     * createFromString parses.
     */
    public String toString() {
        return this.account + ";" + guestMode + ";" + pushEnabled + ";"
                + pushFlag + ";-1";
    }

    public String getAccount() {
        return account;
    }

    public WnsBinder getBinder() {
        return binder;
    }

    public int getPushFlag() {
        return pushFlag;
    }

    /**
     * Also renames logTag to "Biz.<uin>" and sets the crash-report user id on a pool thread, not
     * on the caller's thread.
     */
    public void setUin(final long uin) {
        this.uin = uin;
        this.logTag = "Biz." + getUin();
        WnsThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Global.getHostInterface().setCrashReportUserID(String.valueOf(uin));
            }
        });
    }

    /**
     * Notifies only on a real change, and the new value is already stored when onGuestModeChanged
     * runs.
     */
    public void setGuestMode(final boolean guestMode) {
        boolean oriGuestMode = isGuestMode();
        this.guestMode = guestMode;
        if (oriGuestMode != guestMode) {
            onGuestModeChanged(oriGuestMode, isGuestMode());
        }
    }

    /**
     * Like the other id setters, stores the id and then forces a scene-2 registration through
     * onPushArgsChanged, passing the unchanged enable flag and push flag.
     */
    public void setHuaweiId(String huaweiId) {
        this.huaweiId = huaweiId;
        onPushArgsChanged(pushEnabled, pushFlag, pushEnabled,
                pushFlag);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setOppoId(String oppoId) {
        this.oppoId = oppoId;
        onPushArgsChanged(pushEnabled, pushFlag, pushEnabled,
                pushFlag);
    }

    public void setBinder(WnsBinder binder) {
        this.binder = binder;
    }

    /**
     * Holds the instance lock, which onRegPushResult also takes to compare fields. Registration is
     * triggered only when the enable flag or the push flag actually changes.
     */
    public void setPushArgs(boolean pushEnabled, int pushFlag) {
        synchronized (this) {
            if (isGuestMode()) {
                Log2.notice(logTag,
                        "Guest DON'T Support PushArgs Change From Now On :(");
                return;
            }
            boolean oriEnabled = this.pushEnabled;
            int oriPushFlag = this.pushFlag;
            this.pushEnabled = pushEnabled;
            this.pushFlag = pushFlag;
            if (oriEnabled != this.pushEnabled || oriPushFlag != this.pushFlag) {
                onPushArgsChanged(oriEnabled, oriPushFlag, this.pushEnabled,
                        this.pushFlag);
            }
        }
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setXiaomiId(String xiaomiId) {
        this.xiaomiId = xiaomiId;
        onPushArgsChanged(pushEnabled, pushFlag, pushEnabled,
                pushFlag);
    }

    /**
     * At most once per 30 minutes (1,800,000 ms) of wall time, it replays the push path with an
     * empty list and reqType 1. It sends no heartbeat itself; it lets cached pushes reach the main
     * process. If the clock moves backwards, the difference is negative and nothing fires until it
     * catches up.
     */
    public final void heartbeatIfDue() {
        long now = System.currentTimeMillis();
        if (now - lastHeartbeatTime >= 30 * 60 * 1000L) {
            lastHeartbeatTime = now;
            receivePushes(Collections.EMPTY_LIST, (byte) 1);
        }
    }

    /**
     * Stores the value in the field that registerPush sends as its last id argument, then forces
     * re-registration like the id setters.
     */
    public void setLoginState(String loginState) {
        this.vivoId = loginState;
        onPushArgsChanged(pushEnabled, pushFlag, pushEnabled,
                pushFlag);
    }

    /**
     * Ticket-expiry codes (-1234567, 1903, 1906, 1910) queue the callback and post one
     * HANDLE_ERROR at the front of the queue, so onLoginError runs before other queued work. A
     * later error while that message is waiting, or while ticketExpiredHandling is set, only adds
     * its callback. Code 1915 marks the servant logged out, drops all handler work and asks the
     * binder to log out. Any other code returns false, leaving handling to the caller.
     */
    public boolean handleLoginError(final int error, final Runnable callback) {
        if(error == -1234567||
                error==1903 ||
                error==1906 ||
                error==1910 ){
            Log2.warn(logTag, "Ticket Expired Check of " + getUin() + " => err = "+ error);
            synchronized (pendingCallbacks) {
                pendingCallbacks.add(callback);
                if (ticketExpiredHandling) {
                    return true;
                }
                if (!handlerThread.getHandler().hasMessages(HANDLE_ERROR)) {
                    Message message = Message.obtain();
                    message.what = HANDLE_ERROR;
                    message.arg1 = error;
                    handlerThread.getHandler().sendMessageAtFrontOfQueue(message);
                }
            }
            return true;
        } else if (error == 1915 ) {
            Log2.warn(logTag, "Error QUA FORBIDDEN, Account Service Stop");
            synchronized (this) {
                loggedOut = true;
            }
            // Passing null removes every runnable and message on this handler, including pending
            // registrations and retries.
            handlerThread.getHandler().removeCallbacksAndMessages(null);
            try {
                getBinder().logout(new RemoteData.RemoteLogoutData(
                        getUin(), getAccount(), false,false), null);
            } catch (RemoteException e) {
            }
            return true;
        }
        return false;
    }

    public void renewAccessToken(final long uin, final boolean force)
    {
        // Only accounts with login type 1 renew. Without force, a token is kept when it stays
        // valid for at least 10 more minutes: with now = T, an expireTime of T+600000 is kept and
        // T+599999 renews. A null token always renews.
        if ( 1 != AuthManager.getInstance().getLoginType(String.valueOf(uin)) ){
            return ;
        }
        final String accountName = AuthManager.getInstance().getAccountNameByUin(uin);
        OAuthToken oAuthToken = AuthManager.getInstance().getSecretChannel(accountName);
        long now = System.currentTimeMillis();
        Log2.warn(logTag, "expireTime = " + ((oAuthToken == null) ? "null" : oAuthToken.expireTime));
        if (!force && oAuthToken != null && now + (10*60*1000) <= oAuthToken.expireTime) {
            return ;
        }
        Log2.debug(logTag, "need to renewal access token . force = " + force);
        handlerThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The check and the set both happen on the handler thread, so two posted renewals
                // cannot both start. The Doing state lasts until the callback's postRenewalToken
                // runs.
                if (renewalToken == RenewalToken.Doing) {
                    Log2.debug(logTag, "renewal token request is doing, so ignor.");
                    return;
                }
                renewalToken = RenewalToken.Doing;
                SessionController.getInstance().requestToken(uin, new RequestCallback() {
                    @Override
                    public void onData(final long uin, final boolean ret, final byte[] buf) {

                    }

                    @Override
                    public void onSuccess(final long uin, final int wnsCode,
                                  final Object response, final boolean popBusiBuf,
                                  Bundle attributes) {
                        // Only the first returned token is used, and only when its type is 193.
                        // expire_in is multiplied by 1000, so 7200 becomes 7,200,000.
                        postRenewalToken(RenewalToken.Success);
                        if (response != null) {
                            WnsCmdGetTokenRsp rsp = (WnsCmdGetTokenRsp) response;
                            TokenInfo info = rsp.tokens.get(0);
                            if (info != null && info.type == 193) {
                                OAuthToken token = new OAuthToken(new String(info.token), info.expire_in * 1000L);
                                AuthManager.getInstance().updateSession(accountName, token);
                            }
                        }
                    }

                    @Override
                    public void onError(final long uin, final int failKind, final String errMsg, Bundle attributes) {
                        postRenewalToken(RenewalToken.Failed);
                    }
                });
            }
        });
    }

    /**
     * Posting the write keeps every state change on the handler thread, ordered after any renewal
     * work already queued.
     */
    public void postRenewalToken(final RenewalToken renewalToken) {
        handlerThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AbstractBizServant.this.renewalToken = renewalToken;
            }
        });
    }

    /**
     * Forwarding runs later on the handler thread through RegPushTask.
     */
    public void sendRequestAsync(final RemoteData.RemoteLongCallData data,
                                 final RemoteCallback callback) {
        handlerThread.getHandler().post(new RegPushTask(this, data, callback));
    }


    public boolean sendRequest(
            long uin,
            byte[] body,
            String wnsCommand,
            boolean needSSOTicket,
            boolean needCompress,
            int packetType,
            int timeout,
            RetryInfo retryInfo,
            byte sessionType,
            final RequestCallback callback) {
        // Wraps the caller's callback. Only failKind 606 is intercepted; it forces a token renewal
        // and resends the request, while every other outcome passes straight through.
        final long startTime = System.currentTimeMillis();
        return SessionController.getInstance().sendRequest(uin,body,wnsCommand,needSSOTicket,needCompress,packetType,timeout,retryInfo,sessionType, new RequestCallback() {
            @Override
            public void onData(final long uin, final boolean ret, final byte[] buf) {
                if (null != callback) {
                    callback.onData(uin, ret, buf);
                }
            }

            @Override
            public void onSuccess(final long uin, final int wnsCode,
                          final Object response, final boolean popBusiBuf,
                          Bundle attributes) {
                if (null != callback) {
                    callback.onSuccess(uin, wnsCode, response, popBusiBuf, attributes);
                }
            }

            @Override
            public void onError(final long uin, int failKind, String errMsg,
                          Bundle attributes) {
                //Token was expired
                if (606 == failKind) {
                    // The remaining time is the original timeout minus the time already spent,
                    // floored at 1000 ms: a 15000 ms timeout with 14500 ms used gives 500, which
                    // is raised to 1000. The resend uses the caller's callback directly, so a
                    // second 606 is not intercepted again.
                    final long usedTime = System.currentTimeMillis() - startTime;
                    long newTimeOut = timeout - usedTime;
                    if (newTimeOut <= 1000L) {
                        newTimeOut = 1000L;
                    }
                    renewAccessToken(uin, true);
                    SessionController.getInstance().resendRequest(uin,body,wnsCommand,needSSOTicket,needCompress,packetType,(int)newTimeOut,retryInfo,sessionType,192, callback);
                    return;
                }
                if (null != callback) {
                    callback.onError(uin, failKind, errMsg, attributes);
                }
            }
        });
    }

    public void scheduleStartReport() {
        // Posted so that start reporting runs on the handler thread.
        this.handlerThread.getHandler().obtainMessage(REPORT_START).sendToTarget();
    }
    public final void saveLifetime() {
        int lifetime = ConfigUtil.getInt("key_lifetime", 0);   //获取单位：秒
        // Adds whole seconds since lifetimeStart to the stored total and restarts the clock. For
        // example, 90,500 ms elapsed adds 90 and drops the remaining 500 ms.
        lifetime += (int) ((SystemClock.elapsedRealtime() - lifetimeStart) / 1000);
        ConfigUtil.putInt("key_lifetime", lifetime);
        ConfigUtil.save();
        lifetimeStart = SystemClock.elapsedRealtime();
    }

    public boolean heartbeat(final byte type) {
        // Every call that passes the logout and guest checks queues lifetime saving, even when no
        // heartbeat is sent. The heartbeat itself goes out only after push registration has
        // succeeded, and the return value says whether it was handed to HeartbeatSender.
        if (loggedOut) {
            return false;
        }
        if (isGuestMode()) {
            Log2.verbose(logTag, "Guest Mode has No Heartbeat");
            return false;
        }
        handlerThread.getHandler().obtainMessage(REPORT_LIFETIME).sendToTarget();
        if (pushRegState == PushRegState.Success) {
            HeartbeatSender.getInstance().send(type, handlerThread.getHandler(), this);
            return true;
        }
        Log2.warn(logTag, "No Push Registered, No HeartBeat");
        return false;
    }

    public static AbstractBizServant recoverServant(final WnsBinder binder, String account,
                                             boolean guestMode, boolean pushEnabled, int pushFlag,
                                             final int type) {
        // Types 0 and 4 build DefaultServant; 1, 3, 7, 8 and 9 build ExtServant; 2 builds
        // RecoveryServant. Any other type, or an exception from a constructor, gives null.
        switch (type) {
            case 0:
            case 4:
                try {
                    return new DefaultServant(binder, account, guestMode,
                            pushEnabled, pushFlag);
                } catch (Exception e) {
                    Log2.error("AbstractBizServant", "BizServant Recovery Failed", e);
                }
                break;
            case 1:
            case 3:
            case 7:
            case 8:
            case 9: {
                try {
                    return new ExtServant(binder, account, guestMode,
                            pushEnabled, pushFlag);
                } catch (Exception e) {
                    Log2.error("AbstractBizServant", "BizServant Recovery Failed", e);
                }
                break;
            }
            case 2: {
                try {
                    return new RecoveryServant(binder, pushEnabled);
                } catch (Exception e) {
                    Log2.error("AbstractBizServant", "BizServant Recovery Failed", e);
                }
                break;
            }
            default:
                break;
        }
        return null;
    }

    /**
     * 从字符串恢复Servant，字符串最后一段为类型
     */
    public static AbstractBizServant createFromString(final WnsBinder binder,
                                                      final String str) {
        // The trailing field is trimmed and parsed, and the whole array is passed to the subclass
        // constructor. Unlike recoverServant, type 9 is not accepted here. A null string or a
        // non-numeric type is caught and yields null.
        try {
            String[] parts = str.split(";");
            int type = Integer.valueOf(parts[parts.length - 1].trim());
            switch (type) {
                case 0:
                case 4:
                    try {
                        return new DefaultServant(binder, parts);
                    } catch (Exception e) {
                        Log2.error("AbstractBizServant", "BizServant Recovery Failed", e);
                    }
                    break;
                case 1:
                case 3:
                case 7:
                case 8:
                    try {
                        return new ExtServant(binder, parts);
                    } catch (Exception e) {
                        Log2.error("AbstractBizServant", "BizServant Recovery Failed", e);
                    }
                    break;
                case 2:
                    try {
                        return new RecoveryServant(binder, parts);
                    } catch (Exception e) {
                        Log2.error("AbstractBizServant", "BizServant Recovery Failed", e);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log2.error("AbstractBizServant", "BizServant Recovery Failed", e);
        }
        return null;
    }

    public static AbstractBizServant createServant(final WnsBinder binder,
                                                      String account, boolean guestMode, final int type) {
        // Uses the same mapping without type 9. RecoveryServant is always created here with push
        // disabled.
        switch (type) {
            case 0:
            case 4:
                try {
                    return new DefaultServant(binder, account, guestMode);
                } catch (Exception e) {
                    Log2.error("AbstractBizServant", "BizServant Recovery Failed", e);
                }
                break;
            case 2:
                try {
                    return new RecoveryServant(binder, false);
                } catch (Exception e) {
                    Log2.error("AbstractBizServant", "BizServant Recovery Failed", e);
                }
                break;
            case 1:
            case 3:
            case 7:
            case 8:
                try {
                    return new ExtServant(binder, account, guestMode);
                } catch (Exception e) {
                    Log2.error("AbstractBizServant", "BizServant Recovery Failed", e);
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Elapsed-realtime start of the current lifetime slice; saveLifetime moves it forward.
     */
    public long lifetimeStart = SystemClock.elapsedRealtime();

    /**
     * Message codes for messageCallback: HANDLE_ERROR carries the error in arg1, and the other two
     * trigger lifetime saving and start reporting.
     */
    private static final int HANDLE_ERROR = 1024;
    private static final int REPORT_LIFETIME = 1025;
    private static final int REPORT_START = 1026;

    /**
     * Must stay above handlerThread, because instance initializers run in textual order and this
     * would otherwise be null when the thread is built. Returning false lets the Handler's own
     * handleMessage see the message too.
     */
    public Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
            case HANDLE_ERROR: {
                int err = message.arg1;
                onLoginError(err);
            }
                break;

            case REPORT_LIFETIME:
                saveLifetime();
                reportLifetimeIfLong();
                break;

            case REPORT_START:
                reportStartSourceNow();
                reportLifetime();
                break;

            default:
                break;
            }

            return false;
        }

    };

    /**
     * 处理线程
     */
    public HandlerThreadEx handlerThread = new HandlerThreadEx(
            "Wns.Account.Invoker", false, Process.THREAD_PRIORITY_DEFAULT,
            messageCallback);

    /**
     * Set only by the 1915 path in handleLoginError. RegPushTask also reads it before forwarding.
     */
    public volatile boolean loggedOut = false;

    public final void reportStartSourceNow() {
        // Reports the current start source with a value of 0 and uploads at once.
        int scene = WnsBinder.instance.getStartSource();

        ReportRecord session = ReportManager.getInstance().newRecord();
        session.put(10, "wns.start.source");
        session.put(9, getUin());
        session.put(12, 0);
        session.put(11, scene);
        ReportManager.getInstance().addRecord(session);
        ReportManager.getInstance().flush();
        ReportManager.getInstance().upload();
        Log2.info(logTag, "start service  scene = " + scene);
    }

    public final void reportLifetimeIfLong() {
        int lifetime = ConfigUtil.getInt("key_lifetime", 0);
        // The threshold is 86,400 s (24 h) of accumulated lifetime.
        if (lifetime >= 60 * 60 * 24) {
            Log2.info(logTag, "lifetime bigger than 24 hours, report now ");
            reportLifetime();
        }
    }

    public final void reportLifetime() {
        // Reports the stored lifetime together with the start source saved by the previous report,
        // then stores the current source for next time. The stored total is cleared only after a
        // report, so a lifetime of 0 just updates the source. The event name and scene type (4 or
        // 5) depend on whether the daemon is alive.
        int lifetime = ConfigUtil.getInt("key_lifetime", 0);
        final WnsBinder startBinder = WnsBinder.instance;
        final int lastScene = ConfigUtil.getInt("start_source",
                startBinder.getStartSource());
        ConfigUtil.putInt("start_source", startBinder.getStartSource());
        ConfigUtil.save();
        if (lifetime > 0) {
            String eventName = "wns.start.lifetime";
            int simpleSceneType = 4;
            if (!EmptyService.isDaemonAlive()) {
                eventName = "wns.start.lifetime.nodaemon";
                simpleSceneType = 5;
            }

            ReportRecord session = ReportManager.getInstance().newRecord();

            session.put(10, eventName);
            session.put(9, getUin());
            session.put(12, lifetime);
            session.put(11, lastScene);
            ReportManager.getInstance().addRecord(session);
            ReportManager.getInstance().flush();
            ReportManager.getInstance().upload();
            ConfigUtil.remove("key_lifetime");
            ConfigUtil.save();
            SimpleSceneReporter.getInstance().reportSimpleScene(
                    simpleSceneType, "lifetime", lifetime);
        }
        Log2.info(logTag, "wns lifetime = " + lifetime + "sec, start src = " + lastScene);
    }



    public final void reportStaleCachePushes(CachedPush[] pushes) {
        // Counts cached pushes stored more than 5 minutes (300,000 ms) ago and reports that count
        // only when it is above zero.
        long now = System.currentTimeMillis();
        int staleCount = 0;
        for (CachedPush push : pushes) {
            if (now - push.getCacheTime() > 5 * 60 * 1000) {
                staleCount++;
            }
        }
        if (staleCount > 0) {
            ReportManager.getInstance().reportCount("wns.push.cache",
                    getUin(), 0, staleCount, false);
        }
    }

    public final void reportExpiredPush(int expiredRows) {
        Log2.info(logTag, "has " + expiredRows + "expired push");
        ReportManager.getInstance().reportCount("wns.push.cache.expire", getUin(), 0,
                expiredRows, false);
    }

}
