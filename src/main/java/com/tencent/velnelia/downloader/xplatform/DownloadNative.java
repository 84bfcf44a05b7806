/*
 * Bridges Java callers to a native download engine. The static initializer tries to load the
 * native library once per process, and loadLibFromPath can retry with an explicit file path if
 * that first attempt failed. The single instance comes from getInstance, and init must run once
 * before anything else. Every public wrapper after init first checks the init flag and only then
 * forwards to its native method. Calls must go in this order: library loaded, then init, then task
 * creation and control. Before init, each wrapper logs and returns false, and createDownloadTask
 * returns null.
 */
package com.tencent.velnelia.downloader.xplatform;

import android.text.TextUtils;

import common.SdkLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.collect.SingletonFactory;

public final class DownloadNative {
    private static final String TAG = "DownloadNative";
    /**
     * Static, so it is shared by every caller; it is only set inside loadLibrary, and once true
     * every later load request returns at once.
     */
    private static volatile boolean sIsLoaded;
    /**
     * Volatile, because each wrapper reads it without a lock while init writes it inside the
     * synchronized block.
     */
    private volatile boolean mIsInit = false;
    /**
     * getInstance asks this factory with a null parameter, which create ignores.
     */
    private static SingletonFactory<DownloadNative, Void> sInstance = new SingletonFactory<DownloadNative, Void>() {
        @Override
        public DownloadNative create(Void param) {
            return new DownloadNative();
        }
    };

    /**
     * Private, so the factory is the only way to obtain an instance.
     */
    private DownloadNative() {

    }

    public boolean isLoaded() {
        return sIsLoaded;
    }

    public static DownloadNative getInstance() {
        return sInstance.get(null);
    }

    static {
        // Runs when the class is first initialized and tries the default library name. A failure
        // only leaves sIsLoaded false and does not throw, so loadLibFromPath can still supply a
        // path.
        loadLibrary(null);
    }


    /**
     * A null or empty path loads by library name through System.loadLibrary, which searches the
     * app's native library directories; any other path goes to System.load as a full file path.
     * Link errors and exceptions are logged and turn into a false result.
     */
    private static boolean loadLibrary(String libPath) {
        if (sIsLoaded) {
            return true;
        }

        boolean result = false;
        try {
            if (TextUtils.isEmpty(libPath)) {
                System.loadLibrary("wlc_download_uni_v1.1.2");
            } else {
                System.load(libPath);
            }
            result = true;
            SdkLog.important(TAG, "System.loadLibrary wlc_download_uni_v1.1.2 finish.");
        } catch (UnsatisfiedLinkError err) {
            SdkLog.error(TAG, "System.loadLibrary failed..", err);
        } catch (Exception e) {
            SdkLog.error(TAG, "System.loadLibrary failed..", e);
        }

        SdkLog.info(TAG, "loadLibrary libwlc_download_uni_v1.1.2.so result " + result + ", path=" + libPath);
        // Written on failure as well, so a failed load leaves the flag false and a later call may
        // try again.
        sIsLoaded = result;
        return result;
    }

    /**
     * An empty path returns false without loading, because the by-name load was already tried in
     * the static initializer.
     */
    public boolean loadLibFromPath(String libPath) {
        if (sIsLoaded) {
            return true;
        }
        if (TextUtils.isEmpty(libPath)) {
            return false;
        }
        return loadLibrary(libPath);
    }

    /**
     * Double-checked locking makes a successful init happen once. Later calls are ignored even if
     * their arguments differ. The flag is set only after nativeInit returns normally, so if it
     * throws, a later call retries. The native side also receives the log level mapped by
     * DownloadSDKContext.getLogLevel.
     */
    public void init(String crashSdkVersion, String version,String guid,
                     String local, String filePathName, String platformType, String serverHost,
                     DownloadSDKContext sdkContext, HttpSessionCenter sessionCenter) {
        if (!mIsInit) {
            synchronized (this) {
                if (!mIsInit) {
                    nativeInit(crashSdkVersion, version, guid, local, filePathName, platformType,
                            serverHost, sdkContext, sessionCenter,
                            DownloadSDKContext.getLogLevel());
                    mIsInit = true;
                }
            }
        }
    }

    private native void nativeInit(String crashSdkVersion, String version,String guid,
                                   String local, String filePathName, String platformType, String serverHost,
                                   DownloadSDKContext sdkContext, HttpSessionCenter sessionCenter, int logLevel);


    public String createDownloadTask(long taskId, String url, String missionKey, long fileSize,
                                     String fileName, String fileHash, long expectMax,
                                     boolean needExData, int bizId, int flags, Map<String, String> extDatas) {
        // A null return means the task was not created because init has not run.
        if (!mIsInit) {
            SdkLog.debug(TAG, "DownloadSdk hasn't be init.");
            return null;
        }
        // The native side takes the extra data as parallel key and value arrays.
        String[] keys;
        String[] values;
        // Entries are flattened at matching indexes; for example, {a=1, b=2} becomes keys [a, b]
        // and values [1, 2] in the map's iteration order. A null map becomes two zero-length
        // arrays.
        if (extDatas != null) {
            Set<Map.Entry<String, String>> entries = extDatas.entrySet();
            keys = new String[entries.size()];
            values = new String[entries.size()];
            int i = 0;
            for (Map.Entry<String, String> entry : entries) {
                keys[i] = entry.getKey();
                values[i] = entry.getValue();
                i++;
            }
        } else {
            keys = new String[0];
            values = new String[0];
        }
        // A null missionKey or fileName is sent as an empty string; url is passed through
        // unchanged.
        if (missionKey == null) {
            missionKey = "";
        }
        if (fileName == null) {
            fileName = "";
        }
        try {
            // A null hash becomes an empty string; otherwise it is lowercased using the default
            // locale, so "ABC" is sent as "abc".
            String fileHashLower = fileHash == null ? "" : fileHash.toLowerCase();
            return nativeCreateXpDownloadTask(taskId, url, missionKey,
                                              fileSize, fileName, fileHashLower, expectMax,
                                              needExData, bizId, flags, keys, values);
        } catch (Throwable t) {
            SdkLog.error(TAG, "nativeCreateXpDownloadTask error, url=" + url, t);
            // Rethrown unchanged after logging the url. This compiles without a throws clause
            // because the try block throws no checked exceptions.
            throw t;
        }
    }

