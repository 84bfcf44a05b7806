/*
 * Acts as the app's process-wide Application object and holds the shared managers, login users,
 * network state and screen size that other code reads through the static getInstance. onCreate
 * builds the cache, task, state, download and transfer managers, registers one receiver for screen
 * and device wake/suspend broadcasts, and configures crash upload. It then starts a background
 * upgrade pass when the stored version code is below the installed one. Login checks combine the
 * cache helper's current login info with the base service helper. performLogout tears down
 * service, sync, transfers and sessions in a fixed order, then posts a message to every registered
 * handler.
 */
package com.qq.qcloud;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;

import com.qq.qcloud.api.ApiClient;
import com.qq.qcloud.api.ApiSession;
import com.qq.qcloud.api.CloudUser;
import com.qq.qcloud.api.DownloadManager;
import com.qq.qcloud.api.LocalFile;
import com.qq.qcloud.api.SyncController;
import com.qq.qcloud.api.TaskManager;
import com.qq.qcloud.api.TransferManager;
import com.qq.qcloud.active.ActiveManager;
import com.qq.qcloud.executor.ThreadPoolManager;
import com.qq.qcloud.common.QQDiskLoginInfo;
import com.qq.qcloud.helper.CacheHelper;
import com.qq.qcloud.helper.NetworkHelper;
import com.qq.qcloud.helper.StateHelper;
import com.qq.qcloud.lock.AppLockManager;
import com.qq.qcloud.proto.QQDiskJsonProto$QueryUserRspMessage$QueryUserRspBody;
import com.qq.qcloud.ps.core.PSContentProvider;
import com.qq.qcloud.ps.core.PSService;
import com.qq.qcloud.statistics.StatisticsDailyReport;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.util.ImageRotator;
import com.qq.qcloud.widget.QQDiskNotification;
import com.qq.qcloud.widget.NotificationBuilder;
import com.tencent.feedback.common.Constants;
import com.tencent.feedback.eup.ExceptionUpload;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.HelperCallbacker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QQDiskApplication extends BaseApplication {

	/**
	 * Set only in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static QQDiskApplication instance;
	private boolean loggingOut = false;
	private com.qq.qcloud.api.TaskManager taskManager;
	/**
	 * Starts at 1 and nextRequestId uses incrementAndGet, so the first id handed out is 2.
	 */
	private AtomicInteger requestCounter = new AtomicInteger(1);

	private int networkState; // 当前网络状态
	private StateHelper stateHelper = null;
	private CacheHelper cacheHelper;
	private CloudUser loginUser = null;
	private TransferManager transferManager = null;
	private DownloadManager downloadManager = null;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private NetworkHelper networkHelper = null;
	private List<Handler> handlers;
	private String currentUserName;
	private String currentAccount;
	private String serverAddress;
	private ExceptionUpload crashReporter = null;
	private CloudUser cloudUser;
	private BaseServiceHelper serviceHelper;
	/**
	 * These alarm and power fields are static and set only while alarmManager is still null, so
	 * one process builds the wake and suspend PendingIntents once, even if onCreate runs on
	 * another instance.
	 */
	static AlarmManager alarmManager = null;
	static PendingIntent wakeupIntent;
	static PendingIntent suspendIntent;
	static PowerManager.WakeLock wakeLock = null;
	static int longTimeoutMillis; 
	static int shortTimeoutMillis;
	private Handler mainHandler;
	private long lastAlertTime = 0;
	private long lastActiveTime = 0;

	private String appToken = "";

	/**
	 * A single static receiver is registered on the application context in onCreate; it has no
	 * unregister call here.
	 */
	private final static BroadcastReceiver screenStateReceiver = new ScreenStateReceiver();

	private boolean closeAppFlag = false;

	// Static entry points to the private upgrade steps.
	static void saveVersionCodeFor(final QQDiskApplication application, final int versionCode) {
		application.saveVersionCode(versionCode);
	}

	static void rotateImagesOnUpgradeFor(final QQDiskApplication application,
			final int oldVersion, final int newVersion) {
		application.rotateImagesOnUpgrade(oldVersion, newVersion);
	}

	public final void setNetworkState(final int networkState) {
		final StringBuilder stringBuilder;
		(stringBuilder = new StringBuilder(
				"set the availabile of networkstate. currentNetworkState: "))
				.append(networkState);
		LoggerFactory.getLogger("QQDiskApplication").debug(
				stringBuilder.toString());
		this.networkState = networkState;
	}

	public final void setServerAddress(final String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public final void setCurrentAccount(final String currentAccount) {
		this.currentAccount = currentAccount;
	}

	public final void setAppToken(final String appToken) {
		this.appToken = appToken;
	}

	public final String getAppToken() {
		return this.appToken;
	}

	public final TaskManager getTaskManager() {
		return this.taskManager;
	}

	public final void setMainHandler(final Handler mainHandler) {
		this.mainHandler = mainHandler;
	}

	public final long getLastActiveTime() {
		return this.lastActiveTime;
	}

	public final void updateLastActiveTime() {
		this.lastActiveTime = System.currentTimeMillis();
	}

	/**
	 * The order matters: instance is published before the helpers that receive it, the download
	 * manager exists before the transfer manager that wraps it, and the version-code check runs
	 * last so the upgrade thread sees fully built managers.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		this.handlers = new ArrayList<Handler>();
		QQDiskApplication.instance = this;
		this.cacheHelper = new CacheHelper(QQDiskApplication.instance);
		this.taskManager = new TaskManager(this);
		this.stateHelper = new StateHelper();
		this.downloadManager = new DownloadManager(this);
		this.transferManager = new TransferManager(this, this.downloadManager);
		// Starts at 2, so isOfflineMode returns false until setNetworkState is called with 1.
		this.networkState = 2;
		this.serviceHelper = BaseServiceHelper
				.getBaseServiceHelper(537032521, null);
		QQDiskApplication.longTimeoutMillis = 120000;// 2分钟
		QQDiskApplication.shortTimeoutMillis = 60000;// 1分钟
		if (QQDiskApplication.alarmManager == null) {
			QQDiskApplication.alarmManager = (AlarmManager) this
					.getSystemService("alarm");
			QQDiskApplication.wakeupIntent = PendingIntent.getBroadcast(
					(Context) this, 0, new Intent(
							"com.qq.vip.qqdisk.action.DEVICE_TO_WAKEUP", null),
					0);
			QQDiskApplication.suspendIntent = PendingIntent.getBroadcast(
					(Context) this, 0, new Intent(
							"com.qq.vip.qqdisk.action.DEVICE_TO_SUSPAND",
							null), 0);
		}
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.SCREEN_ON");
		intentFilter.addAction("android.intent.action.SCREEN_OFF");
		intentFilter.addAction("com.qq.vip.qqdisk.action.DEVICE_TO_WAKEUP");
		intentFilter.addAction("com.qq.vip.qqdisk.action.DEVICE_TO_SUSPAND");
		this.getApplicationContext().registerReceiver(
				QQDiskApplication.screenStateReceiver,
				intentFilter);
		this.networkHelper = NetworkHelper.getInstance((Context) this);
		Constants.IS_DEBUG = false;
		Constants.IS_CORE_DEBUG = false;
		Constants.IS_USETESTSERVER = false;
		String loginAccount;
		// A missing cached account becomes "", so the crash reporter always gets a non-null
		// contract string.
		if ((loginAccount = this.cacheHelper.getAccount()) == null) {
			loginAccount = "";
		}

		ExceptionUpload.setDefaultContract(loginAccount);
		ExceptionUpload
				.setYourUncaughtExceptionHandler(new UncaughtExceptionHandlerImpl(
						this));
		ExceptionUpload.setMyUpload(ExceptionUpload
				.getDefaultUpload(getApplicationContext()));
		ExceptionUpload.setStartAfterQuery(true);
		ExceptionUpload.setDefaultEUP(true);

		this.crashReporter = new ExceptionUpload(getApplicationContext(),
				"123456789");
		ExceptionUpload.setEupParams(null, 3);
		this.crashReporter.setIsUseEup(true);

		final SharedPreferences sharedPreferences = this
				.getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE);
		// A fresh install has no stored value and reads 0, so any installed version code above 0
		// triggers the upgrade thread.
		final int oldVersionCode = sharedPreferences.getInt("qqdisk.pref.common.versioncode", 0);

		final int newVersionCode = this.getCurrentVersionCode();
		LoggerFactory.getLogger("QQDiskApplication").debug(
				"QQDisk started, old version=" + oldVersionCode + ", current verion="
						+ newVersionCode);
		// Example: stored 100 and installed 110 start the "Upgrade" thread; equal codes, or a
		// failed lookup that returns 0, start nothing.
		if (oldVersionCode < newVersionCode) {
			new Thread(new UpgradeTask(this, oldVersionCode, newVersionCode), "Upgrade").start();
		}

		// Scheduled on every process start, after the upgrade check.
		new StatisticsDailyReport(this).setAlarm();
	}

	/**
	 * Captures the display size once, only while in portrait (orientation 1) and only if a
	 * dimension is still 0; after both are set, later rotations do not change the stored values.
	 */
	public final void updateScreenSize() {
		if ((this.screenWidth == 0 || this.screenHeight == 0)
				&& this.getResources().getConfiguration().orientation == 1) {
			this.screenWidth = ((WindowManager) getSystemService("window"))
					.getDefaultDisplay().getWidth();
			this.screenHeight = ((WindowManager) getSystemService("window"))
					.getDefaultDisplay().getHeight();
		}
	}

	public final int getScreenWidth() {
		return this.screenWidth;
	}

	public final int getScreenHeight() {
		return this.screenHeight;
	}

	/**
	 * Returns 0 when the package lookup fails, and the stack trace is logged.
	 */
	private int getCurrentVersionCode() {
		final PackageManager packageManager = this.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager
					.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException ex) {
			final Logger logger;
			(logger = LoggerFactory
					.getLogger("QQDiskApplication"))
					.error("Exception found when getVersionCode.");
			logger.error(Log
					.getStackTraceString(ex));
			packageInfo = null;
		}
		if (packageInfo != null) {
			return packageInfo.versionCode;
		}
		return 0;
	}

	/**
	 * Synchronized on the application, so it cannot interleave with rotateImagesOnUpgrade. commit
	 * writes synchronously, which is acceptable here because it runs on the upgrade thread.
	 */
	private synchronized void saveVersionCode(final int versionCode) {
		LoggerFactory.getLogger("QQDiskApplication").debug(
				"writeNewVersionCode is called.");
		SharedPreferences.Editor editor = this.getSharedPreferences(
				"qqdisk.pref.main", 0).edit();
		editor.putInt("qqdisk.pref.common.versioncode", versionCode);
		editor.commit();
	}

	// only for update image data
	private synchronized void rotateImagesOnUpgrade(final int oldVersion, final int newVersion) {
		LoggerFactory.getLogger("QQDiskApplication")
				.debug("onUpgread is called.");
		// Runs only when crossing from 105 or below to above 105. Example: 100 to 110 rotates; 106
		// to 110 or 90 to 100 returns at once.
		if (oldVersion > 105 || newVersion <= 105) {
			return;
		}
		Cursor cursor = null;
		try {
			// Selects only rows with a non-zero orientation and rotates each file at its path by
			// that stored degree.
			cursor = this.getContentResolver().query(PSContentProvider.IMAGES_URI,
					new String[] { "_id", "orientation", "path" },
					"orientation<> 0", null, (String) null);

			final int columnIndex = cursor.getColumnIndex("orientation");
			final int columnIndex2 = cursor.getColumnIndex("path");
			while (cursor != null && cursor.moveToNext()) {
				ImageRotator.rotateImage(
						cursor.getString(columnIndex2),
						cursor.getInt(columnIndex));
				final StringBuilder sb = new StringBuilder("rotate image for ");
				sb.append(cursor.getString(columnIndex2));
				sb.append(" when upgrading from ");
				sb.append(oldVersion);
				sb.append(" to ");
				sb.append(newVersion);
				sb.append(", the degree is ");
				sb.append(cursor.getInt(columnIndex));
				LoggerFactory.getLogger("QQDiskApplication").debug(
						sb.toString());
			}
		} catch (Exception ex) {
			final Logger logger;
			(logger = LoggerFactory
					.getLogger("QQDiskApplication"))
					.error("Exception found when onUpgrade");
			logger.error(Log
					.getStackTraceString(ex));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static QQDiskApplication getInstance() {
		return QQDiskApplication.instance;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		this.transferManager.stop(false);
	}

	@Override
	public void onLowMemory() {
		// The message is sent before super.onLowMemory, and only if an activity has supplied a
		// main handler.
		if (this.mainHandler != null) {
			this.mainHandler.sendEmptyMessage(5001);
		}
		super.onLowMemory();
	}

	@Override
	public ArrayList<String> needInitSubServie() {
		return new ArrayList<String>();
	}

	@Override
	public int getAppid() {
		return 537032521;
	}

	@Override
	public HelperCallbacker getHelpCallbacker() {
		// Returns a new ActiveStates on each call rather than a shared one.
		return new ActiveStates(this);
	}

	@Override
	public synchronized ExecutorService getCallbackerThreadPool() {
		return ThreadPoolManager.getCallbackManager().executor;
	}

	public final String getCurrentUserName() {
		return this.currentUserName;
	}

	public final void setCurrentUserName(final String currentUserName) {
		this.currentUserName = currentUserName;
	}

	/**
	 * Re-fetches the network helper if it has been cleared, and the mobile check below does the
	 * same.
	 */
	public final boolean isWifiAvailable() {
		if (this.networkHelper == null) {
			this.networkHelper = NetworkHelper.getInstance((Context) this);
		}
		return this.networkHelper.isWifi();
	}

	public final boolean isMobileAvailable() {
		if (this.networkHelper == null) {
			this.networkHelper = NetworkHelper.getInstance((Context) this);
		}
		return this.networkHelper.isMobile();
	}

	/**
	 * Returns true only when networkState is exactly 1 and the network helper does not report a
	 * mobile connection. Any other state is logged and gives false.
	 */
	public final boolean isOfflineMode() {
		boolean result = false;
		final int networkState = this.networkState;
		if (networkState != 1) {
			final StringBuilder stringBuilder;
			(stringBuilder = new StringBuilder(
					"the currrent network state can't be used. mCurrentNetworkState: "))
					.append(networkState);
			LoggerFactory.getLogger(
					"QQDiskApplication").debug(stringBuilder.toString());
		} else {
			if (this.networkHelper == null) {
				this.networkHelper = NetworkHelper.getInstance((Context) this);
			}
			if (!this.networkHelper.isMobile()) {
				result = true;
			}
		}
		return result;
	}

	public final CloudUser getLoginUser() {
		return this.loginUser;
	}

	public final void clearLoginUser() {
		this.loginUser = null;
	}

	public final CloudUser getCloudUser() {
		return this.cloudUser;
	}

	/**
	 * Does nothing when no login user is set. Synchronized with setLoginUser so the read-add-write
	 * on used capacity does not race with a replacement of the user.
	 */
	public final synchronized void addUsedCapacity(final long n) {
		if (this.loginUser != null) {
			this.loginUser.setUsedCapacity(this.loginUser.getUsedCapacity() + n);
		}
	}

	/**
	 * The uin comes from the cached current login info and is 0 when there is none. The same rule
	 * applies in setCloudUser, which fills the separate cloudUser field and is not synchronized.
	 */
	public final synchronized void setLoginUser(
			final QQDiskJsonProto$QueryUserRspMessage$QueryUserRspBody queryUserRspBody) {
		final QQDiskLoginInfo loginInfo = this.cacheHelper.getCurrentLoginInfo();
		long n;
		if (loginInfo == null) {
			n = 0L;
		} else {
			n = loginInfo.getUin();
		}
		this.loginUser = new CloudUser(n, queryUserRspBody);
	}

	public final void setCloudUser(
			final QQDiskJsonProto$QueryUserRspMessage$QueryUserRspBody queryUserRspBody) {
		final QQDiskLoginInfo loginInfo = this.cacheHelper
				.getCurrentLoginInfo();
		long n;
		if (loginInfo == null) {
			n = 0L;
		} else {
			n = loginInfo.getUin();
		}
		this.cloudUser = new CloudUser(n, queryUserRspBody);
	}

	public final StateHelper getStateHelper() {
		return this.stateHelper;
	}

	public final CacheHelper getCacheHelper() {
		return this.cacheHelper;
	}

	/**
	 * Returns 0 when there is no current login info.
	 */
	public final long getLoginUin() {
		final QQDiskLoginInfo loginInfo;
		long n = 0L;
		long uin;
		if ((loginInfo = this.cacheHelper.getCurrentLoginInfo()) == null) {
			uin = n;
		} else {
			uin = loginInfo.getUin();
		}
		return uin;
	}

	/**
	 * Returns "" rather than null when no account is cached.
	 */
	public final String getLoginAccount() {
		String account;
		if ((account = this.cacheHelper.getAccount()) == null) {
			account = "";
		}
		return account;
	}

	public final int nextRequestId() {
		return this.requestCounter.incrementAndGet();
	}

	public final boolean isLoggingOut() {
		return this.loggingOut;
	}

	public final void setLoggingOut(final boolean loggingOut) {
		this.loggingOut = loggingOut;
	}

	/**
	 * Valid only if the cached uin is non-zero and the service helper's login status attribute for
	 * that uin is exactly 1000. A null reply, a missing status or any other code gives false, and
	 * the three failure cases are logged differently.
	 */
	public final boolean isLoginStateValid() {
		final long defaultUin = 0L;
		final QQDiskLoginInfo loginInfo = this.cacheHelper.getCurrentLoginInfo();
		boolean valid;
		if ((loginInfo == null ? 0L : loginInfo.getUin()) == 0L) {
			valid = false;
		} else {
			// Login info is read a second time here, so a concurrent change could make this uin
			// differ from the one checked above; a null here falls back to 0.
			final QQDiskLoginInfo currentInfo = this.cacheHelper.getCurrentLoginInfo();
			final FromServiceMsg userLogined = this.serviceHelper
					.isUserLogined(String.valueOf(currentInfo != null ? currentInfo
							.getUin() : defaultUin));

			if (userLogined == null) {
				LoggerFactory.getLogger("QQDiskApplication")
						.debug("checkLoginStateByMSF:from is null.");
				valid = false;
			} else {
				final Object attribute;
				if ((attribute = userLogined.getAttribute("login.getStatus")) == null) {
					LoggerFactory.getLogger("QQDiskApplication")
							.debug("checkLoginStateByMSF:lastLoginStatus is null.");
					valid = false;
				} else {
					final Integer status = (Integer) attribute;
					if (1000 == status.intValue()) {
						valid = true;
					} else {
						LoggerFactory
								.getLogger("QQDiskApplication")
								.debug("checkLoginStateByMSF:last login status not ok:"
										+ status);
						valid = false;
					}
				}
			}

		}

		return valid;
	}

	public final TransferManager getTransferManager() {
		return this.transferManager;
	}

	public final DownloadManager getDownloadManager() {
		return this.downloadManager;
	}

	/**
	 * Ignores a handler that is already registered, so each one gets a single notification per
	 * logout.
	 */
	public final void registerHandler(final Handler handler) {
		if (!this.handlers.contains(handler)) {
			this.handlers.add(handler);
		}
	}

	public final void unregisterHandler(final Handler handler) {
		this.handlers.remove(handler);
	}

	/**
	 * Each non-null handler gets its own new Message with what 5000 and "ret" 0, because one
	 * Message instance cannot be queued twice.
	 */
	private void notifyAllHandlers() {
		final Iterator<Handler> iterator = this.handlers.iterator();
		while (iterator.hasNext()) {
			final Handler handler;
			if ((handler = iterator.next()) != null) {
				final Message message;
				(message = new Message())
						.what = 5000;
				message.getData().putInt("ret", 0);
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Runs the same logout but keeps the saved password and only turns auto-login off.
	 */
	public final void reLogin() {
		LoggerFactory.getLogger("QQDiskApplication").debug("relogin");
		this.performLogout(false);
	}

	public final void logout() {
		LoggerFactory.getLogger("QQDiskApplication").debug("logout");
		this.performLogout(true);
	}

	/**
	 * Local state is torn down first: app lock, PSService, sync tasks, thread pools and transfers.
	 * Only then is the user removed through the service helper, and session and user objects are
	 * cleared only if that removal succeeds.
	 */
	private void performLogout(final boolean clearPassword) {
		final String account = this.cacheHelper.getAccount();
		final String logText = new StringBuilder("account:")
				.append(account == null ? "" : account)
				.append(", logout,clear all tasks.").toString();
		LoggerFactory.getLogger("QQDiskApplication")
				.debug(logText);
		// Resets the flag and last-active time at the start, whatever the outcome of the removal
		// below.
		this.loggingOut = false;
		this.lastActiveTime = 0L;
		AppLockManager.getInstance((Context) this).setPassword((String) null);
		AppLockManager.getInstance((Context) this).setLockState(0);
		this.stopService(new Intent(this,
				PSService.class));
		this.currentUserName = null;
		final SyncController syncController;
		(syncController = SyncController.getInstance((Context) this)).cancelAllTasks();
		ThreadPoolManager.clearAll();
		// The old transfer manager is stopped and replaced by a new one that shares the same
		// download manager, so getTransferManager never returns null after logout.
		if (this.transferManager != null) {
			this.transferManager.stop(true);
		}
		this.transferManager = null;
		this.transferManager = new TransferManager(this, this.downloadManager);
		syncController.restart();
		SyncController.destroyInstance();
		ActiveManager.getInstance().reset();
		final String currentAccount = this.cacheHelper.getAccount();
		// The account string, not a numeric uin, is passed to removeUser and getLoginInfo; a null
		// account becomes "".
		final String uin = String.valueOf(currentAccount == null ? "" : currentAccount);
		try {
			final FromServiceMsg removeUser;
			// On a null or failed reply, handlers are still notified, but loginUser, cloudUser and
			// the API session are left in place.
			if ((removeUser = this.serviceHelper.removeUser(uin)) == null || !removeUser.isSuccess()) {
				final String failText = this.getString(R.string.logout_fail);
				this.notifyAllHandlers();
				LoggerFactory
						.getLogger("QQDiskApplication")
						.warn("QQDiskApplication" + " uin:"
								+ uin
								+ failText);
			} else {
				this.closeConn();
				final QQDiskLoginInfo loginInfo = this.cacheHelper.getLoginInfo(uin);
				// Logout (true) clears the saved password, its length and the remember flag;
				// reLogin (false) only turns off auto-login, so the password stays stored.
				if (clearPassword) {
					loginInfo.setPassword("");
					loginInfo.setPwLength(0);
					loginInfo.setRemember(false);
				} else {
					loginInfo.setAutoLogin(false);
				}
				this.cacheHelper.saveLoginInfo(loginInfo);
				final String successText = getString(R.string.logout_succ);
				// Session, client and local-file singletons are cleared before handlers are
				// notified, so receivers of message 5000 see the logged-out state.
				ApiSession.clearSession();
				ApiClient.clearInstance();
				LocalFile.clearAllInstance();
				this.notifyAllHandlers();
				this.loginUser = null;
				this.cloudUser = null;
				LoggerFactory
						.getLogger("QQDiskApplication")
						.warn("QQDiskApplication"
								+ " uin:"
								+ uin
								+ successText);
			}
		} catch (Exception ex) {
			LoggerFactory
					.getLogger("QQDiskApplication").warn(Log.getStackTraceString(ex));
		}
		// Runs after the try block, so the statistics timer stops whether removal succeeded,
		// failed or threw.
		StatisticsReportHelper.getInstance(this)
				.stopStatisticsReportTimer();
	}

	/**
	 * Always posts the notification under id 12311, replacing any earlier one with that id.
	 */
	public final void showNotification(final String text, final boolean alert) {
		final String appName = getString(R.string.app_name);
		try {
			final NotificationBuilder builder = new NotificationBuilder(
					this.getApplicationContext());
			final Intent intent;
			(intent = new Intent("android.intent.action.MAIN"))
					.addCategory("android.intent.category.LAUNCHER");
			intent.setComponent(new ComponentName((Context) this, LaunchActivity.class));
			// NEW_TASK is needed because this context is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setTitle(appName).setText(text).setIntent(intent);
			// Alerts are throttled to one per 20000 ms. Example: an alert at 0 s and another
			// request at 15 s posts both notifications, but only the first alerts, and
			// lastAlertTime stays at 0 s.
			if (alert
					&& System.currentTimeMillis() - this.lastAlertTime > 20000L) {
				builder.setAlert(alert);
				this.lastAlertTime = System.currentTimeMillis();
			}
			final QQDiskNotification notification;
			(notification = builder.build(12311)).manager.notify(
					notification.id, notification);
		} catch (Exception ex) {
			LoggerFactory
					.getLogger("QQDiskApplication").warn(Log.getStackTraceString(ex));
		}
	}

	public final boolean getCloseAppFlag() {
		return this.closeAppFlag;
	}

	public final void setCloseApp(final boolean closeAppFlag) {
		this.closeAppFlag = closeAppFlag;
		LoggerFactory.getLogger("QQDiskApplication")
				.debug("set close app:" + closeAppFlag);
	}
}
