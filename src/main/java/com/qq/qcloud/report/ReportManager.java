/*
 * Collects statistics in a local StatisticData store and uploads them in batches. A Handler on the
 * report looper runs reportTask every 10 seconds. tryAcquireReportSlot lets at most one upload
 * through per 180-second window, and the task also re-enables ReportSwitch and runs StateReport
 * once per day index. doReport asks buildRequest for pending login, click and request rows and
 * sends them asynchronously; ReportCallback deletes the sent rows on success or clears the
 * matching per-table flags on error. The three itemsNNReported flags are shared by the task,
 * buildRequest and the callback, and they decide which tables the next buildRequest queries.
 */
package com.qq.qcloud.report;

import android.content.Context;
import android.os.Handler;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.PreferenceUtil;

import app.channel.CmdChannel;
import app.login2.WnsClientProxy;
import app.res.ReportHolder;
import app.thread.Lazy;
import cmd.CmdContext;
import cmd.ProtoCallback;
import report.ReportRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 类ReportManager.java的实现描述：用来做统计上报任务
 */
public class ReportManager {

    private static final String TAG = "ReportManager";

    public static Lazy<ReportManager, Context> sFactory = new Lazy<ReportManager, Context>() {
        @Override
        public ReportManager create(Context arg) {
            return new ReportManager(arg);
        }
    };

    public long lastReportTime;
    public StatisticData reportStore;
    public Context context;
    /**
     * Per-table flags: true means buildRequest has already taken that table in the current cycle
     * and skips it until reportTask or onError sets it back to false.
     */
    public boolean items39Reported = false;
    public boolean items40Reported = false;
    public boolean items41Reported = false;

    /**
     * Bound to ReportHolder's looper, so reportTask and the doReport it calls run on that thread,
     * not on the caller's.
     */
    public final Handler handler;
    public final Runnable reportTask = new Runnable() {
        public void run() {
            long now = System.currentTimeMillis();
            // Less than 180 s since the last granted slot, so the task only checks again in 10 s.
            if (!shouldReport(ReportManager.this, now)) {
                ReportManager.this.postNextCheck();
                return;
            }
            items39Reported = false;
            items40Reported = false;
            items41Reported = false;

            // Returns without postNextCheck, so the periodic checks stop here until something
            // posts reportTask again, such as scheduleReport.
            if (!VelneliaApplication.getInstance().isLoggedIn()) {
                LogUtils.w(TAG, "[Report] doReport timer, not login, no need to doReport");
                return;
            }
            doReport();
            // Dividing epoch milliseconds by 86,400,000 gives a whole-day index in UTC; for
            // example, 90,000,000 ms is day 1. ReportSwitch is re-enabled only when the stored
            // login-report time falls on a different day.
            long lastLoginReportDay = PreferenceUtil.getLastLoginReportTime() / (24 * 60 * 60 * 1000);
            long currentDay = now / (24 * 60 * 60 * 1000);
            if (lastLoginReportDay != currentDay) {// 与上次登录上报不在同一天
                ReportSwitch.setEnabled(true);
            }
            long lastStateReportDay = PreferenceUtil.getLastStateReportTime() / (24 * 60 * 60 * 1000);
            if (lastStateReportDay != currentDay) {
                StateReport.reportAllStates();
            }
            ReportManager.this.postNextCheck();
        }
    };

    public ReportManager(Context context) {
        this.context = context;
        reportStore = new StatisticData(context);
        // Backdated by 179 s: the first check 10 s later sees 189 s elapsed, which is over 180 s,
        // so the first tick can upload.
        lastReportTime = System.currentTimeMillis() - 180000L
                + 1000;// 首次定时检查即可上报
        handler = new Handler(ReportHolder.getReportLooper());
        postNextCheck();
    }

    public static ReportManager getInstance() {
        return sFactory.get(VelneliaApplication.getInstance());
    }

    /**
     * The test is strictly greater than 180000 ms: with lastReportTime 0, now 180000 is refused
     * and 180001 is granted, and granting moves the window start to now. The method is
     * synchronized so two callers cannot take the same slot.
     */
    public final synchronized boolean tryAcquireReportSlot(long now) {
        if (now - lastReportTime > 180000L) {
            lastReportTime = now;
            return true;
        }
        return false;
    }

