/*
 * Boots each process of the app, wires the platform and library SDKs, runs the login and logout
 * lifecycle, and hands out shared, mostly lazily created helpers to the rest of the code. onCreate
 * skips the listed sub processes, and initProcess then lets only the main process reach
 * initAppServices, directly or in startup safe mode. That setup submits a work-thread task that
 * checks the login; checkLogin auto-logs-in off the main thread and then calls startProtoTrans and
 * initAfterLogin. Logout goes from logoutAndNavigate through clearUserInfo to clearAllUserInfo,
 * which tears the per-account state down before the root screen is opened again. The shared state
 * behind much of this is loginTime, which holds the team id (-1 for the personal disk), and
 * userInfo, which is read lazily from the user cache.
 */
package com.qq.qcloud;

import account.SamsungAccountHelper;
import app.action.FileSystemServiceHelper;
import app.action.ServiceActions;
import com.qq.qcloud.meta.model.MetaUserInfo;
import app.action.ServiceLocator;
import app.action.WeakResultCallback;
import album.backup.AlbumBackupPluginContext;
import app.auth2.AuthHelper;
import backup.FileBackupFacade;
import app.boot.AppInitializer;
import boot.BootStatusListener;
import cache.category.CacheManager;
import app.channel.ChannelComponent;
import app.channel.SelectorProxy;
import app.settings.AppConfig;
import app.settings.DiskConfigPuller;
import app.settings.PathSettings;
import app.settings.SortSettings;
import app.provider.ContentQueryHelper;
import crash.CrashExtraCallback;
import crash.CrashReportConfig;
import datachange.DataCache;
import app.datachange.DataChangeNotifier;
import datachange.DataDownloader;
import datachange.DataSync;
import datachange.DataUploader;
import db.AliveHelper;
import db.ProcessHelper;
import app.picker.MediaDeduplicateHelper;
import notify2.DependencyRegistry;
import com.qq.qcloud.utils.lazy.lite.VelneliaLiteDep;
import device.DeviceInfoProvider;
import diagnostics.CrashDiagnostics;
import event.EventBus;
import app.feature.GrayUpgradeManager;
import app.feature.PermissionManager;
import app.feature.RDeliveryManager;
import app.feature.ToggleState;
import flow.HighSpeedFlowManager;
import launch.LaunchTimeRecorder;
import app.layout.LayoutCache;
import app.layout.LayoutCacheImpl;
import load.LoadManager;
import load.LoadManagerImpl;
import lock.LockCodeManager;
import transfer.BackgroundTaskManager;
import download.DownloadManager2;
import monitor.MonitorConfig;
import monitor.MonitorFactory;
import monitor.Startable;
import app.network2.NetworkStatePair;
import app.notify.ActionNotifier;
import app.notify.NotifyPuller;
import app.notify.OperationsVelraToManagerForDetail;
import app.notify.VelraToManager;
import oom.OomHandler;
import oom.OomMonitor;
import oom.ThreadMonitor;
import app.team3.RootPathConfig;
import playback.PlaybackConfig;
import app.plugin.DefaultPluginFactory;
import app.plugin.PluginFactory;
import privacy.PrivacyHelper;
import process.MainHandler;
import app.thread.ProcessUtil;
import app.l2c.L2CExecutor;
import push.AppDetailOpener;
import app.callback.CallbackRegistry;
import app.res.ActivityStack;
import app.res.ObjectSparseStore;
import report.ReportManager;
import app.res.UpdateThrottle;
import sdk.H5Config;
import sdk.H5PayUtils;
import app.database.SecretSyncManager;
import session.SessionCleaner;
import settings.SettingsAccessor;
import zalrarix.ZalraRixManager;
import app.callback.NetEventListener;
import app.data.CategoryConfig;
import app.data.DirDBHelper;
import app.data.DirSyncTaskSynchronizer;
import app.data.PullDispatcher;
import app.data.TaskDispatcher;
import sync.UserDatabaseCreator;
import task.TaskRunner;
import task.ThreadPoolStats;
import teamdir.TeamDirState;
import threads.MonitorHub;
import app.image4.JumpTicketCache;
import toast.ToastGuard;
import app.transfer2.TransferTaskState;
import warmup.WarmupHelper;
import app.login2.WnsClientProxy;
import app.login2.WnsLoginProxy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.DeviceInfoSetting;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.MMKVSplashActivity;
import com.qq.qcloud.activity.ReloginActivity;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.activity.setting.CloseAccountNoticeActivity;
import com.qq.qcloud.ad.AdService;
import com.qq.qcloud.btdownload.BtDownloadState;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.framework.content.ToolsFragment;
import com.qq.qcloud.helper.AppLaunchHelper;
import com.qq.qcloud.helper.ViewSnapshotManager;
import com.qq.qcloud.helper.BackupNavigation;
import com.qq.qcloud.helper.CrashHelper;
import com.qq.qcloud.helper.TorlaVelCache;
import com.qq.qcloud.helper.SessionHelper;
import com.qq.qcloud.helper.SessionState;
import com.qq.qcloud.helper.StartupSafeMode;
import com.qq.qcloud.helper.TbsHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.helper.VersionChecker;
import com.qq.qcloud.login.CookieHelper;
import com.qq.qcloud.login.LoginActivity;
import com.qq.qcloud.login.LoginInfoHelper;
import com.qq.qcloud.login.LoginManager;
import com.qq.qcloud.media.ThumbPlayerLogger;
import com.qq.qcloud.media.subtitles.SubtitleManager;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.meta.config.ServerConfig;
import com.qq.qcloud.helper.ViewCache;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.report.AttaReporter;
import com.qq.qcloud.report.ReportSwitch;
import com.qq.qcloud.service.MusicServiceManager;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.teams.model.TeamItem;
import com.qq.qcloud.teams.provider.TeamRepository;
import com.qq.qcloud.utils.ActivityLifecycleTracker;
import com.qq.qcloud.utils.AppStatusDetector;
import com.qq.qcloud.utils.AssertUtil;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.CouponAndCapacityManager;
import com.qq.qcloud.utils.CrashEnv;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.GpuCacheCleaner;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.MmkvSwitch;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.PrefStore;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.utils.ThumbnailUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.utils.ViewHierarchyDumper;
import com.qq.qcloud.utils.international.LocaleUtils;
import com.qq.qcloud.utils.lazy.dawang.DawangCardDep;
import com.qq.qcloud.utils.log.DiagnoseLogAdapter;
import com.tencent.tddiag.TDDiag;
import com.tencent.tddiag.TDDiagConfig;
import com.qq.qcloud.utils.log.MonitorLog;
import com.qq.qcloud.widget.ToastUtil;
import com.qq.qcloud.widget.TopToast;
import com.tencent.base.Global;
import com.tencent.base.GlobalInitParam;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.os.info.NetworkStateListener;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.WebView;
import com.tencent.thumbplayer.api.TPPlayerMgr;

import corona.graffito.GLog;
import corona.graffito.Graffito;

import java.io.File;
import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import me.weishu.reflection.Reflection;

/**
 * Implements SelectorProxy.TimeListener so that onTick gets clock ticks; initAppServices registers
 * it with SelectorProxy near the end of its setup.
 */
public class VelneliaApplication extends Application implements SelectorProxy.TimeListener {
    /**
     * Set in attachBaseContext, before onCreate runs, so the static getInstance and the callbacks
     * that use it see this object from then on; it is null before that point.
     */
    public static VelneliaApplication instance;
    /**
     * A one-shot switch: the OOM callback installed by initOomHandler clears it after its first
     * trim-and-gc pass, so a second OutOfMemoryError is still reported as handled but does nothing
     * more.
     */
    public static boolean oomHandlingEnabled = true;
    public ScreenReceiver screenReceiver;
    /**
     * Lazily created by getCloudConfig and replaced with a fresh default AppConfig by
     * clearAllUserInfo, so server settings of one account do not carry over to the next.
     */
    public AppConfig cloudConfig;
    public NetworkStateListener networkListener;
    public FileBackupFacade playerMgr;
    /**
     * Filled by initSecretDataStore, and in personal mode replaced in initAfterLogin's work task
     * by a new SecretProviderHelper's sync meta; setSecretLabel writes into whatever instance is
     * current.
     */
    public SecretProviderHelper.SyncMeta secretCallback;
    /**
     * The three task runners are created on first use by their synchronized getters, with pools of
     * 8 (work), 1 (short UI operations) and 4 (channel) threads.
     */
    public TaskRunner workThread;
    public TaskRunner uiShortThread;
    public TaskRunner channelThread;
    public DataChangeNotifier dataHelper;
    public PluginFactory featureManager;
    public ObjectSparseStore statCollector;
    public SettingsAccessor adCache;
    public ToggleState statCache;
    public NotifyPuller notifyPuller;
    public ViewSnapshotManager starManager;
    /**
     * Only setUploadFlowInfoLoaded writes it in this class, and only to true; it is volatile
     * because the transfer list may read it from another thread.
     */
    public volatile boolean uploadFlowInfoLoaded;
    public ServerConfig serverConfig;
    public ViewCache statusStore;
    public ActionNotifier actionNotifier;
    public TaskDispatcher syncService;
    public SessionHelper sessionHelper;
    public UpdateThrottle localStore;
    public SessionState sessionState;
    public AppStatusDetector statusDetector;
    public ActivityStack activityTracker;
    public LocalBroadcastManager broadcastManager;
    public BroadcastReceiver logoutReceiver;
    public ChannelComponent channelComponent;
    public LoadManager preloadHelper;
    public LayoutCache viewCache;
    /**
     * Cached user profile: getUserInfo loads it from the user cache on demand and saveUserInfo
     * replaces it with a parsed server reply; it stays null while no cache exists.
     */
    public volatile UserConfig.UserInfo userInfo = null;
    public LoginManager loginManager = null;
    /**
     * Time of the last tick that onTick acted on; ticks less than a second later are ignored and
     * do not move it.
     */
    public long lastForegroundTime = 0L;
    /**
     * Set to true by notifyResumed or setForeground, and set back to false by onTick once a lock
     * code is stored, which makes the background check in onTick run once per foreground period.
     */
    public AtomicBoolean foregroundFlag = new AtomicBoolean(false);
    public boolean memoryFeedOn = true;
    public int memoryFeedLastHide = 0;
    /**
     * Despite its name this holds the team id: getTeamId returns it, isTeamMode is true for any
     * value other than -1, and resetLoginTime and loadLastTeamId are its writers in this class.
     */
    public long loginTime = -1L;

    public static boolean isOomHandlingEnabled() {
        return oomHandlingEnabled;
    }

    /**
     * Returns the value it was given, so a caller can set and test the switch in one expression.
     */
    public static boolean setOomHandlingEnabled(boolean enable) {
        oomHandlingEnabled = enable;
        return enable;
    }

    public static VelneliaApplication getInstance() {
        return instance;
    }

    /**
     * The report id of a page's action (row, column), as the app's integer resource
     * "stat_PAGE_ROW_COLUMN" defines it; -1 (not reported) where none is defined.
     */
    public int getStatId(String page, int row, int column) {
        // Builds the resource name from the three parts, for example page "Home", row 2, column 3
        // gives "stat_Home_2_3"; getIdentifier returns 0 when no integer resource has that name,
        // which maps to -1 instead of a lookup failure.
        int res = getResources().getIdentifier("stat_" + page + "_" + row + "_" + column, "integer", getPackageName());
        return res == 0 ? -1 : getResources().getInteger(res);
    }

    /** The launcher shortcut the app was opened with: adding a note. */
    public static final int SHORTCUT_ADD_NOTE = 1;
    /**
     * Volatile because it is set while launching and read later by whichever screen answers the
     * shortcut, possibly on another thread.
     */
    private volatile int pendingShortcut = -1;
    private volatile long lastRefreshTime;
    private com.qq.qcloud.data.GroupInfoManager groupInfoManager;

    /** The shortcut the app was opened with and no screen has answered yet; -1 when none. */
    public int getPendingShortcut() {
        return pendingShortcut;
    }

    public void setPendingShortcut(int shortcut) {
        pendingShortcut = shortcut;
    }

    /** When the user's info was last refreshed; -1 has it refreshed at the next chance. */
    public void setLastRefreshTime(long time) {
        lastRefreshTime = time;
    }

    /**
     * Synchronized lazy creation: concurrent first callers all get the same manager, and it lives
     * until the process ends because nothing in this class clears it.
     */
    public synchronized com.qq.qcloud.data.GroupInfoManager getGroupInfoManager() {
        if (groupInfoManager == null) {
            groupInfoManager = new com.qq.qcloud.data.GroupInfoManager();
        }
        return groupInfoManager;
    }

