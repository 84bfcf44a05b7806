package com.qq.qcloud;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.utils.DeviceInfo;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The older screens' app-wide context. The account, sign-in state and settings are the current
 * app's ({@link VelneliaApplication}); this class hands each question on to it and keeps only
 * what the older screens add: the handlers told about sign-in results, a request sequence and
 * the time of the last notice fetch.
 */
public class AppContext {

    private static final String PREF_LAST_NOTIFY_TIME = "qqdisk.last_notify_time";

    private static AppContext instance;

    private final Application application;
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final AtomicInteger seq = new AtomicInteger(1);
    private Handler handler;
    private Handler backgroundHandler;
    private volatile long dataVersion;
    private volatile boolean exiting;
    private volatile boolean foreground = true;
    private final com.qq.qcloud.helper.TimestampHelper timestampHelper = new com.qq.qcloud.helper.TimestampHelper();
    private final com.qq.qcloud.helper.StateHelper stateHelper = new com.qq.qcloud.helper.StateHelper();
    private final DiskManager diskManager = new DiskManager();
    private final com.qq.qcloud.platform.TransModule transModule = new com.qq.qcloud.platform.TransModule();
    private final com.qq.qcloud.platform.CloudRequestSender cloudRequestSender = new com.qq.qcloud.platform.CloudRequestSender();
    /** The session of the older screens' listing; cleared so that the next listing is fetched anew. */
    public String sessionId;
    /** The top folder the older screens were in last, as "/name". */
    private volatile String lastDir;
    /** Set by the registration screens so that the login screen signs the new account in once. */
    public boolean registeredAutoLogin;
    public long registeredUin;
    public String registeredPassword;

    private AppContext(Application application) {
        this.application = application;
    }

    public static synchronized AppContext createInstance(Application application) {
        if (instance == null) {
            instance = new AppContext(application);
        }
        return instance;
    }

    public static AppContext getInstance() {
        if (instance == null) {
            return createInstance(VelneliaApplication.getInstance());
        }
        return instance;
    }

    /** MAC of this device as the request headers carry it; "" when the system hides it. */
    public static String getDevMac() {
        return com.qq.qcloud.util.DeviceUtils.getDeviceMac(getInstance().getContext());
    }

    public Context getContext() {
        return application;
    }

    public Context getAppContext() {
        return application;
    }

    public Resources getAppResources() {
        return application.getResources();
    }

    public Resources getResources() {
        return application.getResources();
    }

    public AssetManager getAssets() {
        return application.getAssets();
    }

    public Object getSystemService(String name) {
        return application.getSystemService(name);
    }

    /** Starts a screen from outside any activity, in a new task. */
    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    public int getScreenWidth() {
        return application.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return application.getResources().getDisplayMetrics().heightPixels;
    }

    public long getUin() {
        return VelneliaApplication.getInstance().getUin();
    }

    public String getUinString() {
        return String.valueOf(getUin());
    }

    /** What one screen left for the next under key, from the current app's holder. */
    public Object getTempData(int key) {
        return VelneliaApplication.getInstance().getTempDataHolder().get(key);
    }

    /** Put before the keys of per-account preferences: the account's uin. */
    public String getUserPrefix() {
        return getUinString();
    }

    /** Limits of the photo stream. */
    public interface PsConfig {
        long getMaxUploadSize();
    }

    /** The server sends this app no photo stream limits, so callers keep their defaults. */
    public PsConfig getPsConfig() {
        return null;
    }

    /** What one screen left for the next under key (the older screens' name). */
    public Object getSharedData(int key) {
        return getTempData(key);
    }

    /** The path of the disk's root folder. */
    public String getRootPath() {
        return "/";
    }

    /** The signed-in account's limits, as the server gave them. */
    public UserConfig.UserInfo getFeatureConfig() {
        return VelneliaApplication.getInstance().getUserInfo();
    }

    public long getUserId() {
        return getUin();
    }

    public String getAccount() {
        return getUinString();
    }

    public String getCurrentAccount() {
        return getAccount();
    }

    /** The current app signs in through QQ connect or WeChat, never through wtlogin. */
    public boolean isWtLogin() {
        return false;
    }

    public String getDeviceSerial() {
        return DeviceInfo.getAndroidId(application);
    }