    public final void doReport() {
        // Without a network nothing is queried, so the flags stay as they are and the rows remain
        // stored.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            return;
        }
        ReportCallback<VelneliaClient.OzProxyClientRsp> callback = new ReportCallback<VelneliaClient.OzProxyClientRsp>();

        QQDiskReqArg.OzProxyClientReq_Arg arg = buildRequest(callback);
        // buildRequest leaves a list null for a table it skipped or found empty, so the null
        // checks decide whether anything is sent; the Mm list only shows up in the log.
        if (arg.getItems_39() != null || arg.getItems_40() != null || arg.getItems_41() != null) {
            // 如果没有上报数据，不发送请求
            CmdChannel.getInstance().sendArgAsync(arg, callback);
            StringBuilder sb = new StringBuilder();
            if (arg.getItems_39() != null) {
                sb.append(" doReport 39:");
                sb.append(arg.getItems_39().size());
            }
            if (arg.getItems_40() != null) {
                sb.append(" doReport 40:");
                sb.append(arg.getItems_40().size());
            }
            if (arg.getItems_41() != null) {
                sb.append(" doReport 41:");
                sb.append(arg.getItems_41().size());
            }
            if (arg.getItems_Mm() != null) {
                sb.append(" doReport MM:");
                sb.append(arg.getItems_Mm().size());
            }
            LogUtils.i(TAG, "[Report] " + sb.toString());
        }
    }

    /**
     * Non-positive actions are only logged. Other actions are stored on the application thread
     * pool with key and value 0 and a last argument of 0, where reportItem passes 1, and a later
     * cycle uploads them.
     */
    public void reportAction(final int action) {
        if (action <= 0) {
            LogUtils.v(TAG, "[Report] the action is no define");
        } else {
            VelneliaApplication.getInstance().getThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    ReportManager.this.reportStore.insertClickReport(action, 0, 0, 0);
                }
            });
        }
    }

    /**
     * Stores the row, then records the time that reportTask compares with the current day to
     * decide on re-enabling ReportSwitch.
     */
    public void insertLoginReportItem(boolean isAcrossDay) {
        LogUtils.i(TAG, "[Report] insertLoginReportItem time:" + System.currentTimeMillis()
                + " acrossDay:" + isAcrossDay);
        reportStore.insertLoginReport(isAcrossDay);
        PreferenceUtil.setLastLoginReportTime(System.currentTimeMillis());
    }

    /**
     * Each table is handled the same way. If its flag is false, its rows are read as an id-to-item
     * map, and a non-empty map fills the request list and gives the ids to the callback for later
     * deletion. The flag is then set true even when the table was skipped or empty; reportCount is
     * only logged.
     */
    public final QQDiskReqArg.OzProxyClientReq_Arg buildRequest(
            ReportCallback<VelneliaClient.OzProxyClientRsp> reportCallback) {
        int reportCount = 0;
        QQDiskReqArg.OzProxyClientReq_Arg arg = new QQDiskReqArg.OzProxyClientReq_Arg();

        if (!items39Reported) {
            // 登陆相关信息上报
            HashMap<Long, VelneliaClient.OzProxyTable39Item> data39 = reportStore.queryLoginReports();
            if (data39.size() > 0) {
                arg.items_39 = new ArrayList<VelneliaClient.OzProxyTable39Item>(data39.values());
                reportCallback.ids39 = data39.keySet();
            }
        }
        if (arg.items_39 != null) {
            reportCount += arg.items_39.size();
        }
        items39Reported = true;

        if (!items40Reported) {
            // Click统计上报
            HashMap<Long, VelneliaClient.OzProxyTable40Item> data40 = reportStore.queryClickReports();
            if (data40.size() > 0) {
                arg.items_40 = new ArrayList<VelneliaClient.OzProxyTable40Item>(data40.values());
                reportCallback.ids40 = data40.keySet();
            }
        }
        if (arg.items_40 != null) {
            reportCount += arg.items_40.size();
        }
        items40Reported = true;

        if (!items41Reported) {
            HashMap<Long, VelneliaClient.OzProxyTable41Item> data41 = reportStore.queryRequestReports();
            if (data41.size() > 0) {
                arg.items_41 = new ArrayList<VelneliaClient.OzProxyTable41Item>(data41.values());
                reportCallback.ids41 = data41.keySet();
            }
        }
        if (arg.items_41 != null) {
            reportCount += arg.items_41.size();
        }
        LogUtils.d(TAG, "report count =" + reportCount);
        items41Reported = true;

        return arg;
    }

    /**
     * An inner class, so it reaches the outer store and flags. An ids set stays null for any table
     * not in the request, so commitIds and onError touch only the tables that were sent.
     */
    public class ReportCallback<T> implements ProtoCallback<T> {
        public Set<Long> ids39 = null;
        public Set<Long> ids40 = null;
        public Set<Long> ids41 = null;

        public final void commitIds() {
            if (ids39 != null) {
                reportStore.deleteLoginReports(ids39);
            }
            if (ids40 != null) {
                reportStore.deleteClickReports(ids40);
            }
            if (ids41 != null) {
                reportStore.deleteRequestReports(ids41);
            }
        }

        @Override
        public void onError(int retCode, String strRetMsg, T req) {
            if (ids39 != null) {
                items39Reported = false;
            }
            if (ids40 != null) {
                items40Reported = false;
            }
            if (ids41 != null) {
                items41Reported = false;
            }

            LogUtils.e(TAG, "[Report] doReport error. errorCode:" + retCode);
        }

        @Override
        public void onSuccess(T req, CmdContext.CallbackInfo info) {
            commitIds();
            ReportManager.this.doReport();
        }
    }

    public void reportItem(int useCase, int key, int value) {
        reportStore.insertClickReport(useCase, key, value, 1);
    }

    /**
     * Skipped when there is no user info. The record comes from the separate report.ReportManager
     * and is filled under numeric field keys: the file path and the message are combined into one
     * string at key 17, and the current time goes at key 1. The record is then handed back to that
     * manager.
     */
    public void reportFileError(String moduleName, int errorCode, String errorFilePath,
            long quaId, long videoWidth, long videoFps, long timeCost, long videoBitrate,
            long fileSize, String message) {
        if (VelneliaApplication.getInstance().getUserInfo() == null) {
            return;
        }
        long accountId = VelneliaApplication.getInstance().getUin();
        String errorMsg = "FILE: " + errorFilePath + ", DETAIL: " + message;
        ReportRecord record = report.ReportManager.getInstance().obtainRecord();
        record.put(2, 1000269);
        record.put(5, WnsClientProxy.getQua());
        record.put(3, DeviceUtils2.getQimei());
        record.put(4, DeviceUtils2.getDeviceInfo());
        record.put(9, accountId);
        record.put(10, moduleName);
        record.put(11, errorCode);
        record.put(17, errorMsg);
        record.put(13, videoBitrate);
        record.put(14, fileSize);
        record.put(12, timeCost);
        record.put(1, System.currentTimeMillis());
        report.ReportManager.getInstance().report(record);
    }

    public void reportSync(boolean autoSync, boolean hasFailed, final int count,
            final String detail) {
        // Uses 2002 when the sync had failures and 2003 otherwise; the row is written on the
        // thread pool with autoSync stored as 1 or 0.
        final int actionCode = hasFailed ? 2002 : 2003;
        VelneliaApplication.getInstance().getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                reportStore.insertRequestReport(VelneliaApplication.getInstance().getUin(),
                        20, actionCode, autoSync ? 1 : 0, count, detail);
            }
        });
    }

    public static StatisticData getReportStore(ReportManager reportManager) {
        return reportManager.reportStore;
    }

    public static boolean shouldReport(ReportManager manager, long now) {
        return manager.tryAcquireReportSlot(now);
    }

    public static boolean setItems39Reported(ReportManager manager, boolean reported) {
        manager.items39Reported = reported;
        return reported;
    }

    public static boolean setItems40Reported(ReportManager manager, boolean reported) {
        manager.items40Reported = reported;
        return reported;
    }

    public static boolean setItems41Reported(ReportManager manager, boolean reported) {
        manager.items41Reported = reported;
        return reported;
    }

    public static void triggerReport(ReportManager manager) {
        manager.doReport();
    }

    public static void scheduleReport(ReportManager manager) {
        manager.postNextCheck();
    }

    /**
     * Each call queues one more reportTask run 10 s later. reportTask calls this on every path
     * except the not-logged-in one, which keeps the loop going.
     */
    public final void postNextCheck() {
        handler.postDelayed(reportTask, 10000L);
    }
}
