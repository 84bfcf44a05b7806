/*
 * Keeps one shared manager that binds to MusicService and forwards playback queries and commands
 * to it. bind gives a ServiceStateListener to the single MusicServiceConnection and asks Android
 * to bind. The later connection callback stores the service taken from the binder, sets bound,
 * hands the manager's playback listener list to the service and then calls the state listener.
 * Until that first connection, commands do nothing and queries return false, 0 or an empty list.
 */
package com.qq.qcloud.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.provider.ServiceBinder;

/**
 * 管理音乐播放服务的绑定，播放等操作调用服务的方法
 */
public class MusicServiceManager {
	public static MusicServiceManager instance = null;
	/**
	 * Set only from the connection callbacks and cleared in unbind.
	 */
	public volatile boolean bound;
	/**
	 * True from bind until unbind. It keeps unbind from calling unbindService for a connection
	 * that was never bound, which Android rejects with IllegalArgumentException.
	 */
	private boolean bindRequested;
	/**
	 * Set from the binder in onServiceConnected. Neither disconnect nor unbind clears it, so the
	 * null checks below only cover the time before the first connection.
	 */
	public MusicService service;
	/**
	 * One connection is reused for every bind, so each bind replaces the state listener set by the
	 * previous one.
	 */
	public MusicServiceConnection connection;

	/**
	 * Copy-on-write, so notifyItemChanged can iterate while listeners are added or removed. This
	 * list object is what setListeners passes to the service.
	 */
	public CopyOnWriteArrayList<MusicService.PlaybackListener> listeners = new CopyOnWriteArrayList<MusicService.PlaybackListener>();

	public MusicServiceManager() {
		connection = new MusicServiceConnection(this);
	}

	public static synchronized  MusicServiceManager getInstance() {
		if (instance == null) {
			instance = new MusicServiceManager();
		}
		return instance;
	}

	/**
	 * 绑定播放服务，绑定成功后调用 {@link ServiceStateListener} 接口中的 {@link com.qq.qcloud.service.MusicServiceManager.ServiceStateListener#onServiceConnected2()} 方法
	 * @param ctx
	 * @param listener 绑定成功后获得回调接口
	 *
	 */
	public synchronized void bind(Context ctx, ServiceStateListener listener) {
		// BIND_AUTO_CREATE starts the service if needed, but the binder arrives later in
		// onServiceConnected, so service may still be null when bind returns.
		Intent intent = new Intent(ctx, MusicService.class);
		connection.setListener(listener);
		ServiceBinder.bindService(ctx, intent, connection, Context.BIND_AUTO_CREATE);
		bindRequested = true;
	}

	/**
	 * 解除绑定，并将ServiceConnection的回调接口清空
	 * @param ctx
	 */
	public synchronized void unbind(Context ctx) {
		// The listener is dropped even when no bind was requested, so a late connection callback
		// cannot reach the old listener.
		connection.setListener(null);
		if (bindRequested) {
			ctx.unbindService(connection);
			bindRequested = false;
			bound = false;
		}
	}

	/**
	 * 添加监听接口，后可以获取播放状态、播放项的更新
	 * @param listener
	 */
	public synchronized void addListener(MusicService.PlaybackListener listener) {
		// Resends the whole list, replacing the service's set. With no service yet, the list is
		// handed over on connect instead.
		listeners.add(listener);
		if (service != null) {
			service.setListeners(listeners);
		}
	}

	/**
	 * 添加监听接口，并只把该监听接口交给服务
	 * @param listener
	 */
	public synchronized void registerListener(MusicService.PlaybackListener listener) {
		listeners.add(listener);
		if (service != null) {
			service.addListener(listener);
		}
	}

	/**
	 * 移除监听接口
	 * @param listener
	 */
	public synchronized void removeListener(MusicService.PlaybackListener listener) {
		listeners.remove(listener);
		if (service != null) {
			// Resending the reduced list is what stops the service from notifying the removed
			// listener.
			service.setListeners(listeners);
		}
	}

	/**
	 * 音乐服务连接回调接口，获得连接到音乐服务的通知
	 */
	public interface ServiceStateListener {
		public void onServiceConnected2();

		public void onServiceDisconnected2();
	}

	public static class MusicServiceConnection implements ServiceConnection {
		public ServiceStateListener listener;
		public MusicServiceManager manager;

		public MusicServiceConnection(MusicServiceManager manager) {
			this.manager = manager;
		}

		public void setListener(ServiceStateListener listener) {
			this.listener = listener;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (manager != null) {
				manager.bound = true;
				// The cast requires the binder from MusicService to be a MusicServiceBinder; any
				// other binder throws ClassCastException.
				MusicService.MusicServiceBinder musicBinder = (MusicService.MusicServiceBinder) service;
				manager.service = musicBinder.getService();
				// Listeners added before binding start receiving events here, and they are handed
				// over again after each reconnection.
				manager.service.setListeners(manager.listeners);
			}
			if (listener != null) {
				listener.onServiceConnected2();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtils.logDebug("MediaPlayNotifyer", "onServiceDisconnected");
			if (manager != null) {
				manager.bound = false;
				if (manager.service != null) {
					// The service stays referenced but is told to drop its listeners. The state
					// listener is notified only when a manager is attached.
					manager.service.setListeners(null);
				}
				if (listener != null) {
					listener.onServiceDisconnected2();
				}
			}
		}

	}

	/**
	 * 判断listitemblock是否在播放列表中
	 * @param item
	 * @return
	 */
	public synchronized boolean isInPlayList(ListItems.AudioItem item) {
		if (service != null) {
			return service.isCurrentItem(item);
		} else {
			return false;
		}
	}

