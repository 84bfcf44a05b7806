/*
 * Holds the SDK's process-wide environment: a string map of settings given defaults in a static
 * block, the application context, and the KC code and key. init stores these values and rewrites
 * the channel and version entries of the map. It then starts the core through CoreHub and begins
 * the cloud configuration pull, off the main thread when called from it. The first time the core
 * reports init finished, background fetch and scheduled work are queued and the caller's callback
 * is told. Map access synchronizes on the class, so other classes can use the typed getters from
 * any thread.
 */
package pelmelix.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.tmsdualcore.cores.common.CoreHub;

import dualsim.common.InitCallback;
import dualsim.common.TmsDualConfig;

import java.util.HashMap;
import java.util.Map;

import tmsdkdualcore.DebugLogger;
import tmsdkdualcore.PackageInfoManager;
import tmsdkdualcore.ScheduledWork;
import tmsdkdualcore.CloudPullManager;
import tmsdkdualcore.SolutionFetcher;
import tmsdkdualcore.PackageVersionInfo;
import tmsdkdualcore.BackgroundScheduler;
import tmsdkdualcore.ThreadHandlers;
import tmsdkdualcore.TmsLogger;
import tmsdkdualcore.NetworkConfig;
import tmsdkdualcore.KingCardConfig;

public final class TMDUALSDKContextStub {
    public static final String CON_APP_BUILD_TYPE = "app_build_type";
    public static final String CON_CHANNEL = "channel";
    public static final String CON_CVERSION = "cversion";
    public static final String CON_HOST_URL = "host_url";
    public static final String CON_HOTFIX = "hotfix";
    public static final String CON_KC_H5_CHANNEL = "kc_channel";
    public static final String CON_LC = "lc";
    public static final String CON_PKGKEY = "pkgkey";
    public static final String CON_PLATFORM = "platform";
    public static final String CON_PRE_LIB_PATH = "pre_lib_path";
    public static final String CON_PRODUCT = "product";
    public static final String CON_PVERSION = "pversion";
    public static final String CON_SDK_LIBNAME = "sdk_libname";
    public static final String CON_SOFTVERSION = "softversion";
    public static final String CON_SUB_PLATFORM = "sub_platform";
    public static final String TCP_SERVER_ADDRESS = "tcp_server_address";
    public static final String USE_IP_LIST = "use_ip_list";
    /**
     * Set by init from the caller's context; getApplicaionContext dereferences it, so calls that
     * need a context depend on init having run.
     */
    private static Context appContext = null;
    /**
     * Written by init and read directly by DualSimManagerCore for order checks; null until init
     * runs.
     */
    public static String KC_Code = null;
    public static String KC_Key = null;
    /**
     * Holds only strings; the typed getters parse them on each read. init overwrites the channel,
     * version, server and host entries.
     */
    private static Map<String, String> envMap = new HashMap();
    /**
     * Volatile, so that once the init-finished callback sets it, later callbacks on any thread see
     * it and skip the first-run work.
     */
    private static volatile boolean initFinished = false;
    private int buildNumber = 3111;

    static {
        envMap.put(CON_SDK_LIBNAME, "Pelmelix-2.0.8-dual-mfr");
        // Stored as a null reference, so getStrFromEnvMap returns null for this key unless
        // something replaces it.
        envMap.put(CON_PRE_LIB_PATH, null);
        envMap.put(CON_SOFTVERSION, "3.9.1");
        envMap.put(CON_HOST_URL, "http://pmir.example");
        envMap.put(TCP_SERVER_ADDRESS, "mazu.example");
        envMap.put(USE_IP_LIST, "true");
        envMap.put(CON_LC, "YOUR_LC");
        // This is the four-letter string "null", not a null reference; init also writes it when
        // there is no outer channel.
        envMap.put(CON_CHANNEL, "null");
        envMap.put(CON_PLATFORM, "default");
        envMap.put(CON_PVERSION, "3");
        envMap.put(CON_CVERSION, "2");
        envMap.put(CON_HOTFIX, "0");
        envMap.put(CON_SUB_PLATFORM, String.valueOf(201));
        envMap.put(CON_PRODUCT, String.valueOf(76));
        envMap.put(CON_PKGKEY, "null");
    }

