/*
 * Watches the external image and video MediaStore tables and reports changes to a ChangeListener,
 * merging bursts of changes into one callback. Each MediaObserver reposts a delayed message to the
 * shared MonitorHandler, which runs on the main looper and calls onMediaChanged(true) for images
 * or onMediaChanged(false) for videos. register and unregister are synchronized and do nothing
 * when already in the requested state.
 */
package app.album.backup;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 设备媒体性的变化，监听相册视频的变化
 */
public class MediaStoreMonitor {
	public final MediaObserver photoObserver;
	public final MediaObserver videoObserver;
	public ChangeListener listener;
	public final Handler handler;
	public volatile boolean registered;

	public interface ChangeListener {
		void onMediaChanged(boolean isImage);
	}

	public MediaStoreMonitor(Context context) {
		handler = new MonitorHandler(this);
		// Both observers share one handler; photos use message 1 and videos message 2, so the two
		// debounce independently.
		photoObserver = new MediaObserver(handler, true);
		videoObserver = new MediaObserver(handler, false);
	}

	public synchronized void register(ChangeListener listener) {
		if (registered)
			return;

		registered = true;
		this.listener = listener;
		ContentResolver resolver = VelneliaApplication.getInstance().getApplicationContext().getContentResolver();
		resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, photoObserver);
		resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videoObserver);
	}

	public synchronized void unregister() {
		if (!registered)
			return;

		// Cleared first; delayed messages still queued after unregistering find a null listener
		// and do nothing.
		listener = null;
		ContentResolver resolver = VelneliaApplication.getInstance().getApplicationContext().getContentResolver();
		resolver.unregisterContentObserver(photoObserver);
		resolver.unregisterContentObserver(videoObserver);

		registered = false;
	}

	public static class MediaObserver extends ContentObserver {
		public Handler handler;
		public boolean isPhoto;

		public MediaObserver(Handler handler, boolean isPhoto) {
			super(handler);
			this.handler = handler;
			this.isPhoto = isPhoto;
		}

		@Override
		public void onChange(boolean selfChange) {
			LogUtils.logInfo("MediaStoreMonitor", "mediastore onchange");
			if (isPhoto) {
				// Dropping the pending message and posting anew means a run of changes produces
				// one callback five seconds after the last change, e.g. changes at 0 s and 3 s
				// fire once at 8 s.
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, 5 * 1000);
			} else {
				handler.removeMessages(2);
				handler.sendEmptyMessageDelayed(2, 5 * 1000);
			}
		}
	}

	public static class MonitorHandler extends Handler {
		public final WeakReference<MediaStoreMonitor> outerRef;

		public MonitorHandler(MediaStoreMonitor outer) {
			super(Looper.getMainLooper());
			// A weak reference, so queued messages do not keep the monitor alive; once it is
			// collected, messages are dropped.
			outerRef = new WeakReference<MediaStoreMonitor>(outer);
		}

		@Override
		public void handleMessage(Message msg) {
			MediaStoreMonitor outer = outerRef.get();
			if (outer == null) {
				return;
			}
			if (msg.what == 1) {
				LogUtils.logInfo("MediaStoreMonitor", "photo change");
				if (outer.listener != null) {
					outer.listener.onMediaChanged(true);
				}
			} else if (msg.what == 2) {
				LogUtils.logInfo("MediaStoreMonitor", "video change");
				if (outer.listener != null) {
					outer.listener.onMediaChanged(false);
				}
			}
		}
	}
}