    private com.qq.qcloud.meta.sync.service.DirSyncService dirSyncService;
    private com.qq.qcloud.service.sync.loader.MediaLoader mediaLoader;
    private com.qq.qcloud.service.sync.loader.GroupLoader groupLoader;
    private notice.NoticeChecker noticeChecker;
    /** The mode the main page is in (5: left to pick files for another screen); 0 normally. */
    private volatile int pageMode;
    /** The disk dir the user was in when the disk tab was hidden; -1 for none. */
    private volatile long lastDirId = -1;

    /**
     * Same synchronized lazy pattern as getGroupInfoManager; the instance is kept for the life of
     * the process.
     */
    public synchronized com.qq.qcloud.meta.sync.service.DirSyncService getDirSyncService() {
        if (dirSyncService == null) {
            dirSyncService = new com.qq.qcloud.meta.sync.service.DirSyncService();
        }
        return dirSyncService;
    }

    /**
     * Lazily creates one media loader under the application lock and returns the same object on
     * every later call.
     */
    public synchronized com.qq.qcloud.service.sync.loader.MediaLoader getMediaLoader() {
        if (mediaLoader == null) {
            mediaLoader = new com.qq.qcloud.service.sync.loader.MediaLoader();
        }
        return mediaLoader;
    }

    /**
     * Lazily creates one group loader under the application lock; no code here resets it at
     * logout.
     */
    public synchronized com.qq.qcloud.service.sync.loader.GroupLoader getGroupLoader() {
        if (groupLoader == null) {
            groupLoader = new com.qq.qcloud.service.sync.loader.GroupLoader();
        }
        return groupLoader;
    }

    /**
     * One notice checker per process, created on first use under the application lock.
     */
    public synchronized notice.NoticeChecker getNoticeChecker() {
        if (noticeChecker == null) {
            noticeChecker = new notice.NoticeChecker();
        }
        return noticeChecker;
    }

    public int getPageMode() {
        return pageMode;
    }

    /**
     * Stores the dir id as is; -1 is the value that stands for no dir.
     */
    public void setLastDirId(long dirId) {
        lastDirId = dirId;
    }

    /** The note library's directory key (the note category). */
    public static final long NOTE_DIR_KEY = com.qq.qcloud.meta.model.Category.CategoryKey.NOTE.getKey();
    /** The old main frame's tab shown, -1 for none; its current directory key, -1 for none. */
    private volatile int currentTab = -1;
    private volatile long currentDirKey = -1L;
    private com.qq.qcloud.transfer.upload.UploadManager uploadManager;
    /**
     * Created eagerly with the application, so its getter needs no lock and always returns the
     * same object.
     */
    private final com.qq.qcloud.frw.TabShownNotifier tabShownNotifier = new com.qq.qcloud.frw.TabShownNotifier();
    private final com.qq.qcloud.frw.LibTabState libTabState = new com.qq.qcloud.frw.LibTabState();

    /**
     * Lazy, synchronized creation of the upload manager; it survives logout because
     * clearAllUserInfo does not touch this field.
     */
    public synchronized com.qq.qcloud.transfer.upload.UploadManager getUploadManager() {
        if (uploadManager == null) {
            uploadManager = new com.qq.qcloud.transfer.upload.UploadManager();
        }
        return uploadManager;
    }

    /** The older task manager's transfer notification, upload queue watcher and upload jobs. */
    private final com.qq.qcloud.transfer.TaskNotifier taskNotifier = new com.qq.qcloud.transfer.TaskNotifier();
    private final com.qq.qcloud.transfer.TaskMonitor taskMonitor = new com.qq.qcloud.transfer.TaskMonitor();
    private final com.qq.qcloud.task.JobController jobController = new com.qq.qcloud.task.JobController();

    public com.qq.qcloud.transfer.TaskNotifier getTaskNotifier() {
        return taskNotifier;
    }

    public com.qq.qcloud.transfer.TaskMonitor getTaskMonitor() {
        return taskMonitor;
    }

    public com.qq.qcloud.task.JobController getJobController() {
        return jobController;
    }

    public com.qq.qcloud.notify.NotifyCallbackManager getNotifyManager() {
        // Not cached here: every call asks NotifyCallbackManager for its own shared instance.
        return com.qq.qcloud.notify.NotifyCallbackManager.getInstance();
    }

    /** A screen of the app came to the front. */
    public static void notifyResumed() {
        // Static entry point for screens; it depends on instance, so it only works once
        // attachBaseContext has run, and its flag is what onTick later clears.
        getInstance().setForeground(true);
    }

    /** The user chose to exit: the app is no longer in the foreground. */
    public void prepareExit() {
        setForeground(false);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int tab) {
        currentTab = tab;
    }

    /**
     * The old main frame's tab a page (by its report name) sits in: LibDisk 0, the library pages 1,
     * LibCommon* 2, LibMore 3, LibAdd 4; -1 for a name of no tab.
     */
    public int getTabIndex(String page) {
        // Checks run from the most specific to the default: "LibDisk" gives 0, "LibCommonFiles"
        // gives 2, "LibPhoto" falls through to 1, and "Disk" or null gives -1 because of the "Lib"
        // prefix test.
        if (page == null || !page.startsWith("Lib")) {
            return -1;
        }
        if (page.equals("LibDisk")) {
            return 0;
        } else if (page.startsWith("LibCommon")) {
            return 2;
        } else if (page.equals("LibMore")) {
            return 3;
        } else if (page.equals("LibAdd")) {
            return 4;
        }
        return 1;
    }

    public void setCurrentDirKey(long dirKey) {
        currentDirKey = dirKey;
    }

    /** The report id a page's row count is kept under; it is the page's report id (getStatId). */
    public int getRowCount(String page, int row, int column) {
        // Row counts share the report id space, so the value follows the same lookup and the same
        // -1 when no resource exists.
        return getStatId(page, row, column);
    }

    public com.qq.qcloud.frw.TabShownNotifier getTabShownNotifier() {
        return tabShownNotifier;
    }

    public com.qq.qcloud.frw.LibTabState getLibTabState() {
        return libTabState;
    }

    public static void clearCache() {
        // Both clearCache and clearInfoCache end in the same ServiceActions call through
        // clearGlobalCache.
        clearGlobalCache();
    }

    public static void clearGlobalCache() {
        ServiceActions.clearCache(null, true);
    }

    public AppStatusDetector getAppStatusDetector() {
        // The two status listeners are added only when the field is first filled; since nothing
        // here nulls statusDetector, they are registered at most once per process through this
        // getter.
        if (statusDetector == null) {
            statusDetector = AppStatusDetector.getInstance();
            statusDetector.addStatusListener(new WnsLoginProxy.StatusListener());
            statusDetector.addStatusListener(new BootStatusListener());
        }
        return statusDetector;
    }

    public final void checkLoginOnCreate() {
        LogUtils.logDebug("VelneliaApplication", "application check login");
        // Auto login is tried only when the login manager does not ask for a login and a cached
        // user profile could be loaded.
        boolean check = !shouldJumpToLogin();

        if (check) {
            checkLogin();
        }
    }

