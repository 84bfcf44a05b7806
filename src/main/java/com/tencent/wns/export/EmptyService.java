/*
 * Runs a foreground keep-alive service that starts the main WNS service once and samples
 * start-source reports. It also handles push-activation starts: an intent with scene 2 posts a
 * check message to a shared main-thread handler. The handler compares the logged-in user with the
 * requested uin and answers the requesting app with a numeric result broadcast. When push
 * detection is enabled, the result is deferred: a timeout message is scheduled and cancelled by a
 * local broadcast announcing the push. The static handler, receiver and `pushUin` are shared by
 * every instance, so the timeout and the push arrival meet through message `what == 2`.
 */
package com.tencent.wns.export;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.base.Global;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.PushBroadcasts;
import com.tencent.wns.service.AbstractBizServant;
import com.tencent.wns.service.WnsBinder;
import com.wns.daemon.service.ForegroundDaemonService;
import com.wns.daemon.util.DaemonLogger;

import logging.Log2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import app.provider.AppBroadcastHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import codec.DataBundle;

import report.ReportManager;

public class EmptyService extends ForegroundDaemonService {

    // region 拉活时，检测网络通知qq相关
    public static final List<Integer> pushTypes = Arrays.asList(1, 2, 4);
    /**
     * Each config value is read once, at class initialisation, so later config changes do not
     * affect the wait time.
     */
    public static final long pushCheckDelay = ConfigManager.getInstance().getLongValue("PushActiveCheckDelay", 1500);
    public static final int pushCheckTimes = (int) ConfigManager.getInstance().getLongValue("PushActiveCheckTimes", 6);