    /**
     * A missing or empty value gives false; any other text goes through Boolean.valueOf, so only
     * "true" in any letter case gives true. For example, "true" gives true and "yes" gives false.
     */
    public static boolean getBooleanFromEnvMap(String key) {
        boolean booleanValue;
        synchronized (TMDUALSDKContextStub.class) {
            String value = envMap.get(key);
            booleanValue = !TextUtils.isEmpty(value) ? Boolean.valueOf(value).booleanValue() : false;
        }
        return booleanValue;
    }

    public static int getIntFromEnvMap(String key) {
        int i;
        synchronized (TMDUALSDKContextStub.class) {
            String value = envMap.get(key);
            // A missing or empty value gives 0, while non-numeric text makes Integer.valueOf throw
            // NumberFormatException to the caller. For example, the stored "201" gives 201.
            i = !TextUtils.isEmpty(value) ? Integer.valueOf(value).intValue() : 0;
        }
        return i;
    }

    /**
     * Stores the int as its decimal string, so getIntFromEnvMap can parse it back.
     */
    public static void setIntToEnvMap(String keyStr, int valueStr) {
        synchronized (TMDUALSDKContextStub.class) {
            envMap.put(keyStr, String.valueOf(valueStr));
        }
    }

    public static String getStrFromEnvMap(String key) {
        String pkgV;
        synchronized (TMDUALSDKContextStub.class) {
            String strValue = envMap.get(key);
            // For the software version key only, a null value or one containing "0.0.0" is
            // replaced by the installed package's version when the package manager returns one.
            // This path needs the application context, so init must have run. A stored "3.9.1" is
            // returned as is, and other keys return their stored value, possibly null.
            if (key.equals(CON_SOFTVERSION) && (strValue == null || strValue.contains("0.0.0"))) {
                Context context = getApplicaionContext();
                PackageVersionInfo versionInfo = PackageInfoManager.getInstance().getPackageInfo(context.getPackageName(), 8);
                if (versionInfo != null) {
                    strValue = versionInfo.getVersion();
                }
            }
            pkgV = strValue;
        }
        return pkgV;
    }

    public static String getSDKVersionInfo() {
        return "3.9.1 20180608162520";
    }

    private static void putEnvEntry(String keyStr, String str) {
        synchronized (TMDUALSDKContextStub.class) {
            envMap.put(keyStr, str);
        }
    }

    /**
     * The KC code and key are stored before the SDK starts, so they remain set even if initSdk
     * then fails; this method returns initSdk's result.
     */
    public static synchronized boolean init(final Context context, String kcCode, String kcKey, InitCallback callback) {
        boolean initSdk;
        synchronized (TMDUALSDKContextStub.class) {
            KC_Code = kcCode;
            KC_Key = kcKey;
            initSdk = initSdk(context, callback);
        }
        return initSdk;
    }

