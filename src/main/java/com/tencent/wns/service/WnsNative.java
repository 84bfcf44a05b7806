/*
 * Wraps a native library behind a lazily created singleton. A static block tries to load the
 * library when the class initializes and records whether that worked, and getInstance creates the
 * one instance and hands the log path to native code. Each operation wrapper first calls
 * ensureInited. Once the binder service is ready and the global client has a positive app id,
 * ensureInited packs app and device settings into a Jce-serialized key/value store and passes it
 * with the binder callback to nativeInit. Until then the wrappers return a fallback (-1, or 0 for
 * status and Wi-Fi carrier) without calling native code.
 */
package com.tencent.wns.service;

import com.tencent.base.Global;
import com.tencent.base.os.Native;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.WNSCLOUD_PROTOCAL.WnsUserDataStore;

import java.util.HashMap;

/*
 * Singleton class used for accessing the native WNS SDK. 
 */
public class WnsNative {

    /**
     * Log tag for every message this class writes.
     */
    public static final String TAG = "WnsNativeTag";

    /**
     * Keys of the map that initWns serializes for nativeInit; each value is stored as the bytes of
     * a string.
     */
    public static final String KEY_APPTYPE = "appType";
    public static final String KEY_APPID = "appId";
    public static final String KEY_APPVERSION = "appVersion";
    public static final String KEY_CHANNEL = "channel";
    /**
     * 应用的APPKEY
     */
    public static final String KEY_APPKEY = "appKey";
    public static final String KEY_QUA = "qua";
    public static final String KEY_BUILD_VERSION = "buildVersion";
    public static final String KEY_RELEASE_VERSION = "releaseVersion";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_RUNMODE = "runmode";
    public static final String KEY_DEVICEID = "deviceid";
    public static final String KEY_DEVICEINFO = "deviceinfo";
    public static final String KEY_WIFI_BSSID = "wifibssid";
    public static final String KEY_APN = "apn";
    public static final String KEY_NETWORK_STATUS = "networkstatus";
    public static final String KEY_HOME_PATH = "homepath";
    public static final String KEY_DOCUMENT_PATH = "documentpath";
    public static final String KEY_CACHE_PATH = "cachepath";
    /**
     * Not a key but the value that initWns stores under KEY_PLATFORM.
     */
    public static final String KEY_PLATFORM_ANDROID = "2";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_APPNAME = "appName";

    // ============Singleton================
    private static WnsNative mInstance = null;

    /**
     * Double-checked creation: the unlocked test skips locking once the instance exists, and the
     * second test under the class lock stops two threads from each creating one.
     */
    public static WnsNative getInstance() {
        if (mInstance == null) {
            synchronized (WnsNative.class) {
                if (mInstance == null) {
                    mInstance = new WnsNative();
                    // The log path is set once, at creation, without going through ensureInited,
                    // so it needs neither a client nor the binder.
                    mInstance.nativeSetLogPath(WnsNativeHelper.getLogPath());
                }
            }
        }
        return mInstance;
    }

    // ============Load library================
    private static boolean mIsLoaded = false;

    /**
     * Records whether the native library loaded; the static block below sets it from the load
     * result.
     */
    public static void setLoadFlag(boolean isLoaded) {
        mIsLoaded = isLoaded;
    }

    static {
        // Runs once when the class initializes, before getInstance can create the instance.
        boolean isLoaded = false;
        final String source = "wnscloudsdk_android";
        try {
            // Success is reported by the return value; a link error or other exception is only
            // logged and leaves isLoaded false, so class initialization does not fail here.
            isLoaded = Native.loadLibrary(source);
            WnsLog.debug(TAG, "Native.loadLibrary " + source + " finish");
        } catch (UnsatisfiedLinkError e) {
            WnsLog.warn(TAG, "System.loadLibrary failed", e);
        } catch (Exception e) {
            WnsLog.warn(TAG, "System.loadLibrary failed", e);
        }
        WnsLog.info(TAG, "loadLibrary lib" + source + ".so return " + isLoaded);
        setLoadFlag(isLoaded);
    }

    public WnsNative() {
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
        // Starts false, so the first wrapped call triggers initWns through ensureInited.
        mIsInit = false;
    }

