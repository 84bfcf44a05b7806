/*
 * Shows a one-line bar for the music player and keeps the host activity's operation bar in step
 * with playback. It listens both to the shared MusicServiceManager and to video-play events.
 * onCreate fetches the manager. onCreateView registers on the EventBus, binds the service and adds
 * this fragment as a listener, and onDestroy undoes those three steps, so the manager must be set
 * before the view is built. Starting playback writes the item name into the label and shows the
 * operation bar; pause, stop, end of list and play errors hide it. A tap on the bar opens the
 * detail screen with the current play list.
 */
package app.bar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.detail.ViewVideoFragment;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.service.MusicService;
import com.qq.qcloud.service.MusicServiceManager;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import eventbus.EventBus;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class MusicBarFragment extends BaseFragment implements MusicService.PlaybackListener
{

    /**
     * Shared manager taken from getInstance in onCreate; the click handler, onCreateView and
     * onDestroy use it without a null check.
     */
    public MusicServiceManager musicService;

    /**
     * Set in onCreateView; onStarted and onItemUpdated write the item name into it.
     */
    public TextView infoText;

    /**
     * Last item reported by onStarted; it stays null until playback has started once, and while it
     * is null a tap on the bar does nothing.
     */
    public ListItems.AudioItem currentItem;

    /**
     * Runs on the main thread when a video player posts a refresh event and pauses any music; it
     * does nothing if onCreate has not yet set the manager.
     */
    @Subscribe(EventMode.MAIN)
    private void handlePlayVideoEvent(ViewVideoFragment.PlayerRefreshEvent event) {
        if (musicService != null) {
            musicService.pause();
        }
    }

    @Override
    public void onItemChanged(ListItems.AudioItem audioItem) {

    }

    @Override
    public void onBufferProgress(int percent, ListItems.AudioItem audioItem) {

    }

    @Override
    public void onUrlFetched(boolean res, int error, ListItems.AudioItem audioItem) {
        // Only error code 1020 hides the operation bar; every other fetch result is ignored here.
        if (error == 1020) {
            MainFrameActivity mainFrameActivity = getMainFrameActivity();
            if (mainFrameActivity != null && mainFrameActivity.isOperationBarEnabled()) {
                mainFrameActivity.hideOperationBar();
            }
        }
    }

    /**
     * Returns the host only when it is a MainFrameActivity, and null when detached or hosted
     * elsewhere, so every caller checks for null.
     */
    public MainFrameActivity getMainFrameActivity() {
        MainFrameActivity mainFrameActivity = null;
        FragmentActivity activity = getActivity();
        if (activity instanceof MainFrameActivity) {
            mainFrameActivity = (MainFrameActivity) activity;
        }
        return mainFrameActivity;
    }

    @Override
    public void onStarted(ListItems.AudioItem audioItem) {
        // Stored before the attach check, so a later tap still knows the item even if this
        // callback arrived while detached.
        currentItem = audioItem;
        // The label and the activity are touched only while attached, since getString needs a
        // context.
        if (isAdded() && !isDetached()) {
            infoText.setText(getString(R.string.playing_music_info, audioItem.getName()));
            MainFrameActivity mainFrameActivity = getMainFrameActivity();
            if (mainFrameActivity != null && mainFrameActivity.isOperationBarEnabled()) {
                mainFrameActivity.showOperationBar();
            }
        }
    }

    /**
     * False when no manager has been set yet; otherwise the manager's own playing state.
     */
    public boolean isMusicPlaying() {
        if (musicService != null) {
            return musicService.isPlayingNow();
        }
        return false;
    }

    /**
     * Pause, stop, end of list and play error all hide the operation bar, and only when the host
     * has it enabled.
     */
    @Override
    public void onPaused(ListItems.AudioItem audioItem) {
        MainFrameActivity mainFrameActivity = getMainFrameActivity();
        if (mainFrameActivity != null && mainFrameActivity.isOperationBarEnabled()) {
            mainFrameActivity.hideOperationBar();
        }
    }

    @Override
    public void onItemUpdated(ListItems.AudioItem audioItem) {
        // A renamed item updates both the stored current item and the label; here the label gets
        // the bare name, not the playing format string used in onStarted.
        if (audioItem != null) {
            if (currentItem != null) {
                currentItem.setName(audioItem.getName());
            }
            infoText.setText(audioItem.getName());
        }
    }

    @Override
    public void onStopped(ListItems.AudioItem audioItem) {
        MainFrameActivity mainFrameActivity = getMainFrameActivity();
        if (mainFrameActivity != null && mainFrameActivity.isOperationBarEnabled()) {
            mainFrameActivity.hideOperationBar();
        }
    }

    @Override
    public void onPlaylistEnd(ListItems.AudioItem audioItem) {
        MainFrameActivity mainFrameActivity = getMainFrameActivity();
        if (mainFrameActivity != null && mainFrameActivity.isOperationBarEnabled()) {
            mainFrameActivity.hideOperationBar();
        }
    }

    @Override
    public void onPlayError(ListItems.AudioItem audioItem) {
        MainFrameActivity mainFrameActivity = getMainFrameActivity();
        if (mainFrameActivity != null && mainFrameActivity.isOperationBarEnabled()) {
            mainFrameActivity.hideOperationBar();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        musicService = MusicServiceManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Inflated without a parent, so the layout params from the container are not applied to
        // the root view.
        View view = inflater.inflate(R.layout.fragment_music_bar, null);
        infoText = (TextView) view.findViewById(R.id.music_bar_info_text);
        view.findViewById(R.id.muisc_tip_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentItem == null) {
                    return;
                }
                // Builds a copy of the manager's play list. If the current item's cloud key is
                // missing it is put first, e.g. list [a, b] with current c gives [c, a, b].
                ArrayList<String> paths = new ArrayList<>();
                List<String> currentList = musicService.getPlayList();
                if (CollectionUtils.isNotEmpty(currentList)) {
                    paths.addAll(currentList);
                }
                if (!paths.contains(currentItem.getCloudKey())) {
                    paths.add(0, currentItem.getCloudKey());
                }
                ViewDetailActivity.startActivityWithPlayList2(getActivity(), currentItem, paths, false, true);
            }
        });
        // Binding and listening start only after infoText is set, because the callbacks write into
        // it.
        musicService.bind(getActivity(), null);
        musicService.addListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown removes the listener before unbinding, then leaves the EventBus.
        musicService.removeListener(this);
        musicService.unbind(getActivity());
        EventBus.getDefault().unregister(this);
    }
}
