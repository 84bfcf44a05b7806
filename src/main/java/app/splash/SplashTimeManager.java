/*
 * Process-wide singleton that decides when to launch SplashActivity. Each activity start bumps
 * startCount under activityLock. For activities other than the splash, root, login and detail
 * screens, a splash is requested when startCount minus markCount equals 1, and a MainFrameActivity
 * start also triggers an ad sync. startSplash launches SplashActivity only when the interval has
 * elapsed since lastShowTime, which recordShowTime sets.
 */
package app.splash;

import android.content.Context;
import android.content.Intent;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.splash.SplashActivity;
import com.qq.qcloud.ad.AdService;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.login.LoginActivity;
import com.qq.qcloud.utils.LogUtils;

public class SplashTimeManager {

    /**
     * The volatile field lets the double-checked locking in getInstance publish a fully
     * constructed instance to other threads.
     */
    public static volatile SplashTimeManager instance = null;
    public static Object lock = new Object();
    public int startCount = 0;
    public int markCount = 0;
    public Object activityLock = new Object();
    public int intervalMinutes = -1;
    public long lastShowTime = 0L;

    public static SplashTimeManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SplashTimeManager();
                }
            }
        }
        return instance;
    }

    public void startSplash(Context context) {
        if (!isSplashDue()) {
            LogUtils.logVerbose("SplashTimeManager", "main process not show add");
            return;
        }
        LogUtils.logVerbose("SplashTimeManager", " start show add");
        Intent intent = new Intent();
        intent.setClass(context, SplashActivity.class);
        context.startActivity(intent);
    }

    /**
     * 计数
     */
    public void onActivityStarted(Context activity) {
        boolean showSplash = false;
        synchronized (activityLock) {
            startCount++;
            if (!(activity instanceof SplashActivity || activity instanceof VelneliaRootActivity
                    || activity instanceof LoginActivity || activity instanceof ViewDetailActivity)) {
                // Example: with markCount 0, the first counted start gives 1 − 0 = 1 and shows the
                // splash, and the next gives 2 and does not. Excluded activities still raise
                // startCount.
                showSplash = startCount - markCount == 1;
                if (activity instanceof MainFrameActivity) {
                    //同步开屏广告
                    AdService.getInstance().sync();
                }
            }
        }
        // startSplash is called after the lock is released, so activityLock is not held while the
        // activity launches.
        if (showSplash) {
            startSplash(activity);
        }
    }

    public void incrementMarkCount() {
        synchronized (activityLock) {
            markCount++;
        }
    }

    public int getIntervalMinutes() {
        return intervalMinutes;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public boolean isSplashDue() {
        if (intervalMinutes < 0) {
            // The config value times 60 * 1000 is cached and compared with elapsed milliseconds,
            // so 30 becomes 1800000. A negative result falls back to 7200000 ms, and the config is
            // read again on the next call. With lastShowTime still 0, the first check is due.
            intervalMinutes = VelneliaApplication.getInstance().getCloudConfig().getSplashIntervalMinutes() * 60 * 1000;
        }
        long lastRequestTime = getLastShowTime();
        return System.currentTimeMillis() - lastRequestTime > (intervalMinutes < 0 ? 7200000 : intervalMinutes);
    }

    public void setIntervalMinutes(int intervalMinutes) {
        this.intervalMinutes = intervalMinutes;
    }

    public void recordShowTime() {
        lastShowTime = System.currentTimeMillis();
    }
}
