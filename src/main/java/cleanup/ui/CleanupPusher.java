/*
 * Decides when to post a notification that opens LocalAlbumCleanupActivity. setCleanupSize stores
 * a size through PreferenceUtil and calls tryPushNotification. That method posts only if more than
 * three days have passed since the last push time (or the stored time is 0), the stored size
 * reaches a threshold set by free SD space, and pushes are allowed. Afterwards it resets the
 * stored size and saves the current time.
 */
package cleanup.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.cleanup.LocalAlbumCleanupActivity;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.permission.AccountPermissionHelper;
import app.notify.ActionNotifier;
import app.collect.CursorUtils;

public class CleanupPusher {

	public static volatile CleanupPusher instance;

	/**
	 * Double-checked locking: because the field is volatile, a thread that skips the lock still
	 * sees a fully built instance.
	 */
	public static CleanupPusher getInstance() {
		if (instance == null) {
			synchronized (CleanupPusher.class) {
				if (instance == null) {
					instance = new CleanupPusher();
				}
			}
		}
		return instance;
	}

	public synchronized void setCleanupSize(long size) {
		PreferenceUtil.addHadUploadImageSize(size);
		tryPushNotification();
	}

	/**
	 * Integer division truncates, so 1,572,864 bytes (1.5 MB) gives 1.
	 */
	public final long bytesToMb(long bytes) {
		return bytes / (1024 * 1024);
	}

	public final long mbToBytes(long mb) {
		return mb * 1024 * 1024;
	}

	public boolean isSdCardLowMemory() {

		long sdMemory = bytesToMb(CursorUtils.getSdcardAvailableSize());

		LogUtils.logInfo("cleanup pusher", "sdmemory ==> " + sdMemory);

		if (sdMemory < 0) {
			LogUtils.logInfo("cleanup pusher", "no sd card");
			return false;
		}

		// 1024 MB of free space or less counts as low, which lowers the size threshold in
		// isSizeEnough.
		if (sdMemory <= 1024) {
			LogUtils.logInfo("cleanup pusher", "sd card low memory");
			return true;
		}
		return false;
	}

	public void tryPushNotification() {
		if (isTimeEnough() && isSizeEnough() && AccountPermissionHelper.isPushAllowed()) {

			showCleanupNotification();

			clearCleanupState();
			saveCleanupTime();
		}
	}

	public final boolean isSizeEnough() {
		if (isSdCardLowMemory()) {
			// The threshold is mbToBytes(150) = 157,286,400 bytes when space is low, and
			// mbToBytes(500) = 524,288,000 bytes otherwise.
			if (getCleanupSize() >= mbToBytes(150)) {
				LogUtils.logInfo("cleanup pusher", "check size suc in low");
				return true;
			}
		} else if (getCleanupSize() >= mbToBytes(500)) {
			LogUtils.logInfo("cleanup pusher", "check size suc in high");
			return true;
		}
		LogUtils.logInfo("cleanup pusher", "check size fail ==> size : " + getCleanupSize());
		return false;
	}

	public final boolean isTimeEnough() {
		long currentTime = System.currentTimeMillis();
		// A stored time of 0 passes the check at once.
		if (getLastCleanupTime() == 0) {
			return true;
		} else {
			// Three days is 259,200,000 ms, which fits in an int, so the product does not
			// overflow.
			if (currentTime - getLastCleanupTime() > 3 * 24 * 60 * 60 * 1000) {
				LogUtils.logInfo("cleanup pusher", "chcek time suc");
				return true;
			} else {
				LogUtils.logInfo("cleanup pusher", "chcek time failed");
				return false;
			}
		}
	}

	public synchronized void clearCleanupState() {
		PreferenceUtil.resetHadUploadImageSize();
	}

	public synchronized long getCleanupSize() {
		return PreferenceUtil.getHadUploadImageSize();
	}

	public synchronized long getLastCleanupTime() {
		return PreferenceUtil.getLastCleanupPushTime();
	}

	public final boolean showCleanupNotification() {
		Context context = VelneliaApplication.getInstance();
		// No notification is posted while the cleanup activity is already in front.
		if (ActivityHelper.isTopActivity(context, "com.qq.qcloud.cleanup.LocalAlbumCleanupActivity")) {
			return false;
		}
		// The size is shown in whole megabytes.
		String msg = context.getString(R.string.cleanup_push_content, (int) bytesToMb(getCleanupSize()));
		NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(context, "notification_channel_1")
				.setSmallIcon(R.drawable.icon_notification).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
				.setContentTitle(context.getString(R.string.cleanup_push_title)).setContentText(msg);
		Intent notIntent = new Intent(context, LocalAlbumCleanupActivity.class);
		notIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Recent Android versions require a mutability flag on a PendingIntent, hence
		// FLAG_IMMUTABLE. FLAG_UPDATE_CURRENT refreshes any existing pending intent with request
		// code 2005.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 2005,
				notIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notBuilder.setContentIntent(pendingIntent);

		// Channels are created before notify, since on Android 8 and later a notification needs
		// its channel to exist.
		ActionNotifier.createChannels();
		
		NotificationManager notMng = (NotificationManager) context.getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		try {
			// A failure in notify is logged and reported as false rather than thrown.
			notMng.notify(2009, notBuilder.build());
		} catch (Exception e) {
			LogUtils.logWarn("cleanup pusher", "notify failed");
			return false;
		}
		return true;
	}

	public synchronized void saveCleanupTime() {
		PreferenceUtil.setLastCleanupPushTime(System.currentTimeMillis());
	}
}
