/*
 * Runs the photo-stream work as a foreground Android service that bound clients drive through a
 * binder. onCreate builds the transfer, sync, auto-refresh and cancel-photo helpers.
 * onStartCommand then settles the login state, and once logged in, initPush starts push and calls
 * initPS. initPS starts transfers, creates a one-thread scheduler, queries user info and registers
 * connectivity callbacks. The initialized flag lets that sequence complete once until stopPs
 * clears it, while refreshPS, under a lock, reschedules the periodic refresh kept in refreshFuture
 * and resumes pending uploads. Per-account settings live in SharedPreferences under keys that
 * begin with the account's uin.
 */
package com.qq.qcloud.ps.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.helper.ConnectivityMonitor;
import com.qq.qcloud.helper.MediaStorageListener;
import com.qq.qcloud.helper.StorageChangeHelper;
import com.qq.qcloud.helper.StorageChangeListener;
import com.qq.qcloud.platform.AccountManager;
import com.qq.qcloud.platform.ILoginInfo;
import com.qq.qcloud.platform.LoginListener;
import com.qq.qcloud.proto.QQDiskJsonProto$BaseReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$QueryUserReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$QueryUserRspMessage$QueryUserRspBody;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.clipboard.ui.ClipboardManager2;
import com.qq.qcloud.concurrent.NamedThreadFactory;
import com.qq.qcloud.concurrent.TaskExecutor;
import com.qq.qcloud.ps.config.PSFlags;
import com.qq.qcloud.ps.common.DeviceHelper;
import com.qq.qcloud.push.PushManager;
import com.qq.qcloud.util.HexCodec;
import com.qq.qcloud.util.StorageUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.LoggerFactory;

public class PSService extends Service {
	AppContext appContext;
	/**
	 * Seconds since the epoch, compared with System.currentTimeMillis() / 1000 in refreshPS; while
	 * it is still 0 the elapsed time computed there is huge, so the "more than 30 seconds" branch
	 * applies.
	 */
	long lastRefreshTime = 0L;
	/**
	 * Created in onCreate and used only by refreshPS through tryLock, so overlapping refresh calls
	 * are skipped rather than queued.
	 */
	private ReentrantLock lock = null;
	private AutoRefreshManager autoRefreshManager = null;
	private PSSyncManager syncManager;
	/**
	 * Volatile so a write from one thread is seen by others without locking; onStartCommand
	 * returns early when it is true, and initPush checks it before starting anything.
	 */
	volatile boolean initialized = false;
	AccountManager accountManager;
	CancelPhotoListener cancelPhotoListener = null;
	PhotoStreamTransfer transfer;
	/**
	 * Period in seconds that refreshPS passes to scheduleRefresh when it re-creates the periodic
	 * refresh.
	 */
	int timestampInterval;

	/**
	 * Handed to every client in onBind; clients reach the public methods below through it.
	 */
	private final IBinder binder = new PSBinder(this);
	private SharedPreferences prefs;
	/**
	 * Created in initPS and set to null in stopPs; the scheduling methods copy it to a local and
	 * schedule nothing while it is null.
	 */
	ScheduledThreadPoolExecutor executor; // 定时器线程池，用于定时取时间戳，更新图片

