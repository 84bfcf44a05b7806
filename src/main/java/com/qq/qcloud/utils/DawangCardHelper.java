/*
 * Loads the free-traffic card SDK on a worker thread, keeps its latest OrderCheckResult and
 * activation address in static volatile fields, and posts a KingCardEvent on EventBus each time
 * the SDK reports a change or a network change. The query methods only read those fields. Until
 * load has stored a first result, isKingCard is false, notices is null and openKingCardPage does
 * nothing. If the SDK interface is unavailable, ready stays false and the load callback is never
 * called.
 */
package com.qq.qcloud.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.qcloud.activity.WebViewActivity;

import dualsim.common.IKingCardInterface;
import dualsim.common.OrderCheckResult;
import event.EventBus;
import talvarix.internal.OnChangeListener;
import talvarix.internal.TalvaRixCore;

/**
 * 大王卡（免流卡）助手：通过 TalvaRixCore 加载免流卡 SDK，记住最近一次查询结果，
 * 结果变化时在 EventBus 上发 KingCardEvent。
 */
public final class DawangCardHelper {

    private static final String TAG = "DawangCardHelper";

    /** 大王卡领取/激活页地址，取自最近一次查询结果 */
    public static volatile String notices;

    /**
     * Set only on the loader thread, after the first result is stored and the change listener is
     * registered.
     */
    private static volatile boolean ready;
    /**
     * Written by the loader thread and the SDK listener and read from any thread; it stays null
     * until the first non-null result arrives.
     */
    private static volatile OrderCheckResult lastResult;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DawangCardHelper() {
    }

    /** 加载完成（拿到第一次查询结果）后回调 */
    public interface Callback {
        void onSuccess();
    }

    /** 回调当前是否为大王卡以及领取页地址 */
    public interface NoticeResultCallback {
        void onResult(boolean isKingCard, String notices);
    }

    /** 免流检查结果：isFreeNet 有免流卡，isFreeEd 当前正在免流 */
    public interface DawangCallback {
        void onResult(boolean isFreeNet, boolean isFreeEd);
    }

    /** 大王卡状态变化事件 */
    public static final class KingCardEvent {
        public final boolean isKingCard;

        public KingCardEvent(boolean isKingCard) {
            this.isKingCard = isKingCard;
        }
    }

    /**
     * 在后台线程初始化 SDK 并读取当前结果，之后 SDK 的每次变化都会更新结果并发出 KingCardEvent。
     * callback 在主线程回调。
     */
    public static void load(final Context context, final Callback callback) {
        // The thread captures only the application context, so it holds no reference to the passed
        // context after load returns.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                IKingCardInterface kingCard = TalvaRixCore.getInstance().getKingCardInterface(appContext);
                if (kingCard == null) {
                    LogUtils.logWarn(TAG, "king card interface unavailable");
                    // Returns without setting ready or posting the callback.
                    return;
                }
                // The first result is stored without posting a KingCardEvent; only later changes
                // post events.
                update(kingCard.getResult());
                kingCard.registerOnChangeListener(new OnChangeListener() {
                    @Override
                    public void onChanged(OrderCheckResult result) {
                        update(result);
                        // update runs before the post so that subscribers calling isKingCard see
                        // the new result; a null result still posts an event, carrying the
                        // previous state.
                        EventBus.getDefault().post(new KingCardEvent(isKingCard()));
                    }

                    @Override
                    public void onNetworkChanged(OrderCheckResult result) {
                        update(result);
                        EventBus.getDefault().post(new KingCardEvent(isKingCard()));
                    }
                });
                ready = true;
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                }
            }
        }, TAG).start();
    }

    /**
     * A null result leaves the stored result and notices untouched; otherwise notices takes
     * activationUrl as it is, even when that is null.
     */
    private static void update(OrderCheckResult result) {
        if (result == null) {
            return;
        }
        LogUtils.logInfo(TAG, "king card result: " + result.kingcard + ", product: " + result.product);
        lastResult = result;
        notices = result.activationUrl;
    }

    public static boolean isReady() {
        return ready;
    }

    /** kingcard 为 1 表示是大王卡，-1 不是，0 未知 */
    public static boolean isKingCard() {
        // Read once into a local so that the null check and the kingcard read use the same object.
        OrderCheckResult result = lastResult;
        return result != null && result.kingcard == 1;
    }

    public static void notifyResult(NoticeResultCallback callback) {
        if (callback != null) {
            callback.onResult(isKingCard(), notices);
        }
    }

    public static void open(Context context) {
        openKingCardPage(context);
    }

    /** 打开大王卡领取/激活页；还没有地址时不做任何事 */
    public static void openKingCardPage(Context context) {
        if (context == null || TextUtils.isEmpty(notices)) {
            LogUtils.logWarn(TAG, "no king card page to open");
            return;
        }
        WebViewActivity.openUrl(context, notices);
    }
}
