/*
 * Listens on the application broadcast manager for the quick, video and image deduplicate-finish
 * actions and forwards them to one DedupFinishListener. register creates the receiver and stores
 * the listener; unregister removes both, and skips the receiver part when register was never
 * called.
 */
package app.album.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.provider.AppBroadcastHelper;

public class DeduplicateMonitor {
	public interface DedupFinishListener {
		/**
		 * 秒传完成的广播
		 */
		void onFinish();
	}

	public BroadcastReceiver finishReceiver;
	// 结果监听器
	public DedupFinishListener listener;

	// 开启秒传完成监听器
	public void register(DedupFinishListener listener) {
		finishReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The same receiver serves all three actions, so each delivery re-checks the
				// stored flag and calls onFinish only once any deduplication has finished.
				if (PreferenceUtil.isAnyDeduplicateFinished()) {
					LogUtils.logInfo("DeduplicateMonitor", "startBackup after filter finish");
					if (DeduplicateMonitor.this.listener != null) {
						DeduplicateMonitor.this.listener.onFinish();
					}
				}
			}
		};

		LogUtils.logInfo("DeduplicateMonitor", "register deduplicate finish receiver");
		VelneliaApplication.getInstance().getBroadcastManager().registerReceiver(finishReceiver,
				new IntentFilter("quick_deduplicate_finish_flag"));
		VelneliaApplication.getInstance().getBroadcastManager().registerReceiver(finishReceiver,
				new IntentFilter("video_deduplicate_finish_flag"));
		VelneliaApplication.getInstance().getBroadcastManager().registerReceiver(finishReceiver,
				new IntentFilter("image_deduplicate_finish_flag"));

		// Stored after registration; the receiver reads this field at delivery time and skips a
		// null listener.
		this.listener = listener;
	}

	public void unregister() {
		if (finishReceiver != null) {
			AppBroadcastHelper.unregisterReceiver(VelneliaApplication.getInstance().getBroadcastManager(),
					finishReceiver);
			finishReceiver = null;
		}

		listener = null;
	}

}