	@Override
	public IBinder onBind(Intent intent) {
		LoggerFactory.getLogger("PSService").trace("onBind");
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LoggerFactory.getLogger("PSService").trace("onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		LoggerFactory.getLogger("PSService").trace("onCreate");

		// show notification
		Notification notification = new Notification();
		Context context = getApplicationContext();
		String contentTitle = getResources().getString(R.string.app_name);
		String contentText = getResources().getString(
				R.string.ps_service_started);
		Intent notificationIntent = new Intent(this, VelneliaRootActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same activity, and
		// FLAG_IMMUTABLE is required when targeting Android 12 or later.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification = new Notification.Builder(context).setContentTitle(contentTitle)
				.setContentText(contentText).setContentIntent(contentIntent).build();
		// Keeps the service in the foreground under notification id 2; tapping the notification
		// opens the root activity in a new task.
		this.startForeground(2, notification);

		// The listener fields are set by field initializers, which run before onCreate, so
		// taskListener is already non-null when it is passed to the transfer and auto-refresh
		// helpers.
		appContext = AppContext.getInstance();
		cancelPhotoListener = new CancelPhotoListener(appContext);
		transfer = new PhotoStreamTransfer(appContext, taskListener,
				cancelPhotoListener);
		syncManager = new PSSyncManager(appContext);
		lock = new ReentrantLock();
		autoRefreshManager = new AutoRefreshManager(appContext, taskListener);
		// The same preference file that isPhotoStreamOpen, initPS and the settings methods read,
		// with keys prefixed by the account uin.
		prefs = getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE);
		// Registered here and removed in onDestroy, so storage changes are reported for the whole
		// life of the service.
		StorageChangeHelper.getInstance(appContext).addListener(storageChangeListener);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LoggerFactory.getLogger("PSService").trace(
				"onStartCommand, startID=" + startId);
		// After a successful initPS every later start command is a no-op.
		if (initialized) {
			return START_NOT_STICKY;
		}
		LoggerFactory.getLogger("PSService").info(
				"PSService not init yet. app login: " + appContext.isLogin());
		accountManager = appContext.getAccountManager();
		ILoginInfo loginInfo = accountManager.getLoginInfo();
		// Already logged in: push and the photo stream are started first, and only a failing
		// transport start asks the user to log in.
		if (appContext.isLogin()) {
			initPush();
			if (!appContext.getProtoTransModule().start(loginInfo)) {
				LoggerFactory.getLogger("PSService").info(
						"startProtoTransModule failed");
				LoggerFactory.getLogger("PSService").info(
						"not login, notify user login");
				appContext.notifyUserLogin();
			}
		} else if (appContext.isNetworkAvailable()) {
			// Automatic login is tried only when the stored login is both remembered and marked
			// for auto-login; otherwise nothing is started.
			if (loginInfo != null && loginInfo.isRemember()
					&& loginInfo.isAutoLogin()) {
				String account = String.valueOf(loginInfo.getUin());
				int errcode = accountManager.getLastLoginStatus(account);
				// Status 0 reuses the stored login without a new login request; status 3 triggers
				// a fresh login; any other status asks the user to log in.
				if (errcode == 0) {
					LoggerFactory.getLogger("PSService").info(
							"lastLoginStatus is ok");
					accountManager.setLoginInfo(loginInfo);
					appContext.setLogin(true);
					initPush();
				} else if (errcode == 3) { // 没有登录
					try {
						LoggerFactory.getLogger("PSService").info(
								"autologin login without pwd, account="
										+ loginInfo.getAccount());
						// The listener is added before login is called so the result cannot be
						// missed; failures thrown by the call are only logged.
						accountManager.addLoginListener(loginListener);
						accountManager.login(loginInfo.getAccount(),
								HexCodec.decode(loginInfo.getPassword()),
								30000,
								false);
					} catch (Exception e) {
						String err = e.getMessage();
						LoggerFactory.getLogger("PSService").error(err);
					}
					LoggerFactory.getLogger("PSService").debug(
							"lastLoginStatus is no login");
				} else { // 其他错误直接通知登录
					LoggerFactory.getLogger("PSService").info(
							"lastLoginStatus is null");
					LoggerFactory.getLogger("PSService").info(
							"not login, notify user login");
					appContext.notifyUserLogin();
				}
			} else {
				LoggerFactory.getLogger("PSService").info(
						"lastLoginStatus not auto login");
			}
		} else {
			// With no network the stored login is treated as valid, and push and PS are
			// initialized only if the transport module starts with it.
			appContext.setLogin(true);
			if (!appContext.getProtoTransModule().start(loginInfo)) {
				LoggerFactory.getLogger("PSService").info(
						"not login, notify user login");
				appContext.notifyUserLogin();
			} else {
				initPush();
			}
		}
		// START_NOT_STICKY means the system does not recreate the service after killing it; a new
		// start command is needed.
		return START_NOT_STICKY;
	}

	/**
	 * Synchronized with the initialized check so concurrent callers do not both start push; if
	 * initPS returns early, initialized stays false and a later call starts push again.
	 */
	final synchronized void initPush() {
		if (!initialized) {
			LoggerFactory.getLogger("PSService").info("init Push");
			PushManager.getInstance(appContext).start();
			initPS();
		}
	}

	@Override
	public void onDestroy() {
		LoggerFactory.getLogger("PSService").debug("onDestroy");
		// Listeners are removed first so no callback reaches a service that is being torn down.
		appContext.getAccountManager().removeLoginListener(loginListener);
		StorageChangeHelper.getInstance(appContext).removeListener(storageChangeListener);
		this.stopForeground(true); // delete the notification
		// Failures in stopping push or releasing the clipboard are only logged, so stopPs and
		// super.onDestroy still run.
		try {
			LoggerFactory.getLogger("PSService").info("stop Push");
			PushManager.getInstance(appContext).stop();

			ClipboardManager2.release();
		} catch (Throwable e) {
			String err = e.getMessage();
			LoggerFactory.getLogger("PSService").error(err);
			LoggerFactory.getLogger("PSService").error(
					Log.getStackTraceString(e));
		}
		stopPs();
		super.onDestroy();
	}

	final void stopPs() {
		try {
			ConnectivityMonitor monitor = ConnectivityMonitor.getInstance(appContext);
			monitor.unregisterHandler(refreshHandler);
			monitor.removeListener(mediaStorageListener);
			if (executor != null) {
				// shutdownNow interrupts a running task and drops queued ones, and nulling the
				// field turns scheduleRefresh and scheduleDelayedTask into no-ops.
				executor.shutdown();
				executor.shutdownNow();
				executor = null;
			}
			autoRefreshManager.clear();
			autoRefreshManager.stop();
			TaskExecutor.shutdownAll();
			LoggerFactory.getLogger("PSService").info("stop PS");
		} catch (Throwable e) {
			String err = e.getMessage();
			LoggerFactory.getLogger("PSService").error(err);
			LoggerFactory.getLogger("PSService").error(
					Log.getStackTraceString(e));
		} finally {
			// Reset in finally, even when a step above throws, so a later onStartCommand or
			// initPush runs the whole init again.
			initialized = false;
		}
	}

	/**
	 * Each listener holds this service and is created when the object is constructed, before
	 * onCreate runs.
	 */
	private StorageChangeListener storageChangeListener = new StorageChangeListenerImpl(this);
	private TaskListener taskListener = new TaskListenerImpl(this);
	private LoginListener loginListener = new LoginListenerImpl(this);
	private Handler refreshHandler = new RefreshHandler(this);

	private MediaStorageListener mediaStorageListener = new MediaStorageListenerImpl(this);

	/**
	 * Reads the user info that saveUserInfo serialized to a private file named after the uin and
	 * stores it in appContext; returns true on success, and false when the file is missing or
	 * cannot be read or cast.
	 */
	private boolean readCachedUserInfo() {
		QQDiskJsonProto$QueryUserRspMessage$QueryUserRspBody body = null;
		FileInputStream fInput = null;
		ObjectInputStream oInput = null;
		try {
			fInput = this.openFileInput(String.valueOf(appContext.getUin()));
			oInput = new ObjectInputStream(fInput);
			body = (QQDiskJsonProto$QueryUserRspMessage$QueryUserRspBody) oInput
					.readObject();
			appContext.setUserInfo(body);
			return true;
		} catch (FileNotFoundException e) {
			String err = e.getMessage();
			LoggerFactory.getLogger("PSService").debug(err);
			return false;
		} catch (StreamCorruptedException e) {
			LoggerFactory.getLogger("PSService").warn(Log.getStackTraceString(e));
		} catch (IOException e) {
			LoggerFactory.getLogger("PSService").warn(Log.getStackTraceString(e));
		} catch (ClassNotFoundException e) {
			LoggerFactory.getLogger("PSService").warn(Log.getStackTraceString(e));
		} catch (ClassCastException e) {
			LoggerFactory.getLogger("PSService").warn(Log.getStackTraceString(e));
		} finally {
			if (fInput != null) {
				try {
					fInput.close();
				} catch (IOException e) {
					LoggerFactory.getLogger("PSService").warn(Log.getStackTraceString(e));
				}
			}
			if (oInput != null) {
				try {
					oInput.close();
				} catch (IOException e) {
					LoggerFactory.getLogger("PSService").warn(Log.getStackTraceString(e));
				}
			}
		}
		return false;
	}

	/**
	 * Serializes the body to the private file named after the uin that readCachedUserInfo reads;
	 * returns true once writeObject succeeds, false on any I/O error.
	 */
	private boolean saveUserInfo(
			QQDiskJsonProto$QueryUserRspMessage$QueryUserRspBody body) {
		FileOutputStream fOutPut = null;
		ObjectOutputStream oOutput = null;
		try {
			fOutPut = openFileOutput(String.valueOf(appContext.getUin()),
					Context.MODE_PRIVATE);
			oOutput = new ObjectOutputStream(fOutPut);
			oOutput.writeObject(body);
			return true;
		} catch (FileNotFoundException e) {
			LoggerFactory.getLogger("PSService").warn(Log.getStackTraceString(e));
		} catch (IOException e) {
			LoggerFactory.getLogger("PSService").warn(Log.getStackTraceString(e));
		} finally {
			if (fOutPut != null) {
				try {
					fOutPut.close();
				} catch (IOException e) {
					LoggerFactory.getLogger("PSService").warn(Log.getStackTraceString(e));
				}
			}
			if (oOutput != null) {
				try {
					oOutput.close();
				} catch (IOException e) {
					LoggerFactory.getLogger("PSService").warn(Log.getStackTraceString(e));
				}
			}
		}
		return false;
	}

	/**
	 * A missing key counts as CLOSED and any other stored value counts as open; for uin 12345 the
	 * key read is "12345qqdisk.pref.gallery.flag".
	 */
	final boolean isPhotoStreamOpen() {
		Long userUin = appContext.getUin();
		int status = prefs.getInt(userUin + "qqdisk.pref.gallery.flag",
				PSFlags.CLOSED);
		if (status == PSFlags.CLOSED) {
			LoggerFactory.getLogger("PSService").debug("photo stream is closed");
			return false;
		}
		return true;
	}

	final void initPS() {
		LoggerFactory.getLogger("PSService").info("init PS");
		// Both early returns leave initialized false, so PS is not marked started without storage
		// and an open photo stream.
		if (!StorageUtil.isStorageExist()) {
			LoggerFactory.getLogger("PSService").warn("storage is not exist!");
			return;
		}

		if (!isPhotoStreamOpen()) {
			LoggerFactory.getLogger("PSService").warn("ps is not opened!");
			return;
		}

		// The result is ignored: cached info, if any, is used until queryUserInfo below replaces
		// it with the server reply.
		readCachedUserInfo();

		cancelPhotoListener.start();

		transfer.start();

		String autoModeKey = appContext.getUin() + "qqdisk.pref.ps.mode.auto";
		boolean mode = prefs.getBoolean(autoModeKey, false);
		if (mode) {
			autoRefreshManager.start();
		}

		// One worker thread runs the refresh and delayed tasks in turn; DiscardPolicy silently
		// drops tasks submitted after shutdown instead of throwing.
		executor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("PSService"),
				new ThreadPoolExecutor.DiscardPolicy());
		queryUserInfo();

		ConnectivityMonitor monitor = ConnectivityMonitor.getInstance(appContext);
		// Both registrations are undone in stopPs.
		monitor.registerHandler(refreshHandler, 4);
		monitor.addListener(mediaStorageListener);

		long masterUin = appContext.getUin();
		// When the capacity key is present, the three sync timestamps are reset to 0 and the key
		// is removed, so this reset happens once per account.
		if (prefs.getInt(masterUin + "pref.ps.local.capacity", -1) != -1) {

			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(masterUin
					+ "qqdisk.pref.ps.sync.start.timestamp", 0L);
			editor.putLong(masterUin
					+ "qqdisk.pref.ps.sync.temp.timestamp", 0L);
			editor.putLong(masterUin
					+ "qqdisk.pref.ps.sync.end.timestamp", 0L);
			editor.remove(masterUin + "pref.ps.local.capacity");
			editor.commit();

		}

		// Set last, only after every step above has run.
		initialized = true;
	}

