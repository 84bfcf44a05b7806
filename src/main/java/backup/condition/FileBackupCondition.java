/*
 * Decides whether automatic file backup may proceed, checking in a fixed order the network type,
 * wifi-or-charging, filter completion and storage permission, with getBlockingReason returning the
 * first failing code (1, 2, 3 or 7) or 0. Wifi and connectivity callbacks, EventBus events and
 * updateParams all feed notifyState. On 0, notifyState releases threads parked in awaitCondition
 * on the shared static lock and reports onConditionMet; otherwise it reports onConditionUnmet with
 * the reason. start reports the current state and then attaches the listeners, and stop detaches
 * them.
 */
package backup.condition;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.plugin.backup.file.model.RequestParams;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ShareTypeUtil;

import filebackup.FileBackupConfigHelper;

import app.collect.NetworkChecker;

import net.zennora.WifiMonitor;

import event.EventBus;

import app.permission.AccountPermissionHelper;

import vapor.event.EventMode;
import vapor.event.Subscribe;

/**
 * 文件自动备份的网络状态监听机制。
 * 传入RequestParams对象备份请求详情，文件过滤完成后调用{@link #onFilterFinished(FilterFinishedEvent)} 唤醒备份线程。
 */
public class FileBackupCondition implements WifiMonitor.WifiStateListener, ShareTypeUtil.ConnectivityListener {

    /**
     * Static monitor shared by every instance, so wakeWaiters on any instance releases threads
     * waiting in awaitCondition of any instance.
     */
    public static final Object lock = new Object();

    public final WifiMonitor storageWatcher;
    public final ShareTypeUtil connectivity;

    /**
     * Null until updateParams or setParams runs; with null params mobile networks block and
     * isWifiOrChargingMet follows the wifi state.
     */
    public volatile RequestParams params;
    public volatile ConditionListener listener;
    /**
     * Only ever set to true in this class; once true, awaitCondition stops waiting even if reasons
     * remain.
     */
    public volatile boolean ready;
    /**
     * Keeps start and stop idempotent, so listeners are attached at most once.
     */
    public volatile boolean watching;


	public FileBackupCondition(Context context) {

        storageWatcher = new WifiMonitor(context);
		connectivity = ShareTypeUtil.getInstance(context);

        // Registration lets the @Subscribe methods below receive permission-granted and
        // filter-finished events.
        EventBus.getInstance().register(this);
	}

    @Subscribe(EventMode.BACKGROUND)
    private void handleStoragePermissionsGrantedEvent(AccountPermissionHelper.PermissionGrantedEvent event) {
        // The event alone is not trusted; permission is rechecked, and 7 matches
        // getBlockingReason's permission code.
        if (AccountPermissionHelper.isStorageGranted()) {
            notifyState(7);
        }
    }

	@Override
	public void onWifiStateChanged(boolean connected) {
        // Uses the callback's wifi flag rather than querying it, but when charging-only is set the
        // flag is ignored and charging decides.
        if (isWifiOrChargingMet(connected)) {
            notifyState(2);
        } else {
            // Reports reason 2 directly, without evaluating the other reasons.
            notifyBlocked(2);
        }
	}

	@Override
	public synchronized void onConnectivityChanged(int i, int i2, int i3) {
        // Only reason 1 is checked here; notifyState then rechecks all reasons, so the listener
        // may still get a different blocking code.
        if (isNetworkAllowed()) {
            notifyState(1);
        } else {
            notifyBlocked(1);
        }
	}

    public void forceReady() {
        ready = true;

        // Releases waiters even while reasons remain, because awaitCondition exits once ready is
        // true.
        wakeWaiters();
    }

    public void updateParams(RequestParams params) {
        // Must run before the assignment because it compares against the old params; e.g. old
        // charging-only false and new true gives 2.
        int state = compareParams(params);
        this.params = params;

        // The state is passed to onConditionMet only when nothing blocks; otherwise the listener
        // gets the actual reason.
        notifyState(state);
    }