    /** Set while the user leaves the app, so that no screen opens meanwhile. */
    public boolean isExiting() {
        return exiting;
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    /** The older screens' name for isExiting. */
    public boolean getCloseAppFlag() {
        return exiting;
    }

    /** The disk's data version as this device holds it. */
    public com.qq.qcloud.helper.TimestampHelper getTimestampHelper() {
        return timestampHelper;
    }

    /** Sends the older screens' requests and hears of their sign-in. */
    public com.qq.qcloud.helper.StateHelper getStateHelper() {
        return stateHelper;
    }

    public com.qq.qcloud.helper.AccountHelper getAccountHelper() {
        return new com.qq.qcloud.helper.AccountHelper(this);
    }

    public void setLastDir(String lastDir) {
        this.lastDir = lastDir;
    }

    public boolean isLogined() {
        return VelneliaApplication.getInstance().isLoggedIn();
    }

    public boolean isLogin() {
        return isLogined();
    }

    public void logout(Activity activity) {
        VelneliaApplication.getInstance().logout(activity, false);
    }

    public void setLoginCancelled(boolean cancelled) {
        if (cancelled) {
            VelneliaApplication.getInstance().getLoginManager().cancelLogin();
        }
    }

    public void addHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /** Tells every added handler that the account is signed in: a message whose "ret" is 0. */
    public void notifyUserLogin() {
        for (Handler h : handlers) {
            Message msg = h.obtainMessage();
            android.os.Bundle data = new android.os.Bundle();
            data.putInt("ret", 0);
            msg.setData(data);
            msg.sendToTarget();
        }
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            android.os.HandlerThread thread = new android.os.HandlerThread("AppContext");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    public DiskManager getDiskManager() {
        return diskManager;
    }

    /** Rises each time the disk data changes, so a screen can tell that its copy is old. */
    public long getDataVersion() {
        return dataVersion;
    }

    public void onDirChanged() {
        dataVersion++;
    }

    public int getSeq() {
        return seq.incrementAndGet();
    }

    /** The sequence number of the next request. */
    public int getSessionInfo() {
        return getSeq();
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils2.isNetworkAvailable(application);
    }

    /** Whether only a mobile network is at hand, where the user pays for traffic. */
    public boolean isNetworkLimited() {
        return NetworkUtils2.isMobile(application);
    }

    public boolean isNetLimited() {
        return isNetworkLimited();
    }

    public boolean isNetworkRestricted() {
        return isNetworkLimited();
    }

    public boolean isDataLimited() {
        return isNetworkLimited();
    }

    public long getLastNotifyTime() {
        return PreferenceUtil.getLong(PREF_LAST_NOTIFY_TIME, true, 0L);
    }

    public void updateNotifyTime() {
        PreferenceUtil.putLong(PREF_LAST_NOTIFY_TIME, true, System.currentTimeMillis());
    }

    /** Whether a screen counts the app as in front; a screen that serves another app says no. */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /** Starts the transport again when the account is signed in but it had stopped. */
    public void checkSession() {
        if (!transModule.isStarted() && isLogin()) {
            transModule.start(getAccountManager().getLoginInfo());
        }
    }

    /** Called by the application of the older login modes at start. */
    public void init() {
        getHandler();
        getAccountManager();
    }

    public com.qq.qcloud.platform.AccountManager getAccountManager() {
        return VelneliaApplication.getInstance().getAccountManager();
    }

    public com.qq.qcloud.platform.TransModule getTransModule() {
        return transModule;
    }

    public void setTransStarted(boolean started) {
        transModule.setStarted(started);
    }

    /** The MD5 digest of the password, as the sign-in sends it. */
    public byte[] encryptPassword(String password) {
        try {
            return java.security.MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The native transport crashed: it is started again on the next sign-in. */
    public void onNativeCrash() {
        org.slf4j.LoggerFactory.getLogger("AppContext").error("native transport crashed");
        transModule.reset();
    }

    /**
     * The signed-in account's disk: its space, from the current app's user info, and the files it
     * holds as the file list kept on this device knows them; null until the user info is read.
     */
    public com.qq.qcloud.api.DiskInfo getDiskInfo() {
        com.qq.qcloud.api.QuotaInfo quota = getQuotaInfo();
        if (quota == null) {
            return null;
        }
        int files = 0;
        android.database.Cursor cursor = application.getContentResolver().query(
                com.qq.qcloud.provider.FileSystemContract.BasicMetas.contentUri, new String[] {"COUNT(*)"},
                "uin = ? AND category_key <> ?", new String[] {String.valueOf(getUin()),
                        String.valueOf(com.qq.qcloud.meta.model.Category.CategoryKey.DIR.getKey())}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    files = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return new com.qq.qcloud.api.DiskInfo(quota.getUin(), quota.getUsedSpace(), quota.getTotalSpace(), files);
    }

    /** Whether the disk's transfers wait: the user lets them go over Wi-Fi only and only a mobile network is at hand. */
    public boolean isDiskTransferBlocked() {
        return com.qq.qcloud.network.NetworkMonitor.getInstance().getUploadNetType() == 3 && isNetworkLimited();
    }

    /** Whether the photo stream sends photos over Wi-Fi only: unless the account chose the mobile network too (auto-upload network option 4). */
    public boolean isPsWifiOnly() {
        String key = getUin() + application.getString(R.string.pref_pic_auto_upload_network_option_key);
        return !"4".equals(application.getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE).getString(key, "1"));
    }

    /** The space of the signed-in account, from the current app's user info; null until it is read. */
    public com.qq.qcloud.api.QuotaInfo getQuotaInfo() {
        UserConfig.UserInfo info = VelneliaApplication.getInstance().getUserInfo();
        return info == null ? null : new com.qq.qcloud.api.QuotaInfo(getUin(), info.getUsedSpace(), info.getTotalSpace());
    }

    public com.qq.qcloud.platform.CloudRequestSender getCloudRequestSender() {
        return cloudRequestSender;
    }

    /** The files one screen left for the next under key. */
    @SuppressWarnings("unchecked")
    public List<com.qq.qcloud.api.FileInfo> getFileInfoList(int key) {
        return (List<com.qq.qcloud.api.FileInfo>) getTempData(key);
    }

    /** Leaves the files for the next screen under key. */
    public void putFileInfoList(int key, List<com.qq.qcloud.api.FileInfo> files) {
        VelneliaApplication.getInstance().getTempDataHolder().put(key, files);
    }

    /** The signed-in account's uin as text, or null when no one is signed in. */
    public String getLoginUin() {
        return isLogin() ? getUinString() : null;
    }

    /** The folder of the signed-in user's cached pictures. */
    public String getUserRoot() {
        return com.qq.qcloud.utils.StorageUtils.getThumbnailDir(getUinString());
    }

    /** The signed-in account's limits and space, as the server gave them; null until read. */
    public UserConfig.UserInfo getUserInfo() {
        return VelneliaApplication.getInstance().getUserInfo();
    }

    /** The settings of the signed-in account that the older screens read by name. */
    public LocalConfig getLocalConfig() {
        return new LocalConfig(getUserInfo());
    }

    /** The session that a request's header carries (the older screens' name). */
    public int getLoginSession() {
        return getSession();
    }

    /** The older screens' name of the JSON request sender. */
    public com.qq.qcloud.platform.CloudRequestSender getProtoSender() {
        return cloudRequestSender;
    }

    /** The older screens' name of the JSON request sender. */
    public com.qq.qcloud.platform.CloudRequestSender getRequestSender() {
        return cloudRequestSender;
    }

    /** The session that a request's header carries: its sequence number. */
    public int getSession() {
        return getSessionKey();
    }

    /** The sequence number that the next request of this session carries in its header. */
    public int getSessionKey() {
        return getSeq();
    }

    public com.qq.qcloud.platform.TransModule getProtoTransModule() {
        return transModule;
    }

    /** Goes on as signed in (or not) with the transport of the stored login info. */
    public void setLogin(boolean login) {
        transModule.setStarted(login);
    }

    /**
     * The older user query's answer is not kept: the account's limits and space are read from
     * {@link #getUserInfo()}, the current app's user info.
     */
    public void setUserInfo(com.qq.qcloud.proto.QQDiskJsonProto$QueryUserRspMessage$QueryUserRspBody userInfo) {
    }

    /** true while no screen of the app is in front. */
    public boolean isPaused() {
        return !VelneliaApplication.getInstance().getAppStatusDetector().isForeground();
    }

    /** The account the photo stream keeps its photos under: the signed-in uin. */
    public long getAccountId() {
        return getUin();
    }

    /** true while no network can be used. */
    public boolean isNetworkBlocked() {
        return !isNetworkAvailable();
    }
}
