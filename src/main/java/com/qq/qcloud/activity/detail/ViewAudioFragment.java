/*
 * Shows one audio item with play/pause, previous/next buttons and a seek bar, and drives the
 * shared MusicServiceManager singleton. onCreate reads the item and flags from the arguments that
 * newInstance builds, creates an empty playList and registers a network listener.
 * onActivityCreated binds to the service, and onServiceConnected2 then fills the playlist through
 * initPlayList and starts playback when needed. The service reports back through the
 * PlaybackListener callbacks, which update the controls, while a self-reposting MSG_UPDATE_DISPLAY
 * message refreshes the seek bar every 500 ms during play modes 2 and 3. releasePlayer, reached
 * from onDestroy or from onPause when the activity is finishing, removes the listeners and unbinds
 * at most once.
 */
package com.qq.qcloud.activity.detail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems.AudioItem;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.MusicService;
import com.qq.qcloud.service.MusicServiceManager;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.helper.NetworkHelper;
import app.action.FileSystemServiceHelper;
import media.seekbar.MediaSeekBarController;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.os.info.NetworkStateListener;

import java.util.ArrayList;
import java.util.List;

public class ViewAudioFragment extends BaseDetailFragment implements View.OnClickListener,
        MusicService.PlaybackListener, MusicServiceManager.ServiceStateListener {
    private static final String TAG = "ViewAudioFragment";

    /**
     * Handled in handleMsg to refresh the seek bar. Every pause, stop or error path removes
     * pending copies so the refresh chain ends, and updateControls removes before sending so that
     * only one chain runs at a time.
     */
    private static final int MSG_UPDATE_DISPLAY = 3;
    /**
     * Argument key; the flag read from it decides in releasePlayer whether playback keeps running
     * after this fragment is released.
     */
    private static final String SHOW_MEDIA_BAR = "show_media_bar";
    /**
     * Saved-state key for mediaFinishPlay, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String FINISH_PLAY = "media_finish_play";
    /**
     * Argument key for the cloud keys used to build the playlist of items that are not external.
     */
    private static final String PLAY_LIST_KEY = "media_play_list";
    /**
     * Argument key for the batch id whose cached items make up the playlist of an external item.
     */
    private static final String BATCH_ID_KEY = "media_play_batch_id";

    public ImageBox coverImage;
    public RelativeLayout playInfoLayout;
    public ImageView playButton;
    public TextView playStateInfo;
    public ImageView previousButton;
    public ImageView nextButton;
    public TextView nameText;
    public MediaSeekBarController seekController;

    /**
     * Set in onCreate to MusicServiceManager.getInstance(), the same object that releasePlayer
     * removes the listener from and unbinds. It stays null when onCreate finds no item, which is
     * why several methods check it.
     */
    public MusicServiceManager mediaPlayer;

    public AudioItem audioItem;
    /**
     * Ordered cloud keys of the playlist. The current item's index in it decides whether previous
     * and next are enabled, and it is handed to the service before each play and on previous/next.
     */
    public ArrayList<String> playList;
    public boolean showMediaBar;
    /**
     * Set by the first releasePlayer call so that later calls from onPause and onDestroy do
     * nothing.
     */
    public boolean released;

    /**
     * Set by onPlaylistEnd and kept across recreation. In initPlayList it lets an item already in
     * the service's list skip the restart even when the play mode is not 2.
     */
    public boolean mediaFinishPlay;

    /**
     * The play list and batch id are only stored when non-empty. initPlayList therefore reads null
     * for them and skips adding, so the playlist then holds just the current item.
     */
    public static ViewAudioFragment newInstance(CommonItem item, ArrayList<String> playList, String batchId,
            boolean showMediaBar) {
        ViewAudioFragment fragment = new ViewAudioFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("meta.item", item);
        bundle.putBoolean(SHOW_MEDIA_BAR, showMediaBar);
        if (CollectionUtils.isNotEmpty(playList)) {
            bundle.putStringArrayList(PLAY_LIST_KEY, playList);
        }
        if (!TextUtils.isEmpty(batchId)) { // 批量播放
            bundle.putString(BATCH_ID_KEY, batchId);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * True when NetworkHelper reports current network type 3 and a previous type other than 3. The
     * listener and startPlayMusic use it to show the not-wifi warning bubble.
     */
    public final boolean isOnMobileNetwork() {
        return (NetworkHelper.getInstance().getCurrentNetworkType() == 3
                && NetworkHelper.getInstance().getPreviousNetworkType() != 3);
    }

    /**
     * Registered in onCreate and removed in releasePlayer. On each change it warns only when a
     * network is available and isOnMobileNetwork holds, and it never stops playback.
     */
    public NetworkStateListener networkListener = new NetworkStateListener() {
        @Override
        public void onNetworkStateChanged(NetworkState oldState, NetworkState newState) {
            if (NetworkUtils2.isNetworkAvailable(getApp()) && isOnMobileNetwork()) {
                showBubble(getString(R.string.not_wifi_play_music));
            }
        }
    };

    /**
     * Runs from onServiceConnected2 once the service is bound. An external item takes its cached
     * list by batch id, adds those items to the service and appends their keys; any other item
     * copies the keys from the arguments.
     */
    public final void initPlayList() {
        Bundle bundle = getArguments();
        if (audioItem.isExternal()) {
            List<CommonItem> dataList = MetaItemQuery.takeItemCache(bundle.getString(BATCH_ID_KEY));
            if (CollectionUtils.isNotEmpty(dataList)) {
                if (mediaPlayer != null) {
                    mediaPlayer.addItems(dataList);
                }
                playList.addAll(ListItemUtils.getCloudKeys(dataList));
            }
        } else {
            ArrayList<String> dataList = bundle.getStringArrayList(PLAY_LIST_KEY);
            if (CollectionUtils.isNotEmpty(dataList)) {
                playList.addAll(dataList);
            }
        }
        // Keeps the current item in the list. For example, with [b, c] and current item a the list
        // becomes [a, b, c], so a is first and previous is disabled.
        if (!playList.contains(audioItem.getCloudKey())) {
            playList.add(0, audioItem.getCloudKey());
        }
        // Restarts playback unless the service already holds this item and either the mode is 2 or
        // the playlist had finished. For example, reopening the fragment while the same track is
        // in mode 2 only refreshes the controls.
        if (!mediaPlayer.isInPlayList(audioItem)
                || !(mediaPlayer.getPlayMode() == 2 || mediaFinishPlay)) {
            mediaPlayer.stop();
            // getString needs the fragment attached to its activity, so the loading text is only
            // set while attached.
            if (isAdded() && !isDetached()) {
                playStateInfo.setVisibility(View.VISIBLE);
                playStateInfo.setText(getString(R.string.audio_item_is_loading));
            }
            startPlayMusic();
        }
        updateControls(audioItem);
    }

    /**
     * Builds the seek controller over the layout's seek bar and time labels. It starts with total
     * 100 in unit 0, and updateProgress later sets the service duration in unit 1.
     */
    public final void initSeekBar(View view) {
        TextView curPlayTime = (TextView) view.findViewById(R.id.cur_play_time);
        TextView allPlayTime = (TextView) view.findViewById(R.id.all_play_time);
        SeekBar audioSeekBar = (SeekBar) view.findViewById(R.id.muisc_seek_bar);

        seekController = new MediaSeekBarController(audioSeekBar, curPlayTime, allPlayTime);
        seekController.setTrackingThumb(getActivity().getResources().getDrawable(R.drawable.video_seek_big_btn));
        seekController.setNormalThumb(getActivity().getResources().getDrawable(R.drawable.video_seek_btn));
        seekController.setTargetUnit(1);
        seekController.setTotalDuration(100, 0);
        seekController.setListener(new MediaSeekBarController.SeekListener() {

            @Override
            public void onPosition(long position, int unit) {
            }

            @Override
            public void onProgressChanged2(long position, int unit, boolean fromUser) {
            }

            @Override
            public void onSeek(long preSeekPositon, long seekPosition, int unit) {
                // Only seeks for unit 1, the target unit set above and the unit in which
                // updateProgress reports the duration.
                if (unit == 1) {
                    mediaPlayer.seek(seekPosition);
                }
            }
        });
    }

    /**
     * Steps run in order: stop the refresh chain and network warnings, stop playback only when
     * showMediaBar is off or the mode is 3, then detach from the service. With showMediaBar on and
     * any other mode, playback continues after the fragment is gone.
     */
    public final void releasePlayer() {
        if (released || mediaPlayer == null) {
            return;
        }
        released = true;
        getHandler().removeMessages(MSG_UPDATE_DISPLAY);
        NetworkDash.removeListener(networkListener);
        if (!showMediaBar || mediaPlayer.getPlayMode() == 3) {
            mediaPlayer.stop();
        }
        MusicServiceManager.getInstance().removeListener(this);
        MusicServiceManager.getInstance().unbind(getActivity());
    }

    /**
     * An item without a local path needs a network. With none it shows a bubble and returns before
     * calling the service; on type 3 it warns but still plays. Both branches show the pause icon,
     * and the current playList is pushed to the service before play.
     */
    public final void startPlayMusic() {
        LogUtils.logDebug(TAG, "startPlayMusic");
        if (TextUtils.isEmpty(audioItem.getLocalPath())) {
            if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
                showBubble(R.string.tips_network_unavailable);
                return;
            } else if (isOnMobileNetwork()) {
                showBubble(getString(R.string.not_wifi_play_music));
            }
            playButton.setImageResource(R.drawable.ic_music_pause);
        } else {
            playButton.setImageResource(R.drawable.ic_music_pause);
        }
        mediaPlayer.updatePlayList(playList);
        mediaPlayer.play(audioItem);
    }

    /**
     * Enables both arrows first, then disables previous at index 0 and next at the last index. For
     * example, a list of 3 with pos 2 disables only next, and a list of 1 disables both.
     */
    public final void updateControls(AudioItem item) {
        nameText.setText(item.getName());
        int pos = playList.indexOf(item.getCloudKey());
        previousButton.setImageResource(R.drawable.ic_music_last);
        previousButton.setClickable(true);
        nextButton.setImageResource(R.drawable.ic_music_next);
        nextButton.setClickable(true);
        if (pos == 0) {
            previousButton.setImageResource(R.drawable.ic_music_last_disable);
            previousButton.setClickable(false);
        }
        if (pos >= playList.size() - 1) {
            nextButton.setImageResource(R.drawable.ic_music_next_disable);
            nextButton.setClickable(false);
        }
        // While playing, the refresh chain is restarted (remove, then send), which is how onResume
        // brings it back after onPause removed it. Otherwise a single progress update runs.
        if (mediaPlayer.isPlayingNow()) {
            getHandler().removeMessages(MSG_UPDATE_DISPLAY);
            getHandler().sendEmptyMessage(MSG_UPDATE_DISPLAY);
            playButton.setImageResource(R.drawable.ic_music_pause);
        } else {
            playButton.setImageResource(R.drawable.ic_music_play);
            updateProgress();
        }
    }

    /**
     * Hides the time row when there is no item, the duration is 0, or the play mode is 0 or below.
     * Otherwise it sets the total and current position in unit 1, which the seek listener also
     * uses.
     */
    public final void updateProgress() {
        if (audioItem == null || mediaPlayer.getDuration() == 0 || mediaPlayer == null
                || mediaPlayer.getPlayMode() <= 0) {
            playInfoLayout.setVisibility(View.INVISIBLE);
            return;
        }

        playInfoLayout.setVisibility(View.VISIBLE);
        seekController.setTotalDuration(mediaPlayer.getDuration(), 1);
        seekController.updateProgress(mediaPlayer.getCurrentPosition(), 1);
    }

    /**
     * Called by the service when it switches track. The new item becomes audioItem and mItem so
     * that later clicks and title updates use it. The UI is then reset to the loading state, and
     * the activity is told of the new current item.
     */
    @Override
    public void onItemChanged(AudioItem item) {
        if (item != null) {
            LogUtils.logInfo(TAG, "onMediaPrepared ---   name = " + item.getName());
        }
        if (item != null) {
            audioItem = item;
            mItem = item;
            updateControls(audioItem);
        }
        // A new track is loading. The UI is reset until onStarted or onUrlFetched reports on it.
        if (isAdded() && !isDetached()) {
            playStateInfo.setText(getString(R.string.audio_item_is_loading));
            playStateInfo.setVisibility(View.VISIBLE);
        }
        playInfoLayout.setVisibility(View.INVISIBLE);
        playButton.setImageResource(R.drawable.ic_music_play);
        seekController.resetDisplay();

        ViewDetailActivity activity = getViewDetailActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.setCurrentItem(audioItem);
        }
    }

    /**
     * onCreate returns early when the arguments hold no item, leaving mediaPlayer null, so no
     * binding happens then. Binding leads to onServiceConnected2 and from there to initPlayList.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.bind(getActivity(), this);
        mediaPlayer.addListener(this);
    }

    /**
     * The play button acts on the service's mode: 0 starts playback, 1 does nothing, 2 pauses and
     * ends the refresh chain, and any other mode resumes and restarts it. Previous and next only
     * hand the current item and playList to the service and change no UI here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_music_play:
            FileSystemServiceHelper.notifyUserOperItem(audioItem, 1);
            ReportDispatcher.reportById(35008);
            if (mediaPlayer == null) {
                break;
            }
            if (mediaPlayer.getPlayMode() == 0) {
                startPlayMusic();
            } else if (mediaPlayer.getPlayMode() == 1) {
                // still preparing, nothing to do
            } else if (mediaPlayer.getPlayMode() == 2) {
                mediaPlayer.pause();
                getHandler().removeMessages(MSG_UPDATE_DISPLAY);
                playButton.setImageResource(R.drawable.ic_music_play);
            } else {
                mediaPlayer.resume();
                getHandler().sendEmptyMessage(MSG_UPDATE_DISPLAY);
                playButton.setImageResource(R.drawable.ic_music_pause);
            }
            break;
        case R.id.btn_music_pre:
            mediaPlayer.playPrevious(audioItem, playList);
            break;
        case R.id.btn_music_next:
            mediaPlayer.playNext(audioItem, playList);
            break;
        default:
            break;
        }
    }

    /**
     * Restores mediaFinishPlay before anything else. If the arguments hold no item, it finishes
     * the activity and returns before playList and mediaPlayer are set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mediaFinishPlay = savedInstanceState.getBoolean(FINISH_PLAY, false);
        }
        Bundle bundle = getArguments();
        audioItem = (AudioItem) bundle.getParcelable("meta.item");
        showMediaBar = bundle.getBoolean(SHOW_MEDIA_BAR);
        if (audioItem == null) {
            showBubbleFail(R.string.operate_data_is_empty);
            getActivity().finish();
            return;
        } else {
            mItem = audioItem;
        }
        playList = new ArrayList<String>();
        mediaPlayer = MusicServiceManager.getInstance();
        NetworkDash.addListener(networkListener);
    }

    /**
     * Views start in the idle state: time row hidden, play icon and default cover. The real state
     * arrives from updateControls and the service callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_audio, container, false);
        coverImage = (ImageBox) view.findViewById(R.id.cover_image);
        playButton = (ImageView) view.findViewById(R.id.btn_music_play);
        playStateInfo = (TextView) view.findViewById(R.id.music_play_state_info);
        previousButton = (ImageView) view.findViewById(R.id.btn_music_pre);
        nextButton = (ImageView) view.findViewById(R.id.btn_music_next);
        nameText = (TextView) view.findViewById(R.id.music_name);
        playInfoLayout = (RelativeLayout) view.findViewById(R.id.layout_play_info);

        initSeekBar(view);

        playButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        playInfoLayout.setVisibility(View.INVISIBLE);
        playButton.setImageResource(R.drawable.ic_music_play);
        coverImage.setImageResource(R.drawable.music_cover_default);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(TAG, "onDestroy");
        releasePlayer();
    }

    /**
     * The refresh chain always stops while paused. The player is released here only when the
     * activity is finishing; otherwise onDestroy does it.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logInfo(TAG, "onPause");
        getHandler().removeMessages(MSG_UPDATE_DISPLAY);
        Activity activity = getActivity();
        if (activity != null && activity.isFinishing()) {
            releasePlayer();
        }
    }

    /**
     * Re-syncs buttons and progress with the service, restarting the refresh chain if a track is
     * playing.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logInfo(TAG, "onResume");
        if (audioItem == null) {
            return;
        }
        updateControls(audioItem);

    }

    /**
     * mFinishPlay is only saved when onCreate got as far as setting mediaPlayer.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mediaPlayer != null) {
            outState.putBoolean(FINISH_PLAY, mediaFinishPlay);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Besides the label, the service is notified with the current audioItem after the base rename.
     */
    @Override
    public void rename(String newName) {
        super.rename(newName);
        if (nameText != null) {
            nameText.setText(newName);
        }
        if (mediaPlayer != null) {
            mediaPlayer.notifyItemChanged(audioItem);
        }
    }

    /**
     * Does nothing while the page is not visible; otherwise it hides the activity's title after
     * the base update.
     */
    @Override
    public void updateTitleBar() {
        if (!mPageVisible) {
            return;
        }
        super.updateTitleBar();
        ViewDetailActivity act = getViewDetailActivity();
        if (act != null && !act.isFinishing()) {
            act.hideTitle();
        }
    }

    /**
     * The update message reposts itself every 500 ms while the mode is 2 or 3, then refreshes
     * progress. In any other mode it updates once and the chain ends.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {

        case MSG_UPDATE_DISPLAY:
            if (mediaPlayer.getPlayMode() == 2
                    || mediaPlayer.getPlayMode() == 3) {
                sendMessage(MSG_UPDATE_DISPLAY, 0, 0, null, 500);
            }
            updateProgress();
            break;
        default:
            break;
        }
    }

    /**
     * Entry point for playlist setup; reached only after the binding made in onActivityCreated.
     */
    @Override
    public void onServiceConnected2() {
        initPlayList();
    }

    @Override
    public void onServiceDisconnected2() {
    }

    /**
     * retCode 1020 adds a not-exists bubble on top of the normal handling. Success only shows the
     * time row, while failure resets the UI the same way onPlayError does. All of this is skipped
     * when the fragment is not attached.
     */
    @Override
    public void onUrlFetched(boolean result, int retCode, AudioItem item) {
        LogUtils.logInfo(TAG, "onMediaFetcherUrl --- result = " + result);
        if (isAdded() && !isDetached()) {
            if (retCode == 1020) {
                showBubble(R.string.music_not_exists);
            }

            if (result) {
                playInfoLayout.setVisibility(View.VISIBLE);
            } else {
                LogUtils.logWarn(TAG, "onMediaFetcherUrl error=" + retCode);
                playStateInfo.setText(R.string.audio_play_error);
                playStateInfo.setVisibility(View.VISIBLE);
                getHandler().removeMessages(MSG_UPDATE_DISPLAY);
                playButton.setImageResource(R.drawable.ic_music_play);
                playInfoLayout.setVisibility(View.INVISIBLE);
                seekController.resetDisplay();
            }
        }
    }

    /**
     * Starts the progress refresh chain and clears the loading or error text.
     */
    @Override
    public void onStarted(AudioItem item) {
        LogUtils.logInfo(TAG, "onMediaStart ");
        getHandler().sendEmptyMessage(MSG_UPDATE_DISPLAY);
        playButton.setImageResource(R.drawable.ic_music_pause);
        playStateInfo.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPaused(AudioItem item) {
        LogUtils.logInfo(TAG, "onMediaPause ");
        getHandler().removeMessages(MSG_UPDATE_DISPLAY);
        playButton.setImageResource(R.drawable.ic_music_play);
    }

    @Override
    public void onStopped(AudioItem item) {
        LogUtils.logInfo(TAG, "onMediaStop ");
        getHandler().removeMessages(MSG_UPDATE_DISPLAY);
        playButton.setImageResource(R.drawable.ic_music_play);
        playInfoLayout.setVisibility(View.INVISIBLE);
        seekController.resetDisplay();
    }

    @Override
    public void onPlaylistEnd(AudioItem item) {
        // Records the finished playback before the shared stop handling, so it is saved in
        // onSaveInstanceState.
        mediaFinishPlay = true;
        onStopped(item);
    }

    @Override
    public void onItemUpdated(AudioItem item) {
    }

    @Override
    public void onPlayError(AudioItem item) {
        LogUtils.logInfo(TAG, "onMediaError ");
        if (isAdded() && !isDetached()) {
            playStateInfo.setText(R.string.audio_play_error);
            playStateInfo.setVisibility(View.VISIBLE);
        }
        getHandler().removeMessages(MSG_UPDATE_DISPLAY);
        playButton.setImageResource(R.drawable.ic_music_play);
        playInfoLayout.setVisibility(View.INVISIBLE);
        seekController.resetDisplay();
    }

    /**
     * Buffer percent is shown as secondary progress in unit 0, apart from the unit 1 playback
     * position.
     */
    @Override
    public void onBufferProgress(int percent, AudioItem item) {
        seekController.updateSecondaryProgress(percent, 0);
    }

    /**
     * This and the three move callbacks below share one pattern: success bubble, stop playback,
     * then finish the activity, so nothing keeps playing an item that has been deleted or moved.
     */
    @Override
    public void deleteFileSuc(CommonItem audioItem) {
        showBubbleSucc(R.string.batch_delete_success);
        mediaPlayer.stop();
        getActivity().finish();
    }

    @Override
    public void moveFileSuc(CommonItem audioItem) {
        showBubbleSucc(R.string.secret_move_file_in_succ);
        mediaPlayer.stop();
        getActivity().finish();
    }

    @Override
    public void moveSecretFileToDirSuc(CommonItem audioItem) {
        showBubbleSucc(R.string.secret_move_file_out_succ);
        mediaPlayer.stop();
        getActivity().finish();
    }

    @Override
    public void moveDirFileToBoxSuc(CommonItem audioItem) {
        showBubbleSucc(R.string.secret_move_file_in_succ);
        mediaPlayer.stop();
        getActivity().finish();
    }
}
