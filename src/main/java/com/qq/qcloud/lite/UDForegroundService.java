/*
 * Runs a foreground service showing the ActionNotifier.buildUploadDownloadNotification
 * notification while more start requests than stop requests have arrived. startUdService and
 * stopUdService both send an intent through startForegroundService, tagged ACTION_START or
 * ACTION_STOP. onStartCommand tallies these in startCount. Once the tally reaches zero or below,
 * stopIfIdle stops the service after at least five seconds in the foreground, retrying after the
 * remaining delay if needed.
 */
package com.qq.qcloud.lite;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.Logger2;

import app.notify.ActionNotifier;
import app.provider.ServiceLogHelper;
import app.thread.ThreadUtil2;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class UDForegroundService extends Service {

    private static final String ACTION_START = "com.qq.qcloud.ACTION_UD_START";
    private static final String ACTION_STOP = "com.qq.qcloud.ACTION_UD_STOP";
    private static final String TAG = "UDForegroundService";

    public static void startUdService() {
        Context context = VelneliaApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, UDForegroundService.class);
        intent.setAction(ACTION_START);
        startForegroundSafely(context, intent);
    }

    /**
     * Stops are sent through startForegroundService too, and a service started that way must call
     * startForeground, so onStartCommand enters the foreground for every intent.
     */
    public static void stopUdService() {
        Context context = VelneliaApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, UDForegroundService.class);
        intent.setAction(ACTION_STOP);
        startForegroundSafely(context, intent);
    }

    // 取代Context.startForegroundService，加入try-catch防止某些情况下系统拒绝启动服务时崩溃
    public static void startForegroundSafely(@NonNull Context context, @NonNull Intent targetService) {
        try {
            ContextCompat.startForegroundService(context, targetService);
        } catch (Throwable e) {
            Logger2.logErrorThrowable(TAG, "startService error", e);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        enterForeground();
        return null;
    }

    @Override
    public void onCreate() {
        enterForeground();
        super.onCreate();
        // state starts at -1, becomes 1 here or in onStartCommand, and becomes 0 in onDestroy.
        // stopIfIdle acts only while state is above 0.
        if (state < 0) {
            state = 1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        state = 0;
        foregroundStartTime = -1L;
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceLogHelper.trackStartCommand(this, intent, flags, startId);
        enterForeground();
        if (state < 0) {
            state = 1;
        }

        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.equals(action, ACTION_START)) {
                startCount.incrementAndGet();
            } else if (TextUtils.equals(action, ACTION_STOP)) {
                // Example: two starts and then one stop leave the tally at 1, so the service keeps
                // running.
                if (startCount.decrementAndGet() <= 0) {
                    if (state > 0) {
                        stopIfIdle();
                    }
                }
            }
        }
        // if got killed by system, system will not re-create our service.
        return Service.START_NOT_STICKY;
    }

    public final void enterForeground() {
        Logger2.logInfo(TAG, "ud foreground ...");

        startForeground(2008,
                ActionNotifier.buildUploadDownloadNotification());
        // Only the first call records the time, so repeated calls do not push back the five-second
        // minimum.
        if (foregroundStartTime < 0L) {
            foregroundStartTime = SystemClock.elapsedRealtime();
        }

        Logger2.logInfo(TAG, "ud foreground done");
    }

    /**
     * Both conditions are checked again on each retry, so a start arriving during the delay makes
     * the posted retry do nothing.
     */
    public final void stopIfIdle() {
        if (startCount.get() <= 0 && state > 0) {
            long delay = getRemainingDelay();
            if (delay <= 0L) {
                stopSelf();
            } else {
                ThreadUtil2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopIfIdle();
                    }
                }, delay);
            }
        }
    }

    /**
     * Example: entering the foreground at 1000 ms with now at 3500 ms gives 2500 ms left, and at
     * 6000 ms it gives 0. With no recorded time, the full 5000 ms is returned.
     */
    public final long getRemainingDelay() {
        if (foregroundStartTime < 0L) {
            return TimeUnit.SECONDS.toMillis(5L);
        }
        final long now = SystemClock.elapsedRealtime();
        final long elapsed = now - foregroundStartTime;
        final long delay = TimeUnit.SECONDS.toMillis(5L);
        if (elapsed < delay) {
            return delay - elapsed;
        }
        return 0L;
    }

    public volatile int state = -1;
    public volatile long foregroundStartTime = -1L;
    /**
     * Starts minus stops seen by onStartCommand. It goes below zero when stops outnumber starts.
     */
    public final AtomicInteger startCount = new AtomicInteger(0);
}