	/**
	 * Sends an asynchronous QUERY_USER request with a header built from the current login session;
	 * the reply is handled by UserInfoCallback.
	 */
	final void queryUserInfo() {
		QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
		parser.setCmd(QQDiskJsonProtoParser.CMD.QUERY_USER);
		QQDiskJsonProto$BaseReqMessage baseReqMsg = new QQDiskJsonProto$QueryUserReqMessage();
		baseReqMsg.setServiceCallback(new UserInfoCallback(this));
		baseReqMsg.setReq_header(parser.getPSMessageReqHeader(appContext
				.getLoginSession()));
		appContext.getProtoTransModule().send(QQDiskJsonProtoParser.CMD.QUERY_USER,
				baseReqMsg);
	}

	/**
	 * 延迟执行一次任务
	 * 
	 * @param delaySeconds 延迟秒数
	 */
	void scheduleDelayedTask(int delaySeconds) {
		// Copied to a local so a stopPs that nulls the field between the check and the call cannot
		// cause a NullPointerException.
		ScheduledThreadPoolExecutor executor = this.executor;
		if (executor != null) {
			executor.schedule(new DelayedTask(this), delaySeconds,
					TimeUnit.SECONDS);
		}
	}

	/**
	 * 以新的间隔重新开始定时刷新
	 */
	void restartRefresh(long timestampInterval) {
		ScheduledFuture future = refreshFuture;
		if (future != null) {
			// cancel(false) lets a refresh already running finish; the new schedule first fires
			// after 1 second.
			future.cancel(false);
		}
		scheduleRefresh(timestampInterval, 1L);
	}

