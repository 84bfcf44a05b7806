/*
 * Keeps the trial upload boost state in static fields shared across the app: the coupon count, the
 * length of one trial in milliseconds and the trial start time. Counts and lengths are mirrored to
 * PreferenceUtil so that loadBoostState can restore them after a restart and resume a trial still
 * running. getRemainingBoostSeconds derives the time left from start plus length. Using a coupon
 * changes the local count at once and tells the server on the application thread pool.
 */
package com.qq.qcloud.activity.taskman;

import android.os.Handler;
import android.os.Looper;

import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import transfer.BackgroundTaskManager;
import download.DownloadManager2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 试用上传加速倒计时
 */
public final class TryBoostCountdown {

    /**
     * Coupons left for starting a trial; hasCoupons and canTryBoost test it against zero.
     */
    public static AtomicInteger couponCount = new AtomicInteger(0);
    /**
     * Length of one trial in milliseconds, not the time left; setCouponCount sets it to 60000 when
     * coupons exist and no length is known.
     */
    public static AtomicInteger boostRemainingMillis = new AtomicInteger(0);
    /**
     * Start time of the trial in epoch milliseconds, as set by recordBoostStart; -1 means not
     * loaded yet and 0 means no trial was resumed.
     */
    public static long boostDeadline = -1;

    /**
     * Local count and preferences change before the server hears of it, so the UI never waits on
     * the network.
     */
    public static void consumeCoupon() {
        int newCount = couponCount.decrementAndGet();
        PreferenceUtil.setUploadCoupCount(newCount);
        decrementServerCoupon();
    }

    public static void decrementServerCoupon() {
        final VelneliaApplication application = VelneliaApplication.getInstance();
        application.getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                QQDiskReqArg.VelneliaTrialCouponUseMsgReq_Arg arg = new QQDiskReqArg.VelneliaTrialCouponUseMsgReq_Arg();
                arg.business_id = "upload_speed_up";
                // Both results are only logged; a failed server call leaves the local decrement in
                // place.
                CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.VelneliaTrialCouponUseMsgRsp>() {
                    @Override
                    public void onError(int errorCode, String errorMsg, VelneliaClient.VelneliaTrialCouponUseMsgRsp msgBody) {
                        LogUtils.logDebug("TryBoostCountdown", "decrementServerCoupon onError, msgBody==null?" + (msgBody == null) + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg);
                    }

                    @Override
                    public void onSuccess(VelneliaClient.VelneliaTrialCouponUseMsgRsp msgBody, CmdContext.CallbackInfo info) {
                        LogUtils.logDebug("TryBoostCountdown", "decrementServerCoupon onSuccess, msgBody==null?" + (msgBody == null));
                    }
                });
            }
        });
    }

    /**
     * Time left is start plus length minus now. Example: start 1000000, length 60000, now 1030500
     * gives 29500 ms, so 29 s. With a start of 0 or -1 the sum lies in the past and the result is
     * 0.
     */
    public static long getRemainingBoostSeconds() {
        long milliSecs = boostDeadline + boostRemainingMillis.get() - System.currentTimeMillis();
        if (milliSecs <= 0l) {
            return 0l;
        } else {
            return milliSecs / 1000l;
        }
    }

    /** Same as getRemainingBoostSeconds. */
    public static long getRemainingSeconds() {
        return getRemainingBoostSeconds();
    }

    public static int getStoredBoostSeconds() {
        int millis = boostRemainingMillis.get();
        if (millis <= 0) {
            return 0;
        } else {
            return millis / 1000;
        }
    }

    public static boolean hasCoupons() {
        return couponCount.get() > 0;
    }

    /** A trial boost can be started while a coupon is left. */
    public static boolean canTryBoost() {
        return hasCoupons();
    }

    /** Same as getStoredBoostSeconds: the length of one trial boost. */
    public static int getTrialSeconds() {
        return getStoredBoostSeconds();
    }

    /**
     * Counts and length are always reloaded; the start time is only restored on the first load
     * after a reset. A saved trial resumes only for users without VIP and only with more than 1 s
     * and less than the full length left. Example: length 60000, started 20 s ago, so both
     * managers get 40 s.
     */
    public static void loadBoostState() {
        couponCount.set(PreferenceUtil.getUploadCoupCount());
        boostRemainingMillis.set(PreferenceUtil.getUploadCoupDuration());
        if (boostDeadline < 0) {
            boolean loaded = false;
            long prevStartTimeMillis = PreferenceUtil.getUploadCoupStartTime();
            if (prevStartTimeMillis > 0) {
                UserConfig.UserInfo config = VelneliaApplication.getInstance().getUserInfo();
                boolean isVip = (config != null && config.isVip());
                if (!isVip) {
                    long remainingTime = (boostRemainingMillis.get() + prevStartTimeMillis - System.currentTimeMillis());
                    if (remainingTime > 1000 && remainingTime < boostRemainingMillis.get()) {
                        BackgroundTaskManager.getInstance().startTrialBoost(((int) (remainingTime / 1000)));
                        DownloadManager2.getInstance().startTrialBoost(((int) (remainingTime / 1000)));
                        loaded = true;
                        boostDeadline = prevStartTimeMillis;
                    }
                }
            }
            // Setting 0 marks the state as loaded, so later calls skip the resume check until
            // resetBoostState sets -1 again.
            if (!loaded) {
                boostDeadline = 0;
            }
        }
    }

    public static void resetBoostState() {
        couponCount.set(0);
        boostRemainingMillis.set(0);
        boostDeadline = -1;
        Handler h = new Handler(Looper.getMainLooper());
        h.removeMessages(0);
    }

    /**
     * Memory always takes the value; preferences keep only positive lengths, so a zero does not
     * erase the stored one.
     */
    public static void saveBoostMillis(int milliseconds) {
        boostRemainingMillis.set(milliseconds);
        if (milliseconds > 0) {
            PreferenceUtil.setUploadCoupDuration(milliseconds);
        }
    }

    /**
     * Negative counts are ignored.
     */
    public static void setCouponCount(int count) {
        if (count < 0) {
            return;
        }
        couponCount.set(count);
        PreferenceUtil.setUploadCoupCount(count);
        if (count > 0 && boostRemainingMillis.get() <= 0) {
            saveBoostMillis(60000);
        }
    }

    /**
     * The start time is saved so loadBoostState can resume the trial after a restart.
     */
    public static void recordBoostStart() {
        boostDeadline = System.currentTimeMillis();
        PreferenceUtil.setUploadCoupStartTime(boostDeadline);
    }
}