    /**
     * Runs on the main looper, so all three message kinds are handled one at a time, in order: 0 =
     * push start check, 1 = push arrived, 2 = wait timed out.
     */
    public static final Handler pushHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 3001 is the default result, which stays when a user is logged in but with a
            // different uin than the one requested.
            int ret = 3001;
            // For `what == 2` this is copied from `arg1` and adds 10000 to the result sent.
            boolean shiftRet = false;
            // True means answer now; only the detect-enabled branch sets it false, which defers
            // the answer to a timeout.
            boolean currentUinCorrect = true;
            switch (msg.what) {
                case 0: {
                    @SuppressWarnings("unchecked")
                    Pair<Long, String> data = (Pair<Long, String>) msg.obj;
                    long start_uin = data.first;
                    // Remembered separately because the timeout and the final broadcast add 10000
                    // to the result when push data was supplied.
                    boolean hasPushData = !TextUtils.isEmpty(data.second);

                    AbstractBizServant loginServant = WnsBinder.manager.getLoginUser();

                    if (loginServant != null) {
                        if (loginServant.getUin() == start_uin) {
                            if (loginServant.isOnline()) {
                                currentUinCorrect = true;
                                ret = 3003;
                            } else if (loginServant.isLoginValid()) {
                                // `handleStartIntent` sets `arg2` to 1, so the detect-net local
                                // broadcast goes out once for this message, and `arg2` is then
                                // cleared.
                                if (msg.arg2 > 0) {
                                    Log2.i("EmptyService", "notify detect net");
                                    msg.arg2 = 0;
                                    LocalBroadcastManager.getInstance(Global.getContext()).sendBroadcast(new Intent(PushBroadcasts.DETECT_NET_ACTION));
                                }
                                // Push data is shown only when present and `PushActiveShow` is 1;
                                // otherwise the code either waits for a detected push or rejects
                                // the request.
                                if (data.second != null && ConfigManager.getInstance().getLongValue("PushActiveShow", 0) == 1) {
                                    List<Pair<byte[], Long>> pushBytes = parsePushActs(data.second);
                                    if (pushBytes != null && !pushBytes.isEmpty()) {
                                        Log2.i("EmptyService", "showing " + pushBytes.size() + " act pushes");
                                        reportPushAct("wns.push.act.data.count", start_uin, pushBytes.size());
                                        // Result 3007 means the servant declined to show the
                                        // pushes, and 0 means they were shown.
                                        if (!loginServant.showPushes(pushBytes, (byte) 2)) {
                                            currentUinCorrect = true;
                                            ret = 3007;
                                        } else {
                                            ret = 0;
                                        }
                                    } else {
                                        Log2.i("EmptyService", "ivalid push json string＝" + data.second);
                                        currentUinCorrect = true;
                                        // Replaces the payload with one that has no push data.
                                        msg.obj = new Pair<Long, String>(data.first, null);
                                        ret = 3006;
                                    }
                                } else if (isUseDetectEnabled()) {
                                    Log2.i("EmptyService", "Settings.PUSH_ACT_SHOW closed,or null push json=" + data.second + ",use net detect open , waiting for push");
                                    currentUinCorrect = false;
                                    ret = 3005;
                                } else {
                                    currentUinCorrect = true;
                                    Log2.i("EmptyService", "reject this push act, json = " + data.second);
                                    ret = 3009;
                                }
                            } else {
                                currentUinCorrect = true;
                                ret = 3004;
                            }
                        }
                    } else {
                        Log2.i("EmptyService", "not login");
                        currentUinCorrect = true;
                        ret = 3008;
                    }
                    if (!currentUinCorrect) {
                        // With the defaults (1500 ms × 6) the wait is 9000 ms.
                        Log2.i("EmptyService", "delay " + (getPushCheckDelay() * getPushCheckTimes()) + "s to wait push,uin=" + start_uin);
                        // Only one timeout is kept pending, so a newer push start replaces an
                        // older wait.
                        if (getPushHandler().hasMessages(2)) {
                            Log2.i("EmptyService", "remove a pending timeout msg");
                            getPushHandler().removeMessages(2);
                        }
                        Message m = getPushHandler().obtainMessage(2, start_uin);
                        // `arg1` carries whether push data came with the start, so the timeout can
                        // shift its result.
                        m.arg1 = hasPushData ? 1 : 0;
                        getPushHandler().sendMessageDelayed(m, getPushCheckDelay() * getPushCheckTimes());
                    } else {
                        notifyQqResult(start_uin, ret, hasPushData);
                    }
                }
                break;
                case 1: {
                    // A push announcement counts only while a timeout is pending; otherwise it is
                    // too late or no wait was started, and it is ignored.
                    if (getPushHandler().hasMessages(2)) {
                        getPushHandler().removeMessages(2);
                        // The receiver posts a boxed `Long`, and it is parsed back through its
                        // string form.
                        long uin = Long.valueOf(msg.obj.toString());
                        // Result 0 only when the announced uin matches the uin of the latest push
                        // start; a mismatch answers 3001.
                        if (uin == getPushUin()) {
                            ret = 0;
                        } else {
                            ret = 3001;
                        }
                        // Sent unshifted, unlike the timeout path, and the announced push count is
                        // reported as that many separate events.
                        notifyQq(uin, ret);
                        reportPushAct("wns.push.act.count", uin, msg.arg1);
                    } else {
                        Log2.i("EmptyService", "has no pending push act");
                    }
                }
                break;
                case 2: {
                    // Example: a timeout with push data sends 3005 + 10000 = 13005.
                    long uin = Long.parseLong(msg.obj.toString());
                    Log2.i("EmptyService", "wait for push timeout uin=" + uin);
                    shiftRet = msg.arg1 == 1 ? true : false;
                    ret = 3005;
                    notifyQqResult(uin, ret, shiftRet);
                }
                break;
                default: {
                    super.handleMessage(msg);
                    Log2.i("EmptyService", "unknown msg " + msg);
                }
                break;
            }
        }
    };



    /**
     * Set once the main service has been started by this instance, so later start intents do not
     * start it again.
     */
    public boolean started = false;
    /**
     * Used only to sample start-source reports in `reportStartSource`.
     */
    public Random random = new Random(System.currentTimeMillis());

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public String getDaemonName() {
        return "daemon";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int getNotifyIcon() {
        return Global.getHostInterface().getForegroundNotiIcon();
    }

    @Override
    public String getNotifyTitle() {
        return "QQ空间";
    }

    @Override
    public String getNotifyContent() {
        return "QQ空间已启动";
    }

    @Override
    public int getConnIntervalMs() {
        return 50;
    }

    @Override
    public int getConnMax() {
        return 15;
    }

    /**
     * Each step is guarded, so a failure is logged and not rethrown to the system.
     */
    @Override
    public void onCreate() {
        try {
            // The push receiver is registered only when detection is enabled, matching the check
            // `pushActReceiver` makes again on every broadcast.
            if (ConfigManager.getInstance().getLongValue("PushActiveUseDetect", 0L) == 1) {
                LocalBroadcastManager.getInstance(Global.getContext()).registerReceiver(pushActReceiver, new IntentFilter(PushBroadcasts.PUSH_ACT_ACTION));
            }
            // The daemon logger is routed to `Log2` before the superclass starts the daemon.
            if (isDaemonEnabled()) {
                DaemonLogger.setLogger(new DaemonLogger.IDaemonLog() {
                    @Override
                    public void d(String tag, String msg) {

                        Log2.d(tag, msg);
                    }

                    @Override
                    public void i(String tag, String msg) {

                        Log2.i(tag, msg);
                    }

                    @Override
                    public void w(String tag, String msg) {

                        Log2.w(tag, msg);
                    }

                    @Override
                    public void e(String tag, String msg, Throwable tr) {

                        Log2.e(tag, msg, tr);
                    }
                });
                // Superclass creation runs only when the `StartDaemon2` cached flag is 1.
                super.onCreate();
            }
        } catch (Throwable t) {
            Log2.e("EmptyService", "", t);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Throwable t) {
            Log2.e("EmptyService", "", t);
        }

    }

    @Override
    public void onLowMemory() {
        try {
            super.onLowMemory();
        } catch (Throwable t) {
            Log2.e("EmptyService", "", t);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        try {
            super.onTrimMemory(level);
        } catch (Throwable t) {
            Log2.e("EmptyService", "", t);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistration runs even when `onCreate` never registered the receiver, because the
            // config flag was off.
            super.onDestroy();
            AppBroadcastHelper.unregisterReceiver(LocalBroadcastManager.getInstance(Global.getContext()), pushActReceiver);
        } catch (Throwable t) {
            Log2.e("EmptyService", "", t);
        }
    }

    @Override
    public void onRebind(Intent intent) {
        try {
            super.onRebind(intent);
        } catch (Throwable t) {
            Log2.e("EmptyService", "", t);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // If the daemon is disabled, the superclass start is skipped and any foreground
            // notification is removed.
            if (isDaemonEnabled()) {
                Log2.i("EmptyService", "starting daemon");
                super.onStartCommand(intent, flags, startId);
            } else {
                Log2.i("EmptyService", "stopping foreground");
                stopForeground(true);
            }
            // Intents judged internal skip scene parsing and reporting; all others go through
            // `handleStartIntent`.
            if (isInternalStart(intent)) {
                Log2.i("EmptyService", "internal start");
            } else {
                handleStartIntent(intent);
            }
        } catch (Throwable t) {
            Log2.e("EmptyService", "", t);
        }
        // Sticky-compatibility restart is requested whether or not handling threw.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        try {
            super.onStart(intent, startId);
        } catch (Throwable t) {
            Log2.e("EmptyService", "", t);
        }
    }

    public final void handleStartIntent(Intent intent) {
        // Captures `started` before this call changes it, so it is true when the main service was
        // already started by an earlier intent.
        boolean isFirstStart = started;
        // Stays -1 only for a null intent, which also keeps the scene-2 branch from using a null
        // intent.
        int scene = -1;
        try {
            // region 统计启动来源

            if (intent != null) {
                BaseBundle extras = intent.getExtras();
                if (extras != null) {
                    // `param_scene` takes precedence over `start_source`; an intent with extras
                    // but neither key, or with no extras, counts as scene 1.
                    if (extras.containsKey("param_scene")) {
                        Log2.i("EmptyService", "scene from param_scene");
                        scene = intent.getIntExtra("param_scene", 1);
                    } else if (extras.containsKey("start_source")) {
                        Log2.i("EmptyService", "scene from start_source");
                        scene = intent.getIntExtra("start_source", 1);
                    } else {
                        Log2.i("EmptyService", "scene from no key");
                        scene = 1;
                    }
                } else {
                    Log2.i("EmptyService", "intent has no extra");
                    scene = 1;
                }
            }
            // endregion

            Log2.i("EmptyService", "start scene = " + scene + ", started＝" + started);

            // region QQ拉活
            if (scene == 2) {
                long uin = intent.getLongExtra("param_uin", -1);
                Log2.i("EmptyService", "qq push start uin=" + uin);
                // Uins below 10000 are ignored, so no check message is posted and no result is
                // broadcast.
                if (uin >= 10000) {
                    // Stored for the comparison in message 1, and overwritten by each newer push
                    // start.
                    pushUin = uin;
                    Message message = getPushHandler().obtainMessage(0, new Pair<Long, String>(uin, intent.getStringExtra("param_push_data")));
                    message.arg1 = getPushCheckTimes() + 1;
                    message.arg2 = 1;
                    // Handled asynchronously on the main thread, after this start intent has been
                    // processed.
                    getPushHandler().sendMessage(message);
                }
            }
            // endregion
            if (!started) {
                Log2.i("EmptyService", "starting wns");
                Intent i = new Intent();
                // The main service is addressed by class name, and the scene is passed along as
                // its `start_source`.
                i.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
                i.putExtra("start_source", scene);
                Global.startService(i);
                started = true;
            }
        } catch (Throwable t) {
            Log2.e("EmptyService", " ", t);
        }
        // Reported outside the try, so it runs even when starting the main service failed.
        reportStartSource(scene, isFirstStart);
    }

    public final void reportStartSource(int source, boolean isFirstStart) {
        // Reports about one start in `samples` (default 20). `nextInt()` may be negative, but a
        // zero remainder still selects it. A configured 0 would make `%` throw
        // `ArithmeticException`.
        int samples = (int) ConfigManager.getInstance().getLongValue("AccReportSamples", 20);
        if ((random.nextInt() % samples) == 0) {
            ReportManager.getInstance().report(
                "wns.start.source.all",
                0L,
                isFirstStart ? source + 10000 : source,
                0
            );
        }
    }

    // region private functions
    public static void notifyQqResult(long uin, int ret, boolean shift) {
        broadcastQqResultShifted(uin, ret, shift);
    }

    public static boolean isDaemonEnabled() {
        // Reads the cached config, unlike the other flags, which use `getLongValue`.
        return ConfigManager.getInstance().getCache().getLong("StartDaemon2", 0L) == 1;
    }

    public static List<Pair<byte[], Long>> parsePushActs(String json) {
        return parsePushActData(json);
    }

    public static long getPushCheckDelay() {
        return pushCheckDelay;
    }

    public static int getPushCheckTimes() {
        return pushCheckTimes;
    }

    public static Handler getPushHandler() {
        return pushHandler;
    }

    public static void notifyQq(long uin, int ret) {
        broadcastQqResult(uin, ret);
    }

    public static void reportPushAct(String event, long uin, int count) {
        reportPushActiveCount(event, uin, count);
    }

    /**
     * Uin of the most recent accepted push start; 0 until one arrives.
     */
    public static long pushUin;

    public static long getPushUin() {
        return pushUin;
    }

    public static final BroadcastReceiver pushActReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is checked again here, so turning detection off stops new announcements
            // even though the receiver stays registered.
            if (ConfigManager.getInstance().getLongValue("PushActiveUseDetect", 0) == 1) {
                if (intent != null && PushBroadcasts.PUSH_ACT_ACTION.equalsIgnoreCase(intent.getAction())) {
                    long uin = intent.getLongExtra("param_uin", 0);
                    int pushCount = intent.getIntExtra("param_push_count", 0);
                    Log2.i("EmptyService", "recv localbroadcast push uin = " + uin + ",pushCount=" + pushCount);
                    // `arg1` carries the push count and `obj` the boxed uin, as message 1 expects.
                    getPushHandler().obtainMessage(1, pushCount, 0, uin).sendToTarget();
                }
            }
        }
    };

    public static void broadcastQqResultShifted(long uin, int ret, boolean shift) {
        Log2.i("EmptyService", "send broadcast to notify qq uin = " + uin + ", ret=" + ret + ", shiftRet=" + shift);
        // The shift keeps the base code recoverable, e.g. 3005 becomes 13005 when push data was
        // supplied.
        broadcastQqResult(uin, shift ? ret + 10000 : ret);
    }

    public static void reportPushActiveCount(String event, long uin, int count) {
        Log2.i("EmptyService", "report push active " + event + ", count=" + count + ",uin=" + uin);
        // A count of 0 or less reports nothing.
        for (int i = 0; i < count; i++) {
            ReportManager.getInstance().report(event, uin, 0, 0);
        }
    }

    public static void broadcastQqResult(long uin, int ret) {
        Log2.i("EmptyService", "send broadcast to notify qq uin = " + uin + ", ret=" + ret);
        // Each result is reported before the broadcast is sent, with the result as the report
        // value.
        ReportManager.getInstance().report("wns.push.broad", uin, ret, 0);
        Intent intent = new Intent();
        intent.setAction("com.tencent.mobileqq.qzone.ACTION_CALL_QZONE_WNS");
        // The package is set so that only that package receives the uin and result extras.
        intent.setPackage("com.tencent.mobileqq");
        intent.putExtra("param_uin", uin);
        intent.putExtra("param_ret", ret);
        Global.sendBroadcast(intent);
        Log2.i("EmptyService", "send broadcast to notify qq uin = " + uin + ", ret=" + ret + ",end");
    }

    public static boolean isUseDetectEnabled() {
        return ConfigManager.getInstance().getLongValue("PushActiveUseDetect", 0) == 1;
    }

    public static List<Pair<byte[], Long>> parsePushActData(String json) {
        Log2.i("EmptyService", "parsePushActData=" + json);
        // Null or empty input yields an immutable empty list, which the handler treats as invalid
        // data (result 3006).
        if (TextUtils.isEmpty(json)) {
            return Collections.emptyList();
        }
        try {
            // Expects a JSON array of objects, each with an int `pushtype` and a long `addTime`.
            JSONArray array = new JSONArray(json);
            List<Pair<byte[], Long>> list = new ArrayList<>();
            int len = array.length();
            for (int n = 0; n < len; n++) {
                JSONObject obj = array.getJSONObject(n);
                if (obj == null) {
                    continue;
                }
                int pushType = obj.getInt("pushtype");
                // Only types 1, 2 and 4 pass; e.g. `{"pushtype":3,...}` is logged and dropped
                // without failing the parse.
                if (pushTypes.contains(pushType)) {
                    long time = obj.getLong("addTime");
                    Iterator<String> keyIt = obj.keys();
                    if (keyIt != null && keyIt.hasNext()) {
                        // Every key of the object, `pushtype` and `addTime` included, is copied
                        // into a UTF-8 `DataBundle`, and its bytes are paired with `addTime`.
                        DataBundle db = new DataBundle();
                        db.setEncoding("utf-8");
                        while (keyIt.hasNext()) {
                            String key = keyIt.next();
                            db.put(key, obj.get(key));
                        }
                        list.add(new Pair<byte[], Long>(db.toByteArray(), time));
                    }
                } else {
                    Log2.i("EmptyService", "unknown push act type " + pushType);
                }
            }
            return list;
        } catch (Throwable t) {
            Log2.e("EmptyService", "", t);
        }
        return Collections.emptyList();
    }

    // endregion

}