	void notifyUserLogin() {
		LoggerFactory.getLogger("PSService").info(
				"not login, notify user login");
		appContext.notifyUserLogin();
	}

	/**
	 * 刷新PS
	 */
	public final void refreshPS() {
		if (!isPhotoStreamOpen()) {
			LoggerFactory.getLogger("PSService").info(
					"the refreshPS task is cancelled for PSservice is closed!");
			return;
		}

		// Only one caller refreshes at a time; a call that cannot take the lock returns at once
		// and does nothing. The unlock is in a finally block, so the lock is released even when
		// the refresh throws.
		if (lock.tryLock()) {
			try {
			ScheduledFuture future = refreshFuture;
			AppContext context = appContext;
			// Rescheduling needs both user info and an existing periodic refresh; otherwise user
			// info is queried again so a later call can proceed.
			if (context.getUserInfo() != null && future != null) {
				// A done future was cancelled or stopped by an exception, so the periodic refresh
				// is re-created to fire in 1 second.
				if (future.isDone()) {
					LoggerFactory.getLogger("PSService").warn(
							"find getting timestamp periodically exist, restart it");
					scheduleRefresh(timestampInterval, 1L);
				} else {
					long delay = future.getDelay(TimeUnit.SECONDS);
					long timeInterval = System.currentTimeMillis() / 1000
							- lastRefreshTime;
					String logString = "refreshInterval = " + timeInterval
							+ ", futureDelay = " + delay
							+ ", mTimestampInterval = " + timestampInterval;
					LoggerFactory.getLogger("PSService").debug(logString);
					// Keeps refreshes about 30 seconds apart: last refresh 40 s ago with 100 s to
					// wait fires in 1 s; 20 s ago with 50 s to wait is moved to 30 - 20 = 10 s; 20
					// s ago with 5 s to wait is left alone.
					if (timeInterval > 30 && delay > 0) {
						LoggerFactory.getLogger("PSService").trace(
								"Will manual refresh now");
						future.cancel(false);
						scheduleRefresh(timestampInterval, 1L);
					} else if (timeInterval <= 30 && timeInterval > 1
							&& delay > 30 - timeInterval) {
						logString = "Will manual refresh after "
								+ (30 - timeInterval);
						LoggerFactory.getLogger("PSService").trace(logString);
						future.cancel(false);
						scheduleRefresh(timestampInterval, 30 - timeInterval);
					} else {
						LoggerFactory.getLogger("PSService").debug(
								"Do nothing, waiting auto refresh");
					}
				}
				// Runs whenever a refresh schedule exists, whether or not it was moved.
				triggerTransfer();
			} else {
				LoggerFactory.getLogger("PSService").warn(
						"can not get photostream's userinfo");
				if (isPhotoStreamOpen()) {
					LoggerFactory.getLogger("PSService").debug(
							"query user info again!");
					queryUserInfo();
				}
			}
			} finally {
				lock.unlock();
			}
		}
	}