    public final void checkLogin() {
        LogUtils.logInfo("VelneliaApplication", "checkLogin, auto login");
        // AsyncJob runs doInBackground off the main thread and onPostExecute afterwards, so the
        // channel start and initAfterLogin always follow a completed autoLogin.
        AsyncJob.execute(new AsyncJob<Void>() {
            @Override
            public Void doInBackground(TaskRunner.TaskContext taskContext) {
                try {
                    getLoginManager().autoLogin();
                    // A pending file system query is run once and its flag cleared straight after,
                    // so later logins skip it until something sets the flag again.
                    if (PreferenceUtil.needQueryFileSystem()) {
                        ContentQueryHelper.query(getContentResolver(), FileSystemContract.getDatabaseUri(), null, null, null, null);
                        PreferenceUtil.setNeedQueryFileSystem(false);
                    }
                    // Marks the account as logged in only after autoLogin returned without
                    // throwing; a failure leaves the flag untouched and rethrows.
                    getInstance().setLoginFlag(true);
                    return null;
                } catch (Throwable throwable) {
                    // The throwable goes out unchanged, so the AsyncJob sees the original checked
                    // or unchecked failure and onPostExecute is not reached by this path.
                    throw rethrow(throwable);
                }
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext taskContext, Void aVoid) {
                // Passing null makes startProtoTrans fall back to the last saved login info.
                getInstance().startProtoTrans(null);
                // isLogin is true here, so initAfterLogin loads the last team id before it decides
                // between team and personal setup.
                initAfterLogin(PreferenceUtil.isFirstLogin(), true, true);
            }

            // Passes checked exceptions through unchanged.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast is unchecked and erased at run time, so the original throwable is
                // thrown as it is; this method never returns normally, and its return type only
                // lets callers write throw rethrow(...).
                throw (T) thrown;
            }
        });
    }

    public boolean startProtoTrans(LoginInfoHelper.LoginInfo info) {
        // A null argument means use the last login recorded by the login info helper.
        if (info == null) {
            info = getLoginManager().getLoginInfoHelper().getLastLoginInfo();
        }

        if(info != null) {
            // The channel is started only when some login info exists; otherwise the user is sent
            // to log in again and false is returned.
            channelComponent.start();
            LogUtils.logDebug("VelneliaApplication", "startProtoTransModule successed!");
            return true;
        }
        LogUtils.logWarn("VelneliaApplication", "lastLoginInfo is null!");
        // relogin clears the user's data with the login screen shown and jumps to the root screen.
        relogin(getApplicationContext());
        return false;
    }

    public synchronized TaskRunner getChannelThread() {
        if (channelThread == null) {
            // Four threads for channel traffic, separate from the eight-thread work runner.
            channelThread = new TaskRunner(4, "ChannelThread");
        }
        return channelThread;
    }

    public void initProcess() {
        // Runs for every process that gets this far in onCreate, so the MMKV setup below happens
        // in sub processes too when the switch is on.
        final String processName = ProcessUtil.getProcessName(this);
        if (MmkvSwitch.isEnabled()) {
            MMKV.initialize(this);
        }
        // A colon after the first character marks a sub process, such as "app:compressor"; only
        // that one gets extra setup here, and every sub process returns before the main-process
        // work below.
        if (processName.indexOf(':') > 0) {
            if (processName.endsWith(":compressor")) {
                AppInitializer.initCompressService();
            }
            return ;
        }
        // The key defaults to true, so a fresh install cleans the GPU cache once and then writes
        // false, and later launches skip the cleaning.
        boolean needClearGpuCache = getMainPref().getBoolean("NeedClearGpuCacheKey", true);
        if (needClearGpuCache) {
            GpuCacheCleaner.clean();
            getMainPref().edit().putBoolean("NeedClearGpuCacheKey", false).apply();
        }

        // Without safe mode, a failing setup step throws out of onCreate; with it,
        // initAppServicesSafe catches the failure and hands it (or null) to
        // StartupSafeMode.report.
        if (!StartupSafeMode.isEnabled()) {
            initAppServices();
            return;
        }

        Throwable error = initAppServicesSafe();
        StartupSafeMode.report(error);
    }

    public final void resetLoginTime()
    {
        // Putting -1 here turns team mode off, since isTeamMode tests getTeamId against -1.
        loginTime = -1;
        RootPathConfig.getInstance().clear();
    }

    public AppConfig getCloudConfig() {
        if (cloudConfig == null) {
            // Logged as a warning because a null config means it was read before any was set; a
            // default AppConfig is created so callers never get null.
            LogUtils.logWarn("VelneliaApplication", "getCloudConfig null.");
            cloudConfig = new AppConfig();
        }
        return cloudConfig;
    }

    /**
     * Runs after every login, automatic or manual. Team setup must come before the database init
     * below, because initVelneliaDb picks its branch with isTeamMode.
     */
    public void initAfterLogin(final boolean firstLogin, final boolean autoLogin, boolean isLogin) {
        LogUtils.logInfo("VelneliaApplication", "initAfterLogin firstLogin = " + firstLogin + " autiLogin = " + autoLogin);

        // Only a real login loads the stored team id; other callers keep whatever team id is in
        // loginTime already.
        if (isLogin) {
            loadLastTeamId();
        }

        final long uin = getUin();

        final String uinString = String.valueOf(uin);
        // In team mode the root path config is pointed at this account and team (loginTime holds
        // the team id) and the team's config is requested.
        if(isTeamMode()) {
            RootPathConfig.getInstance().setTeam(getUin(), loginTime);
            FileSystemServiceHelper.requestTeamConfig(null);
        }

        // These per-account helpers are released or reloaded so that nothing cached for the
        // previous account stays visible to this one.
        TimelineManager.getInstance().release();
        BackupNavigation.getInstance().release();
        PathSettings.getInstance().load();
        SortSettings.getInstance().reload();
        AuthHelper.getInstance().release();

        // A plain thread waits two seconds before warming up, keeping that work out of the busy
        // moments right after login.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(2000L);
                WarmupHelper.getInstance().warmUp();
            }
        }).start();

        AppDetailOpener.getInstance().open(getApplicationContext(), uinString, DeviceUtils2.isDebug());

        ServiceLocator.getInstance().init(uin);

        final UserConfig.UserInfo userInfo = getUserInfo();
        // A missing profile is handled as non-VIP here.
        if (userInfo == null || !userInfo.isVip()) {
            skipVipSetup();
        }

        // The database is created on the first login only.
        if (firstLogin) {
            // initVelneliaDb writes default dirs for the team or the personal disk; on failure the
            // user is logged out and the rest of the login setup is skipped.
            boolean initDbSuccess = initVelneliaDb();
            if (initDbSuccess) {
                PreferenceUtil.setNeedReinitDb(false);
                LogUtils.logInfo("VelneliaApplication", "init velnelia db success");
                initDatabase();

                ThumbnailUtils.clearCacheAsync();

                // Only the personal disk sends this sync request after database creation; team
                // mode skips it.
                if (!isTeamMode()) {
                    getSyncService().request(3, null, null);
                }
            } else {
                LogUtils.logError("VelneliaApplication", "init velnelia db error relogin ");
                logout(null, false);
                return ;
            }
        }
        LogUtils.logDebug("VelneliaApplication", "uid=" + uin);
        // The crash reporter, payment, diagnostics, remote config and upgrade services all get the
        // same uin string, so their data can be matched per user.
        CrashReport.setUserId(this, uinString);
        H5PayUtils.setUserId(uinString);
        TDDiag.reportWithId(uinString);
        RDeliveryManager.getInstance().switchUserId(uinString);
        GrayUpgradeManager.getInstance().setUserId(uinString);

        // On a first login the favorites auto-download default becomes false, on later logins
        // true, but only when the user never stored a value.
        initAutoDownload(firstLogin);

        // Media deduplication needs the first full sync; before it, a local broadcast receiver
        // runs deduplication once the finish flag is set.
        if (!PreferenceUtil.isFirstSyncFinished()) {
            // Deduplication waits until the first full sync has finished.
            if (logoutReceiver == null) {
                // The receiver is created once and kept in the field, so later logins register the
                // same object again instead of making new ones.
                logoutReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (PreferenceUtil.isFirstSyncFinished()) {
                            MediaDeduplicateHelper.deduplicateMedia();
                        }
                    }
                };
            }
            // clearAllUserInfo unregisters this receiver at logout, which keeps one registration
            // per login.
            getBroadcastManager().registerReceiver(logoutReceiver, new IntentFilter("key_first_sync_finish_flag"));
        }
        else if(!PreferenceUtil.isPhotoSyncFinished() || !PreferenceUtil.isCategorySyncFinished() || !PreferenceUtil.isLibSyncFinished()){
            MediaDeduplicateHelper.deduplicateMedia();
        }

        // Layouts of the screens each mode shows first are inflated ahead of time into the view
        // cache, which logout clears.
        if (isTeamMode()) {
            getViewCache().preload(R.layout.fragment_notice);
        } else {
            getViewCache().preload(R.layout.fragment_photos_viewpager);
            getViewCache().preload(R.layout.layout_poi_list);
            getViewCache().preload(R.layout.fragment_group_fst_level);
        }
        // These steps run in order on one work thread: caches are cleared before the disk config
        // is pulled, and categories are checked before the library sync is requested.
        getWorkThread().submit(new TaskRunner.Task<Void>() {
            @Override
            public Void run(TaskRunner.TaskContext taskContext) {
                ReportSwitch.disable();
                clearCache();
                new DiskConfigPuller().requestConfig();

                // Clears the first-library flag of each category whose cached value is empty,
                // before the sync request below.
                ensureCategories();
                if (!isTeamMode()) {
                    initSecretDataStore();
                }

                // Logged at error level only so the timing line stays visible in filtered logs.
                LogUtils.logError("VelneliaApplication", "begin Sync Lib time = " + System.currentTimeMillis());
                getSyncService().request(2, null, null);
                AppInitializer.updateLiteStatus(true, getLoginKey());
                CookieHelper.setDefaultCookies();
                FileSystemServiceHelper.refreshPushState();
                ServiceActions.requestLibInfo(null);
                if (!isTeamMode()) {
                    FileSystemServiceHelper.requestUserConfig(null);
                    SecretProviderHelper helper = new SecretProviderHelper();
                    // In personal mode this replaces any sync meta that initSecretDataStore set
                    // just above.
                    secretCallback = helper.getSyncMeta();
                }
                HighSpeedFlowManager.loadFlowFromStorage();
                BackgroundTaskManager.getInstance().onLogin();
                DownloadManager2.getInstance().onLogin();
                return null;
            }
        });

        // Secret space syncing is started for this uin; clearAllUserInfo stops it again at logout.
        SecretSyncManager.getInstance().start(uin);
        getNotifyPuller().pullNotifications();

        PluginFactory pluginFactory = getInstance().getFeatureManager();
        // Plugin 1 is album backup, and its action notifier is started with it; plugin 2 is the
        // clipboard plugin; both are stopped in clearAllUserInfo.
        if (pluginFactory.isSupported(1)) {
            LogUtils.logDebug("VelneliaApplication", "AlbumBackup:init albumbackup.");
            pluginFactory.startPlugin(1);
            getInstance().getActionNotifier().start();
        }
        if (pluginFactory.isSupported(2)) {
            LogUtils.logDebug("VelneliaApplication", "init clipboard on login");
            pluginFactory.startPlugin(2);
        }
        ServiceActions.requestUserInfo(null);
        FileSystemServiceHelper.requestDiskInfo(null);
        if (PlaybackConfig.isEnabled()) {
            // Called only for its side effect of creating the facade now; releaseMediaPlayer drops
            // it at logout.
            getPlayerMgr();
        }
        boolean wxLogin = getInstance().isWxLogin();
        // The open id is fetched only when none is stored and the login is not a Wx one; the weak
        // callback does not keep the application alive for the request.
        if (TextUtils.isEmpty(getInstance().getOpenId()) && !wxLogin) {
            ServiceActions.getUinOpenId(new WeakResultCallback<VelneliaApplication>(this) {
                @Override
                public void onReceiveResult(VelneliaApplication application, int resultCode, PackMap data) {
                    // Any non-zero result code leaves the stored open id as it is; saveOpenId also
                    // ignores an empty value.
                    if (resultCode != 0) {
                        return;
                    }
                    String openId = (String) data.get("com.qq.qcloud.userconfig.QQ_OPEN_ID");
                    saveOpenId(openId);
                }
            });
        }
        PermissionManager.getInstance().fetchAndUpdatePermissionInfo();
        ServiceActions.requestVipInfo(null);
    }

    public final void initAutoDownload(boolean isFirstLog) {
        // Only set the default when the user has never chosen a value.
        if(!getMainPref().contains(PreferenceUtil.getUserKey("key_auto_download_favorited"))) {
            PreferenceUtil.setAutoDownloadFavorited(!isFirstLog);
        }
    }

    /**
     * One notifier object serves as the DataCache, DataSync, DataUploader and DataDownloader
     * views; it is started on creation, dropped at logout and made again on the next call.
     */
    public final synchronized DataChangeNotifier getDataCacheInternal() {
        if (dataHelper == null) {
            dataHelper = new DataChangeNotifier();
            dataHelper.start();
        }
        return dataHelper;
    }

    public final boolean initDatabase() {
        final long uin = getUin();

        // Returns whatever UserDatabaseCreator reports for this uin; the caller in initAfterLogin
        // ignores it.
        return new UserDatabaseCreator(getApplicationContext()).create(uin);
    }

    public final void incrementLaunchCount() {
        // A read, add one and write; two concurrent callers could both store the same count.
        int i = PreferenceUtil.getLaunchCount() + 1;
        PreferenceUtil.setLaunchCount(i);
    }

    public ObjectSparseStore getEventTracker() {
        if (statCollector == null) {
            statCollector = new ObjectSparseStore();
        }
        return statCollector;
    }

    public final void initMonitoring() {
        // Checked once and passed down, so both the OOM handler and the debug thread monitor are
        // set up in the main process only.
        final boolean main = ProcessUtil.isMainProcess(this);

        initOomHandler(main);
        initTaskSetup(main);
    }

    public final void saveOpenId(String openId) {
        // Empty or null ids are ignored, so a failed lookup never erases a stored open id.
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        final LoginManager loginManager = getLoginManager();
        final LoginInfoHelper.LoginInfo loginInfo = loginManager.getLoginInfo();
        loginInfo.setOpenId(openId);
        loginManager.getLoginInfoHelper().saveLoginInfo(loginInfo);
    }

    public DataCache getDataCache() {
        return getDataCacheInternal();
    }

    public final void initOomHandler(boolean main) {
        if (main) {
            // The OOM monitor and handler are set up only in the main process; other processes
            // keep the default behaviour.
            OomMonitor.getInstance(this).start();
            OomHandler.getInstance().init(this);
            OomHandler.getInstance().setCallback(new OomHandler.Callback() {
                @Override
                public boolean handled(Throwable throwable) {
                    if (throwable instanceof OutOfMemoryError) {
                        // Only OutOfMemoryError counts as handled; any other throwable returns
                        // false so the handler treats it as not handled.
                        handleOom((OutOfMemoryError) throwable);
                        return true;
                    }
                    return false;
                }

                public final void handleOom(OutOfMemoryError e) {
                    // The first OOM logs the image cache statistics, trims the image cache to
                    // zero, asks for a gc and turns further handling off; later OOMs skip all of
                    // this.
                    if (isOomHandlingEnabled()) {
                        LogUtils.logError("VelneliaApplication",
                                "handle OOM grafftion badashboard:" + Graffito.get().collectStatistics().toString());
                        Graffito.get().trimMemory(0.0F);
                        System.gc();
                        setOomHandlingEnabled(false);
                    }
                }
            });
        }
    }

    public void setSecretLabel(String label) {
        // Writes into the current sync meta, so it needs initSecretDataStore or the login work
        // task to have filled secretCallback first.
        secretCallback.metaVersion = label;
    }

    public DataSync getDataSync() {
        return getDataCacheInternal();
    }

    /**
     * Created with the application and shared by everyone through getRefreshRecorder.
     */
    public final com.qq.qcloud.meta.RefreshRecorder refreshRecorder = new com.qq.qcloud.meta.RefreshRecorder();

    public com.qq.qcloud.meta.RefreshRecorder getRefreshRecorder() {
        return refreshRecorder;
    }

    public final void initCrashReport() {
        CrashEnv.setup();
        // The crash reporter collects native crashes, ANRs, logs, stacks, threads and memory, with
        // a 3000 ms handling timeout.
        final CrashReportConfig config = new CrashReportConfig();
        config.setNativeEnabled(true);
        config.setAnrEnabled(true);
        config.setTimeoutMs(3000);
        config.setCollectLogs(true);
        config.setCollectStack(true);
        config.setCollectThreads(true);
        config.setCollectMemory(true);
        config.setExtraCallback(new CrashExtraCallback() {

            @Override
            public String getExtraMessage(boolean isNative, String threadName, String crashFingerPrint, String exceptionType, int signal, long tid) {
                LogUtils.logError("VelneliaApplication", "getCrashExtraMessage," + isNative + "," + threadName + "," + crashFingerPrint + "," + exceptionType + "," + signal  + "," + tid);
                String extraMessage = null;
                if (!TextUtils.isEmpty(threadName) && threadName.contains("OutOfMemoryError")) {
                    extraMessage = CrashDiagnostics.getOomInfo() + CrashDiagnostics.getOomDetail();
                } else if (!TextUtils.isEmpty(threadName) && threadName.contains("OverflowException")) {
                    extraMessage = ThreadPoolStats.dump();
                } else if (!TextUtils.isEmpty(threadName) && threadName.contains("TransactionTooLargeException")) {
                    extraMessage = "catch TransactionTooLargeException top activity=" +
                            BaseFragmentActivity.sTopActivityName + ", lastSave activity=" +
                            BaseFragmentActivity.sLastSaveActivityName;
                } else if (ViewHierarchyDumper.hasLastDump()) {
                    extraMessage = ViewHierarchyDumper.INSTANCE.getLastDump();
                }

                return extraMessage;
            }

            @Override
            public byte[] getExtraBytes(boolean isNative, String threadName, String crashFingerPrint, String exceptionType, int signal, long tid) {
                // No extra binary data is attached to any report.
                return new byte[0];
            }

            @Override
            public boolean onCrashHandleEnd(boolean b) {
                LogUtils.logError("VelneliaApplication", "onCrashHandleEnd," + b);
                // Always reports that crash handling finished normally.
                return true;
            }

            @Override
            public void onCrashHandleStart(boolean isNative) {
                LogUtils.logError("VelneliaApplication", "onCrashHandleStart," + isNative);
            }

            @Override
            public boolean onCrash(boolean isNative, String threadName, String crashFingerPrint, String exceptionType, String crashStack, int pid, long tid, String threadList, String filePathList, String abi, String api) {

                if (isNative) {
                    LogUtils.logError("VelneliaApplication", "native crashed top activity is " + getActivityTracker().toString());
                    StartupSafeMode.recordCrash();
                }

                // Native crashes outside our own code are not reported.
                if (isNative && !TextUtils.isEmpty(crashStack)) {
                    // A native crash whose stack mentions neither of the two package markers is
                    // dropped; a native crash with an empty stack is still reported.
                    if (!crashStack.contains("qcloud") && !crashStack.contains("tencent")) {
                        return false;
                    }
                }

                // The stack is upper-cased so the markers match in any case; stacks with
                // ANR_EXCEPTION, or with the Wx entry activity plus the app package and ANR, are
                // dropped.
                if (!TextUtils.isEmpty(crashStack)) {
                    String name = crashStack.toUpperCase();
                    if (name.contains("WXENTRYACTIVITY") && (name.contains("COM.QQ.QCLOUD") && name.contains("ANR"))) {
                        return false;
                    }

                    if (name.contains("ANR_EXCEPTION")) {
                        return false;
                    }
                }
                return true;
            }
        });

        // getUin gives 0 before any login, so early reports carry "0" until initAfterLogin sets
        // the real uin.
        String uin = String.valueOf(getUin());
        LogUtils.logDebug("VelneliaApplication", "exception upload uid=" + uin);
        CrashReport.setUserId(this, uin);
        CrashReport.setUserInfoEnable(true);
        CrashReport.setNativeCrashReportAble(true);
        CrashReport.setAllThreadStackEnable(this, true, true);

        CrashReport.setProductVersion(this, DeviceUtils2.getAppVersion());
        CrashReport.setCollectPrivacyInfo(this, true);
        CrashReport.setDeviceModel(this, android.os.Build.MODEL);
        CrashReport.setRdmUuid("YOUR_RDM_UUID");

        // Native dumps go to the app's private "tomb" dir.
        File dumpFilePath = getDir("tomb", MODE_PRIVATE);
        CrashReport.setDumpFilePath(this, dumpFilePath.getAbsolutePath());
        CrashReport.initCrashReport(this, "YOUR_CRASH_APP_ID", DeviceUtils2.getChannelId(this), config);

        // The wrapping handler logs, flushes the log and counts the crash for safe mode, with
        // errors in that part swallowed, and then hands the crash on.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            // Captured when this handler object is created, which is just before it is installed,
            // so it holds the handler that was default at that moment.
            public final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

            public final void dispatchUncaught(Thread t, Throwable e) {
                CrashHelper.handleUncaughtError(t, e);
                // Chains to the previous handler unless there is none or it is this same object,
                // which would loop; in that case the process kills itself and exits with status
                // 10.
                if (defaultHandler != null && defaultHandler != this) {
                    defaultHandler.uncaughtException(t, e);
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(10);
                }
            }

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    LogUtils.logErrorThrowable("VelneliaApplication", "threadid=" + t.getId() + " threadname=" + t.getName() + ": uncaught exception occurs", e);
                    LogUtils.flushLog();
                    StartupSafeMode.recordCrash();
                } catch (Throwable throwable) {
                }

                dispatchUncaught(t, e);
            }
        });

    }

    /** Asks the server for the user's VIP state again. */
    public final void refreshVipInfo() {
        ServiceActions.requestVipInfo(null);
    }

    public final void refreshVipStatus() {
        // Without a profile nothing changes; the stored VIP flags keep their last values.
        final UserConfig.UserInfo info = getUserInfo();
        if (info == null) {
            return;
        }

        final boolean isVip = info.isVip();
        PreferenceUtil.setVip(isVip);
        // For a VIP account the name shown is the VIP string plus the Wx nickname, or the uin when
        // that nickname is empty, or the QQ VIP string plus the uin, for example uin 12345 with no
        // nickname gives the Wx VIP text followed by "12345".
        if (isVip) {
            PreferenceUtil.setWxVip(isWxLogin());
            if (isWxLogin()) {
                final String nickname = PreferenceUtil.getWxNickname();
                final String displayName = TextUtils.isEmpty(nickname) ?
                        String.valueOf(getUin()) : nickname;
                PreferenceUtil.setVipAccountName(getString(R.string.vip_weixin) + displayName);
            } else {
                PreferenceUtil.setVipAccountName(getString(R.string.vip_qq) + getUin());
            }
        }
    }

    public UpdateThrottle getLocalStore() {
        // Lazily created and set to null by clearAllUserInfo, so each login starts with empty
        // refresh records.
        if (null == localStore) {
            localStore = new UpdateThrottle();
        }
        return localStore;
    }

    public void loadMemoryFeedSettings() {
        // The last-hide value passed in is used as the default when nothing is stored, so a fresh
        // install keeps the field's 0.
        memoryFeedOn = PreferenceUtil.getBoolean("memory_feed_on_or_off");
        memoryFeedLastHide = PreferenceUtil.getInt("memory_feed_last_hide",
                true, memoryFeedLastHide);
    }

    public void restartSplash(Context context) {
        final Intent intent = new Intent();
        // The splash activity is started in its own task because the caller may not be an
        // activity.
        intent.setComponent(
                new ComponentName("com.qq.qcloud", MMKVSplashActivity.class.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Blocks until the splash has created the MMKV data.
        while (isMmkvNotExist(context)) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                Log.d("VelneliaApplication", e.getMessage(), e);
            }
        }
    }

    /**
     * Lazily created under the application lock; releaseMediaPlayer releases and drops it under
     * the same lock.
     */
    public synchronized FileBackupFacade getPlayerMgr() {
        if(null == playerMgr) {
            playerMgr = new FileBackupFacade(this);
        }
        return playerMgr;
    }

    public final void initTaskSetup(boolean isMainProcess) {
        // Thread counting and hang detection run only in debug builds of the main process.
        if (isMainProcess && DeviceUtils2.isDebug()) {
            ThreadMonitor.getInstance(this).start(this);
            startHangDetector();
        }
    }

    public void handleLogoutInvalid() {
        // When the account is already logged out there is nothing to invalidate, so only a warning
        // is logged.
        if (!isLoggedIn()) {
            LogUtils.logWarn("VelneliaApplication", "wnsLogout interrupted when logout");
            return;
        }
        final Reference<?> topActivity = getInstance().getActivityTracker().peek();
        // The activity stack holds references, so a cleared reference or an empty stack both give
        // a null activity here.
        final Activity activeActivity = topActivity == null ? null : (Activity) topActivity.get();
        // The toast and logout happen only while the app is in the foreground and the top screen
        // is not already the login or close-account notice; in the background nothing is done.
        if (getInstance().getAppStatusDetector().isForeground()
                && !(activeActivity instanceof LoginActivity || activeActivity instanceof CloseAccountNoticeActivity)) {
            ToastUtils.showTextToastContextTypeOnly(getInstance(), getString(R.string.login_status_invalid), TopToast.Type.ERROR);
            getInstance().logout(null, false);
        }
    }

    public SettingsAccessor getAdCache() {
        // Created lazily and not synchronized; clearAllUserInfo resets its int value to 0 instead
        // of dropping it.
        if (adCache == null) {
            adCache = new SettingsAccessor();
        }
        return adCache;
    }

    /**
     * Called from attachBaseContext, so payment reporting is set up before onCreate in every
     * process.
     */
    public final void initLogSdk() {
        H5Config config = new H5Config.Builder()
                .setPrivacyKey("privacy_p_device_info")
                .setEnabled(true)
                .build();
        H5PayUtils.init(this, new DeviceInfoProvider(), null,
                DeviceUtils2.getChannelId(this), DeviceUtils2.getAppVersion(),
                "YOUR_RDM_UUID");
        // Privacy counts as accepted when the privacy dialog is no longer available to show.
        H5PayUtils.setPrivacyAccepted(!PrivacyHelper.isPrivacyDialogAvailable(false));
        H5PayUtils.setConfig(config);
    }

    public final void initSecretDataStore() {
        // The secret data handler is installed only when the user has turned the secret space on.
        if (PreferenceUtil.isSecretSpaceEnabled()) {
            setSecretHandler(new SecretProviderHelper().getSyncMeta());
        }
    }

    public int getMemoryFeedLastHide() {
        return memoryFeedLastHide;
    }

    public final void ensureCategories() {
        // Five category values are loaded or read from the cache for this uin, and each empty one
        // has its first-library flag cleared so the library is treated as not loaded yet.
        long uin = getInstance().getUin();
        String videoCategory = CacheManager.getInstance().getOrLoadValue(Category.CategoryKey.VIDEO.getKey(), uin);
        String photoCategory = CacheManager.getInstance().getOrLoadValue(Category.CategoryKey.PHOTO.getKey(), uin);
        String audioCategory = CacheManager.getInstance().getOrLoadValue(Category.CategoryKey.AUDIO.getKey(), uin);
        String docCategory = CacheManager.getInstance().getOrLoadValue(Category.CategoryKey.DOC.getKey(), uin);
        String noteCategory = CacheManager.getInstance().getOrLoadValue(Category.CategoryKey.NOTE.getKey(), uin);
        if (TextUtils.isEmpty(videoCategory)) {
            CategoryConfig.clearFirstLibFlag(Category.CategoryKey.VIDEO.getKey());
        }

        if (TextUtils.isEmpty(photoCategory)) {
            CategoryConfig.clearFirstLibFlag(Category.CategoryKey.PHOTO.getKey());
        }

        if (TextUtils.isEmpty(audioCategory)) {
            CategoryConfig.clearFirstLibFlag(Category.CategoryKey.AUDIO.getKey());
        }

        if (TextUtils.isEmpty(docCategory)) {
            CategoryConfig.clearFirstLibFlag(Category.CategoryKey.DOC.getKey());
        }

        if (TextUtils.isEmpty(noteCategory)) {
            CategoryConfig.clearFirstLibFlag(Category.CategoryKey.NOTE.getKey());
        }
    }

    public LocalBroadcastManager getBroadcastManager() {
        // One local broadcast manager per process, fetched on first use.
        if (null == broadcastManager) {
            broadcastManager = LocalBroadcastManager.getInstance(this);
        }
        return broadcastManager;
    }

    public final void initDiagnose() {
        // Diagnostics logs through the app's diagnose adapter and is labelled with the app
        // version.
        TDDiag.init(this, new TDDiagConfig.Builder()
                .appId("YOUR_DIAG_APP_ID")
                .appKey("YOUR_DIAG_APP_KEY")
                .loggerAdapter(new DiagnoseLogAdapter())
                .appVersion(DeviceUtils2.getAppVersion())
                .rateLimit(2L, 1L, TimeUnit.MINUTES)
                .labels("feedback")
                .build());
    }

    public PrefStore getLockPref() {
        return PrefStore.getPref("lock_pref");
    }

    public boolean checkTeamDatabase() {
        // Default dirs are written only when no team root exists yet; an existing root, or a team
        // not found locally, returns true without writing.
        if (TeamDirState.getCurrentRoot() == null) {
            final TeamItem team = TeamRepository.queryTeam(getUin(), getTeamId());
            DirDBHelper dirDBHelper = new DirDBHelper(this);
            if (team != null) {
                int authType;
                // Managers get auth type 1, ordinary members 70.
                if (team.getAuthLevel() == TeamItem.TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MANAGER.getValue() ||
                        team.getAuthLevel() == TeamItem.TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MANAGER_SND.getValue()) {
                    authType = 1;
                } else {
                    authType = 70;
                }
                return dirDBHelper.initDefaultDirsWithType(team.getTeamUin(), team.getPDirKey(), team.getDirKey(), authType);
            }
        }
        return true;
    }

    public String getLoginToken() {
        // A missing token becomes an empty string, so callers never see null.
        String loginToken = getLoginManager().getLoginInfoHelper().getToken();
        if (loginToken == null){
            loginToken = "";
        }
        return loginToken;
    }

    /**
     * The account's id as the login info holds it (see getLoginToken); cached files of the account,
     * such as the splash avatar, are named after it.
     */
    public String getAccountId() {
        return getLoginToken();
    }

    /**
     * Loads the last team id into loginTime, which is what switches team mode on.
     */
    public void loadLastTeamId() {
        // Team mode turns on whenever the stored team id is not -1.
        setLoginTime(PreferenceUtil.getLastTeamId());
    }

    public PrefStore getLoginPref() {
        return PrefStore.getPref("login_account");
    }

    public void setLoginTime(long time) {
        loginTime = time;
    }

    public LoginManager getLoginManager() {
        if (null == loginManager) {
            loginManager = new LoginManager();
        }
        return loginManager;
    }

    public final void loadUserInfo() {
        // An existing userInfo is kept when there is no cache file or the load returns null.
        UserConfig config = new UserConfig();
        if (config.hasCache()) {
            LogUtils.logDebug("VelneliaApplication", "is User catch file exist  true");
            UserConfig.UserInfo loadedUserInfo = config.loadUserInfo();
            if (loadedUserInfo != null) {
                userInfo = loadedUserInfo;
            }
        }
    }

    /** The report id of a user action of the older screens, which StatisticsReporter sends. */
    public int createStatEvent(String extra, int result, int action) {
        // The extra and result arguments are not used; the action value itself is the report id.
        return action;
    }

    public long getUin() {
        // A missing login manager or login info gives 0, so 0 stands for no logged-in account in
        // all the uin helpers below.
        final LoginManager loginManager = getLoginManager();
        if (loginManager == null) {
            return 0L;
        }
        final LoginInfoHelper.LoginInfo loginInfo = getLoginManager().getLoginInfo();
        if (loginInfo == null) {
            LogUtils.logWarn("VelneliaApplication", "login info is null!");
        }
        return loginInfo == null ? 0L : loginInfo.getUin();
    }

    public boolean initVelneliaDb() {
        LogUtils.logDebug("VelneliaApplication", "initVelneliaDB");
        final long uin = getUin();

        // Team mode checks the team's dirs; personal mode writes the root and main dir keys from
        // the user profile.
        if (isTeamMode()) {
            LogUtils.logDebug("VelneliaApplication", "initTeamDB");
            return checkTeamDatabase();
        } else {
            UserConfig.UserInfo userInfo = getUserInfo();
            DirDBHelper dirDBHelper = new DirDBHelper(getApplicationContext());
            final boolean dirModify = dirDBHelper.initDefaultDirs(
                    uin, userInfo.getRootDirKey(), userInfo.getMainDirKey());
            return dirModify;
        }
    }

    public long getMemoryFeedCreateTime() {
        // 0 is returned when no creation time was stored.
        return PreferenceUtil.getLong("memory_feed_create_time", true, 0L);
    }

    /**
     * Synchronized together with setLoginFlag, so a read never interleaves with a write to the
     * stored flag.
     */
    public synchronized boolean isLoggedIn() {
        return PreferenceUtil.isLoggedIn();
    }

    public String getAccountName() {
        // The name comes from the nickname stored for the login type in use.
        if (isWxLogin()) {
            return PreferenceUtil.getWxNickname();
        } else {
            return PreferenceUtil.getQQNickname();
        }
    }

    /** The account's nickname, the same one getAccountName shows. */
    public String getNickName() {
        return getAccountName();
    }

    public boolean isMemoryFeedOn() {
        return memoryFeedOn;
    }

    public PrefStore getNotifyPref() {
        return PrefStore.getPref("velnelia.pref.notify");
    }

    public boolean isMmkvNotExist(Context context) {
        // Reads the multi-process preference so another process's write is seen; a missing key
        // counts as MMKV not existing.
        return context.getSharedPreferences("velnelia.pref.mmkv", Context.MODE_MULTI_PROCESS).getBoolean("not_exist_mmkv", true);
    }

    /**
     * Moves the app's preferences into MMKV and records that MMKV exists, which ends the wait in
     * restartSplash. In this build the MMKV store keeps its data in the SharedPreferences files
     * themselves (PrefStore reads them directly), so the values are already in place and only the
     * flag is written.
     */
    public void migrateSpToMmkv(Context context) {
        markMmkvExists(context);
    }

    public NotifyPuller getNotifyPuller() {
        if (notifyPuller == null) {
            notifyPuller = new NotifyPuller();
        }
        return notifyPuller;
    }

    public boolean isOldVip() {
        // A missing profile counts as not an old VIP.
        UserConfig.UserInfo userInfo = getUserInfo();
        return userInfo != null && userInfo.isOldVip();
    }

    public String getOpenId() {
        final LoginManager loginManager = getLoginManager();
        // A missing login manager or login info gives an empty open id.
        if (loginManager == null) {
            return "";
        }
        final LoginInfoHelper.LoginInfo loginInfo = getLoginManager().getLoginInfo();
        if (loginInfo == null) {
            LogUtils.logWarn("VelneliaApplication", "getOpenId login info is null!");
        }
        return loginInfo == null ? "" : loginInfo.getOpenId();
    }

    /**
     * Sets the picker's image loader up with its default settings, once.
     */
    public void initPicker() {
        // The isInited check makes this safe to call from every screen that needs the picker; only
        // the first call configures the loader.
        if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                    com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
        }
    }

    /**
     * Qzone leaves the share targets when the server's share config turns it off.
     */
    public boolean shouldHideQzone() {
        AppConfig.ShareConfig config = getCloudConfig().shareConfig;
        // A missing share config keeps Qzone shown.
        return config != null && !config.shareToQzone;
    }

    public boolean isTeamMode() {
        // Any team id other than -1, even 0, turns team mode on; for example loadLastTeamId
        // storing 42 gives team mode and a login key of "12345team42" for uin 12345.
        return getTeamId() != -1L;
    }

    public DataUploader getDataUploader() {
        return getDataCacheInternal();
    }

    public boolean isVip() {
        // A missing profile counts as not VIP.
        UserConfig.UserInfo userInfo = getUserInfo();
        return userInfo != null && userInfo.isVip();
    }

    public DataDownloader getDataDownloader() {
        return getDataCacheInternal();
    }

    public boolean isSvip() {
        // A missing profile counts as not super VIP.
        UserConfig.UserInfo userInfo = getUserInfo();
        return userInfo != null && userInfo.isVipSuper();
    }

    public PrefStore getAlbumBackupPref() {
        return PrefStore.getPref("velnelia.pref.plugin.albumbackup.config");
    }

    public void jumpToRootActivity(final Context context, final Uri data) {
        // Posts with a 250 ms delay, so the login info is read when the jump runs, after any
        // clearing the caller did first.
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final LoginInfoHelper.LoginInfo loginInfo = getLoginManager().getLoginInfo();
                // A null context falls back to the application; a non-activity context needs
                // FLAG_ACTIVITY_NEW_TASK to start an activity.
                final Context context1 = context == null ? getInstance() : context;
                Intent rootIntent = new Intent(context1, VelneliaRootActivity.class);
                if (data != null) {
                    rootIntent.setData(data);
                }
                if (context1 instanceof Activity) {
                    rootIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    rootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                // The uin extra is only added for a real account; a logged-out state, where the
                // uin is 0, sends none.
                if(loginInfo != null && loginInfo.getUin() != 0L) {
                    rootIntent.putExtra("UIN", String.valueOf(loginInfo.getUin()));
                }
                rootIntent.putExtra("skip_splash", true);
                // internal_jump is true when no data uri came with the jump, as after logout or
                // relogin.
                rootIntent.putExtra("internal_jump", data == null);
                context1.startActivity(rootIntent);
                LogUtils.logInfo("VelneliaApplication", "jump2RootActivity");
            }
        }, 250L);
    }

    @Override
    public void onTick(long nowTime) {
        // Ticks are acted on at most once a second: with last 5000 and now 5800 nothing happens
        // and last stays 5000; at 6200 the check runs and last becomes 6200.
        if (nowTime - lastForegroundTime > 1000L) {
            if (foregroundFlag.get()) {
                // The foreground flag is cleared only when a lock code is stored; the lock is
                // marked as in background only when no activity is visible.
                if (LockCodeManager.getInstance().hasStoredCode()) {
                    if (!AssertUtil.isAnyActivityVisible()) {
                        LockCodeManager.getInstance().setInBackground(true);
                        LogUtils.logInfo("VelneliaApplication", "app background:");
                    }
                    foregroundFlag.set(false);
                    LogUtils.logDebug("VelneliaApplication", "check app Importance");
                }
            }
            lastForegroundTime = nowTime;
        }
    }

    public PrefStore getClipboardPref() {
        return PrefStore.getPref("velnelia.pref.plugin.clipboard");
    }

    public void logout(Activity activity, boolean tryAutoLoginAfterSoftExit) {
        // Always navigates to the root screen and passes no uri.
        logoutAndNavigate(activity, tryAutoLoginAfterSoftExit, true, null);
    }

    @Override
    public void attachBaseContext(Context base) {
        // The launch time mark is taken first, so AppLaunchHelper can measure the whole start from
        // here.
        LaunchTimeRecorder.mark("KEY_APP_LAUNCH");
        super.attachBaseContext(LocaleUtils.attachLocale(base));
        instance = this;

        // Must come before any WebView is created in this process, since the data dir suffix
        // cannot be set after that; setupWebViewSuffix catches the resulting
        // IllegalStateException.
        setupWebViewSuffix();

        initLogSdk();

        ProcessUtil.getProcessName(this).endsWith(":nodex");

        // The unseal call's result is only logged.
        LogUtils.logInfo("VelneliaApplication", "Reflection.unseal ret:"+ Reflection.unseal(base));
    }

    public boolean isWxLogin() {
        if (getLoginManager() == null) {
            return false;
        }
        final LoginInfoHelper.LoginInfo loginInfo = getLoginManager().getLoginInfo();
        // Without login info the login counts as not by Wx.
        if (loginInfo == null) {
            LogUtils.logWarn("VelneliaApplication", "ix Wx login login info is null!");
            return  false;
        }
        return  loginInfo.isLoginByWx();
    }

    public PluginFactory getFeatureManager() {
        // The default plugin factory is created on first use and kept; stopping plugins at logout
        // does not replace it.
        if (featureManager == null) {
            featureManager = new DefaultPluginFactory(this);
        }
        return featureManager;
    }

    public void logoutAndNavigate(Activity activity, boolean tryAutoLoginAfterSoftExit, boolean shouldNavigate, Uri jumptRootUri) {
            LogUtils.logInfo("VelneliaApplication", "logout, by user:" + tryAutoLoginAfterSoftExit);
            // Runs before resetLoginTime and the clearing below, while the user profile is still
            // in memory.
            refreshVipStatus();
            // Resetting the team id first makes the getLoginKey call inside clearAllUserInfo give
            // the plain uin key.
            resetLoginTime();
            VelraToManager.getInstance().reset();
            OperationsVelraToManagerForDetail.getInstance().reset();
            TransferTaskState.getInstance().resetState();
            SubtitleManager.getInstance().clearCache();
            BtDownloadState.resetCounters();
            ServiceLocator.getInstance().reset();

            // Shows the login screen and passes on the auto-login choice; transfer state is
            // cleared too.
            clearUserInfo(true, tryAutoLoginAfterSoftExit);
            if (shouldNavigate) {
                // Resets the free-flow first-click state on the tools screen for the next account.
                ToolsFragment.freeFlowFirstClick = true;
                jumpToRootActivity(activity,  jumptRootUri);
            }
    }

    public SessionState getSessionState() {
        // Dropped by clearAllUserInfo, so the next call after logout makes a fresh session state.
        if (sessionState == null) {
            sessionState = new SessionState();
        }
        return sessionState;
    }

    public LayoutCache getViewCache() {
        if (null == viewCache) {
            // Inflates with the application's inflater; clearAllUserInfo empties the cache but
            // keeps the object.
            viewCache = new LayoutCacheImpl(LayoutInflater.from(this));
        }
        return viewCache;
    }

    public String getDeviceIdentity() {
        return WnsLoginProxy.getQua();
    }

    public LoadManager getPreloadHelper() {
        if (null == preloadHelper) {
            preloadHelper = new LoadManagerImpl();
        }
        return preloadHelper;
    }

    public PrefStore getSearchRecords() {
        return PrefStore.getPref("qcloud_search_records");
    }

    public final boolean initAppServices() {
        // A stored reset signature that still needs resetting marks the database for reinit,
        // clears the dir change timestamp and then clears the signature, so this runs once per
        // reset.
        String resetQua = PreferenceUtil.getResetSignature(this);
        if (!TextUtils.isEmpty(resetQua) && PreferenceUtil.needResetSignature(this)) {
            PreferenceUtil.setNeedReinitDb(true);
            DirSyncTaskSynchronizer.setDirChangeTimestamp("");
            PreferenceUtil.setResetSignature(this, "");
        }

        RDeliveryManager.getInstance().initRDelivery(this);

        // The WNS login proxy starts before any login check is queued below.
        getWnsLoginProxy().start();

        // Sets up the repeating daemon alarm at every start of the main process.
        scheduleDaemon();

        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

        NetEventListener.init(getApplicationContext());
        NetEventListener.report("start_app", "start_app");

        // The listener is kept in a field and turns every network change into a NetworkStatePair
        // event on the event bus.
        NetworkDash.addListener(networkListener = new NetworkStateListener() {
            @Override
            public void onNetworkStateChanged(NetworkState lastNetworkState, NetworkState newNetworkState) {
                if (lastNetworkState != null) {
                    LogUtils.logInfo("VelneliaApplication", "last State:" + lastNetworkState.isAvailable() + " " + lastNetworkState.getType());
                }
                if (newNetworkState != null) {
                    LogUtils.logInfo("VelneliaApplication", "new State:" + newNetworkState.isAvailable() + " " + newNetworkState.getType());
                }
                EventBus.getInstance().post(new NetworkStatePair(lastNetworkState, newNetworkState));
            }
        });

        final long applicationStartT = System.currentTimeMillis();
        LogUtils.logDebug("TestStartingSpeed",
                "ApplicationCreateTime:" + applicationStartT);
        JumpTicketCache.init(this);
        // The heavier startup work runs on the work thread so onCreate can return sooner; its
        // steps run in the order written.
        getWorkThread().submit(new TaskRunner.Task<Void>() {
            @Override
            public Void run(TaskRunner.TaskContext taskContext) {
                ((VelneliaLiteDep) DependencyRegistry.getDependency("VelneliaLiteDep")).initialize();
                DownloadManager2.getInstance();

                // Running here, the login check queues its auto login through AsyncJob from the
                // work thread.
                checkLoginOnCreate();

                AdService.initialize();

                getViewCache().preload(R.layout.fw_main);
                getViewCache().preload(R.layout.tab_recent);
                getViewCache().preload(R.layout.tab_disk);

                TbsHelper.initTbsSdk(VelneliaApplication.this);

                // Posts the current network state once with a null previous state, so subscribers
                // get a starting value.
                EventBus.getInstance().post(new NetworkStatePair(null, NetworkDash.getCurrState()));

                // A failure while setting up monitoring is logged and the rest of this task goes
                // on.
                try {
                    initMonitoring();
                } catch (Exception e) {
                    Log.e("VelneliaApplication", e.getLocalizedMessage(), e);
                }

                AliveHelper.start(VelneliaApplication.this.getPackageName());
                // Registers the screen-off receiver in the main process, the only process that
                // runs this task.
                registerScreenReceiver();

                new VersionChecker().checkVersion();
                ((DawangCardDep) DependencyRegistry.getDependency("DawangCardDep")).setContext(getApplicationContext()).initialize();
                ActionNotifier.createChannels();
                resetDeviceInfo();
                GDTADManager.getInstance().initWith(VelneliaApplication.this, "YOUR_GDT_APP_ID");

                TPPlayerMgr.initSdk(VelneliaApplication.this, "", 4940303);
                TPPlayerMgr.setOnLogListener(ThumbPlayerLogger.instance);

                return null;
            }
        });

        // The channel component is taken here and later used by startProtoTrans and released at
        // logout.
        channelComponent = ChannelComponent.getInstance();
        initCallbackRegistry();

        // Crash reporting and the default exception handler are set up after the work task was
        // queued.
        initCrashReport();

        NetworkUtils2.init(this);
        ProcessHelper.init();
        // From here on onTick gets the selector's clock ticks.
        SelectorProxy.getInstance().addTimeListener(this);

        LogUtils.logDebug("VelneliaApplication", "onCreate:" + (System.currentTimeMillis() - applicationStartT));
        GLog.setLogLevelGlobal(GLog.Level.VERBOSE);
        // Image library logs, now at VERBOSE, go through this printer instead of the library's own
        // output.
        GLog.setPrinter(new GLog.Printer() {
            @Override
            public void println(GLog.Level level, String tag, String msg, Throwable extra) {
                com.tencent.wns.client.b_2.A().t(level.priority, tag, msg, extra);
            }
        });
        if (DeviceUtils2.isDebug()) {
            CrashDiagnostics.init();
        }

        // Records the launch using the mark taken in attachBaseContext.
        AppLaunchHelper.recordAppLaunch(LaunchTimeRecorder.get("KEY_APP_LAUNCH"));
        // The block sampler watches only the main thread, while the stack sampler is built with
        // the default config.
        final Startable blockSampler = MonitorFactory.createBlockSampler(
                new MonitorConfig.Builder(this).setMainThreadOnly(true));
        final Startable stackSampler = MonitorFactory.createStackSampler(
                new MonitorConfig.Builder(this));

        MonitorFactory.startSampler(blockSampler);
        MonitorFactory.startSampler(stackSampler);

        initDiagnose();
        GrayUpgradeManager.getInstance().initUpgrade(this);

        incrementLaunchCount();
        // The result is always false; the callers shown ignore it.
        return false;
    }

    public SecretProviderHelper.SyncMeta getSecretCallback() {
        return secretCallback;
    }

    public final Throwable initAppServicesSafe() {
        try {
            // Catches any Throwable, errors included, and hands it back so safe mode can report it
            // instead of the process dying in onCreate.
            initAppServices();
            return null;
        } catch (Throwable t) {
            Log.d("VelneliaApplication", String.valueOf(t.getMessage()));
            return t;
        }
    }

    public PrefStore getSecretSearchRecords() {
        return PrefStore.getPref("qcloud_search_secret_records");
    }

    public void clearPreferences(boolean clearAll) {
        PrefStore pref = getMainPref();
        // Every key of the main preferences is removed and committed synchronously, so later reads
        // see the cleared store.
        String[] keys = pref.getAllKeys();
        SharedPreferences.Editor e = pref.edit();
        if (null != keys && keys.length > 0) {
            for (String key : keys) {
                e.remove(key);
            }
        }
        e.commit();
        LockCodeManager.getInstance().reset();

        // Only a full clear also logs the login manager out; a failure there is logged and not
        // thrown.
        if (clearAll) {
            try {
                getLoginManager().logout(true);
            } catch (Exception e1) {
                LogUtils.logException("VelneliaApplication", e1);
            }
        }
    }

    public ToggleState getStatCache() {
        if (statCache == null) {
            statCache = new ToggleState();
        }
        return statCache;
    }

    public final void initCallbackRegistry() {
        // The L2C executor is registered as a callback listener on the work thread, not during
        // onCreate itself.
        getWorkThread().submit(new TaskRunner.Task<Void>() {
            @Override
            public Void run(TaskRunner.TaskContext taskContext) {
                L2CExecutor bundle = L2CExecutor.getInstance(getInstance());
                CallbackRegistry.getInstance().addListener(bundle);
                return null;
            }
        });
    }

    public final void startHangDetector() {
        // Thread-count monitoring logs through MonitorLog; its callback moves to the main thread
        // through MainHandler before showing the toast.
        MonitorHub.getInstance().setLogger(new MonitorLog());
        MonitorHub.getInstance().setCallback(new MonitorHub.Callback() {
            @Override
            public void onThreadsExceeded() {
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(getInstance(), "\u7ebf\u7a0b\u6570\u8fc7\u591a\uff0cdump\u7ebf\u7a0b\u4fe1\u606f\u5230\u65e5\u5fd7\u91cc\uff0c\u7a0b\u5e8f\u8981crash\u4e86\uff01", 1);
                        throw null;
                    }
                });
            }
        });
        MonitorHub.getInstance().start();
    }

    public void onPasswordChanged() {
        // Without a login there is no session to renew, so only a warning is logged.
        if (!isLoggedIn()) {
            LogUtils.logWarn("VelneliaApplication", "passwordChanged:not login.");
            return;
        }
        Intent intent = new Intent(VelneliaApplication.this, ReloginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public synchronized TaskDispatcher getSyncService() {
        // Lazily created under the application lock; clearAllUserInfo resets it but keeps the
        // object.
        if (syncService == null) {
            syncService = new TaskDispatcher(this);
        }
        return syncService;
    }

    public void relogin(Context context) {
        LogUtils.logDebug("VelneliaApplication", "relogin");
        // Clears the user's data with the login screen shown and without auto login, then jumps to
        // the root screen.
        clearUserInfo(true, false);
        jumpToRootActivity(context, null);
    }

    @Override
    public void startActivity(Intent intent) {
        // On API 28 and later, by both the build and the device's reported level, NEW_TASK is
        // added because starting an activity from a non-activity context requires it there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && DeviceUtils2.getSdkInt() >= android.os.Build.VERSION_CODES.P) {
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        // Records when the start was asked for; the Bundle overload below does not add this extra.
        intent.putExtra("activity_start_time", System.currentTimeMillis());
        super.startActivity(intent);
    }

    public long getTeamId() {
        // The team id lives in loginTime; -1 means the personal disk.
        return loginTime;
    }

    public void clearInfoCache() {
        clearGlobalCache();
    }

    @Override
    public ComponentName startService(Intent intent) {
        // IllegalStateException, which the platform throws for a start it does not allow, is
        // logged and turned into a null result instead of a crash.
        try {
            return super.startService(intent);
        } catch (IllegalStateException e) {
            LogUtils.logErrorThrowable("VelneliaApplication", "startService error", e);
            return null;
        }
    }

    public synchronized TaskRunner getWorkThread() {
        if (workThread == null) {
            // Eight threads, shared by every caller of getWorkThread and its pool aliases.
            workThread = new TaskRunner(8, "WorkThread");
        }
        return workThread;
    }

    /**
     * Only screen-off is acted on: it marks the lock code manager as in background so the lock
     * applies on return; screen-on is received but ignored.
     */
    public static class ScreenReceiver extends BroadcastReceiver{
        public ScreenReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                LogUtils.logDebug("VelneliaApplication", "Screen off.");
                LockCodeManager.getInstance().setInBackground(true);
            }
        }
    }

    public final void registerScreenReceiver(){
        // A new receiver is made and registered at each call; a SecurityException is logged
        // instead of thrown.
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        try {
            registerReceiver(screenReceiver, filter);
        } catch (SecurityException e) {
            LogUtils.logErrorThrowable("VelneliaApplication", "registerReceiver error", e);
        }
    }

    public ThreadPoolExecutor getThreadPool() {
        // The work runner's executor; every pool getter below returns this same executor.
        return getWorkThread().getExecutor();
    }

    /** The shared work runner, under the name most callers use. */
    public TaskRunner getTaskRunner() {
        return getWorkThread();
    }

    /** The work runner's thread pool, for callers that only execute or submit. */
    public ThreadPoolExecutor getExecutor() {
        return getThreadPool();
    }

    public ThreadPoolExecutor getIoExecutor() {
        return getThreadPool();
    }

    public ActivityStack getActivityStack() {
        return getActivityTracker();
    }

    private com.qq.qcloud.login.reg.RegManager regManager;
    private final com.qq.qcloud.login.reg.RegInfo regInfo = new com.qq.qcloud.login.reg.RegInfo();

    /** The phone registration flow, shared by its screens. */
    public synchronized com.qq.qcloud.login.reg.RegManager getRegManager() {
        if (regManager == null) {
            regManager = new com.qq.qcloud.login.reg.RegManager(this);
        }
        return regManager;
    }

    public com.qq.qcloud.login.reg.RegInfo getRegInfo() {
        return regInfo;
    }

    /** The logged-in account's uin, 0 when nobody is logged in (see getUin). */
    public long getCurrentUin() {
        return getUin();
    }

    public long getAccountUin() {
        return getUin();
    }

    public long getLoginUin() {
        return getUin();
    }

    public long getQqUin() {
        return getUin();
    }

    public String getUinString() {
        return String.valueOf(getUin());
    }

    /** Per-account preference keys start with the uin, as PreferenceUtil's user keys do. */
    public String getUserKeyPrefix() {
        return String.valueOf(getUin());
    }

    public String getAccountPrefix() {
        return getUserKeyPrefix();
    }

    public String getKeyPrefix() {
        return getUserKeyPrefix();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /** The signed-in user's status, null when no one is signed in. */
    public MetaUserInfo.Status getUserStatus() {
        // A logged-in user gets a new, default Status object on every call; a logged-out one gets
        // null.
        return isLoggedIn() ? new MetaUserInfo.Status() : null;
    }

    public final void reportColdStart() {
        Map<String, String> values = new HashMap<String, String>();
        final boolean isLogin = getInstance().isLoggedIn();
        // Logged-out users get an empty VIP status unless a cached profile says VIP, and super VIP
        // overrides VIP; for example logged in, VIP and not super VIP gives "vip_user".
        String vipStatus = isLogin ? "novip_user" : "";
        if (getInstance().isVip()) {
            vipStatus = "vip_user";
        }
        if (getInstance().isSvip()) {
            vipStatus = "svip_user";
        }
        values.put("ver5", vipStatus);
        final boolean isWx = getInstance().isWxLogin();
        String accountStatus = "";
        // The account type is reported only for a logged-in user, and empty otherwise.
        if (isLogin) {
            accountStatus = isWx ? "wechat" :"qq";
        }
        values.put("ver12", accountStatus);
        AttaReporter.report("doc_base-homepage-cold_start", "doc_base", values);
    }

    public void checkLoginInvalid() {
        // Unlike handleLogoutInvalid, this does not check the login state or the top screen; it
        // only needs the app to be in the foreground.
        if (getInstance().getAppStatusDetector().isForeground()) {
            ToastUtils.showTextToastContextTypeOnly(getInstance(), getString(R.string.login_status_invalid), TopToast.Type.ERROR);
            getInstance().logout(null, false);
        }
    }

    public PrefStore getTransferParam() {
        return PrefStore.getPref("transfer_param");
    }

    public void markDexOptFinished(Context context) {
        // Written with commit to the multi-process preferences so other processes can read the
        // flag at once.
        context.getSharedPreferences("velnelia.pref.nodex", Context.MODE_MULTI_PROCESS)
                .edit().putBoolean("dexopt_finish", true).commit();
    }

    public synchronized TaskRunner getUiShortThread() {
        if (uiShortThread == null) {
            // A single thread, so short UI operations run one at a time in submission order.
            uiShortThread = new TaskRunner(1, "UI-Short-Operation");
        }
        return uiShortThread;
    }

    public void markMmkvExists(Context context) {
        // Sets the flag to false with a synchronous commit, which ends restartSplash's wait even
        // in another process.
        context.getSharedPreferences("velnelia.pref.mmkv", Context.MODE_MULTI_PROCESS).edit().putBoolean("not_exist_mmkv", false).commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("VelneliaApplication", "config changed, try clear screen size cache");
        // Screen size caches are reset so the next read uses the new configuration.
        UIHelper2.resetScreenSize();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The toast guard is installed before the process check, so it applies in every process.
        if (ToastGuard.isEnabled()) {
            ToastUtil.createToast(new ToastGuard(this));
        }
        final String processName = ProcessUtil.getProcessName(this);
        // These sub processes return before any SDK setup; the main process and others, such as
        // the compressor process, go on.
        if (processName.endsWith(":nodex")) {
            return;
        }
        if(processName.endsWith(":Team")){
            return ;
        }
        if (processName.endsWith(":mmkv")) {
            return;
        }
        if (processName.endsWith(":init")) {
            return;
        }
        if (processName.endsWith(":zeroflow")) {
            return;
        }
        AttaReporter.INSTANCE.setLastReportTime(System.currentTimeMillis());
        // Global init gets the app's version and log dir; the other host callbacks return nothing
        // or do nothing.
        Global.init(this, new Global.HostInterface() {
            @Override
            public Global.AbstractZZReport getZZReport() {
                return null;
            }

            @Override
            public void setCrashReportUserID(String s) {

            }

            @Override
            public String getVersionName() {
                return DeviceUtils2.getVersionName();
            }

            @Override
            public int getVersionCode() {
                return DeviceUtils2.getVersionCode();
            }

            @Override
            public File getWnsLogPath() {
                return StorageUtils.getWnsLogDir();
            }

            @Override
            public int getForegroundNotiIcon() {
                return 0;
            }

            @Override
            public void mailLog(String s, String s1) {

            }

            @Override
            public Map<String, String> getBusiDeviceinfos() {
                return null;
            }

            @Override
            public void showDialog(String s, String s1) {

            }
        },new GlobalInitParam("wns.qq.com"));

        // The zero-flow process stops after global init and skips the app setup.
        if(PrivacyHelper.INSTANCE.isZeroFlowProcess(PrivacyHelper.INSTANCE.getProcessName())){
            return ;
        }

        initProcess();

        // Cold start is reported only by the main process.
        if (ProcessUtil.isMainProcess(this)) {
            reportColdStart();
        }
    }

    public void clearUserInfo(boolean showLogin, boolean tryAutoLoginAfterSoftExit) {
        // Always clears the transfer task state too, which includes cookies, the login flag and
        // the channel.
        clearAllUserInfo(showLogin, tryAutoLoginAfterSoftExit, true);
    }

    public String getLoginKey() {
        String key = "";
        // For example uin 12345 gives "12345" on the personal disk and "12345team42" in team 42.
        if(isTeamMode()) {
            key = getUin() + "team" + getTeamId();
        } else {
            key = Long.toString(getUin());
        }
        return key;
    }

    public final void resetDeviceInfo() {
        // Writes empty values for six device info keys and "0" for two more, then installs that
        // setting globally before the ad manager is initialized.
        DeviceInfoSetting deviceInfo = new DeviceInfoSetting();
        deviceInfo.setDeviceInfoValue(110, "");
        deviceInfo.setDeviceInfoValue(111, "");
        deviceInfo.setDeviceInfoValue(112, "");
        deviceInfo.setDeviceInfoValue(101, "");
        deviceInfo.setDeviceInfoValue(102, "");
        deviceInfo.setDeviceInfoValue(103, "");
        deviceInfo.setDeviceInfoValue(309, "0");
        deviceInfo.setDeviceInfoValue(310, "0");

        GlobalSetting.setDeviceInfoSetting(deviceInfo);
    }

    public void clearAllUserInfo(boolean showLogin, boolean tryAutoLoginAfterSoftExit, boolean clearTransferTask) {
        // With clearTransferTask, cookies and permissions are cleared before the login check, so
        // they go even when the method returns early.
        if (clearTransferTask) {
            CookieHelper.clearCookies();
            PermissionManager.getInstance().clearPermissions();
        }
        // Stops here when nobody is logged in and a login is needed anyway.
        if (!isLoggedIn() && shouldJumpToLogin()) {
            LogUtils.logWarn("VelneliaApplication", "clearInf:not login.");
            return;
        }
        SessionCleaner.clear();
        HighSpeedFlowManager.reset();
        if (clearTransferTask) {
            // The login flag is cleared only for a full clear; clearLoginInfoDefault leaves it
            // set.
            setLoginFlag(false);
        }
        TorlaVelCache.clearCache();
        // updateLiteStatus gets the login key of the current team id; after logoutAndNavigate's
        // resetLoginTime that is the plain uin.
        AppInitializer.updateLiteStatus(false, getLoginKey());
        if (tryAutoLoginAfterSoftExit) {
            getInstance().getEventTracker().put(8, 1);
            LogUtils.logInfo("VelneliaApplication", "get target activity type:1");
        }
        // Stops the category cache thread, then resets sync and stops secret sync, so no
        // background work writes for the old account after this.
        CacheManager.stopThread();
        getSyncService().reset();
        SecretSyncManager.getInstance().stop();
        ZalraRixManager.getInstance().reset();
        getAdCache().setInt(0);
        PullDispatcher.reset();
        // Unregisters the first-sync receiver but keeps the object, which the next login registers
        // again.
        if(logoutReceiver != null) {
            getBroadcastManager().unregisterReceiver(logoutReceiver);
        }
        if (clearTransferTask) {
            channelComponent.release();
        }
        // Stops album backup (plugin 1) and clipboard (plugin 2) started in initAfterLogin.
        getFeatureManager().stopPlugin(1);
        getFeatureManager().stopPlugin(2);

        // These per-session helpers are dropped so their getters make fresh ones, and the cloud
        // config goes back to defaults.
        sessionHelper = null;
        localStore = null;
        sessionState = null;
        cloudConfig = new AppConfig();

        String pushRegId = PreferenceUtil.getPushRegId();
        if (clearTransferTask) {
            // With a push registration id, push is closed for this uin and login data is cleaned
            // with false as the second argument; without one it is cleaned with true.
            if (!TextUtils.isEmpty(pushRegId)) {
                AppDetailOpener.getInstance().close(VelneliaApplication.this, String.valueOf(getUin()), pushRegId);
                // The delayed runnable only logs.
                MainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogUtils.logInfo("VelneliaApplication", "unRegisterPush OK");
                        } catch (Exception e) {
                            LogUtils.logException("VelneliaApplication", e);
                        }
                    }
                }, 250L);
                try {
                    getLoginManager().cleanUserLoginData(showLogin, false);
                    LogUtils.logInfo("VelneliaApplication", "cleanUserLoginData OK");
                } catch (Exception e) {
                    LogUtils.logException("VelneliaApplication", e);
                }
            } else {
                try {
                    getLoginManager().cleanUserLoginData(showLogin, true);
                    LogUtils.logInfo("VelneliaApplication", "cleanUserLoginData OK");
                } catch (Exception e) {
                    LogUtils.logException("VelneliaApplication", e);
                }
            }
        }
        LogUtils.logInfo("VelneliaApplication", "clearInf over.");
        ReportManager.getInstance().flush();
        // Read into a local once; the notifier's observers are cleared and the field is nulled so
        // getDataCacheInternal starts a fresh one.
        DataChangeNotifier notifier = dataHelper;
        if (notifier != null) {
            notifier.clearObservers();
            dataHelper = null;
        }

        releaseMediaPlayer();

        CacheManager.stop();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the app's notification with id 2009 and pauses music that is still playing.
        notificationManager.cancel(2009);
        if (MusicServiceManager.getInstance().isPlayingNow()) {
            MusicServiceManager.getInstance().pause();
        }
        getViewCache().clear();

        // The account helper is unbound only for a full clear that also tries auto login
        // afterwards.
        if(clearTransferTask && tryAutoLoginAfterSoftExit) {
           SamsungAccountHelper.unbind(this);
        }
        if(clearTransferTask) {
            CookieHelper.clearCookies();
        }

        CouponAndCapacityManager.stopCouponJob();
    }

    public long parseTeamUin(String s) {
        // Inverts getLoginKey's team form: "12345team42" gives 12345 and a plain "12345" also
        // gives 12345; empty or null gives 0, while text that is not a number throws
        // NumberFormatException.
        return TextUtils.isEmpty(s) ? 0L : Long.parseLong(s.split("team")[0]);
    }

    public void setMemoryFeedLastHide(int lastHide) {
        // Updates the field and stores the value so loadMemoryFeedSettings reads it back on a
        // later start.
        memoryFeedLastHide = lastHide;
        PreferenceUtil.putInt("memory_feed_last_hide",
                true, lastHide);
    }

    public void clearLoginInfoDefault() {
        // No login screen, no auto login and no transfer task clearing: cookies, the login flag
        // and the channel stay as they are.
        clearAllUserInfo(false, false, false);
    }

    public PrefStore getUpgradeOptions() {
        return PrefStore.getPref("velnelia.pref.upgrade.options");
    }

    public synchronized void setLoginFlag(boolean isLogin) {
        // Synchronized with isLoggedIn so a reader never sees the flag half-way through a write.
        PreferenceUtil.setLoggedIn(isLogin);
    }

    public void resetGroupData() {
        sessionHelper = null;
    }

    public PrefStore getUpgradeProgress() {
        return PrefStore.getPref("velnelia.pref.upgrade.progress");
    }

    public void setMemoryFeedCreateTime(long updateTime) {
        PreferenceUtil.putLong("memory_feed_create_time", true, updateTime);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && DeviceUtils2.getSdkInt() >= android.os.Build.VERSION_CODES.P) {
            // Same NEW_TASK rule as the one-argument overload, but also tolerates a null intent
            // and adds no start time extra.
            if (intent != null &&
                    (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        super.startActivity(intent, options);
    }

    public synchronized void releaseMediaPlayer() {
        // Reads the field into a local, releases the facade if present and clears the field, so
        // getPlayerMgr makes a new one later.
        FileBackupFacade player = playerMgr;
        if (player != null) {
            player.release();
        }
        playerMgr = null;
    }

    public PrefStore getUpgradeVersion() {
        return PrefStore.getPref("velnelia.pref.upgrade.version");
    }

    public void setForeground(boolean foregroundApp) {
        // Written through the atomic flag that onTick reads and clears on the selector thread.
        foregroundFlag.set(foregroundApp);
    }

    public final void skipVipSetup() {
    }

    public UserConfig.UserInfo getUserInfo() {
        // Loads the cached profile on demand; the result can stay null, in which case a warning is
        // logged on every call.
        if (userInfo == null) {
            loadUserInfo();
        }
        if (userInfo == null) {
            LogUtils.logWarn("VelneliaApplication", "getUserInfo null.");
        }

        return userInfo;
    }

    public void setSecretHandler(SecretProviderHelper.SyncMeta provider) {
        this.secretCallback = provider;
    }

    public ActionNotifier getActionNotifier() {
        if (actionNotifier == null) {
            actionNotifier = new ActionNotifier();
        }
        return actionNotifier;
    }

    public SessionHelper getSessionHelper() {
        if (sessionHelper == null) {
            sessionHelper = new SessionHelper();
        }
        return sessionHelper;
    }

    public boolean saveUserInfo(long uin, VelneliaClient.DiskUserInfoGetMsgRsp rsp) {
        UserConfig config = new UserConfig();
        // The field is replaced before saving, so memory holds the new profile even when
        // saveUserInfo returns false.
        userInfo = config.parseUserInfo(uin, rsp);
        return config.saveUserInfo(userInfo);
    }

    public ActivityStack getActivityTracker() {
        // Created lazily and not synchronized; the crash handler and handleLogoutInvalid read the
        // top activity from it.
        if (activityTracker == null) {
            activityTracker = new ActivityStack();
        }
        return activityTracker;
    }

    public PrefStore getVisualAnalysisPref() {
        return PrefStore.getPref("pref_visual_analysis");
    }

    // Gives each sub process its own WebView data directory.
    public final void setupWebViewSuffix() {
        // Data dir suffixes exist only from API 28; older devices return at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            String processName = ProcessUtil.getProcessName(this);
            if (!TextUtils.isEmpty(processName)) {
                int firstIndex = processName.indexOf(':');
                // The main process name has no colon, and a name ending in a colon has no suffix;
                // for example "app:web" gives the suffix "web".
                if (firstIndex < 0 || firstIndex >= processName.length() - 1) {
                    return;
                }
                String suffix = processName.substring(firstIndex + 1);
                try {
                    // Both the TBS WebView and the platform WebView get the suffix, so each sub
                    // process uses its own WebView data dir.
                    WebView.setDataDirectorySuffix(suffix);

                    android.webkit.WebView.setDataDirectorySuffix(suffix);
                    LogUtils.logInfo("VelneliaApplication", "setDataDirectorySuffix suffix=" + suffix);
                }catch (IllegalStateException e){
                    LogUtils.logWarnError("VelneliaApplication", "setDataDirectorySuffix failed, WebView already initialized", e);

                }
            }
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("VelneliaApplication", "setupWebViewDataDirectorySuffix error", e);
        }
    }

    public synchronized AlbumBackupPluginContext getPlayerInstance() {
        // Casts the info of plugin 1, the album backup plugin, to its context type.
        return (AlbumBackupPluginContext)getFeatureManager().getPlugin(1).getInfo();
    }

    public PrefStore getLitePref() {
        return PrefStore.getPref("weiyunlite.pref.main");
    }

    public boolean shouldJumpToLogin() {
        // A login is needed when the login manager asks for one or when no user profile can be
        // loaded.
        if (getInstance().getLoginManager().needsLogin()) {
            LogUtils.logInfo("VelneliaApplication", "should jump to login");
            return true;
        }
        if (getInstance().getUserInfo() == null) {
            LogUtils.logInfo("VelneliaApplication", "user info is empty");
            return true;
        }
        return false;
    }

    public int getFlavorId() {
        return 30001;
    }

    public synchronized WnsLoginProxy getWnsLoginProxy() {
        return WnsLoginProxy.getInstance();
    }

    public final void scheduleDaemon() {
        // A daily repeating broadcast whose first trigger is now and which wakes the device;
        // request code 0 with the same intent makes a later call replace this alarm rather than
        // add one.
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent daemon = PendingIntent.getBroadcast(this, 0, new Intent("com.qq.qcloud.daemon.action.ROUTE_KEEP"), PendingIntent.FLAG_IMMUTABLE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                AlarmManager.INTERVAL_DAY, daemon);
    }

    public PrefStore getMainPref() {
        // Every preference getter with a main, app or user name returns this same store.
        return PrefStore.getPrefWithMode("velnelia.pref.main", 2);
    }

    private final com.qq.qcloud.helper.FavoriteAutoDownloader favoriteAutoDownloader = new com.qq.qcloud.helper.FavoriteAutoDownloader();

    public com.qq.qcloud.helper.FavoriteAutoDownloader getFavoriteAutoDownloader() {
        return favoriteAutoDownloader;
    }

    private final com.qq.qcloud.platform.AccountManager accountManager = new com.qq.qcloud.platform.AccountManager();

    public com.qq.qcloud.platform.AccountManager getAccountManager() {
        return accountManager;
    }

    /** The older screens' downloads of single cloud files. */
    public com.qq.qcloud.transfer.download.DownloadManager getDownloadManager() {
        return com.qq.qcloud.transfer.download.DownloadManager.getInstance();
    }

    /** Makes sure the main preferences are open before they are read. */
    public void ensureLoaded() {
        getMainPref();
    }

    /** The app's main preferences, where per-account values sit under uin-prefixed keys. */
    public PrefStore getPreferences() {
        return getMainPref();
    }

    public synchronized WnsClientProxy getWnsClientProxy() {
        return WnsClientProxy.getInstance();
    }

    /** The plugin factory (album backup is plugin 1, clipboard 2), under its other name. */
    public com.qq.qcloud.plugin.PluginManager getPluginManager() {
        // A new wrapper around the shared plugin factory on every call, so state kept in the
        // wrapper itself is not shared.
        return new com.qq.qcloud.plugin.PluginManager(getFeatureManager());
    }

    public long getUid() {
        return getUin();
    }

    public long getMainLandUin() {
        return getUin();
    }

    public long userUin() {
        return getUin();
    }

    /** The team the user works in, -1 outside team mode (see getTeamId). */
    public long getTeamUid() {
        return getTeamId();
    }

    public long getCurrentWorkTeamId() {
        return getTeamId();
    }

    public boolean isSuperVip() {
        return isSvip();
    }

    /** Per-account values sit in the main preferences under keys prefixed by getUserKeyPrefix. */
    public PrefStore getAppPreferences() {
        return getMainPref();
    }

    public PrefStore getUserPreferences() {
        return getMainPref();
    }

    public PrefStore getNotifyPreferences() {
        return getNotifyPref();
    }

    /**
     * The app keeps one int-keyed object store (getEventTracker); these names hand out that same
     * store, so a value put under one name is found under another.
     */
    public ObjectSparseStore getDataHolder() {
        return getEventTracker();
    }

    public ObjectSparseStore getObjectCache() {
        return getEventTracker();
    }

    public ObjectSparseStore getSharedCache() {
        return getEventTracker();
    }

    public com.qq.qcloud.plugin.backup.BackupManager getBackupManager() {
        // A new backup manager on every call, built on plugin 1's context.
        return new com.qq.qcloud.plugin.backup.BackupManager(getAlbumBackupPluginContext());
    }

    public ObjectSparseStore getResourceHolder() {
        return getEventTracker();
    }

    public ObjectSparseStore getTempDataHolder() {
        return getEventTracker();
    }

    /**
     * The foreground detector (see getAppStatusDetector): activities count themselves in and out
     * of it, and listeners hear when the app goes to the foreground or background.
     */
    public AppStatusDetector getNetworkTasks() {
        // Returns the foreground detector, with the two status listeners getAppStatusDetector adds
        // on first use.
        return getAppStatusDetector();
    }

    public ObjectSparseStore getCacheManager() {
        return getEventTracker();
    }

    private com.qq.qcloud.note.download.NoteImageDownloadManager mNoteImageDownloadManager;

    /** The cache and downloader of the old note screens' web images. */
    public synchronized com.qq.qcloud.note.download.NoteImageDownloadManager getNoteImageDownloadManager() {
        if (mNoteImageDownloadManager == null) {
            mNoteImageDownloadManager = new com.qq.qcloud.note.download.NoteImageDownloadManager(this);
        }
        return mNoteImageDownloadManager;
    }

    /** Broadcasts inside the app go through the local manager, where their receivers register. */
    public LocalBroadcastManager getBroadcastSender() {
        return getBroadcastManager();
    }

    public VelneliaApplication getApp() {
        return this;
    }

    public Context getCurrentContext() {
        return this;
    }

    public ThreadPoolExecutor getBackgroundExecutor() {
        return getThreadPool();
    }

    /** The album backup plugin's facade (plugin 1), as getPlayerInstance returns it. */
    public AlbumBackupPluginContext getAlbumBackupPluginContext() {
        return getPlayerInstance();
    }

    /** Whether the independent password was entered and accepted in this run (set by its screen). */
    public boolean isIndependentPwdVerified() {
        // Read from the settings accessor, which clearAllUserInfo resets at logout.
        return getAdCache().isPasswordVerified();
    }

    /** The data change notifier, which also takes the file change events of the cloud tree. */
    public DataChangeNotifier getDataStore() {
        return getDataCacheInternal();
    }

    /** The notify puller: listeners of pulled notifications register on it. */
    public NotifyPuller getFileTransferHelper() {
        return getNotifyPuller();
    }

    /** The throttle that records when each library list was last refreshed. */
    public UpdateThrottle getUpdateThrottle() {
        return getLocalStore();
    }

    /** The disk's folder stack, shared by the screens that browse the disk. */
    public synchronized ViewSnapshotManager getStarManager() {
        if (starManager == null) {
            starManager = new ViewSnapshotManager();
        }
        return starManager;
    }

    /** The session token passed to the docs pages is the login token. */
    public String getSessionToken() {
        return getLoginToken();
    }

    /** The app id that reports carry is the flavor id, as the splash ad's login app id. */
    public String getAppId() {
        // The flavor id as a string, for example "30001".
        return String.valueOf(getFlavorId());
    }

    /** Files carry their own permissions in team mode. */
    public boolean isPermissionMode() {
        return isTeamMode();
    }

    /** Screens check the login while the login manager says that a login is needed. */
    public boolean isLoginCheckEnabled() {
        return getLoginManager().needsLogin();
    }

    /** The share settings sheet (access, expiry, count limit, password) is the personal disk's; team mode keeps the password dialog. */
    public boolean isShareOptionsEnabled() {
        return !isTeamMode();
    }

    /** Clears the local login session of the given app, without showing the login screen. */
    public void clearLoginSession(VelneliaApplication app) {
        app.clearLoginInfoDefault();
    }

    /** The play speed can be changed by super VIP users only. */
    public boolean canChangePlaySpeed() {
        return isSvip();
    }

    /** Whether today's upload flow was fetched in this process; the transfer list asks once. */
    public boolean hasUploadFlowInfo() {
        return uploadFlowInfoLoaded;
    }

    public void setUploadFlowInfoLoaded() {
        uploadFlowInfoLoaded = true;
    }

    /** The uin of the logged-in user, under the name the note sync uses. */
    public long getCurrentUser() {
        return getUin();
    }

    /** Same as initVelneliaDb: writes the disk's default folders (root and main) again. */
    public boolean reloadDiskRoot() {
        // In team mode this checks the team dirs instead, as initVelneliaDb does.
        return initVelneliaDb();
    }

    /** The work runner's thread pool, which also runs the photo timeline's queries. */
    public ThreadPoolExecutor getRequestPool() {
        return getThreadPool();
    }

    /** The limits and switches decided by the server, with the app's defaults until it sends others. */
    public synchronized ServerConfig getServerConfig() {
        // Created with defaults on first use under the application lock and kept for the process's
        // life.
        if (serverConfig == null) {
            serverConfig = new ServerConfig();
        }
        return serverConfig;
    }

    /** The views that screens keep across their re-creation (list footers), by screen tag and layout. */
    public synchronized ViewCache getStatusStore() {
        // Lazily created under the application lock; it outlives logout, since clearAllUserInfo
        // does not touch it.
        if (statusStore == null) {
            statusStore = new ViewCache();
        }
        return statusStore;
    }
}
