/*
 * Plays one offline video file, chosen by the file_id extra, in a framed view that can switch to
 * full screen. onCreate restores the saved position, binds views, loads the item and posts
 * MSG_LOAD_MEDIA to show the poster and play button. Tapping play loads the source into
 * ExMediaView, which reports states and positions through the activity handler to handleMsg;
 * PREPARED starts playback at savedProgress. savedProgress is shared by onPause, instance state
 * and resumePlayback, and a delayed MSG_HIDE_CONTROLS hides the bottom bar during playback.
 */
package com.qq.qcloud.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.model.FileItem;
import com.qq.qcloud.model.VideoItem;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.helper.DisplayUtil;
import com.qq.qcloud.helper.MediaSourceUtils;
import com.qq.qcloud.download.DownloadJobContext;
import com.qq.qcloud.download.DownloadManager;
import com.qq.qcloud.stat.StatReporter;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.media.mediaserver.ExMediaView;
import com.qq.qcloud.media.mediaserver.MediaServer;
import com.qq.qcloud.media.mediaserver.utils.MediaConst;
import com.qq.qcloud.meta.datasource.FileDataSource;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.LogUtil;
import com.qq.qcloud.widget.TitleBar;
import com.qq.qcloud.widget.verticalSeekBar.VerticalSeekBarByView;

