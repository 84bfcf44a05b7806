/*
 * Plays one audio item at a time with the ThumbPlayer library and steps through a playlist of item
 * keys, reporting changes to registered PlaybackListener objects. A call to play stores the item,
 * and 250 ms later the handler runs preparePlayer, which builds a fresh player and either opens
 * the item's local path or asks the download channel for a URL that comes back as handler message
 * 5. When the player reports it is prepared, startMedia takes audio focus and starts playback. On
 * completion a PlaylistTask runs on the task runner, resolves the next key, and either calls play
 * again or ends the list. The state field, the player reference and currentItem are shared by the
 * handler, player callbacks, the task runner and the IO executor, and most listener notifications
 * are posted as handler messages.
 */
package com.qq.qcloud.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.AppealsHelper;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.media.BufferCalculator;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.thumbplayer.api.ITPPlayer;
import com.tencent.thumbplayer.api.ITPPlayerListener;
import com.tencent.thumbplayer.api.TPPlayerFactory;
import com.tencent.thumbplayer.api.TPVideoInfo;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import com.tencent.weiyun.lite.download.DownloadType;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import transfer.DownloadCmdChannel;
import download.DownloadTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.provider.ServiceLogHelper;
import app.boot.WeakTransferListener;
import worker.TaskRunner;