    /**
     * App type, app id, release version, platform and run mode are always put into the store,
     * while each optional string is left out when null instead of being stored. Strings become
     * bytes through getBytes, which uses the platform default charset. Returns whatever nativeInit
     * returns.
     */
    private int initWns(Client vo, WnsBinder callback) {
        // Converted to the native side's app type numbering before being written as text.
        int tmpAppType = WnsNativeHelper.toNativeAppType(vo.getAppType());
        String tmpAppVersion = vo.getAppVersion();
        String tmpChannel = vo.getChannel();
        String tmpAppKey = vo.getAppKey();
        String tmpQua = vo.getQua();
        String tmpBuildVersion = vo.getBuildVersion();
        String tmpDeviceId = com.tencent.base.os.Device.getDeviceId();
        String tmpDevaceinfo = com.tencent.base.os.Device.getInfo();
        String tmpHomePath = WnsNativeHelper.getHomePath();
        String tmpDocumentPath = Global.getApplicationContext().getFilesDir().getAbsolutePath();


        WnsLog.info(TAG, "WnsNative.init client=" + vo);


        final WnsUserDataStore dataStore = new WnsUserDataStore();
        dataStore.data = new HashMap<String, byte[]>();

        // App type and id are numeric, so they go through asString before getBytes; ensureInited
        // only calls initWns when the app id is positive.
        dataStore.data.put(KEY_APPTYPE, WnsNativeHelper.asString(tmpAppType).getBytes());
        dataStore.data.put(KEY_APPID, WnsNativeHelper.asString(vo.getAppId()).getBytes());

        if (null != tmpAppVersion) {
            dataStore.data.put(KEY_APPVERSION, tmpAppVersion.getBytes());
        }

        if (null != tmpChannel) {
            dataStore.data.put(KEY_CHANNEL, tmpChannel.getBytes());
        }

        if (null != tmpAppKey) {
            dataStore.data.put(KEY_APPKEY, tmpAppKey.getBytes());
        }

        if (null != tmpQua) {
            dataStore.data.put(KEY_QUA, tmpQua.getBytes());
        }

        dataStore.data.put(KEY_RELEASE_VERSION, WnsNativeHelper.asString(vo.getReleaseVersion())
                .getBytes());

        if (null != tmpBuildVersion) {
            dataStore.data.put(KEY_BUILD_VERSION, tmpBuildVersion.getBytes());
        }

        // Fixed to the Android platform value, whatever the client says.
        dataStore.data.put(KEY_PLATFORM, KEY_PLATFORM_ANDROID.getBytes());
        // Run mode comes from WnsGlobal, not from the client object.
        dataStore.data.put(KEY_RUNMODE, WnsNativeHelper.asString(WnsGlobal.getRunMode()).getBytes());

        if (tmpDeviceId != null) {
            dataStore.data.put(KEY_DEVICEID, tmpDeviceId.getBytes());
        }

        if (tmpDevaceinfo != null) {
            dataStore.data.put(KEY_DEVICEINFO, tmpDevaceinfo.getBytes());
        }

        if (tmpHomePath != null) {
            dataStore.data.put(KEY_HOME_PATH, tmpHomePath.getBytes());
        }

        if (tmpDocumentPath != null) {
            dataStore.data.put(KEY_DOCUMENT_PATH, tmpDocumentPath.getBytes());
        }
        // Serializes the map under Jce tag 0 and passes the binder as the native callback; the
        // native return code becomes the result.
        return nativeInit(dataStore.toByteArray(), callback);
    }
    // =================Native Methods====================

    public native int nativeSetLogPath(String logPath);

    private native int nativeInit(byte[] dataStore, WnsBinder callback);

    private native int nativeConnect();

    private native int nativeClose();

    private native int nativeReset(boolean softly);

    private native long nativeSendRequest(byte[] requestData, String cmd, long timeout,
            WnsNativeCallback cb);

    private native int nativeCancelRequest(long wid);

    private native int nativeBind(String cmd, WnsNativeCallback cb);

    private native int nativeUnbind(String pushId, WnsNativeCallback cb);

    private native int nativeSetDevModeIp(String ip, int port);

    private native int nativeReportDebugLog(String fileName, String funName, long lineNo, long level);

    private native int nativePost(String cmd, String transData);

    private native long nativeGetCurrentWid();

    private native int nativeGetWifiCarrier();

    private native int nativeCode2Apn(int type, int status);

    private native int nativeRegPush(int taskid, WnsNativeCallback cb);

    // ============Login================
    private native int nativeLogin(byte[] args, WnsNativeCallback callback);

    private native int nativeLoginFast(int type, String args);

    private native long nativeSendB2LoginRequest(byte[] request, WnsNativeCallback callback);

    private native int nativeFinishLogin(int ret);

    private native int nativeLogout(int reason, String message);

    private native int nativeStopNativeWns();

    private native int nativeGetStatus();

    // =================Native Methods End====================

    private boolean mIsInit;