public class ViewVideoOfflineActivity extends BaseFragmentActivity implements
        View.OnClickListener, PlaybackCallback, FileActionCallback {

    private static final String TAG = "ViewVideoOfflineActivity";

    /**
     * Posted to the same handler ExMediaView reports to; handleMsg reads what 0 and 1 as media
     * events, so these codes must stay distinct from both.
     */
    private static final int MSG_LOAD_MEDIA = 5;

    private static final int MSG_HIDE_CONTROLS = 3;
    /**
     * Milliseconds the bottom bar stays up after the last interaction before MSG_HIDE_CONTROLS
     * hides it, if playback is still running.
     */
    static final int HIDE_CONTROLS_DELAY = 3000;

    private TitleBar innerTitleBar;
    private TitleBar titleBar;

    // media
    ExMediaView mediaView;
    private ImageBox videoImage;
    private Button largePlayButton;

    // bottom bar
    private LinearLayout bottomBar;

    private Button fullScreenButton;
    TextView playedLengthText;
    private SeekBar seekBar;
    private ImageView playButton;

    private ImageView soundButton;

    // state bar
    private LinearLayout stateBar;

    private TextView stateText;

    private ImageView stateImage;
    private Animation loadingAnimation;

    // audio
    private AudioFocusListener audioFocusListener;
    private AudioManager audioManager;

    // volume
    private PopupWindow volumePopup;
    /**
     * Scaled to 100 steps per stream volume level, e.g. a stream maximum of 15 gives a bar maximum
     * of 1500.
     */
    private VerticalSeekBarByView voiceSeekBar;
    private View volumeView = null;

    /**
     * Set only through setCurrentItem after its fileType check, which is what makes the cast to
     * VideoItem there hold; null until loadIntentFile succeeds.
     */
    VideoItem currentItem;

    /**
     * Decides whether the inner title bar and volume popup follow the bottom bar, and whether Back
     * and the volume keys are handled here.
     */
    private boolean isFullScreen = false;
    /**
     * Position passed to seekTo when the player reaches PREPARED; captured in onPause, carried
     * through instance state, and reset to 0 when playback completes.
     */
    private int savedProgress;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.i(TAG, "onSaveInsatnceState");
        outState.putInt("progress", this.savedProgress);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_offline_video);
        // Restores the value written by onSaveInstanceState under the same key, defaulting to 0 on
        // a fresh start.
        this.savedProgress = 0;
        if (savedInstanceState != null) {
            this.savedProgress = savedInstanceState.getInt("progress", 0);
        }

        // Views must be bound first: loadIntentFile configures seekBar, volumePopup and
        // videoImage, and setCurrentItem touches the title bar and bottom fragment.
        initViews();
        loadIntentFile();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatReporter.setCurrentPage(3);
    }

    private void initViews() {
        mediaView = (ExMediaView) findViewById(R.id.media_view);
        videoImage = (ImageBox) findViewById(R.id.video_image);
        largePlayButton = (Button) findViewById(R.id.large_play_btn);
        bottomBar = (LinearLayout) findViewById(R.id.video_bottom_bar);
        playedLengthText = (TextView) findViewById(R.id.played_length);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        fullScreenButton = (Button) findViewById(R.id.full_screen);
        playButton = (ImageView) findViewById(R.id.play_btn);
        soundButton = (ImageView)findViewById(R.id.sound);

        stateBar = (LinearLayout) findViewById(R.id.state_bar);
        stateImage = (ImageView) findViewById(R.id.state_image);
        stateText = (TextView) findViewById(R.id.state_text);
        loadingAnimation = AnimationUtils.loadAnimation(this,R.anim.rotate_loading);

        // A linear interpolator keeps the loading spinner rotating at constant speed instead of
        // easing each cycle.
        LinearInterpolator lir = new LinearInterpolator();
        loadingAnimation.setInterpolator(lir);

        // Inflated without a parent because this view is shown inside a PopupWindow, not in the
        // activity layout.
        volumeView = getLayoutInflater().inflate(R.layout.widget_voice_controller, null);
        volumePopup = new PopupWindow(volumeView);
        voiceSeekBar = (VerticalSeekBarByView)volumeView.findViewById(R.id.voice_seekbar);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioFocusListener(audioManager);

        mediaView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        largePlayButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);

        // innerTitleBar is the one shown and hidden with the controls in full screen; titleBar
        // carries the file name and the more menu.
        this.initInnerTitleBar();
        this.initTitleBar();
        this.initBottomFragment();
    }

    private void initInnerTitleBar() {
        this.innerTitleBar = (TitleBar) this.findViewById(R.id.inner_title_bar);
        this.innerTitleBar.setTitleBg(R.drawable.view_image_up);
        this.innerTitleBar.setTitleWithColor("", R.color.white);
        this.innerTitleBar.setLeftBtnText("");
        this.innerTitleBar.showLeftBtn();
        this.innerTitleBar.setLeftBtnClickListener(new InnerBackListener(this));
    }

    private void initTitleBar() {
        this.titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        this.titleBar.setTitleBg(R.drawable.bg_navbar_black);
        this.titleBar.setTitleWithColor("", R.color.white);
        this.titleBar.setLeftBtnText("");
        this.titleBar.showLeftBtn();
        this.titleBar.setLeftBtnClickListener(new TitleBackListener(this));
    }

    private void refreshTitleBar() {
        FileItem item = this.getCurrentItem();
        if (item != null) {
            this.titleBar.setTitleText(item.name);

            // The right button's listener is built with this item, so it is replaced each time the
            // current item changes.
            this.titleBar.setRightBtnIcon(R.drawable.ico_filedetails_more_media_selector, new MoreMenuListener(this, item));
        }
    }

    private void initBottomFragment() {
        BottomActionFragment fragment = (BottomActionFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_bottom_operation);
        this.setBottomOperationMode(fragment);
    }

    private void setBottomOperationMode(BottomActionFragment fragment) {
        fragment.setButtonFlags(103, 0);
    }

    private void detachBottomFragment() {
        BottomActionFragment fragment = (BottomActionFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_bottom_operation);
        // Detaching and reattaching in one transaction makes the fragment tear down and rebuild
        // its view after refreshButtons has run.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.detach(fragment);
        fragment.refreshButtons();
        transaction.attach(fragment);
        transaction.commit();
    }

    private void loadIntentFile() {
        Intent data = getIntent();
        // A missing extra yields -1, so any id of 0 or below is treated as unreadable.
        long dataId = data.getLongExtra("file_id", -1);
        if (dataId <= 0) {
            LogUtil.e(TAG, "read intent data failed, id=" + dataId);
            finish();
        }

        FileItem item = FileDataSource.getById(dataId);
        // Only items with fileType 4 pass, the same test setCurrentItem applies; an unknown id or
        // any other type finishes the activity.
        if (item == null || (item.fileType != 4)) {
            LogUtil.e(TAG, "item is null or not video");
            finish();
        } else {
            this.setCurrentItem(item);

            int length = (int) currentItem.getDuration();

            // The seek bar range is the duration in the same units as the positions handleMsg
            // receives, which the time text divides by 1000 into seconds.
            seekBar.setMax(length);
            seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));

            volumePopup.update(0, 0, DisplayUtil.dipToPx(this, 45), DisplayUtil
                    .dipToPx(this, 183));
            // The volume bar works in hundredths of a stream step: a maximum of 15 and current
            // level 7 give a bar of 0..1500 set to 700.
            int max = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int cur = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            voiceSeekBar.setMax(max * 100);
            this.setVolumeLevel(cur * 100);
            voiceSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));

            // Poster is loaded without animation; onMediaLoaded makes it visible.
            videoImage.setAnimate(false).load(this.currentItem.item, ImageSpec.XXLARGE);

            // Routed through the handler as MSG_LOAD_MEDIA; handleMsg then calls onMediaLoaded to
            // show the poster and large play button and zero the time text.
            this.sendMessage(MSG_LOAD_MEDIA, null);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause");

        // save progress
        if (mediaView != null) {
            // Only a playing or paused player has a meaningful position; any other state stores 0
            // so the next PREPARED starts from the beginning.
            if (mediaView.getState() == MediaConst.State.PLAYING
                    || mediaView.getState() == MediaConst.State.PAUSE) {
                this.savedProgress = this.mediaView.getCurrentPositionSafely();
            } else {
                this.savedProgress = 0;
            }
        }

        // Pausing here also clears the keep-screen-on flag, so neither sound nor the screen lock
        // override continue while the activity is in the background.
        if (mediaView != null && mediaView.getState() == MediaConst.State.PLAYING) {
            pausePlayback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StatReporter.setCurrentPage(-1);
        LogUtil.i(TAG, "onDestroy");
        // Drops pending hide and load messages so handleMsg does not touch views after
        // destruction.
        getHandler().removeCallbacksAndMessages(null);

        // mediaView is nulled after release, so the null checks elsewhere then skip player calls
        // from late clicks or messages.
        if (mediaView != null && mediaView.getHandler() != null) {
            mediaView.getHandler().removeCallbacksAndMessages(null);
            mediaView.release();
            mediaView = null;
        }

        audioManager.abandonAudioFocus(audioFocusListener);

        this.dismissVolumePopup();
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving after finish(), for example once loadIntentFile has rejected the file,
        // are ignored.
        if (this.isFinishing()) {
            LogUtil.w(TAG, "the activity is finish!");
            return;
        }

        switch (v.getId()) {
            case R.id.media_view:
                // Taps on the video toggle the bottom bar only while playing or paused; either way
                // the auto-hide timer is restarted.
                if (mediaView != null
                        && (mediaView.getState() == MediaConst.State.PLAYING || mediaView
                                .getState() == MediaConst.State.PAUSE)) {
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        hideControls();
                    } else {
                        showControls();

                        // Restart the auto-hide timer
                        getHandler().removeMessages(MSG_HIDE_CONTROLS);
                        getHandler().sendEmptyMessageDelayed(MSG_HIDE_CONTROLS,
                                HIDE_CONTROLS_DELAY);
                    }

                    scheduleControlsHide();
                }
                break;
            case R.id.play_btn:
            case R.id.large_play_btn:
                // IDLE or END starts loading a fresh source; the player later reports PREPARED
                // through handleMsg, which starts playback.
                if (mediaView != null
                        && (mediaView.getState() == MediaConst.State.IDLE || mediaView
                                .getState() == MediaConst.State.END)) {
                    this.startPlayback();
                    StatReporter.report(2, 31153);
                }
                // A tap while playing pauses; a tap while PREPARED or PAUSE resumes, with PREPARED
                // starting play and seeking to savedProgress.
                if (mediaView != null
                        && mediaView.getState() == MediaConst.State.PLAYING) {
                    this.pausePlayback();
                } else if (mediaView != null
                        && mediaView.getState() == MediaConst.State.PREPARED) {
                    StatReporter.report(2, 31153);
                    this.resumePlayback();
                } else if (mediaView != null && mediaView.getState() == MediaConst.State.PAUSE) {
                    StatReporter.report(2, 31153);
                    this.resumePlayback();
                }
                break;
            case R.id.full_screen:
                setFullScreen(true);
                break;
            case R.id.sound:
                // The sound button toggles the popup; when showing, the bar is resynced to the
                // current stream volume times 100, since the volume may have changed since the bar
                // was last set.
                if (volumePopup != null && volumePopup.isShowing()) {
                    dismissVolumePopup();
                } else if (volumePopup != null) {
                    volumePopup.showAtLocation(mediaView, Gravity.BOTTOM | Gravity.RIGHT, 0,
                            DisplayUtil.dipToPx(this, 45));

                    int cur = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    this.voiceSeekBar.setProgress(cur * 100);

                    scheduleControlsHide();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param isFull true则视频全屏，否则退出全屏
     */
    private void setFullScreen(boolean isFull) {
        // Entering full screen hides the normal chrome, picks an orientation from the video
        // rotation, stretches mediaView over its parent and swaps the full-screen button for the
        // sound button; leaving reverses this with a 220dp tall view locked to portrait.
        this.isFullScreen = isFull;
        if (isFull) {
            this.setChromeVisible(true);

            // 按视频旋转角度设置屏幕方向
            if (mediaView.getRotate() == 90 || mediaView.getRotate() == 270) {
                // Rotation 90 or 270 uses sensor-driven portrait; 0, 180 or any other value uses
                // sensor landscape.
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;

            mediaView.setLayoutParams(lp);

            fullScreenButton.setVisibility(View.GONE);
            soundButton.setVisibility(View.VISIBLE);

            // The inner title bar takes whatever visibility the bottom bar has, so the overlay
            // controls appear or vanish together.
            if (this.bottomBar.getVisibility() == View.VISIBLE) {
                this.innerTitleBar.setVisibility(View.VISIBLE);
            } else {
                this.innerTitleBar.setVisibility(View.GONE);
            }

        } else {
            this.setChromeVisible(false);

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
            lp.height = DisplayUtil.dipToPx(this, 220);
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;

            mediaView.setLayoutParams(lp);
            fullScreenButton.setVisibility(View.VISIBLE);

            // The volume popup and sound button are used only in full screen, so both go away
            // here.
            this.dismissVolumePopup();
            this.soundButton.setVisibility(View.GONE);

            this.innerTitleBar.setVisibility(View.GONE);
        }

    }

    @Override
    protected void handleMsg(Message msg) {
        // What 0 and 1 come from ExMediaView through the handler set in startPlayback: 0 carries a
        // MediaConst.State in obj and 1 the current position in arg2; 3 and 5 are this activity's
        // own messages.
        switch (msg.what) {
            case 0:
                LogUtil.d(TAG, "id = " + msg.arg1 + " STATE = " + msg.obj.toString());
                // PREPARED means the loaded source is ready, so playback starts at savedProgress;
                // END and ERROR_PLAYER both reset the UI as a finished play, the error also
                // showing a bubble.
                if (msg.obj == MediaConst.State.PREPARED) {
                    this.resumePlayback();
                } else if (msg.obj == MediaConst.State.END) {
                    LogUtil.v(TAG, "Media complete.");
                    this.onPlaybackCompleted();
                } else if (msg.obj == MediaConst.State.ERROR_PLAYER) {
                    LogUtil.i(TAG, "等待超时，播放错误");
                    showBubble("加载错误");
                    this.onPlaybackCompleted();
                }
                break;
            case 1:
                LogUtil.d(TAG, "id = " + msg.arg1 + " process = " + msg.arg2);
                currentItem.playPosition = msg.arg2;
                seekBar.setProgress(currentItem.playPosition);
                // Rounds the position to the nearest thousand, shown as seconds: 61499 gives
                // (61499+500)/1000 = 61, while 61500 gives 62.
                long cur = (msg.arg2 +500 )/ 1000;
                playedLengthText.setText(DateUtils.formatDuration(cur) + "/"
                        + DateUtils.formatDuration(currentItem.getDuration() / 1000));
                break;
            case MSG_HIDE_CONTROLS:
                // A hide that fires while paused or stopped is dropped, so controls stay up when
                // nothing is playing.
                if (mediaView != null && mediaView.getState() == MediaConst.State.PLAYING) {
                    hideControls();
                }
                break;
            case MSG_LOAD_MEDIA:
                onMediaLoaded();
                break;

            default:
                break;
        }
    }

    /**
     * 启动播放
     */
    private void startPlayback() {
        // The shared MediaServer is reset before each fresh load, and the handler is attached
        // before load() so the state reports from this load reach handleMsg.
        MediaServer.getInstance().reset();
        if (mediaView != null) {
            mediaView.setSource(MediaSourceUtils.toMediaSource(this.currentItem));
            mediaView.setMediaId(0);
            mediaView.bindCacheKey(String.valueOf(this.currentItem.id),this.currentItem.name);
            mediaView.setExHandler(this.getHandler());
            mediaView.load();
        } else {
            LogUtil.e(TAG, "MediaView is null");
        }

    }

    private void onMediaLoaded() {
        LogUtil.v(TAG, "on load finished");

        // Initial look before any playback: poster and large play button shown, loading bar and
        // controls hidden, time reset to 00:00 of the full duration.
        videoImage.setVisibility(View.VISIBLE);
        largePlayButton.setVisibility(View.VISIBLE);
        stateBar.setVisibility(View.GONE);

        this.hideControls();

        playButton.setImageResource(R.drawable.btn_detail_toolbar_play);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);

        playedLengthText.setText("00:00/" + DateUtils.formatDuration(currentItem.getDuration() / 1000));
    }

    /**
     * 播放暂停
     */
    private void pausePlayback() {
        // The poster stays hidden so the paused frame shows; controls are shown and auto-hide is
        // scheduled, which handleMsg ignores while not playing.
        this.setKeepScreenOn(false);

        videoImage.setVisibility(View.GONE);
        largePlayButton.setVisibility(View.VISIBLE);
        stateBar.setVisibility(View.GONE);

        playButton.setImageResource(R.drawable.btn_detail_toolbar_play);

        showControls();

        if (mediaView != null) {
            mediaView.pause();
        }

        this.scheduleControlsHide();
    }

    /**
     * 恢复播放，或者启动播放并从指定位置开始播放
     *
     */
    private void resumePlayback() {
        this.setKeepScreenOn(true);

        videoImage.setVisibility(View.GONE);
        largePlayButton.setVisibility(View.GONE);
        stateBar.setVisibility(View.GONE);

        playButton.setImageResource(R.drawable.btn_detail_toolbar_pause);

        if (mediaView != null) {
            // A freshly PREPARED player is started and then sought to savedProgress, restoring a
            // position saved in onPause or instance state; a paused player is just resumed.
            if (mediaView.getState() == MediaConst.State.PREPARED) {
                mediaView.play();
                mediaView.seekTo(this.savedProgress);
            } else {
                mediaView.resume();
            }
        }

        this.scheduleControlsHide();
    }

    private void onPlaybackCompleted() {
        setKeepScreenOn(false);
        if (mediaView != null) {
            // The play statistics task is submitted to the application executor rather than run
            // here.
            VelneliaApplication.getInstance().getExecutor().submit(new PlayStatReportTask(this));
        }

        videoImage.setVisibility(View.VISIBLE);
        largePlayButton.setVisibility(View.VISIBLE);
        this.dismissVolumePopup();
        this.bottomBar.setVisibility(View.GONE);

        if (this.isFullScreen) {
            this.innerTitleBar.setVisibility(View.VISIBLE);
        }

        playButton.setImageResource(R.drawable.btn_detail_toolbar_play);
        seekBar.setProgress(0);
        // Secondary progress is filled to the end while primary returns to 0, and savedProgress is
        // cleared so the next start is from the beginning.
        seekBar.setSecondaryProgress(seekBar.getMax());
        playedLengthText.setText("00:00/" + DateUtils.formatDuration(currentItem.getDuration() / 1000));

        this.savedProgress = 0;
    }

    private void setKeepScreenOn(boolean enabled) {
        if (enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Removing before sending keeps at most one pending hide, so each interaction restarts the
     * full delay.
     */
    final void scheduleControlsHide() {
        getHandler().removeMessages(MSG_HIDE_CONTROLS);
        getHandler().sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_CONTROLS_DELAY);
    }

    void seekMedia(int pos) {
        LogUtil.i(TAG, "OnProgressBarChanged, seek Media progress:" + pos);

        if (mediaView != null) {
            // The new position is stored on the item too, and a playing player is resumed after
            // the seek so playback carries on from there.
            currentItem.playPosition = pos;
            mediaView.seekTo(pos);

            if (mediaView.getState() == MediaConst.State.PLAYING) {
                mediaView.resume();
            }
        }
    }

    @Override
    public void setCurrentItem(FileItem item) {
        // Rejects null and non-video items with a warning and keeps the previous item; an accepted
        // item refreshes the title bar and rebuilds the bottom fragment.
        if (item == null) {
            LogUtil.w(TAG, "set current item is null");
        } else if (4 != item.fileType) {
            LogUtil.w(TAG, "set current item is not video");
        } else {
            this.currentItem = (VideoItem) item;
            this.refreshTitleBar();

            this.detachBottomFragment();
        }
    }

    @Override
    public void onItemChanged(FileItem item) {
    }

    @Override
    public FileItem getCurrentItem() {
        return this.currentItem;
    }

    @Override
    public void refreshTitleText() {
        this.titleBar.setTitleText(this.currentItem.name);
    }

    @Override
    public void onRefreshRequested() {
    }

    @Override
    public void onDownloadIntent(Intent intent) {
        // Queues the original file for download into the directory in the LOCAL_DIR extra; a null
        // intent does nothing.
        if (intent != null) {
            FileItem file = this.getCurrentItem();
            String savePath = intent.getStringExtra("LOCAL_DIR");
            this.showBubble(R.string.file_is_added_to_downlading_queue);
            DownloadManager.getInstance().addJob(file, DownloadJobContext.DownloadType.ORGINAL, savePath, true, null);
        }
    }

    @Override
    public void onFileRemoved(long fileId) {
        // The shown file is gone, so the viewer closes whatever fileId is passed.
        this.finish();
    }

    @Override
    public void onSelectionCleared() {
    }

    @Override
    public boolean isSelectionMode() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts as handled; only keys passed to super take its result instead.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first leaves full screen and consumes the key; only outside full screen
                // does it reach the default handling.
                if (this.isFullScreen) {
                    this.setFullScreen(false);
                } else {
                   ret = super.onKeyDown(keyCode,event);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys drive the popup only in full screen with a playing or paused player,
                // otherwise the system handles them; each press moves one stream step, i.e. 100 on
                // the bar.
                if(!this.isFullScreen || volumePopup == null || (mediaView.getState() != MediaConst.State.PLAYING && mediaView.getState() != MediaConst.State.PAUSE)){
                    ret = super.onKeyDown(keyCode,event);
                }else{
                    showControls();
                    volumePopup.showAtLocation(mediaView, Gravity.BOTTOM | Gravity.RIGHT, 0,
                            DisplayUtil.dipToPx(this, 45));
                    this.setVolumeLevel((this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+1)*100);
                    scheduleControlsHide();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if(!this.isFullScreen || volumePopup == null || (mediaView.getState() != MediaConst.State.PLAYING && mediaView.getState() != MediaConst.State.PAUSE) ){
                    ret = super.onKeyDown(keyCode,event);
                }else{
                    showControls();
                    volumePopup.showAtLocation(mediaView, Gravity.BOTTOM | Gravity.RIGHT, 0,
                            DisplayUtil.dipToPx(this, 45));
                    this.setVolumeLevel((this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)-1)*100);
                    scheduleControlsHide();
                }
                break;
            default:
                ret = super.onKeyDown(keyCode,event);
                break;
        }

        return ret;
    }

    private void setVolumeLevel(int progress){
        // The bar value is clamped to 0..max; the stream level is progress/100 rounded down, so
        // 750 sets level 7, and a value of 100 or below shows the sound-off icon.
        int max = (int) this.voiceSeekBar.getMax();
        if(progress >= max){
            this.voiceSeekBar.setProgress(max);
        }else if(progress <= 0){
            this.voiceSeekBar.setProgress(0);
        }else{
            this.voiceSeekBar.setProgress(progress);
        }
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                progress/100, 0);

        if(progress <= 100){
            this.soundButton.setImageResource(R.drawable.btn_video_full_screen_soundoff);
        }else{
            this.soundButton.setImageResource(R.drawable.btn_video_full_screen_sound);
        }
    }

    private void showControls(){
        bottomBar.setVisibility(View.VISIBLE);
        // The inner title bar mirrors the bottom bar only in full screen; outside it stays hidden.
        if (this.isFullScreen) {
            this.innerTitleBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideControls(){
        bottomBar.setVisibility(View.GONE);
        // Hiding in full screen also closes the volume popup so it does not outlast the controls.
        if (this.isFullScreen) {
            this.dismissVolumePopup();
            this.innerTitleBar.setVisibility(View.GONE);
        }
    }

    private void dismissVolumePopup(){
        if (volumePopup != null && volumePopup.isShowing()) {
            this.volumePopup.dismiss();
        }
    }

    private void setChromeVisible(boolean isFullScreen) {
        // true, passed when entering full screen, hides the title bar container and the bottom
        // action fragment; false shows both again.
        if (isFullScreen) {
            this.findViewById(R.id.title_bar_container).setVisibility(View.GONE);
            this.findViewById(R.id.fragment_bottom_operation).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.title_bar_container).setVisibility(View.VISIBLE);
            this.findViewById(R.id.fragment_bottom_operation).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onDialogClick(int requestCode, Bundle args) {
        // The bottom fragment gets the first chance at dialog results; only when it returns false
        // does the base activity handle them.
        return ((BottomActionFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_bottom_operation)).onDialogClick(requestCode, args) ? true : super
                .onDialogClick(requestCode, args);
    }
}