public class MusicService extends Service implements ITPPlayerListener.IOnPreparedListener, ITPPlayerListener.IOnCompletionListener,
        ITPPlayerListener.IOnErrorListener, ITPPlayerListener.IOnInfoListener, Handler.Callback {

    public final String tag = "MusicService";

    /**
     * Copy-on-write, so the loops in handleMessage iterate over a snapshot and a listener added or
     * removed during a callback loop cannot throw ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<PlaybackListener> listeners;
    /**
     * Ordered item keys; PlaylistTask works on a copy and writes its pruned copy back through
     * setPlaylist.
     */
    public CopyOnWriteArrayList<String> playlist;

    public AudioManager audioManager;
    /**
     * Created in onCreate with this service as callback, so it is bound to the main looper where
     * Service.onCreate runs and every message below is handled there.
     */
    public Handler handler;

    // 0: idle, 1: preparing, 2: playing, 3: paused, 4: prepared
    public volatile int state = 0;
    /**
     * Replaced by preparePlayer and nulled by stopMedia, performError and onDestroy; methods copy
     * it into a local first so a concurrent reset between the null check and the call does not hit
     * null.
     */
    public volatile ITPPlayer player;

    public AudioManager.OnAudioFocusChangeListener focusListener;
    public BufferCalculator bufferCalculator;

    /**
     * Only read by playNext and playPrevious, which return early while it is true;
     * PlaylistTask.run sets it back to false after each step.
     */
    public boolean switching = false;
    /**
     * Lookup source for group-owned items (playlist type 10); filled through setItems.
     */
    public List<ListItems.CommonItem> items;
    /**
     * Cleared by the callback itself once the download result has been posted.
     */
    public DownloadCmdChannel.DownloadCallback downloadCallback;

    /**
     * Most callbacks come from handleMessage on the main thread; the calls in addListener run on
     * the caller's thread, and onBufferProgress runs wherever BufferCalculator calls back.
     */
    public interface PlaybackListener {

        /**
         * Called when fetching the download url of the audio item has finished.
         *
         * @param success whether a url was fetched and playback was started
         * @param errCode error code of the fetch
         */
        void onUrlFetched(boolean success, int errCode, ListItems.AudioItem audioItem);

        void onStarted(ListItems.AudioItem audioItem);

        void onPaused(ListItems.AudioItem audioItem);

        void onStopped(ListItems.AudioItem audioItem);

        /**
         * Sent through message 4, which only stopMedia(true) posts, as when a PlaylistTask finds
         * no further playable item.
         */
        void onPlaylistEnd(ListItems.AudioItem audioItem);

        void onItemChanged(ListItems.AudioItem audioItem);

        void onItemUpdated(ListItems.AudioItem audioItem);

        void onPlayError(ListItems.AudioItem audioItem);


        /**
         * Only forwarded while state is 2 or 3; see notifyBufferProgress.
         */
        void onBufferProgress(int percent, ListItems.AudioItem audioItem);
    }


    /**
     * Holds the service weakly so a registered focus listener does not keep a destroyed service
     * alive.
     */
    public static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        public WeakReference<MusicService> serviceRef;

        public AudioFocusListener(MusicService playerService) {
            serviceRef = new WeakReference<>(playerService);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            MusicService playerService = serviceRef.get();
            if (playerService == null) {
                return;
            }
            // Every kind of focus loss pauses with pauseMedia(false), which keeps the listener
            // registered with AudioManager; abandoning focus would unregister it and a later
            // AUDIOFOCUS_GAIN could not resume playback, which happens only from the paused state
            // 3.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (playerService.getState() == 3) {
                        playerService.startMedia();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (playerService.isPlaying()) {
                        playerService.pauseMedia(false);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (playerService.isPlaying()) {
                        playerService.pauseMedia(false);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (playerService.isPlaying()) {
                        playerService.pauseMedia(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs one playlist step off the main thread on its own copy of the key list, skipping and
     * removing keys that no longer resolve to an audio item.
     */
    public static class PlaylistTask implements TaskRunner.Task<Object> {

        public WeakReference<MusicService> serviceRef;
        public String currentKey;
        public CopyOnWriteArrayList<String> playlist;
        public boolean forward;
        /**
         * 10 resolves keys from the service's items list, 20 through SecretItemHelper, and any
         * other value through MetaItemQuery.
         */
        public int playlistType = 0;

        public PlaylistTask(MusicService playerService, String playingItemPath,
                            CopyOnWriteArrayList<String> playlist,
                            boolean isForward, int playlistType) {
            serviceRef = new WeakReference<>(playerService);
            currentKey = playingItemPath;
            this.playlist = playlist;
            forward = isForward;
            this.playlistType = playlistType;
        }

        @Override
        public Object run(TaskRunner.TaskContext taskContext) {
            MusicService playerService = serviceRef.get();
            if (playerService == null) {
                return null;
            }
            ListItems.AudioItem item;
            if (forward) {
                item = next();
            } else {
                item = previous();
            }
            if (item != null) {
                // The copy may have had unresolvable keys removed, so it replaces the service
                // playlist before playback starts.
                playerService.setPlaylist(playlist);
                playerService.play(item);
                // Message 0 makes the handler send onItemChanged with the newly set currentItem.
                playerService.handler.sendEmptyMessage(0);
            } else {
                // No further item: stopMedia(true) releases the player and posts message 4, so
                // listeners get onPlaylistEnd.
                playerService.stopMedia(true);
            }
            playerService.switching = false;
            return null;
        }

        // Moves to the next playable item, dropping entries that can no longer be resolved.
        public final ListItems.AudioItem next() {
            MusicService playerService = serviceRef.get();
            if (playerService == null) {
                return null;
            }
            // A key not in the list gives -1, which skips the end check for any non-empty list and
            // starts from index 0; with keys [a,b,c], current b gives c, while current c gives 2 >
            // 1 and returns null, as does an empty list (-1 > -2).
            int curIndex = playlist.indexOf(currentKey);
            if (curIndex > playlist.size() - 2) {
                return null;
            }
            String fromKey = currentKey;
            currentKey = playlist.get(curIndex + 1);
            ListItems.AudioItem item = null;
            if (playlistType == 10) {
                item = (ListItems.AudioItem) ListItemUtils.findByKey(
                        playerService.items, currentKey);
            } else if (playlistType == 20) {
                item = (ListItems.AudioItem) SecretItemHelper.queryItem(currentKey);
            } else {
                item = MetaItemQuery.getAudioItem(currentKey);
            }
            if (item != null) {
                return item;
            } else {
                // The bad key is removed and currentKey restored, so the recursion looks at the
                // entry that slid into the same slot; each call shrinks the list, so the recursion
                // ends.
                playlist.remove(curIndex + 1);
                currentKey = fromKey;
                return next();
            }
        }

        // Moves to the previous playable item, dropping entries that can no longer be resolved.
        public final ListItems.AudioItem previous() {
            MusicService playerService = serviceRef.get();
            if (playerService == null) {
                return null;
            }
            // Both the first entry (0) and a missing key (-1) fall under the check below, so going
            // back from either ends the list.
            int curIndex = playlist.indexOf(currentKey);
            if (curIndex < 1) {
                return null;
            }
            String fromKey = currentKey;
            currentKey = playlist.get(curIndex - 1);
            ListItems.AudioItem item = null;
            if (playlistType == 10) {
                item = (ListItems.AudioItem) ListItemUtils.findByKey(
                        playerService.items, currentKey);
            } else if (playlistType == 20) {
                item = (ListItems.AudioItem) SecretItemHelper.queryItem(currentKey);
            } else {
                item = MetaItemQuery.getAudioItem(currentKey);
            }
            if (item != null) {
                return item;
            } else {
                // Removing the entry before the current one shifts the current key down one place;
                // the recursive call finds its new index again through indexOf.
                playlist.remove(curIndex - 1);
                currentKey = fromKey;
                return previous();
            }
        }
    }

    /**
     * Hands the service instance to clients bound through onBind.
     */
    public class MusicServiceBinder extends Binder {

        public MusicService getService() {
            return MusicService.this;
        }
    }

    /**
     * False while nothing has been played yet; otherwise compares keys, not object identity.
     */
    public boolean isCurrentKey(String path) {
        if (currentItem == null) {
            return false;
        }
        if (currentItem.getKey().equals(path)) {
            return true;
        }

        return false;
    }

    public int getState() {
        return state;
    }

    public boolean isCurrentItem(ListItems.AudioItem audioItem) {
        if (currentItem == null) {
            return false;
        }
        if (currentItem.getKey().equals(audioItem.getKey())) {
            return true;
        }

        return false;
    }

    public List<ListItems.CommonItem> getItems() {
        return items;
    }

    public List<String> getPlaylist() {
        return playlist;
    }

    public final IBinder binder = new MusicServiceBinder();

    public MusicService() {

    }

    /**
     * Every bind returns the same binder instance.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        audioManager = (AudioManager) VelneliaApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        focusListener = new AudioFocusListener(this);

        playlist = new CopyOnWriteArrayList<String>();
        listeners = new CopyOnWriteArrayList<PlaybackListener>();
        items = new ArrayList<ListItems.CommonItem>();
        handler = new Handler(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceLogHelper.onStartCommand(this, intent, flags, startId);
        super.onStartCommand(intent, flags, startId);

        LogUtils.i(tag, "onStartCommand");

        // START_NOT_STICKY: if the system kills the process, the service is not recreated unless a
        // new start intent arrives.
        return START_NOT_STICKY;
    }

    /**
     * Listeners are cleared and pending messages removed before the player is released, so a
     * queued prepare (10) or notification cannot reach a destroyed service; release happens on the
     * IO executor via resetMedia(false).
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        listeners.clear();
        playlist.clear();
        handler.removeCallbacksAndMessages(null);
        if (bufferCalculator != null) {
            bufferCalculator.stop();
            bufferCalculator = null;
        }
        resetMedia(false);
        player = null;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    /**
     * A null or empty list leaves the current playlist untouched rather than clearing it.
     */
    public void setPlaylist(List<String> ph) {
        if (CollectionUtils.isNotEmpty(ph)) {
            playlist.clear();
            playlist.addAll(ph);
        }
    }

    /**
     * Unlike setPlaylist, this always clears, so a null or empty list leaves no items.
     */
    public void setItems(List<ListItems.CommonItem> list) {
        items.clear();
        if (CollectionUtils.isNotEmpty(list)) {
            items.addAll(list);
        }
    }

    public void setListeners(List<PlaybackListener> pl) {
        listeners.clear();
        if (CollectionUtils.isNotEmpty(pl)) {
            listeners.addAll(pl);
        }
    }

    /**
     * The new listener immediately gets the current state via notifyState; states 1 and 4 send
     * nothing.
     */
    public void addListener(PlaybackListener playbackListener) {
        listeners.add(playbackListener);
        notifyState(playbackListener, state, currentItem);
    }

    public final void notifyState(PlaybackListener playbackListener, int status, ListItems.AudioItem playItem) {
        if (playbackListener == null) {
            return;
        }
        switch (status) {
            case 2:
                playbackListener.onStarted(playItem);
                break;
            case 3:
                playbackListener.onPaused(playItem);
                break;
            case 0:
                playbackListener.onStopped(playItem);
                break;
            default:
                break;
        }
    }

    /**
     * The item being prepared or played; set by play before any player exists and read by nearly
     * every step and callback.
     */
    public ListItems.AudioItem currentItem;

    /**
     * Removing message 10 before posting it again debounces rapid calls: three calls within 250 ms
     * prepare only once, for the last item stored here. Any old player is stopped first, posting
     * message 3.
     */
    public void play(ListItems.AudioItem audioItem) {
        currentItem = audioItem;
        state = 0;
        if (player != null) {
            stopMedia(false);
        }
        if (handler != null) {
            handler.removeMessages(10);
            handler.sendEmptyMessageDelayed(10, 250);
        }
    }

    /**
     * The flag only chooses which message is posted, 4 (onPlaylistEnd) for true or 3 (onStopped)
     * for false; the player is released on the current thread either way. The state goes to 0 and
     * focus is abandoned first.
     */
    public void stopMedia(boolean releasePlayer) {
        LogUtils.i(tag, "stopMedia");
        state = 0;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        ITPPlayer media = player;

        if (bufferCalculator != null) {
            bufferCalculator.stop();
            bufferCalculator = null;
        }

        if (media != null) {
            try {
                media.stop();
            } catch (IllegalStateException e) {
                LogUtils.i(tag, "stop Media Exception");
            } finally {
                // Runs even when stop throws, so the player is always released before the field is
                // nulled.
                resetMedia(true);
            }

        }
        player = null;
        handler.sendEmptyMessage(releasePlayer ? 4 : 3);
    }


    /**
     * 重置media
     *
     * @param releaseWhenPlaying true 时在当前线程立即释放, 否则在后台线程释放
     */
    public final void resetMedia(boolean releaseWhenPlaying) {
        // Captured in a final local so a background release still targets this instance after the
        // field is replaced or nulled.
        final ITPPlayer iMedia = player;
        if (iMedia != null) {
            // Listeners are detached before release so a player being torn down cannot call back
            // into onPrepared, onCompletion or onError.
            iMedia.setOnPreparedListener(null);
            iMedia.setOnCompletionListener(null);
            iMedia.setOnErrorListener(null);
            if (releaseWhenPlaying) {
                iMedia.release();
            } else {
                VelneliaApplication.getInstance().getIoExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        iMedia.release();
                        LogUtils.v(tag, "[Audio] end release");
                    }
                });
            }
        }
    }

    public final void fetchDownloadUrl() {
        if (currentItem != null) {
            LogUtils.d(tag, "is group preview=" + currentItem.isGroupOwned() + "; item sha=" + currentItem.getSha() + "; item pdirKey=" + currentItem.getPdirKey() + "; item name=" +
                    currentItem.getName());
        }
        // The result arrives on the download channel's side; posting message 5 moves handling onto
        // the main thread, where handleUrlResult checks it still matches currentItem.
        DownloadCmdChannel.DownloadCallback callback = new DownloadCmdChannel.DownloadCallback() {
            @Override
            public void onResult(DownloadTask task, boolean cancelled, int errCode,
                                 String errMsg) {
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = task;
                msg.arg1 = errCode;
                handler.sendMessage(msg);
                downloadCallback = null;
            }
        };
        DownloadTask task = TransferCmdFactory.createDownloadCmd(currentItem);
        if (task != null) {
            // the field keeps the callback alive while the download command runs
            downloadCallback = callback;
            UDCmdChannelImpl.getInstance().download(task, DownloadType.FILE_ORDINARY,
                    new WeakTransferListener<DownloadCmdChannel.DownloadCallback>(downloadCallback));
        }
    }

    public final void playOnlineFile() {
        LogUtils.d(tag, "playOnlineFile");
        state = 1;
        fetchDownloadUrl();
    }

    /**
     * Only a NullPointerException, as from a null player, triggers performError; the other caught
     * exceptions are just logged and the state stays 1.
     */
    public final void playLocalFile(String path) {
        LogUtils.d(tag, "playLocalFile localPath = " + path);
        state = 1;
        ITPPlayer iMedia = player;
        try {
            iMedia.reset();
            iMedia.setDataSource(path);
            iMedia.setOnPreparedListener(this);
            iMedia.setOnCompletionListener(this);
            iMedia.setOnErrorListener(this);
            iMedia.prepareAsync();
        } catch (IllegalArgumentException e) {
            LogUtils.e(tag, "[Audio] IllegalArgumentException " + e.toString());
        } catch (SecurityException e) {
            LogUtils.e(tag, "[Audio] SecurityException " + e.toString());
        } catch (IllegalStateException e) {
            LogUtils.e(tag, "[Audio] IllegalStateException " + e.toString());
        } catch (IOException e) {
            LogUtils.e(tag, "[Audio] IOException " + e.toString());
        } catch (NullPointerException e) {
            performError();
        }
    }

    /**
     * Returns false only when there is no player; once a player exists it returns true even if one
     * of the caught exceptions was logged.
     */
    public final boolean playUrl(DownloadTask.DownloadUrlInfo itemPreview) {
        LogUtils.w(tag, "[Audio]  play file url:" + itemPreview.url);
        try {
            ITPPlayer iMedia = player;
            if (iMedia == null) {
                return false;
            }
            HashMap<String, String> headerMap = new HashMap<>();
            TPVideoInfo.Builder builder = new TPVideoInfo.Builder();
            TPDownloadParamData tpDownloadParamData = new TPDownloadParamData(0);
            builder.downloadParam(tpDownloadParamData);
            // The cookie from the URL info is sent as a request header with the media URL.
            headerMap.put("Cookie", itemPreview.cookie);
            iMedia.reset();
            iMedia.setVideoInfo(builder.build());
            iMedia.setDataSource(itemPreview.url, headerMap);
            iMedia.setOnPreparedListener(this);
            iMedia.setOnCompletionListener(this);
            iMedia.setOnErrorListener(this);
            iMedia.setOnInfoListener(this);
            iMedia.prepareAsync();
            LogUtils.w(tag, "[Audio] end play file url:" + itemPreview.url);
        } catch (IllegalArgumentException e) {
            LogUtils.e(tag, "[Audio] IllegalArgumentException " + e.toString());
        } catch (SecurityException e) {
            LogUtils.e(tag, "[Audio] SecurityException " + e.toString());
        } catch (IllegalStateException e) {
            LogUtils.e(tag, "[Audio] IllegalStateException " + e.toString());
        } catch (IOException e) {
            LogUtils.e(tag, "[Audio] IOException " + e.toString());
        }
        return true;
    }

    public void playPrevious(ListItems.AudioItem item, List<String> playList) {
        if (switching || item == null) {
            return;
        }
        // Group ownership wins over the secret flag when choosing the playlist type; both playNext
        // and this method pass a fresh copy of the list so the task can prune it freely.
        int playlistType = 0;
        if (item.isGroupOwned()) {
            playlistType = 10;
        } else if (item.isSecret) {
            playlistType = 20;
        }
        String playingItemPath = item.getKey();
        VelneliaApplication.getInstance().getTaskRunner().submit(new PlaylistTask(this,
                playingItemPath, new CopyOnWriteArrayList<String>(playList), false, playlistType));
    }

    public void playNext(ListItems.AudioItem item, List<String> playList) {
        if (switching || item == null) {
            return;
        }
        int playlistType = 0;
        if (item.isGroupOwned()) {
            playlistType = 10;
        } else if (item.isSecret) {
            playlistType = 20;
        }
        String playingItemPath = item.getKey();
        VelneliaApplication.getInstance().getTaskRunner().submit(new PlaylistTask(this,
                playingItemPath, new CopyOnWriteArrayList<String>(playList), true, playlistType));
    }

    /**
     * The flag only controls whether audio focus is abandoned; state 3 and message 2 (onPaused)
     * happen even when there is no player.
     */
    public void pauseMedia(boolean releaseFocus) {
        LogUtils.i(tag, "pauseMedia");
        state = 3;
        ITPPlayer iMedia = player;
        if (iMedia != null) {
            iMedia.pause();
        }
        if (releaseFocus && audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        handler.sendEmptyMessage(2);
    }

    public void startMedia() {
        LogUtils.i(tag, "startMedia");
        final ITPPlayer iMedia = player;
        // With no player, a full prepare starts from currentItem; when it completes, onPrepared
        // calls back here with a player present.
        if (iMedia == null) {
            preparePlayer();
            return;
        }
        int ret = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        // A denied focus request goes through performError, which releases the player and posts
        // message 6 (onPlayError).
        if (ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtils.i(tag, "[Audio] can't get the audio focus!");
            performError();
        } else {
            state = 2;
            iMedia.start();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Needs a non-null currentItem; picks the local path when it is non-empty, otherwise the
     * online URL fetch. Both set state 1.
     */
    public final void preparePlayer() {
        player = TPPlayerFactory.createTPPlayer(VelneliaApplication.getInstance());
        bufferCalculator = new BufferCalculator(player, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer percent) {
                notifyBufferProgress(percent);
                // The callback's return value is not used, so null stands for Unit.
                return null;
            }
        }, 1000);
        bufferCalculator.start();
        String url = currentItem.getLocalPath();
        if (!TextUtils.isEmpty(url)) {
            playLocalFile(url);
        } else {
            playOnlineFile();
        }
    }

    /**
     * Preparing, prepared and idle states (1, 4, 0) are filtered out so listeners only see
     * progress for active or paused playback.
     */
    public final void notifyBufferProgress(int percent) {
        if (state != 2 && state != 3) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onBufferProgress(percent, currentItem);
        }
    }

    public void seekTo(long positionMs) {
        final ITPPlayer iMedia = player;
        if (iMedia != null) {
            // The int cast keeps only the low 32 bits, so positions above 2,147,483,647 ms (about
            // 24.8 days) wrap around.
            iMedia.seekTo((int) positionMs);
        }
    }

    public final void handleUrlResult(DownloadTask task, int errCode) {
        ListItems.CommonItem item = this.currentItem;
        // Drops results for a task whose fileId no longer matches the current item, as when the
        // user switched items while the URL was being fetched.
        if (task == null || item == null || !TextUtils.equals(task.fileId, item.getKey())) {
            return;
        }
        String url = task.urlInfo == null ? null : task.urlInfo.url;
        boolean success = true;
        if (TextUtils.isEmpty(url)) {
            LogUtils.i(tag, "Url fetched error, err Code: " + errCode);
            success = false;
            // For appeal error codes the state stays at 1 instead of going back to 0.
            if (!AppealsHelper.isAppealErrorCode(errCode)) {
                state = 0;
            }
        } else {
            LogUtils.d(tag, "Url fetched suc, Download Url: " + url);
            // When there is no player, listeners are not notified at all.
            if (!playUrl(task.urlInfo)) {
                return;
            }
        }

        for (PlaybackListener listener : listeners) {
            listener.onUrlFetched(success, errCode, currentItem);
        }
    }

    public boolean isPlaying() {
        final ITPPlayer iMedia = player;
        if (iMedia != null) {
            // Only the player state value 5 counts as playing; every other value and a missing
            // player return false.
            int status = iMedia.getCurrentState();
            return status == 5;
        }
        return false;
    }

    public long getDuration() {
        final ITPPlayer iMedia = player;
        long durationTime = iMedia == null ? 0 : iMedia.getDurationMs();
        // A null player or a negative duration from the player both give 0.
        return durationTime >= 0 ? durationTime : 0;
    }

    public long getCurrentPosition() {
        final ITPPlayer media = player;
        if (media != null) {
            try {
                return media.getCurrentPositionMs();
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Releases the player synchronously and posts message 6 so listeners get onPlayError on the
     * main thread.
     */
    public void performError() {
        LogUtils.d(tag, "performError");
        if (bufferCalculator != null) {
            bufferCalculator.stop();
            bufferCalculator = null;
        }
        resetMedia(true);
        player = null;
        state = 0;
        handler.sendEmptyMessage(6);
    }

    @Override
    public void onCompletion(ITPPlayer iMedia) {
        LogUtils.i(tag, "[Audio] onCompletion");
        // Advances through the service's own playlist; an end of list leads to onPlaylistEnd
        // through PlaylistTask.
        playNext(currentItem, playlist);
    }

    @Override
    public void onPrepared(ITPPlayer iMedia) {
        LogUtils.v(tag, "[Audio] audio prepared");
        // State 4 lasts only until startMedia sets 2 after focus is granted; if focus is denied,
        // performError sets 0.
        state = 4;
        startMedia();
    }

    @Override
    public void onInfo(ITPPlayer iMedia, int what, long arg1, long arg2, Object extraObject) {
    }

    @Override
    public void onError(ITPPlayer iMedia, int what, int extra, long v2, long v3) {
        LogUtils.i(tag, "[Audio] what:" + what + " extra:" + extra);
        performError();
    }

    /**
     * Codes: 0 item changed, 1 started, 2 paused, 3 stopped, 4 playlist end, 5 URL result, 6
     * error, 10 prepare. Returning false lets Handler also run its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                for (PlaybackListener listener : listeners) {
                    listener.onItemChanged(currentItem);
                }
                break;
            case 1:
                for (PlaybackListener listener : listeners) {
                    listener.onStarted(currentItem);
                }
                break;
            case 2:
                for (PlaybackListener listener : listeners) {
                    listener.onPaused(currentItem);
                }
                break;
            case 10:
                preparePlayer();
                break;
            case 3:
                for (PlaybackListener listener : listeners) {
                    listener.onStopped(currentItem);
                }
                break;
            case 4:
                for (PlaybackListener listener : listeners) {
                    listener.onPlaylistEnd(currentItem);
                }
                break;
            case 6:
                for (PlaybackListener listener : listeners) {
                    listener.onPlayError(currentItem);
                }
                break;
            case 5:
                handleUrlResult((DownloadTask) msg.obj, msg.arg1);
                break;
            default:
                break;
        }
        return false;
    }
}