	/**
	 * 是否正在播放
	 * @return
	 */
	public synchronized boolean isPlayingNow() {
		if (service != null) {
			return service.isPlaying();
		} else {
			return false;
		}
	}

	/**
	 * 根据唯一标识判断是否在播放列表中
	 * @param strKey
	 * @return
	 */
	public synchronized boolean isPlaying(String strKey) {
		if (service != null) {
			return service.isCurrentKey(strKey);
		} else {
			return false;
		}
	}

	/**
	 * 获取当前播放位置
	 * @return
	 */
	public synchronized long getCurrentPosition() {
		if (service != null) {
			return service.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * 获取音乐时长
	 * @return
	 */
	public long getProgress() {
		if (service != null) {
			return service.getDuration();
		}
		return 0;
	}

	public synchronized long getDuration() {
		if (service != null) {
			return service.getDuration();
		}
		return 0;
	}

	/**
	 * 暂停后继续播放
	 */
	public synchronized void resume() {
		if (service != null) {
			service.startMedia();
		}
	}

	public synchronized void playPrevious(ListItems.AudioItem item, List<String> strKeys) {
		if (service != null) {
			service.playPrevious(item, strKeys);
		}
	}

	public synchronized void playNext(ListItems.AudioItem item, List<String> strKeys) {
		if (service != null) {
			service.playNext(item, strKeys);
		}
	}

	/**
	 * 设置播放器播放进度
	 * @param msec
	 */
	public synchronized void seek(long msec) {
		if (service != null) {
			service.seekTo(msec);
		}
	}

	public synchronized void play() {
		if (service != null) {
			service.startMedia();
		}
	}

	/**
	 * 播放指定的音频
	 */
	public synchronized void play(ListItems.AudioItem item) {
		if (service != null) {
			service.play(item);
		}
	}

	public synchronized void pause() {
		if (service != null) {
			service.pauseMedia(true);
		}
	}

	/**
	 * 播放指定项
	 * @param item
	 */
	public synchronized void playItem(ListItems.AudioItem item, List<String> strKeys) {
		if (service != null) {
			// Delegates to playNext with the same arguments, so it behaves exactly as playNext.
			service.playNext(item, strKeys);
		}
	}

	public synchronized void updatePlayList(List<String> strKeys) {
		// A null or empty key list is ignored, so if removeItems drops every key, the service
		// keeps its old playlist.
		if (CollectionUtils.isNotEmpty(strKeys) && service != null) {
			service.setPlaylist(strKeys);
		}
	}

	/**
	 * 获得播放列表项
	 * @return
	 */
	public synchronized List<ListItems.CommonItem> getCommonItems() {
		if (service != null) {
			return service.getItems();
		}
		return new ArrayList<ListItems.CommonItem>();
	}

	/**
	 * 设置播放列表项
	 * @param items
	 */
	public synchronized void addItems(List<ListItems.CommonItem> items) {
		if (service != null) {
			service.setItems(items);
		}
	}

	/**
	 * 插入播放项
	 * @param item
	 * @param strKeys
	 */
	public synchronized void insertItem(ListItems.AudioItem item, List<String> strKeys) {
		if (service != null) {
			service.playPrevious(item, strKeys);
		}
	}

	/**
	 * 删除播放项
	 * @param item
	 */
	public synchronized void deleteItem(ListItems.AudioItem item) {
		if (service != null) {
			// Sets the service's current item to the given item.
			service.currentItem = item;
		}
	}

	/**
	 * 获取当前要播放的播放项
	 * @return
	 */
	public List<String> getPlayList() {
		if (service != null) {
			return service.getPlaylist();
		}
		return new ArrayList<>();
	}

	/**
	 * 删除列表项
	 * @param keys
	 */
	public synchronized void removeItems(List<String> keys, int type) {
		// Builds newKeys from the entries whose key is not in keys, and sets allMatch when a
		// dropped key is the current one. When type is 10 it walks the service's item list and
		// also replaces that list with the survivors; otherwise it walks the playlist fetched
		// here. Example: playlist a, b, c with b current and keys b gives newKeys a, c and
		// stopMedia(false); keys b, c gives newKeys a and stopMedia(true).
		List<String> strKeys = getPlayList();
		List<String> newKeys = new ArrayList<>();
		boolean allMatch = false;
		if (type == 10) {
			List<ListItems.CommonItem> commonItems = getCommonItems();
			List<ListItems.CommonItem> newCommonItems = new ArrayList<>();
			for (ListItems.CommonItem commonItem : commonItems) {
				if (keys.contains(commonItem.getKey())) {
					if (isPlaying(commonItem.getKey())) {
						allMatch = true;
					}
				} else {
					newKeys.add(commonItem.getKey());
					newCommonItems.add(commonItem);
				}
			}
			addItems(newCommonItems);
		} else {
			for (String strKey : strKeys) {
				if (keys.contains(strKey)) {
					if (isPlaying(strKey)) {
						allMatch = true;
					}
				} else {
					newKeys.add(strKey);
				}
			}
		}
		updatePlayList(newKeys);
		if (allMatch) {
			if (service != null) {
				// The flag passed is true only when exactly one key remains after removal.
				service.stopMedia(newKeys.size() == 1);
			}
		}
	}

	public synchronized void stop() {
		if (service != null) {
			service.stopMedia(false);
		}
	}

	public synchronized void notifyItemChanged(ListItems.AudioItem item) {
		// Notifies the manager's listeners directly, without the service, so it works even before
		// binding.
		for (MusicService.PlaybackListener listener : listeners) {
			listener.onItemChanged(item);
		}
	}

	public int getPlayMode() {
		if (service != null) {
			return service.getState();
		}
		return 0;
	}
}
