/*
 * Decides whether automatic album backup may run now by combining four conditions: any
 * deduplication pass finished, the battery rule, the network rule and storage permission. Wi-Fi,
 * charge, deduplication and permission events each re-run the check, and the result goes to the
 * StateListener as onReady(scene) or onBlocked(reason). Backup threads can instead block in
 * awaitReady on the shared LOCK, which wakeWaiters releases when every condition holds or when
 * cancelWait is called. A caller sets the listener and params, calls start to report the current
 * state and begin monitoring, and calls stop to end it.
 */
package app.album.backup;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.plugin.backup.album.model.RequestParams;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.ShareTypeUtil;

import app.collect.NetworkChecker;

import events.EventBus;

import app.permission.AccountPermissionHelper;

import vapor.event.EventMode;
import vapor.event.Subscribe;

import net.zennora.WifiMonitor;

/**
 * Description:网络，是否允许wifi上传等条件监听键
 *             使用时，先start,实现监听器manager以获得状态，使用完调用stop 停止监听
 */
public class AlbumBackupCondition implements WifiMonitor.WifiStateListener, ShareTypeUtil.ChargeListener, DeduplicateMonitor.DedupFinishListener {
	private static final String TAG = "AlbumBackupCondition";
	/**
	 * Static, so one monitor is shared by every instance; a wake-up meant for another instance
	 * only makes waiters re-check their own conditions.
	 */
	public static final Object LOCK = new Object();
	// 请求参数
	public volatile RequestParams params;
	// 是否已经开始监听
	public volatile boolean started;
	// 是否已经取消等待
	public volatile boolean notified;

	public final WifiMonitor networkMonitor;
	// 充电监听器
	public final ShareTypeUtil chargeMonitor;
	// 文件秒传完成监听器，只有秒传完成之后，才能进行自动备份操作
	public final DeduplicateMonitor deduplicateMonitor;
	// 结果监听器
	public volatile StateListener listener;

	public interface StateListener {
		void onReady(int scene);

		void onBlocked(int reason);
	}

	public AlbumBackupCondition(Context context) {
		networkMonitor = new WifiMonitor(context);
		chargeMonitor = ShareTypeUtil.getInstance(context);
		deduplicateMonitor = new DeduplicateMonitor();

		EventBus.getDefault().register(this);
	}

	@Subscribe(EventMode.BACKGROUND)
	private void handleStoragePermissionsGrantedEvent(AccountPermissionHelper.PermissionGrantedEvent event) {
		if (AccountPermissionHelper.isStorageGranted()) {
			dispatchResult(7);
		}
	}

	@Override
	public void onWifiStateChanged(boolean isWifiConnected) {
		// A failing Wi-Fi rule reports reason 2 at once without checking the other conditions; a
		// passing one runs the full check.
		if (isWifiReady(isWifiConnected)) {
			dispatchResult(2);
		} else {
			dispatchFailure(2);
		}
	}

	@Override
	public void onChargeStateChanged(int changeType, int scene, int status) {
		if (isNetworkAllowed()) {
			dispatchResult(1);
		} else {
			dispatchFailure(1);
		}
	}

	public void cancelWait() {
		notified = true;
		wakeWaiters();
	}

	public void applyParams(RequestParams params) {
		// Must run before the assignment, since it compares the new params with the stored ones.
		int scene = diffParams(params);
		this.params = params;
		dispatchResult(scene);
	}

	// 0: 条件均满足; 1: 充电条件; 2: wifi条件; 3: 秒传未完成; 7: 存储权限
	public int getBlockReason() {
		int reason = 0;
		// Checks go in priority order and only the first failure is reported, e.g. unfinished
		// deduplication together with a low battery gives 3, not 1.
		if (!isBackupEnabled()) {
			reason = 3;
		} else if (!isNetworkAllowed()) {
			reason = 1;
		} else if (!isWifiReady(NetworkChecker.isWifiConnected(VelneliaApplication.getInstance()))) {
			reason = 2;
		} else if (!AccountPermissionHelper.isStorageGranted()) {
			reason = 7;
		}
		return reason;
	}

	public final int diffParams(RequestParams params) {
		int scene = 0;
		if (this.params != null) {
			// An onlyWifi change wins over an onlyCharging change, so flipping both gives 2; with
			// no stored params the result stays 0.
			if (this.params.isOnlyWifi() != params.isOnlyWifi()) {
				scene = 2;
			} else if (this.params.isOnlyCharging() != params.isOnlyCharging()) {
				scene = 1;
			}
		}
		return scene;
	}

	/**
	 * 充电状态条件是否满足
	 */
	public final boolean isNetworkAllowed() {
		// onlyCharging is the inverted "pause on low battery" setting: the wait is for a low battery.
		boolean isBatteryLow = chargeMonitor.isBatteryLow();
		if (params != null && params.isOnlyCharging()) {
			return true;
		} else {
			return !isBatteryLow;
		}
	}

	public final boolean isBackupEnabled() {
		return PreferenceUtil.isAnyDeduplicateFinished();
	}

	/**
	 * 自动上传 wifi 条件是否满足
	 */
	public final boolean isWifiReady(boolean isWifi) {
		if (params != null && params.isOnlyWifi()) {
			// onlyWifi is the inverted "Wi-Fi only" setting: any network will do.
			return NetworkChecker.isNetworkAvailable(VelneliaApplication.getInstance());
		} else {
			return isWifi;
		}
	}

	public final void dispatchResult(int flag) {
		// onReady receives the caller's flag, but onBlocked receives the recomputed reason: a
		// Wi-Fi event calling dispatchResult(2) while the battery rule fails reports onBlocked(1).
		int blockReason = getBlockReason();
		// 所有的条件均满足
		if (blockReason == 0) {
			wakeWaiters();
			// Read once into a local so a concurrent setListener(null) cannot null it between the
			// check and the call.
			StateListener l = listener;
			if (l != null) {
				l.onReady(flag);
			}
		} else {
			dispatchFailure(blockReason);
		}
	}

	public final void dispatchFailure(int flag) {
		StateListener l = listener;
		if (l != null) {
			l.onBlocked(flag);
		}
	}

	public final void wakeWaiters() {
		synchronized (LOCK) {
			LOCK.notifyAll();
		}
	}

	public void setListener(StateListener listener) {
		this.listener = listener;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

	public synchronized void start() {
		if (started)
			return;

		// Reports the current state once before monitoring begins; with reason 0, dispatchResult
		// re-checks and calls onReady(0).
		int blockReason = getBlockReason();
		if (blockReason == 0) {
			dispatchResult(blockReason);
		} else {
			dispatchFailure(blockReason);
		}

		started = true;
		if (!isBackupEnabled()) {
			deduplicateMonitor.register(this);
		}
		chargeMonitor.register(this);
		networkMonitor.startMonitoring(this);
	}

	@Override
	public void onFinish() {
		if (isBackupEnabled()) {
			dispatchResult(3);
		} else {
			dispatchFailure(3);
		}
	}

	public synchronized void stop() {
		if (!started)
			return;

		deduplicateMonitor.unregister();
		chargeMonitor.unregister(this);
		networkMonitor.stopMonitoring();

		started = false;
	}

	public void awaitReady() {
		synchronized (LOCK) {
			try {
				// Re-checks after every wake-up and at least every ten minutes (600000 ms);
				// notified is never cleared in this class, so after cancelWait every later call
				// returns at once.
				while (getBlockReason() != 0 && !notified) {
					LOCK.wait(10 * 60 * 1000);
				}
			} catch (InterruptedException e) {
				LogUtils.logError(TAG, e.getMessage());
			}
		}
	}
}