    /**
     * Runs initWns under the instance lock until one call completes, then keeps returning true.
     * Initialization is put off while WnsBinder.serviceReady is false or the global client is null
     * or has an app id of 0 or below; in those cases it returns false and a later call tries
     * again. The outer check avoids locking once initialized, and the inner check stops two
     * threads from both running initWns.
     */
    public boolean ensureInited() {
        if (!mIsInit && WnsBinder.serviceReady) {
            synchronized (this) {
                if (!mIsInit) {
                    Client client = WnsGlobal.getClient();
                    if (null != client && client.getAppId() > 0) // try to init if vo
                    // is
                    // not null
                    {

                        this.initWns(client, WnsBinder.getInstance());
                        // Set once initWns returns, whatever code it gave, so a non-zero native
                        // result does not lead to another attempt; an exception from initWns
                        // leaves the flag false.
                        mIsInit = true;
                    }
                }
            }
        }
        return mIsInit;
    }

    /**
     * Like the wrappers below, returns -1 without touching native code when ensureInited reports
     * false, and otherwise the native result.
     */
    public int connect() {
        if (!ensureInited()) {
            return -1;
        }

        return this.nativeConnect();
    }

    public int close() {
        if (!ensureInited()) {
            return -1;
        }

        return this.nativeClose();
    }

    public int reset(boolean softly) {
        if (!ensureInited()) {
            return -1;
        }

        return this.nativeReset(softly);
    }

    public long sendRequest(byte[] requestData, String cmd, long timeout, WnsNativeCallback cb) {
        if (!ensureInited()) {
            return -1;
        }

        return this.nativeSendRequest(requestData, cmd, timeout, cb);
    }

    public int cancelRequest(long wid) {
        if (!ensureInited()) {
            return -1;
        }

        return this.nativeCancelRequest(wid);
    }

    public int bind(String pushId, WnsNativeCallback cb) {
        if (!ensureInited()) {
            return -1;
        }

        // The pushId argument is passed as the native cmd parameter.
        return this.nativeBind(pushId, cb);
    }

    public int unbind(String pushId, WnsNativeCallback cb) {
        if (!ensureInited()) {
            return -1;
        }

        return this.nativeUnbind(pushId, cb);
    }

    public int setDevModeIp(String ip, int port) {
        if (!ensureInited()) {
            return -1;
        }

        return this.nativeSetDevModeIp(ip, port);
    }

    public int reportDebugLog(String fileName, String funName, long lineNo, long level) {
        if (!ensureInited()) {
            return -1;
        }

        return this.nativeReportDebugLog(fileName, funName, lineNo, level);
    }

    public int post(String cmd, String transData) {
        if (!ensureInited()) {
            return -1;
        }

        return this.nativePost(cmd, transData);
    }

    public long getCurrentWid() {
        if (!ensureInited()) {
            return -1;
        }

        return this.nativeGetCurrentWid();
    }

    /**
     * Falls back to 0 rather than -1 before initialization.
     */
    public int getWifiOperator() {
        if (!ensureInited()) {
            return 0;
        }

        return this.nativeGetWifiCarrier();
    }

    public int code2Apn(int type, int status) {
        if (!ensureInited()) {
            return -1;
        }
        return this.nativeCode2Apn(type, status);
    }

    public int login(byte[] args, WnsNativeCallback callback) {
        if (!ensureInited()) {
            return -1;
        }
        return this.nativeLogin(args, callback);
    }

    /**
     * Unlike the other wrappers, logs an error before returning -1 when not initialized.
     */
    public int loginFast(int staus, String args) {
        boolean isInit = ensureInited();
        if (!isInit) {
            WnsLog.error(TAG, "call loginFast error, isInit = " + isInit);
            return -1;
        }
        return this.nativeLoginFast(staus, args);
    }

    public long sendB2LoginRequest(byte[] request, WnsNativeCallback callback) {
        if (!ensureInited()) {
            return -1;
        }
        return this.nativeSendB2LoginRequest(request, callback);
    }

    public int finishLogin(int ret) {
        if (!ensureInited()) {
            return -1;
        }
        return this.nativeFinishLogin(ret);
    }

    public int logout(int reason, String message) {
        if (!ensureInited()) {
            return -1;
        }
        return this.nativeLogout(reason, message);
    }

    public int stopNativeWns() {
        if (!ensureInited()) {
            return -1;
        }
        return this.nativeStopNativeWns();
    }

    /**
     * Falls back to 0 rather than -1 before initialization.
     */
    public int getStatus() {
        if (!ensureInited()) {
            return 0;
        }
        return this.nativeGetStatus();
    }

    public int regPush(int taskid, WnsNativeCallback callback) {
        if (!ensureInited()) {
            return -1;
        }

        return this.nativeRegPush(taskid, callback);
    }
}