	/*
	 * 更新接口
	 */
	public final void triggerTransfer() {
		// Uploads resume only when the app is not paused, at least one photo is pending, and the
		// device allows transfer.
		if (!appContext.isPaused() && cancelPhotoListener.getPendingCount() > 0
				&& DeviceHelper.isTransferAllowed()) {
			transfer.resumeTransfers();
		}
	}

	private ScheduledFuture refreshFuture;

	/**
	 * schedule auto refresh periodically
	 * 
	 * @param timestampInterval
	 * @param delay
	 */
	final void scheduleRefresh(long timestampInterval, long delay) {
		ScheduledThreadPoolExecutor executor = this.executor;
		if (executor != null) {
			// Fixed delay measures each period from the end of one run to the start of the next;
			// the old future is replaced without being cancelled, so callers cancel it first where
			// it is still pending.
			refreshFuture = executor.scheduleWithFixedDelay(
					new PeriodicRefreshTask(this), delay, timestampInterval,
					TimeUnit.SECONDS);
		}
	}

	/**
	 * 初始化云图，开启云图
	 */
	public final void startPhotoStream() {
		LoggerFactory.getLogger("PSService").info("startPhotoStream");
		// The OPEN flag is committed before initPS because initPS reads it through
		// isPhotoStreamOpen and returns early while it is closed.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(appContext.getUin() + "qqdisk.pref.gallery.flag",
				PSFlags.OPEN);
		editor.putLong("qqdisk.pref.gallery.masterUin", appContext.getUin());
		editor.commit();
		syncManager.start();
		initPS();
	}

	/**
	 * 关闭云图
	 */
	public final void closePhotoStream() {
		LoggerFactory.getLogger("PSService").info("closePhotoStream");
		syncManager.stop();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(appContext.getUin() + "qqdisk.pref.gallery.flag",
				PSFlags.CLOSED);
		// -1 clears the stored master uin, and the local timestamp that setAutoMode writes is
		// removed along with it.
		editor.putLong("qqdisk.pref.gallery.masterUin", -1);
		editor.remove(appContext.getUin() + "qqdisk.pref.ps.local.timestamp");
		editor.commit();
		stopPs();
	}

	/*
	 * 设置定时器更新间隔
	 * 
	 * @param interval 间隔
	 */
	public final void setTimestampInterval(long interval) {
		// Only forwards to the transfer; the timestampInterval field used by refreshPS is left
		// unchanged.
		transfer.setInterval(interval);
	}

	/*
	 * 设置自动更新的列表
	 * 
	 * @param uinList 列表
	 */
	public final void setRefreshUins(long[] uinList) {
		autoRefreshManager.setUins(uinList);
	}

	/*
	 * 启用某个帐号自动更新
	 * 
	 * @param uin 某个帐号
	 */
	public final int enableAutoRefresh(long uin) {
		// Returns 1 and adds 1 to the pending count only when the store reports the uin was newly
		// enabled; otherwise returns 0.
		if (AutoRefreshUinStore.getInstance().enable(uin)) {
			cancelPhotoListener.updateCount(1);
			return 1;
		}
		return 0;
	}

	/*
	 * 禁用某个帐号自动更新
	 * 
	 * @param uin 某个帐号
	 */
	public final int disableAutoRefresh(long uin) {
		// Returns the number the store reports for the uin and passes it on to updateCount only
		// when it is positive.
		int num = AutoRefreshUinStore.getInstance().disable(uin);
		if (num > 0) {
			cancelPhotoListener.updateCount(num);
		}
		return num;
	}

	/*
	 * 得到待上传文件的数目
	 * 
	 * @return 待上传文件数目
	 */
	public final int getPendingCount() {
		return cancelPhotoListener.getPendingCount();
	}

	/*
	 * 设置主帐号的自动上传模式
	 * 
	 * @param autoMode 自动上传模式
	 */
	public final void setAutoMode(boolean autoMode) {
		// Enabling also records the current time under the local timestamp key before the
		// auto-refresh manager starts; disabling leaves that timestamp in place.
		if (autoMode) {
			String autoModeKey = appContext.getUin() + "qqdisk.pref.ps.mode.auto";
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(autoModeKey, autoMode);
			editor.putLong(appContext.getUin() + "qqdisk.pref.ps.local.timestamp",
					System.currentTimeMillis());
			editor.commit();

			autoRefreshManager.start();
		} else {
			String autoModeKey = appContext.getUin() + "qqdisk.pref.ps.mode.auto";
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(autoModeKey, autoMode);
			editor.commit();

			autoRefreshManager.stop();
		}

		LoggerFactory.getLogger("PSService").info(
				"switch auto moto to (true:open, false:close) : " + autoMode);
	}

	/*
	 * 添加计时器监听器
	 * 
	 * @param listener 计时器更新监听器
	 */
	public final void addConfirmListener(ConfirmPhotoListener listener) {
		cancelPhotoListener.addListener(listener);
	}

	/*
	 * 删除计时监听器
	 * 
	 * @param listener 计时更新监听器
	 */
	public final void removeConfirmListener(ConfirmPhotoListener listener) {
		cancelPhotoListener.removeListener(listener);
	}

	/*
	 * 增加更新任务状态监听器
	 * 
	 * @param listener 更新任务状态监听器
	 */
	public final void addTransferListener(TransferListener listener) {
		transfer.addListener(listener);
	}

	/*
	 * 删除更新任务状态监听器
	 * 
	 * @param listener 更新任务状态监听器
	 */
	public final void removeTransferListener(TransferListener listener) {
		transfer.removeListener(listener);
	}

	/*
	 * 是否有任务在传输
	 * 
	 * @return 传输标志
	 */
	public final boolean isTransferring() {
		return transfer.isTransferring();
	}

	/*
	 * 取消传输
	 */
	public final void cancelTransfer() {
		transfer.cancelAll();
	}

	/**
	 * Created when the object is constructed, from the app singleton rather than the appContext
	 * field, which is not yet set before onCreate.
	 */
	private final PhotoCollector collector = new PhotoCollector(AppContext.getInstance());

	public final void addListener(PsListener listener) {
		collector.addListener(listener);
	}

	public final void removeListener(PsListener listener) {
		collector.removeListener(listener);
	}

	public final void addListener(PsServiceListener listener) {
		collector.addListener(listener);
	}

	public final void removeListener(PsServiceListener listener) {
		collector.removeListener(listener);
	}

	public final void notifyState() {
		collector.notifyState();
	}

	public final int getUploadingCount() {
		return collector.getUploadingCount();
	}

	public final void sync() {
		// refreshPS may do nothing when the stream is closed or another refresh holds the lock,
		// but listeners are still notified of the current state.
		refreshPS();
		collector.notifyState();
	}

	public final void collect(long[] ids) {
		collector.collect(ids);
	}

	public final int retry(long id) {
		return collector.retry(id);
	}

	public final void deleteImage(long id) {
		collector.delete(id);
	}
}
