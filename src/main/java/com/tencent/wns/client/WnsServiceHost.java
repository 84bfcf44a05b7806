/*
 * Keeps a client process connected to a remote bound service and routes calls through that
 * connection. bindWnsService starts and binds the WnsMain component, and onServiceConnected turns
 * the binder into a WnsService, sends client info with the notifier messenger, then queues server
 * info and stored params again. Each request becomes a RemoteCall: send records it in pendingCalls
 * with a timer on timeoutThread, and an invoker-thread task blocks in ensureService until a binder
 * exists before invoking the service with the call as its callback. Replies run listeners on
 * callbackThread under a 10 s watchdog, while timeouts, cancels and a missing service complete
 * calls locally with their resultCode. Disconnects fail cancellable calls and trigger a limited
 * number of rebinds, and notifier messages reach observers such as defaultListener.
 */
package com.tencent.wns.client;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.Global;
import com.tencent.base.debug.PerfLog;
import com.tencent.base.os.HandlerThreadEx;
import com.tencent.base.util.CaseInsensitiveHashMap;
import com.tencent.base.util.ExceptionUtil;
import com.tencent.base.util.ProcessUtils;
import com.tencent.wns.config.Operator;
import com.tencent.wns.config.ConfigStore;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.CustomizeServer;
import com.tencent.wns.data.ConfigUtil;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.ipc.TimeoutCallback;
import com.tencent.wns.ipc.ClientCallback;
import com.tencent.wns.ipc.ClientCallbackAidl;
import com.tencent.wns.ipc.ResultCallback;
import com.tencent.wns.ipc.ListenerCallback;
import com.tencent.wns.ipc.ExtraKeysCallback;
import push.WnsService;
import push.RemoteCallback;
import push.RemoteDataCallback;
import logger.DebugLog;
import report.ReportManager;
import report.ReportRecord;
import cache.PushCacheDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Random;

public class WnsServiceHost extends Observable implements ServiceConnection {

	/**
	 * Cause given to bindWnsService and stopService. toString returns the constructor label, so
	 * concatenating a Reason into a string yields that label.
	 */
	public enum Reason {
		UserCall("用户调用"), Restart("断开后重连"), Disconnect("服务主动断开"), ClientError("发生错误断开"), RemoteDead("服务挂了"), SystemFatal("服务启动失败");

		private String reason;

		private Reason(String reason) {
			this.reason = reason;
		}

		@Override
		public String toString() {
			return this.reason;
		}
	}

	/**
	 * Receives the outcome once startServiceWithCallback's bind attempt returns, which is before
	 * the service is actually connected.
	 */
	public interface StartCallback {
		public void onResult(ServiceStartResult result);
	}

	/**
	 * startServiceWithCallback reports only Success or SystemError.
	 */
	public enum ServiceStartResult {
		Success,
		SystemError,
		NativeDownloadFailed, NativeUnzipFailed, NativeLoadFailed,

	}

	// 作为 onStartCommandReturn 传给服务
	public int startFlags;
	/**
	 * Value returned by setClientInfo. Integer.MIN_VALUE is the "not obtained" marker, and
	 * onServiceConnected treats it as failure.
	 */
	public volatile int clientInfoResult = Integer.MIN_VALUE;
	// Timeout:
	// 1. send request
	// 2. wait for response
	// 3. timeout
	public HashSet<RemoteCall> pendingCalls;

	// IPC 的具体实现
	public volatile WnsService service;

	/**
	 * True from a successful bindService until onServiceConnected or unbindWnsService runs. While
	 * it is true, bindWnsService returns true without binding again, so ensureService just waits.
	 */
	public volatile boolean connecting = false;
	/**
	 * ensureService waits on this monitor after each bind. onServiceConnected calls notifyAll on
	 * it whatever the outcome, which ends that wait early.
	 */
	public volatile Object bindLock = new Object();
	public Client client;
	/**
	 * Read by onServiceDisconnected to decide whether to rebind; every bindWnsService sets it back
	 * to true.
	 */
	public volatile boolean restartOnDisconnect = true;
	public HandlerThreadEx notifierThread;
	/**
	 * Messages with what 12 are consumed by handleNotifierMessage. Every other message goes to all
	 * observers, with the Message itself as the argument.
	 */
	public Handler.Callback notifierCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (handleNotifierMessage(msg)) {
				return false;
			}

			// java.util.Observable delivers nothing unless setChanged was called first.
			setChanged();
			notifyObservers(msg);

