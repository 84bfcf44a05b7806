/*
 * Wires the app's shared singletons together at startup and supplies two small adapters.
 * initServices builds an SDK config from device and build details and initializes the environment
 * with it. It then attaches a command channel, a transfer counter and a stats listener, and
 * registers listeners on the event bus and the download manager. initCompressService gives the
 * compress service a notification host and a log delegate. updateLiteStatus keeps the lite status,
 * the speed-up statistics and the boost countdown in step with one flag.
 */
package app.boot;

import android.app.Notification;
import android.util.Log;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.taskman.SpeedupStatistics;
import com.qq.qcloud.activity.taskman.TryBoostCountdown;
import com.qq.qcloud.helper.ErrorCodeListener;
import com.qq.qcloud.lite.LiteAccountProvider;
import com.qq.qcloud.lite.TransferCounter;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.utils.DebugUtils;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.velnelia.compressor.CompressService;
import com.tencent.weiyun.lite.WeiyunLiteStatus;

import app.cache.OfflineListener;
import app.login2.WnsClientProxy;
import app.notify.ActionNotifier;
import compress.ForegroundNotificationHost;
import hostapi.LogDelegate;
import download.DownloadManager2;
import event.EventBus;
import core.AppEnvironment;

public class AppInitializer
{
    public static void initServices()
    {
        String os_version = DebugUtils.getOsVersion();
        int versionCode = DebugUtils.getVersionCode();

        // OS version and version code are read just above, and the code is passed as a decimal
        // string; the other arguments are fixed values passed as they stand.
        AppEnvironment.CloudSdkConfig config = new AppEnvironment.CloudSdkConfig(WnsClientProxy.getQua(),
                1000269, "velnelia", DebugUtils.getDeviceModel(),
                os_version, Integer.toString(versionCode));

        // Takes the config, the application instance, an AppEnvironmentImpl and a LogAdapter; the
        // command channel is set on this same instance only after this call.
        AppEnvironment.getInstance().init(config,
                VelneliaApplication.getInstance(),
                new AppEnvironmentImpl(),
                new LogAdapter());

        // set the cmd channel
        AppEnvironment.getInstance().setCmdChannel(UDCmdChannelImpl.getInstance());

        // set the transfer counter
        EventBus.getInstance().setTransferCounter(TransferCounter.getInstance());

        // set transfer stats listener
        DownloadManager2.getInstance().setStatsListener(LiteAccountProvider.getInstance());

        // register one sync listener on both managers
        AppSyncListener syncListener = new AppSyncListener();
        // One listener object goes to both managers, so sync callbacks from the event bus and from
        // downloads reach the same instance; the download manager receives it through updateConfig
        // rather than through a register call.
        EventBus.getInstance().registerSyncListener(syncListener);
        DownloadManager2.getInstance().updateConfig(syncListener);

        // register event listener
        EventBus.getInstance().registerEventListener(new AppEventListener());

        // register offline listener
        OfflineListener offlineListener = new OfflineListener();
        // One offline listener is shared in the same way: it is added to the download manager and
        // also registered on the event bus.
        DownloadManager2.getInstance().addListener(offlineListener);
        EventBus.getInstance().register(offlineListener);

        // register error code listener
        EventBus.getInstance().register(new ErrorCodeListener());
    }

    public static void initCompressService()
    {
        CompressService.setup(new NotificationProvider(), new LogCallback());
    }

    public static void updateLiteStatus(boolean trySpeedUp, String address)
    {
        // A true trySpeedUp sets lite status 0 and a false one sets 1; the address is passed
        // unchanged in both cases.
        if (trySpeedUp)
        {
            WeiyunLiteStatus.getInstance().setStatus(0, address);
        }
        else
        {
            WeiyunLiteStatus.getInstance().setStatus(1, address);
        }

        // Statistics follow the same flag. Turning speed-up off also resets the boost countdown
        // state, while turning it on leaves that state as it is.
        SpeedupStatistics.getInstance().setEnabled(trySpeedUp);
        if (!trySpeedUp)
        {
            TryBoostCountdown.resetBoostState();
        }
    }

    /**
     * Forwards the compress service's log calls to LogUtils at the matching level, adding a
     * newline and the throwable's stack trace to the message. Android returns an empty string for
     * a null throwable, so such a message just ends in a newline.
     */
    public static class LogCallback implements LogDelegate
    {
        @Override
        public void d(String tag, String msg, Throwable throwable)
        {
            LogUtils.logDebug(tag, msg + "\n" + android.util.Log.getStackTraceString(throwable));
        }

        @Override
        public void v(String tag, String msg, Throwable throwable)
        {
            LogUtils.logVerbose(tag, msg + "\n" + android.util.Log.getStackTraceString(throwable));
        }

        @Override
        public void i(String tag, String msg, Throwable throwable)
        {
            LogUtils.logInfo(tag, msg + "\n" + android.util.Log.getStackTraceString(throwable));
        }

        @Override
        public void w(String tag, String msg, Throwable throwable)
        {
            LogUtils.logWarn(tag, msg + "\n" + android.util.Log.getStackTraceString(throwable));
        }

        @Override
        public void e(String tag, String msg, Throwable throwable)
        {
            LogUtils.logError(tag, msg + "\n" + android.util.Log.getStackTraceString(throwable));
        }

        @Override
        public int getLevel()
        {
            // Reports VERBOSE, the lowest Android log level.
            return Log.VERBOSE;
        }
    }

    /**
     * Supplies the compress service's foreground notification, built by ActionNotifier on each
     * call, under the fixed id 2013.
     */
    public static class NotificationProvider implements ForegroundNotificationHost
    {
        @Override
        public Notification getNotification()
        {
            return ActionNotifier.buildUploadCompressNotification();
        }

        @Override
        public int getNotificationId()
        {
            return 2013;
        }
    }
}