    private static boolean initSdk(final Context context, final InitCallback callback) {
        TmsLogger.debug("TMDUALSDKContextStub", "init(), context is null? " + (context == null));
        // This check sits outside the try block, so a null context throws RuntimeException out of
        // init instead of returning false.
        if (context == null) {
            throw new RuntimeException("contxt is null when PELMELIX init!");
        }
        try {
            String outerChannel;
            TmsLogger.trace("QQPimSecure", "PELMELIX version=" + getSDKVersionInfo());
            appContext = context.getApplicationContext();
            envMap.put(CON_CHANNEL, TMSCoreContext.getOuterChannel());
            synchronized (TMDUALSDKContextStub.class) {
                // Splits the software version on dots. With three or more parts, the first three
                // become pversion, cversion and hotfix, and any further parts are ignored; "3.9.1"
                // gives 3, 9 and 1. A null version throws here, and init then returns false.
                String[] versionParts = getStrFromEnvMap(CON_SOFTVERSION).trim().split("[\\.]");
                if (versionParts.length >= 3) {
                    envMap.put(CON_PVERSION, versionParts[0]);
                    envMap.put(CON_CVERSION, versionParts[1]);
                    envMap.put(CON_HOTFIX, versionParts[2]);
                }
                outerChannel = TMSCoreContext.getOuterChannel();
                // Channels longer than six characters carry the H5 channel as a suffix
                try {
                    if (TextUtils.isEmpty(outerChannel)) {
                    } else if (outerChannel.length() > 6) {
                        // For example, the outer channel "12345678" keeps "123456" as the channel
                        // and stores "78" as kc_channel. Empty channels and channels of six
                        // characters or fewer leave kc_channel untouched.
                        String h5Channel = outerChannel.substring(6);
                        outerChannel = outerChannel.substring(0, 6);
                        try {
                            envMap.put(CON_KC_H5_CHANNEL, h5Channel);
                            TmsLogger.info("demo", "channel " + outerChannel + ", h5Channel:" + h5Channel);
                        } catch (Throwable th) {
                        }
                    }
                } catch (Throwable th2) {
                }
                // A null outer channel is stored as the string "null", matching the static
                // default.
                envMap.put(CON_CHANNEL, outerChannel == null ? "null" : outerChannel);
                TmsLogger.info("demo", "channel " + outerChannel);
                // Resets the server and host entries to the same values as the static block,
                // overwriting anything put there before init.
                envMap.put(TCP_SERVER_ADDRESS, "mazu.example");
                envMap.put(CON_HOST_URL, "http://pmir.example");
            }
            // The callback does the first-run work once. It schedules background tasks before
            // calling the caller's onInitFinished, and sets the flag only after both.
            // Adapter-fetch notifications from CoreHub are ignored here; the caller gets that
            // result from scheduleBackgroundTasks instead.
            CoreHub.init(new InitCallback() {
                @Override // dualsim.common.InitCallback
                public void onInitFinished() {
                    if (!TMDUALSDKContextStub.initFinished) {
                        TMDUALSDKContextStub.scheduleBackgroundTasks(callback);
                        if (callback != null) {
                            callback.onInitFinished();
                        }
                        TMDUALSDKContextStub.initFinished = true;
                    }
                }

                @Override // dualsim.common.InitCallback
                public void onAdapterFetchFinished(boolean fetch) {
                }
            });
            // init returns true once the cloud start has been posted or done; it does not wait for
            // CoreHub's callback.
            runInitOnMainThread();
            return true;
        } catch (Throwable e) {
            TmsLogger.info("TMDUALSDKContextStub", "tmsdual init UKNOWN Error!!");
            return false;
        }
    }