			return false;
		}

	};

	/**
	 * Runs tasks from postToInvoker in posting order. Because ensureService may block here for
	 * minutes, later tasks queue up behind a pending bind.
	 */
	public HandlerThreadEx invokerThread;

	/**
	 * Handles no messages itself; in this class the thread is used only through posted Runnables.
	 */
	public Handler.Callback invokerCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}

	};

	/**
	 * Runs RemoteCall timers (each posted with the call as its token), CallbackTimeoutMonitor
	 * checks, and the recovery task after a disconnect.
	 */
	public HandlerThreadEx timeoutThread;

	public Handler.Callback timeoutCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}

	};

	/**
	 * Runs every listener from RemoteCall.onResult one after another, so one slow listener delays
	 * all later replies. CallbackTimeoutMonitor reports this thread's stack when that happens.
	 */
	public HandlerThreadEx callbackThread;

	public Handler.Callback serviceCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	};

	/**
	 * Static, so the two-hour limit on bind-failure mails applies across all hosts in the process.
	 */
	public static long lastBindFailReportTime;
	public CustomizeServer customizeServer;
	/**
	 * Start time in ms of the listener currently running on callbackThread, or 0 when idle. A
	 * CallbackTimeoutMonitor reports only if this still equals the value it was created with.
	 */
	public volatile long asyncDealGuard = 0;
	/**
	 * Counts onServiceDisconnected events and is reset by every RemoteCall.send. Automatic rebinds
	 * happen only while it is below 3.
	 */
	public volatile int disconnectCount = 0;

	private static final int MAX_BIND_TRY_TIMES = 100;
	/**
	 * In ms: the default for bindWaitMin and the fixed length of each wait on bindLock in
	 * ensureService.
	 */
	private static final long BIND_DEFAULT_TIME_OUT = 20 * 1000;

	public String pendingHost = null;
	public String debugIpKey = "wns.debug.ip";
	/**
	 * null until set. Otherwise onServiceConnected sends it as the "idle.timespan" param on each
	 * connect.
	 */
	public Boolean inBackground = null;
	public ConfigStore configStore = new ConfigStore();

	/**
	 * Wait budget for ensureService. Both fields are reloaded from ConfigUtil, which
	 * defaultListener fills from server config, each time ensureService starts waiting.
	 */
	public long bindWaitMin = BIND_DEFAULT_TIME_OUT;
	public long bindWaitMax = 60 * 1000;
	/**
	 * Lets ensureService show its dialog on the main thread after a 10 s delay.
	 */
	public Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * When non-null, sendCommandWithKeys attaches this list to each command it sends.
	 */
	public ArrayList<String> extraInfoKeys = null;

	/**
	 * Holds every pair given to putExtraParam, so flushExtraParams can send them all again after
	 * each connect.
	 */
	public Map<String, String> extraParams = new HashMap<String, String>();

	/**
	 * Registered as an observer in the constructor; only onConfigUpdated has a body here.
	 */
	public ServiceEventListener defaultListener = new ServiceEventListener() {

		@Override
		public void onConfigUpdated(Map<String, Map<String, Object>> config) {
			// After storing the config, the two bind limits it holds are persisted through
			// ConfigUtil, where ensureService reads them back. Missing values default to 20000 and
			// 60000 ms.
			Map<String, Map<String, Object>> newMap = CaseInsensitiveHashMap.transform(config);
			configStore.update(newMap);

			ConfigUtil.putLong("BindWaitTimeMin", configStore.getLong("BindWaitTimeMin", BIND_DEFAULT_TIME_OUT));
			ConfigUtil.putLong("BindWaitTimeMax", configStore.getLong("BindWaitTimeMax", 60 * 1000L));
			ConfigUtil.commit();

		}

		@Override
		public void onLong(long value) {

		}

		@Override
		public void onEmpty() {

		}

		@Override
		public void onCodeStrings(int commandType, String uin, String cookie) {

		}

		@Override
		public void onCodeString(int commandType, String extra) {

		}

		@Override
		public void onCodePair(int first, int second) {

		}

		@Override
		public void onCode(int code) {

		}

		@Override
		public void onMessage(Message message) {

		}

		@Override
		public void onLongCodeString(long value, int code, String text) {

		}

		@Override
		public void onLongCode(long value, int code) {

		}

		@Override
		public void onCodeLong(int code, long value) {

		}

		@Override
		public void onTagEvent(String tag, int event) {

		}

	};

	/**
	 * A non-main process is only reported, not refused. The four handler threads and pendingCalls
	 * are built here, before any send, setter or connection callback can post to them; the
	 * notifier thread runs at Thread.MAX_PRIORITY.
	 */
	public WnsServiceHost(Client client) {
		long start = System.currentTimeMillis();
		String processName = ProcessUtils.myProcessName(Global.getContext());
		if (!TextUtils.isEmpty(processName) && !ProcessUtils.isMainProcess(Global.getContext())) {
			b_2.y("WnsClient", "", ExceptionUtil.here("call this from main proc!,curr proc name is " + ProcessUtils.myProcessName(Global.getContext())));
		}

		setClient(client);

		this.notifierThread = new HandlerThreadEx("Tencent_Wns.Event.Notifier", true, Thread.MAX_PRIORITY, notifierCallback);

		this.invokerThread = new HandlerThreadEx("Tencent_Wns.Service.Invoker", true, 0, invokerCallback);
		this.timeoutThread = new HandlerThreadEx("Tencent_Wns.Timeout.Monitor", true, 0, timeoutCallback);
		this.callbackThread = new HandlerThreadEx("Tencent_Wns.Service.callback", true, 0, serviceCallback);

		this.pendingCalls = new HashSet<RemoteCall>();

		addObserver(defaultListener);

		long costTime = System.currentTimeMillis() - start;
		PerfLog.w("WnsServiceHost init cost=" + costTime);
	}

	/** 检查Client的状态 */
	public boolean isConnected() {
		return service != null;
	}

	/**
	 * Returns true when it consumed the message, which keeps the message from reaching observers.
	 * Messages with what 12 are reported with arg1.
	 */
	public boolean handleNotifierMessage(Message msg) {
		if (msg.what == 12) {
			ReportManager.getInstance().reportConnState(msg.arg1);
			return true;
		} else {
			return false;
		}
	}

	public void setExtraInfoKeys(ArrayList<String> keys) {
		extraInfoKeys = keys;
	}

	/**
	 * The bundle is queued even when customizeServer is null. Because onServiceConnected calls
	 * this, choices made through setCustomizeServer or setDebugServer reach each new connection.
	 */
	public void syncServerInfo() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("ipc.server.info", customizeServer);
		if (customizeServer != null) {
			b_2.H("WnsClient", "Set customizeServer =>" + customizeServer);
		}
		setExtraInfos("ipc.server.info", bundle);
	}

	/**
	 * Returns as soon as the task is queued, so the measured cost covers only the post, not the
	 * remote call.
	 */
	public void setExtraInfos(final String name, final Bundle bundle) {
		long start = System.currentTimeMillis();
		RemoteTask task = new ExtraInfosTask(WnsServiceHost.this, name, bundle);
		postToInvoker(task);
		long costTime = System.currentTimeMillis() - start;
		PerfLog.w("setExtraInfos cost=" + costTime);
	}

	/**
	 * Called after each connect, and queues every stored pair again. putExtraParam puts back a key
	 * that already exists, which is not a structural change to the HashMap, so the iteration stays
	 * valid.
	 */
	public final void flushExtraParams() {
		Iterator<Map.Entry<String, String>> iterator = extraParams.entrySet().iterator();
		Map.Entry<String, String> entry;
		while (iterator.hasNext()) {
			entry = iterator.next();
			putExtraParam(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Unlike putExtraParam, the value is not remembered, so it is not sent again after a
	 * reconnect.
	 */
	public void setExtraParams(final String name, final String value) {
		long start = System.currentTimeMillis();
		RemoteTask task = new ExtraParamsTask(WnsServiceHost.this, name, value);
		postToInvoker(task);
		long costTime = System.currentTimeMillis() - start;
		PerfLog.w("setExtraParams cost=" + costTime);
	}

	/**
	 * Stores the pair before queueing it, so flushExtraParams can replay it on the next connect
	 * even if this send finds no service.
	 */
	public void putExtraParam(final String name, final String value) {
		extraParams.put(name, value);
		RemoteTask task = new DeviceInfoTask(WnsServiceHost.this, name, value);
		postToInvoker(task);
	}

	/**
	 * Only stored here; syncServerInfo sends it on the next successful connect.
	 */
	public void setCustomizeServer(String id, String address, Operator operatorId, byte[] bizBuf) {
		customizeServer = new CustomizeServer();
		customizeServer.setType(id);
		customizeServer.setAccAddress(address);
		customizeServer.setOperator(operatorId);
		customizeServer.setBizBuf(bizBuf);
	}

	public void setDebugServer(String serverIp, String serverType) {
		// Arguments are passed as id and address in this order: serverType becomes the type and
		// serverIp the address.
		setCustomizeServer(serverType, serverIp, Operator.Unknown, null);
	}

	public boolean startService2(StartCallback callback) {
		return startServiceWithCallback(true, callback);
	}

	/**
	 * status is true when bindService succeeded or a bind was already under way, not when the
	 * service is connected. An exception leaves status false, and the callback then gets
	 * SystemError.
	 */
	public final boolean startServiceWithCallback(boolean scanWifi, StartCallback callback) {
		boolean status = false;
		long start = System.currentTimeMillis();
		try {
			status = bindWnsService(Reason.UserCall);
		}
		catch (Exception ex) {
			b_2.y("WnsClient", "startService(Reason.Restart) exception  :", ex);
		}

		if (callback != null) {
			callback.onResult(status ? ServiceStartResult.Success : ServiceStartResult.SystemError);
		}

		long costTime = System.currentTimeMillis() - start;
		PerfLog.w("startService  cost=" + costTime);

		return status;
	}

	/**
	 * Synchronized on this, like stopService and onServiceConnected. The service is started before
	 * binding, and bindService is tried twice, 100 ms apart. If both tries fail, the service is
	 * stopped and, 200 ms later on the main looper, onServiceConnected is called with a null
	 * binder so that threads waiting on bindLock wake and the failure path runs.
	 */
	public final boolean bindWnsService(Reason reason) {
		synchronized (this) {
			b_2.B("WnsClient", "Service START for " + reason);

			// A bind is already in flight. Returning true makes ensureService wait for that bind
			// instead of binding twice.
			if (this.connecting) {
				b_2.B("WnsClient", "I'm Connecting now, Take it Easy, Man?");
				return true;
			}

			this.restartOnDisconnect = true;

			startServiceIntent();

			Intent intent = new Intent();
			intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
			boolean succ = Global.bindService(intent, this, Context.BIND_AUTO_CREATE);
			if (!succ) {
				b_2.H("WnsClient", "bindService() first time failed!!");
				try {
					Thread.sleep(100);
				}
				catch (InterruptedException ex) {
				}
				succ = Global.bindService(intent, this, Context.BIND_AUTO_CREATE);
				if (!succ) {
					b_2.H("WnsClient", "bindService() second time failed too!!");
					stopService(Reason.SystemFatal);
					Handler handler = new Handler(Global.getMainLooper());
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// to inform the client that the bind service
							// failed!
							b_2.H("WnsClient", "bindService() twice failed , then inform the client by called onServiceConnected()");
							// TRICK:内部调用，使客户端尽快获得通知
							onServiceConnected(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"), null);
						}
					}, 200L);

					return false;
				}
			}

			b_2.H("WnsClient", "bindService() success!!");

			if (succ) {
				this.connecting = true;
			}

			return succ;
		}
	}

	/**
	 * Each step has its own try, so one failure does not skip the rest. connecting is cleared
	 * first so the next bindWnsService really binds, and service is cleared last. ensureService
	 * calls this directly; other callers go through stopService, which holds the host lock.
	 */
	public final void unbindWnsService() {
		b_2.B("WnsClient", "stopAndUnbindService now");
		this.connecting = false;
		try {
			Global.unbindService(this);
		}
		catch (Exception e) {
			b_2.y("WnsClient", "", e);
		}
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
			Global.stopService(intent);
		}
		catch (Exception e) {
			b_2.y("WnsClient", "", e);
		}
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.export.EmptyService"));
			Global.stopService(intent);
		}
		catch (Exception e) {
			b_2.y("WnsClient", "", e);
		}
		this.service = null;
	}

	/**
	 * Holding the host lock keeps this from interleaving with bindWnsService or
	 * onServiceConnected. Exceptions are caught, so callers on failure paths carry on.
	 */
	public final void stopService(Reason reason) {
		synchronized (this) {
			try {
				b_2.B("WnsClient", "Service STOP for " + reason);
				unbindWnsService();
			}
			catch (Exception e) {
				b_2.y("WnsClient", "", e);
			}
		}
	}

	/**
	 * Blocks the calling thread until a binder arrives or the retry budget runs out; the tasks in
	 * this class call it on the invoker thread. Connection callbacks arrive on the main thread, so
	 * a wait here on that thread could not be ended early by onServiceConnected. When service is
	 * already set, it returns at once without reporting.
	 */
	public WnsService ensureService() {
		if (this.service == null) {
			int count = 0;
			// time and waitTime start from the bindWaitMin field before it is reloaded below, so a
			// newly configured value takes effect from the next call.
			long time = this.bindWaitMin;
			// 累计等待时长，每次重启服务后增加20s
			long waitTime = time;
			int errcode = 0;
			long start = System.currentTimeMillis();
			this.bindWaitMin = ConfigUtil.getLong("BindWaitTimeMin", BIND_DEFAULT_TIME_OUT);
			this.bindWaitMax = ConfigUtil.getLong("BindWaitTimeMax", 60 * 1000L);
			boolean needRestart = false;

			// At most 100 rounds. Each round is normally one bind plus either a wait of up to 20 s
			// or a 1 s pause.
			while (this.service == null && count++ < MAX_BIND_TRY_TIMES) {

				if (needRestart) {
					// time counts down 20 s per waited round, and the current restart cycle ends
					// when it reaches 0. With the defaults 20000/60000, the cycles last 20, 40 and
					// 60 s, about 120 s of waiting in all, before the give-up branch.
					if ((time -= 20 * 1000) <= 0) {
						try {
							// Unbind and start a cycle 20 s longer while waitTime is below
							// bindWaitMax. If bindWaitMax is below bindWaitMin this test is always
							// true, so only the 100-round limit ends the loop.
							if (waitTime < bindWaitMax || bindWaitMax < bindWaitMin) {
								b_2.B("WnsClient", "stop and unbind service ,wait time = " + waitTime);
								unbindWnsService();
								waitTime += 20 * 1000;
								time = waitTime;
							}
							else {
								// Out of budget: errcode 604 goes into the report, the user is
								// shown a dialog 10 s later, and the loop stops.
								b_2.B("WnsClient", "post delay to clean app user data");
								errcode = 604;
								mainHandler.postDelayed(new Runnable() {

									@SuppressLint("NewApi")
									@Override
									public void run() {
										b_2.B("WnsClient", "warn user to restart device");
										Global.getHostInterface().showDialog("提示", "异常情况导致应用无法正常启动，请尝试重启手机解决问题");
									}

								}, 10 * 1000);
								break;
							}
						}
						catch (Exception e) {
							// An exception here skips this round's bind. The thread sleeps 5 s and
							// moves to the next round, which still counts toward the 100.
							b_2.y("WnsClient", "startService(Reason.Restart) exception  ", e);
							SystemClock.sleep(5000); //ms
							continue;
						}
					}
				}

				try {
					// true means a bind is in flight (new or already connecting), so wait for
					// onServiceConnected. false means both bindService tries failed, so pause 1 s
					// and retry without counting down time.
					needRestart = bindWnsService(Reason.Restart);
					if (needRestart) {
						synchronized (this.bindLock) {
							try {
								// Always 20 s regardless of bindWaitMin; notifyAll in
								// onServiceConnected ends the wait early.
								this.bindLock.wait(BIND_DEFAULT_TIME_OUT);
							}
							catch (InterruptedException e) {
							}
						}
					}
					else {
						SystemClock.sleep(1000L); //ms
					}
				}
				catch (Exception e) {
					b_2.y("WnsClient", "startService(Reason.Restart) exception  ", e);
					SystemClock.sleep(5000); //ms
				}

			}

			// The report below is built whether or not the loop connected. errcode stays 0 unless
			// the budget ran out.
			long wasteTime = (System.currentTimeMillis() - start) / 1000;

			// uin ends up as the key of the last entry visited. It stays 10000 when there are no
			// accounts, or no connection, in which case getLoginedAccounts returns null.
			Map<Long, String> logined = getLoginedAccounts();
			long uin = 10000L;
			if (logined != null) {
				for (Map.Entry<Long, String> entry : logined.entrySet()) {

					uin = entry.getKey();
				}
			}

			ReportRecord reportRecord = ReportManager.getInstance().obtainRecord();
			reportRecord.put(9, uin);
			reportRecord.put(10, "wns.bind.fail");
			reportRecord.put(12, wasteTime);

			if (null == service) {
				// A mail is sent only if at least 7,200,000 ms have passed since the last one and
				// the draw from 0 to 99999 is 0, a 1 in 100000 chance per failure. A uin of 10000
				// is written as 0.
				Random random = new Random(System.currentTimeMillis());
				int random_num = random.nextInt(100000);

				// 至多每2小时随机发送一次邮件
				if ((System.currentTimeMillis() - lastBindFailReportTime >= 1000 * 60 * 60 * 2) && (random_num == 0)) {
					lastBindFailReportTime = System.currentTimeMillis();
					Global.getHostInterface().mailLog(getClient().getAppId() + "-" + Build.VERSION.SDK_INT + "-wns.bind.fail" + "-" + (uin == 10000L ? 0 : uin) + "-" + errcode + "-" + wasteTime, "");
				}
			}

			reportRecord.put(11, errcode);

			ReportManager.getInstance().report(reportRecord);
			b_2.H("WnsClient", "wns.bind.fail report to mm , errCode = " + errcode + ",timecost=" + wasteTime + " s");

		}

		return this.service;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public void postToInvoker(Runnable runnable) {
		this.invokerThread.getHandler().post(runnable);
	}

	/**
	 * Fills in the keys on the caller's own data object before it is sent.
	 */
	public void sendCommandWithKeys(RemoteData.RemoteCommandData remoteCommandData, ExtraKeysCallback extraKeysCallback) {
		ArrayList<String> keys = extraInfoKeys;
		if (keys != null) {
			remoteCommandData.setExtraKeys(keys);
		}
		new RemoteCall(1, remoteCommandData, extraKeysCallback).send();

	}

	public void sendCommand(RemoteData.RemoteCommandData remoteCommandData, ResultCallback resultCallback) {
		new RemoteCall(1, remoteCommandData, resultCallback).send();
	}

	public void sendRequest(RemoteData.RemoteRequestData requestData, ClientCallback clientCallback) {
		new RemoteCall(8, requestData, clientCallback).send();
	}

	/**
	 * Uses the long call's own timeout plus 90 s, e.g. 30000 becomes 120000 ms; the other send
	 * methods use 150000 ms.
	 */
	public void sendLongCall(RemoteData.RemoteLongCallData longCallData, TimeoutCallback callback) {
		new RemoteCall(5, longCallData, callback, longCallData.getTimeout() + 90000L).send();
	}

	public void sendSubscribe(RemoteData.RemoteSubscribeData subscribeData, ListenerCallback callback) {
		new RemoteCall(4, subscribeData, callback).send();
	}

	/**
	 * Clear All Pending Request For LOGOUT
	 */
	public void sendLogout(RemoteData.RemoteLogoutData logoutData, ClientCallbackAidl clientCallback) {
		b_2.B("WnsClient", "Clear All Pendin' Request For LOGOUT");
		// Every pending call is first completed locally with 583, on this caller's thread.
		cancelAllPending(583);

		// 15000 ms, or 20000 ms when needLongTimeout is true.
		long timeout = 15000L;
		if (logoutData.needLongTimeout()) {
			timeout = timeout + 5000L;
		}
		new RemoteCall(6, logoutData, clientCallback, timeout).send();
	}

	/**
	 * The call is posted as both Runnable and token, so run() fires after getTimeout() ms unless
	 * removeFromQueue or a cancel removes it first. A timeout of 0 or 1 ms gets no timer, but the
	 * call is still recorded as pending.
	 */
	public final void scheduleCall(RemoteCall call) {
		if (call.getTimeout() > 1L) {
			this.timeoutThread.getHandler().postAtTime(call, call, SystemClock.uptimeMillis() + call.getTimeout());
		}
		synchronized (this.pendingCalls) {
			this.pendingCalls.add(call);
		}
	}

	/**
	 * Watchdog for one listener run, created with the value asyncDealGuard had when the run
	 * started. If asyncDealGuard still holds that value 10 s later, the same listener is still
	 * running and is reported.
	 */
	public class CallbackTimeoutMonitor implements Runnable {
		public long timeout = 10000; // 10 seconds
		public long guardValue = 0;

		public CallbackTimeoutMonitor(long guard) {
			this.guardValue = guard;
		}

		public void stopMonitoring() {
			WnsServiceHost.this.timeoutThread.getHandler().removeCallbacks(this, this);
		}

		public void startMonitoring() {
			WnsServiceHost.this.timeoutThread.getHandler().postDelayed(this, 10000L);
		}

		@Override
		public void run() {

			// Swapping in callbackThread's live stack makes the report show where the listener is
			// stuck, not where this exception was created. The record is flushed and logs uploaded
			// at once, and any Throwable is caught so the timeout thread keeps running.
			if (guardValue == asyncDealGuard) {
				Throwable ex = new RuntimeException("business callback timeout, please check!");
				try {
					ex.setStackTrace(callbackThread.getThread().getStackTrace());
					b_2.y("BizCallbackMonitor", "bizCenter thread blocking, asyncDealGuard = " + guardValue, ex);

					String errorDesc = Log.getStackTraceString(ex);
					ReportRecord reportRecord = ReportManager.getInstance().obtainRecord();
					reportRecord.put(9, timeout);
					reportRecord.put(10, "wns.callback.monitor");
					reportRecord.put(12, System.currentTimeMillis() - guardValue);
					reportRecord.put(11, 0);
					reportRecord.put(17, errorDesc);
					ReportManager.getInstance().report(reportRecord);

					ReportManager.getInstance().flush();
					ReportManager.getInstance().uploadLog();

				}
				catch (Throwable e) {
					b_2.y("WnsClient", "BizCallbackMonitor", e);
				}
			}
		}

	}

	/**
	 * Inner class, so each instance is tied to one host, and subclasses in other files create it
	 * with host.super(). A DeadObjectException drops the connection and runs the task again; its
	 * invokeRemote then goes through ensureService, which binds anew. Other RemoteExceptions are
	 * caught and not retried.
	 */
	public abstract class RemoteTask implements Runnable {
		public abstract void invokeRemote() throws RemoteException;

		@Override
		public void run() {
			try {
				invokeRemote();
			}
			catch (DeadObjectException e) {
				stopService(Reason.RemoteDead);
				run();
			}
			catch (RemoteException e) {
				b_2.y("WnsClient", "Remote Code Exception : ", e);
			}
		}
	}

	/**
	 * A request plus its completion state. It is also the callback stub passed to the service and
	 * the Runnable that completes the call locally on timeout, cancel or no service. sent makes
	 * completion one-shot: whichever of a handled onResult or run() sets it first wins.
	 */
	public class RemoteCall extends RemoteCallback.RemoteCallbackStub implements Runnable {
		public RemoteData data;
		public RemoteDataCallback listener;
		public int commandType;
		public long timeoutMs = 150000L;
		public volatile boolean sent = false;
		/**
		 * True only after invoke has returned, while the call awaits the service's answer; after a
		 * disconnect, cancelRemovablePending fails only such calls.
		 */
		public volatile boolean cancellable = false;

		/**
		 * The code run() reports. It stays at its initial value for timeouts and calls that found
		 * no service; the cancel methods overwrite it.
		 */
		public int resultCode = 528;

		public RemoteCall(int commandType, RemoteData data, RemoteDataCallback callback) {
			this(commandType, data, callback, 150000L);
		}

		public RemoteCall(int commandType, RemoteData data, RemoteDataCallback callback, long timeout) {
			setCommandType(commandType);
			setData(data);
			setListener(callback);
			setTimeout(timeout);
			markSent(false);
		}

		public boolean isCancellable() {
			return cancellable;
		}

		public void setCancellable(boolean cancellable) {
			this.cancellable = cancellable;
		}

		public final void setListener(RemoteDataCallback clientCallback) {
			this.listener = clientCallback;
		}

		public final RemoteData getData() {
			return this.data;
		}

		public final void setData(RemoteData data2) {
			this.data = data2;
		}

		public void setTimeout(long timeout) {
			this.timeoutMs = timeout;
		}

		public long getTimeout() {
			return this.timeoutMs;
		}

		public final void setCommandType(int cmdType) {
			this.commandType = cmdType;
		}

		public final boolean isSent() {
			synchronized (this) {
				return this.sent;
			}
		}

		/**
		 * The unlocked early return skips work when nothing changes. Only the change to true
		 * removes the call from pendingCalls and cancels its timer.
		 */
		public final void markSent(boolean value) {
			if (sent == value)
				return;

			synchronized (this) {
				this.sent = value;
			}

			if (value) {
				removeFromQueue(this);
			}
		}

		/**
		 * Resetting disconnectCount lets automatic rebinds resume after repeated disconnects. Only
		 * calls with a listener get a timer and a pending entry. The remote invoke happens later
		 * on the invoker thread and is skipped if the call has already completed, e.g. it timed
		 * out while queued.
		 */
		public void send() {
			disconnectCount = 0;
			if (this.listener != null)
				scheduleCall(this);

			postToInvoker(new RemoteTask() {
				@Override
				public void invokeRemote() throws RemoteException {
					if (isSent()) {
						return;
					}

					WnsService remoteService = ensureService();
					if (remoteService != null) {
						// The call is not cancellable while the binder call is in progress; it
						// becomes cancellable once invoke has returned.
						setCancellable(false);
						remoteService.invoke(commandType, getData().getBundle(), RemoteCall.this);
						setCancellable(true);
					}
					else {
						timeoutThread.getHandler().removeCallbacks(this, this);
						// No service: run() marks the call sent, which clears its timer and
						// pending entry, then passes resultCode to the listener.
						RemoteCall.this.run();
					}
				}
			});
		}

		// 回包处理在业务回调线程处理

		// timeout monitor thread: [asyncDealGuard] [10s]
		// { { blocking callback succ }, { blocking 10s, print stack } }
		@Override
		public void onResult(final Bundle bundle) throws RemoteException {

			// The binder thread only posts; listeners run one at a time on callbackThread. A
			// listener that returns false leaves the call pending, so a later onResult or the
			// timer can still complete it.
			callbackThread.getHandler().post(new Runnable() {

				@Override
				public void run() {
					// Set before the monitor is created, so the monitor captures this run's start
					// time.
					asyncDealGuard = System.currentTimeMillis();

					b_2.F("WnsClient", "bizcallback begin, guard = " + asyncDealGuard + ", args = " + RemoteCall.this.getData());

					CallbackTimeoutMonitor callbackTimeoutMonitor = new CallbackTimeoutMonitor(asyncDealGuard);
					callbackTimeoutMonitor.startMonitoring();
					try {
						RemoteDataCallback cb = RemoteCall.this.listener;
						if (cb != null) {
							// Skips calls that a timeout or cancel has already completed.
							if (!isSent()) {
								boolean handled = cb.onRequest(RemoteCall.this.getData(), bundle);
								if (handled) {
									RemoteCall.this.markSent(handled);
								}
							}
						}
					}
					catch (Exception e) {
						b_2.y("Binder", "Remote Exception Protection : ", e);
					}
					callbackTimeoutMonitor.stopMonitoring();

					b_2.F("WnsClient", "bizcallback end, guard = " + asyncDealGuard + ",cost(ms) = " + (System.currentTimeMillis() - asyncDealGuard));
					// Reset to 0 so any monitor for this run finds no match.
					asyncDealGuard = 0;
				}
			});
		}

		/**
		 * Local completion: a call already sent is ignored, and the flag is set before the
		 * listener runs.
		 */
		@Override
		public void run() {
			RemoteDataCallback cb = this.listener;
			if (cb != null && !isSent()) {
				this.markSent(true);
				cb.onResult(data, resultCode);
			}
		}
	}

	/**
	 * When connected, returns the service's ticket and passes the result, null included, to
	 * PushCacheDb.saveTicket. When not connected, or if the remote call throws, it returns the
	 * cached ticket from the account store instead.
	 */
	public A2Ticket getA2Ticket(String path) {

		if (isConnected()) {
			try {
				// a2这里有可能收到了，并且正常返回，但是a2票据是空，
				A2Ticket result = this.service.getA2Ticket(path);

				PushCacheDb.saveTicket(path, result);

				if (null == result) {
					b_2.H("WnsClient", "getA2 from wns is null");
				}

				return result;
			}
			catch (Throwable ignore) {

			}

		}

		b_2.H("WnsClient", "getA2 from db cache");
		return PushCacheDb.getAccountStore().getA2Ticket(path);

	}

	public Client getClient() {
		return this.client;
	}

	/**
	 * null means either not connected or the remote call failed.
	 */
	public Map<Long, String> getLoginedAccounts() {
		if (isConnected()) {
			try {
				return this.service.getLoginedAccounts();
			}
			catch (Throwable e) {
				if (e instanceof ClassCastException) {
					b_2.y("WnsClient", "Cannot use the Map", e);
				}
				return null;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Returns 0 when there is no service or the call throws.
	 */
	public int getWifiOperator() {
		try {
			if (service != null) {
				return service.getWifiOperator();
			}
		}
		catch (Throwable e) {
			b_2.v("WnsClient", "getWifiOperator Throw Exception, errMsg = " + e.getMessage());
		}

		return 0;
	}

	/**
	 * Also called directly with a null binder after a failed bind. A missing interface or a failed
	 * ping stops the service. Otherwise client info is sent along with the messenger for
	 * notifierThread, and any result other than Integer.MIN_VALUE leads to server info, the
	 * background flag and stored params being queued again. Any exception also stops the service.
	 */
	@Override
	public void onServiceConnected(ComponentName cn, IBinder br) {
		synchronized (this) {
			try {
				b_2.v("WnsClient", "onServiceConnected, service=" + br);
				// Cleared whether or not the binder is usable, so a later bindWnsService can bind
				// again.
				if (this.connecting)
					this.connecting = false;
				this.service = WnsService.WnsServiceStub.asInterface(br);
				if ((this.service != null ? !this.service.ping() : true)) {
					b_2.B("WnsClient", "ping failed");
					stopService(Reason.ClientError);
				}
				Bundle map = new Bundle();
				map.putParcelable("ipc.client.info", getClient());
				map.putParcelable("ipc.client.notifier", this.notifierThread.getMessenger());
				map.putString("ipc.client.proc_name", ProcessUtils.myProcessName(Global.getContext()));
				if (isConnected())
					this.clientInfoResult = this.service.setClientInfo(map);
				if (this.clientInfoResult == Integer.MIN_VALUE) {
					b_2.B("WnsClient", "setClientInfo failed");
					stopService(Reason.ClientError);
				}
				else {
					if (isRemoteAlive()) {
						syncServerInfo();
					}
					if (inBackground != null) {
						b_2.H("WnsClient", "Set background => " + inBackground);
						setExtraParams("idle.timespan", String.valueOf(inBackground));
					}

					flushExtraParams();
				}
			}
			catch (Exception e) {
				b_2.I("WnsClient", "", e);
				stopService(Reason.ClientError);
			}
			if (this.service != null) {
				b_2.v("WnsClient", "onServiceConnected got a binder");
			}

			// notifyAll runs on every path, success or not, so ensureService rechecks service at
			// once rather than waiting out its 20 s.
			synchronized (this.bindLock) {
				this.bindLock.notifyAll();
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Stops and unbinds first, so service becomes null and new calls queue behind
		// ensureService. When restartOnDisconnect is set, a task goes to the front of the timeout
		// queue: it fails cancellable calls with 528, waits 500 ms, and rebinds only while
		// disconnectCount is below 3. For example, a third disconnect with no send in between gets
		// no automatic rebind, though a later send still binds through ensureService.
		synchronized (this) {
			this.disconnectCount++;
			stopService(Reason.Disconnect);
			if (restartOnDisconnect) {
				this.timeoutThread.getHandler().postAtFrontOfQueue(new Runnable() {

					@Override
					public void run() {
						cancelRemovablePending(528);
						try {
							Thread.sleep(500L);
						}
						catch (InterruptedException e) {
						}
						if (disconnectCount < 3) {
							try {
								bindWnsService(Reason.Restart);
							}
							catch (Exception e) {
								b_2.y("WnsClient", "startService(Reason.Restart) exception  :", e);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Holds the pendingCalls lock so this cannot interleave with scheduleCall or the cancel
	 * methods. removeCallbacks(call, call) matches the token that scheduleCall used.
	 */
	public final void removeFromQueue(RemoteCall call) {
		synchronized (this.pendingCalls) {
			this.timeoutThread.getHandler().removeCallbacks(call, call);
			this.pendingCalls.remove(call);
		}
	}

	/**
	 * Snapshots and clears under the lock, then completes the calls outside it. This way listener
	 * code never runs while pendingCalls is locked, and removeFromQueue in run() cannot touch the
	 * set being walked. Listeners run on the caller's thread, not callbackThread, and calls
	 * already sent do nothing.
	 */
	public final void cancelAllPending(int resultCode) {
		HashSet<RemoteCall> newPending = null;

		synchronized (this.pendingCalls) {
			newPending = new HashSet<RemoteCall>(pendingCalls);
			pendingCalls.clear();
		}

		for (RemoteCall call : newPending) {
			timeoutThread.getHandler().removeCallbacks(call, call);
			call.resultCode = resultCode;
			call.run();
		}
	}

	/**
	 * Same pattern as cancelAllPending, but only for cancellable calls; calls still queued or
	 * inside invoke stay pending.
	 */
	public final void cancelRemovablePending(int resultCode) {
		HashSet<RemoteCall> newPending = new HashSet<RemoteCall>();

		synchronized (this.pendingCalls) {
			Iterator<RemoteCall> itr = pendingCalls.iterator();
			for (; itr.hasNext();) {
				RemoteCall call = itr.next();
				if (call.isCancellable()) {
					newPending.add(call);
					itr.remove();
				}
			}
		}

		for (RemoteCall call : newPending) {
			timeoutThread.getHandler().removeCallbacks(call, call);
			call.resultCode = resultCode;
			call.run();
		}
	}

	/**
	 * Any exception from ping, such as a dead binder, counts as not alive.
	 */
	public boolean isRemoteAlive() {
		try {
			return (isConnected() && this.service.ping());
		}
		catch (Exception e) {
			b_2.y("WnsClient", "Remote Service is Dead", e);
			return false;
		}
	}

	/**
	 * Starts the service without binding it; startFlags goes to the service as
	 * onStartCommandReturn. Failures are caught so bindWnsService still attempts the bind.
	 */
	public final void startServiceIntent() {
		try {
			Intent intent = new Intent();
			intent.putExtra("start_source", 0);
			intent.putExtra("onStartCommandReturn", this.startFlags);
			intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
			ComponentName cn = Global.startService(intent);
			b_2.H("WnsClient", "Service Prepared as <" + cn + "> with flag = " + intent.getFlags());
		}
		catch (Exception e) {
			b_2.y("WnsClient", "initService failed", e);
		}
	}

	/**
	 * The ack is not queued or retried: when not connected it is dropped, and a failing remote
	 * call is only recorded.
	 */
	public void ackPush(long targetUin, long jobId) {
		if (isConnected()) {
			try {
				this.service.ackPush(targetUin, jobId);
			}
			catch (Throwable ex) {
				DebugLog.error("WnsClient", "", ex);
			}
		}
		else {
			b_2.H("WnsClient", "service not available, client ack push failed");
		}
	}
}