    /**
     * 获取当前处于阻塞状态的原因
     * @return 返回状态码，返回0表示无阻塞
     */
    public int getBlockingReason() {
        // The order decides which reason wins: a mobile network without auto-resume and a missing
        // permission together yield 1, not 7.
        if (!isNetworkAllowed()) {
            return 1;
        }

        // No callback flag is available here, so the application's current wifi state is queried.
        if (!isWifiOrChargingMet(NetworkChecker.isWifiConnected(VelneliaApplication.getInstance()))) {
            return 2;
        }

        if (!FileBackupConfigHelper.isFilterFinished()) {
            return 3;
        }

        if (!AccountPermissionHelper.isStorageGranted()) {
            return 7;
        }

        return 0;
    }

    public final int compareParams(RequestParams params) {
        RequestParams current = this.params;
        // With no earlier params there is nothing to compare, so 0 is returned.
        if (current == null) {
            return 0;
        }

        // Charging-only is compared first, so if both flags differ the result is 2.
        if (current.isChargingOnly() != params.isChargingOnly()) {
            return 2;
        }

        if (current.isAutoResume() != params.isAutoResume()) {
            return 1;
        }

        return 0;
    }

    public final boolean isNetworkAllowed() {
        boolean mobile = connectivity.isMobileNetwork();
        RequestParams current = params;

        // Reads as (params present and auto-resume) or not mobile: non-mobile networks always
        // pass, and mobile passes only with auto-resume.
        return current != null && current.isAutoResume() || !mobile;
    }

    public final boolean isWifiOrChargingMet(boolean wifiState) {
        RequestParams current = params;
        // With charging-only set, the charging state decides and wifi is ignored.
        return current != null && current.isChargingOnly()
                ? NetworkChecker.isCharging(VelneliaApplication.getInstance())
                : wifiState;
    }

    public final void notifyState(int state) {
        // Reasons are recomputed on every call, so the state argument only labels the met event.
        int code = getBlockingReason();

        if (code == 0) {
            wakeWaiters();

            final ConditionListener l = listener;
            if (l != null) {
                l.onConditionMet(state);
            }
        } else {
            notifyBlocked(code);
        }
    }

    public final void notifyBlocked(int stateCode) {
        final ConditionListener l = listener;
        if (l != null) {
            l.onConditionUnmet(stateCode);
        }
    }

    public final void wakeWaiters() {
        // ready is set under the same lock the waiters hold while testing their loop condition, so
        // a notify cannot be missed.
        synchronized (lock) {
            ready = true;
            lock.notifyAll();
        }
    }

	public void setListener(ConditionListener listener) {
		this.listener = listener;
	}

    public void setParams(RequestParams params) {
		this.params = params;
	}

    public synchronized void start() {
		if (watching) {
			return;
		}

        int code = getBlockingReason();
        if (code == 0) {
            // The code is 0 here, so the listener receives onConditionMet(0).
            notifyState(code);
        } else {
            notifyBlocked(code);
        }

		watching = true;

		connectivity.addListener(this);
		storageWatcher.startMonitoring(this);
	}

    public synchronized void stop() {
		if (!watching) {
			return;
		}

		connectivity.removeListener(this);
		storageWatcher.stopMonitoring();

		watching = false;
	}

    /**
     * 文件过滤完毕事件处理函数。
     */
    @Subscribe(EventMode.BACKGROUND)
    public void onFilterFinished(FilterFinishedEvent event) {
        notifyState(3);
    }

    /**
     * 阻塞当前线程，直到没有阻塞原因或被唤醒，每次最多等待10分钟。
     */
    public void awaitCondition() {
        synchronized (lock) {
            try {
                // Exits when nothing blocks or ready is true; each wait lasts at most 600,000 ms
                // (10 minutes), so reasons are re-polled even without a notify.
                while (getBlockingReason() != 0 && !ready) {
                    lock.wait(60 * 10 * 1000);
                }
            } catch (InterruptedException e) {
                // Interruption ends the wait and the method returns normally, so the caller
                // proceeds as if released.
                LogUtils.logError("FileBackupCondition", e.getMessage());
            }
        }
    }


    public interface ConditionListener {

		void onConditionMet(int requestCode);

		void onConditionUnmet(int requestCode);

	}

    /**
     * 备份文件过滤完毕事件。
     */
    public static class FilterFinishedEvent {
    }

}