    /**
     * Queues three pieces of work. Right away, through the task runner: fetch and save the
     * solution, then report to the caller. After 2000 ms on the worker looper: a cloud pull, then
     * BackgroundScheduler.start. After 4000 ms: ScheduledWork, handed to the task runner. Both
     * delays count from scheduling time, so the pull always comes before ScheduledWork is queued.
     */
    private static void scheduleBackgroundTasks(final InitCallback callback) {
        CoreHub.getTaskRunner().addTask(new Runnable() {
            public void run() {
                boolean fetchAndSave = SolutionFetcher.fetchSoluAndSave();
                if (callback != null) {
                    // Reports true when the save succeeded or, failing that, when isAdapter
                    // answers true; isAdapter is not evaluated if the save succeeded.
                    callback.onAdapterFetchFinished(fetchAndSave || DualSimManagerCore.getSinglgInstance().isAdapter());
                }
            }
        }, "lazyWork");
        Handler handler = new Handler(ThreadHandlers.getWorkerLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                DebugLogger.debug("ConchService", "== lazyWork cloud Pull ==");
                CloudPullManager.getInstance().pull(false);
                BackgroundScheduler.start();
            }
        }, 2000);
        handler.postDelayed(new Runnable() {
            public void run() {
                CoreHub.getTaskRunner().addTask(new Runnable() {
                    public void run() {
                        ScheduledWork.execute();
                    }
                }, null);
            }
        }, 4000);
    }

    private static void runInitOnMainThread() {
        try {
            // Compares thread ids to detect the main thread. There, cloud initialisation is posted
            // to the worker looper; on any other thread it runs synchronously in the caller.
            if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
                new Handler(ThreadHandlers.getWorkerLooper()).post(new Runnable() {
                    public void run() {
                        TMDUALSDKContextStub.initCloudComponents();
                    }
                });
                return;
            }
            initCloudComponents();
        } catch (Throwable th) {
        }
    }

    private static void initCloudComponents() {
        try {
            // init must come before pull. Failures of either are swallowed, so initSdk still
            // returns true.
            CloudPullManager.getInstance().init();
            CloudPullManager.getInstance().pull(false);
        } catch (Throwable th) {
        }
    }

    public static synchronized Context getApplicaionContext() {
        Context context;
        synchronized (TMDUALSDKContextStub.class) {
            // Calls getApplicationContext again on the stored context; this throws
            // NullPointerException until init has stored one.
            context = appContext.getApplicationContext();
        }
        return context;
    }

    public static void setPELMELIXLogEnable(boolean enable) {
        TmsLogger.setLogEnable(enable);
    }

    /**
     * A field value of -1 keeps the current setting, and every other value is passed on; a null
     * config does nothing. The setters share one try block, so an exception in one skips all the
     * setters after it.
     */
    public static void setConfig(TmsDualConfig config) {
        if (config != null) {
            try {
                if (config.phoneNumberSucInterval != -1) {
                    KingCardConfig.getInstance().setPhoneNumberSucInterval(config.phoneNumberSucInterval);
                }
                if (config.phoneNumberFailInterval != -1) {
                    KingCardConfig.getInstance().setPhoneNumberFailInterval(config.phoneNumberFailInterval);
                }
                if (config.kingCardCheckInterval != -1) {
                    KingCardConfig.getInstance().setKingCardCheckInterval(config.kingCardCheckInterval);
                }
                if (config.kingCardCheckRetryTimes != -1) {
                    KingCardConfig.getInstance().setKingCardCheckRetryTimes(config.kingCardCheckRetryTimes);
                }
                if (config.phoneNumberGetRetryTimes != -1) {
                    KingCardConfig.getInstance().setPhoneNumberGetRetryTimes(config.phoneNumberGetRetryTimes);
                }
                if (config.phoneNumberSucNotAdapterInterval != -1) {
                    KingCardConfig.getInstance().setPhoneNumberSucNotAdapterInterval(config.phoneNumberSucNotAdapterInterval);
                }
                if (config.clearNetworkChangeInterval != -1) {
                    NetworkConfig.getInstance().setClearNetworkChangeInterval(config.clearNetworkChangeInterval);
                }
            } catch (Exception th) {
                TmsLogger.debug("TMDUALSDKContextStub", "setConfig() Error :" + th.getMessage());
            }
        }
    }

    public static void setKingCardApplyChannel(String kcChannel) {
        // Accepts only non-empty channels shorter than 10 characters; others are silently ignored
        // and the earlier value stays. For example, "abc" is stored, but the ten-character
        // "abcdefghij" is not.
        if (!TextUtils.isEmpty(kcChannel) && kcChannel.length() < 10) {
            putEnvEntry(CON_KC_H5_CHANNEL, kcChannel);
        }
    }
}