    private native String nativeCreateXpDownloadTask(long taskId, String url, String missionKey,
                                                     long fileSize, String fileName,
                                                     String fileHash, long expectMax, boolean needExData, int bizId, int flags, String[] keys, String[] values);

    /**
     * The returned boolean only reports whether the call was forwarded, not whether the native
     * operation succeeded; every wrapper below follows the same pattern.
     */
    public boolean startTask(final String taskId) {
        if (mIsInit) {
            nativeStartTask(taskId);
        } else {
            SdkLog.debug(TAG, "DownloadSdk hasn't be init.");
        }
        return mIsInit;
    }

    private native void nativeStartTask(String taskId);

    public boolean stopTask(final String taskId) {
        if (mIsInit) {
            nativeStopTask(taskId);
        } else {
            SdkLog.debug(TAG, "DownloadSdk hasn't be init.");
        }
        return mIsInit;
    }

    private native void nativeStopTask(String taskId);

    public boolean clearTaskFiles(final String filePathName, final String taskId) {
        if (mIsInit) {
            nativeClearTaskFiles(filePathName, taskId);
        } else {
            SdkLog.debug(TAG, "DownloadSdk hasn't be init.");
        }
        return mIsInit;
    }

    private native void nativeClearTaskFiles(String filePathName, String taskId);

    /**
     * The int flag goes to the native side as it is, with no range check here.
     */
    public boolean setNetType(int isWifi) {
        if (mIsInit) {
            nativeSetNetType(isWifi);
        } else {
            SdkLog.debug(TAG, "DownloadSdk hasn't be init.");
        }
        return mIsInit;
    }

    private native void nativeSetNetType(int isWifi);

    public boolean setIpConfig(String ipConfig, String localIp) {
        if (mIsInit) {
            nativeSetIpConfig(ipConfig, localIp);
        } else {
            SdkLog.debug(TAG, "DownloadSdk hasn't be init.");
        }
        return mIsInit;
    }

    private native void nativeSetIpConfig(String ipConfig, String localIp);

    public boolean vipSpeedUp() {
        if (mIsInit) {
            nativeVipSpeedUp();
        } else {
            SdkLog.debug(TAG, "DownloadSdk hasn't be init.");
        }
        return mIsInit;
    }

    private native void nativeVipSpeedUp();

    public boolean trialSpeedUp(int secondTime) {
        if (mIsInit) {
            nativeTrialSpeedUp(secondTime);
        } else {
            SdkLog.debug(TAG, "DownloadSdk hasn't be init.");
        }
        return mIsInit;
    }

    private native void nativeTrialSpeedUp(int iSecond);

    public boolean speedDown() {
        if (mIsInit) {
            nativeSpeedDown();
        } else {
            SdkLog.debug(TAG, "DownloadSdk hasn't be init.");
        }
        return mIsInit;
    }

    private native void nativeSpeedDown();

    public boolean reportError(long taskId, String power, boolean hasResult, int bizid) {
        if (mIsInit) {
            // A null power string is sent as an empty string.
            if (power == null) {
                power = "";
            }
            nativeReportError(taskId, power, hasResult, bizid);
        } else {
            SdkLog.debug(TAG, "DownloadSdk hasn't be init.");
        }
        return mIsInit;
    }

    private native void nativeReportError(long taskId, String power, boolean hasResult, int bizid);

    public boolean setHttpProxy(String proxyAddr, int port, String proxyUser, String proxyPswd) {
        if (mIsInit) {
            nativeSetHttpProxy(proxyAddr, port, proxyUser, proxyPswd);
        } else {
            SdkLog.debug(TAG, "DownloadSdk hasn't be init.");
        }
        return mIsInit;
    }

    private native void nativeSetHttpProxy(String proxyAddr, int port, String proxyUser, String proxyPswd);

    public boolean setChannelCount(HashMap<Integer, Integer> channelCounts) {
        if (mIsInit) {
            // The map object itself is handed to native code, not converted to arrays. Failure is
            // logged with its own message.
            nativeSetChannelCount(channelCounts);
        } else {
            SdkLog.debug(TAG, "failed to set download channelCount.");
        }
        return mIsInit;
    }

    private native void nativeSetChannelCount(HashMap<Integer, Integer> channelCounts);

    public boolean setEnglishLanguage(final boolean bEnglish) {
        if (mIsInit) {
            nativeSetEnglishLanguage(bEnglish);
        } else {
            SdkLog.debug(TAG, "DownloadSdk hasn't be init.");
        }
        return mIsInit;
    }

    private native void nativeSetEnglishLanguage(boolean bEnglish);
}
