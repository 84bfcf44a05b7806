/*
 * Plays one video full screen, either a stored file item or a file opened from a share link,
 * through an IjkVideoView with overlay controls, a volume popup and optional subtitles. Setup
 * reads the intent and fetches a playable URL by one of three routes; each route posts handler
 * message 5, which hands the URL and cookie to the view and opens it. handleMsg runs all delayed
 * and cross-thread work by message code, and code 20 passes a player state to onPlayerState, which
 * starts playback only once audio focus is granted. The last nonzero play position is kept in
 * playPosition and stored in AppSettings under the file's key, so a later start seeks back to it.
 * Network and audio focus listeners hold the activity weakly and pause, stop or reload playback
 * when conditions change.
 */
package com.qq.qcloud.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.DensityUtil;
import com.qq.qcloud.helper.NetworkStateHelper;
import com.qq.qcloud.helper.WindowFlagHelper;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.lite.DownloadCallbackWrapper;
import com.qq.qcloud.lite.LiteTaskConverter;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.media.IjkVideoView;
import com.qq.qcloud.media.subtitles.SubtitleWidget;
import com.qq.qcloud.meta.datasource.ItemDataSource;
import com.qq.qcloud.outlink.OutlinkItem;
import com.qq.qcloud.service.BaseResultReceiver;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.PushRegistryService;
import com.qq.qcloud.stat.StatReporter;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.AppLog;
import com.qq.qcloud.utils.NetworkUtils;
import com.qq.qcloud.utils.AppSettings;
import com.qq.qcloud.widget.TitleBar;
import com.qq.qcloud.widget.verticalSeekBar.VerticalSeekBarByView;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.os.info.NetworkStateListener;
import com.tencent.weiyun.lite.callback.DownloadCallback;
import com.tencent.weiyun.lite.download.DownloadJob;
import com.tencent.weiyun.lite.download.DownloadType;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Full-screen video player screen; it also serves as the click listener for the play buttons,
 * sound button, subtitle widget and the video container.
 */
public class VideoPlayActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private FrameLayout videoContainer;
    private TitleBar titleBar;
    private IjkVideoView videoView;
    private ImageBox thumbImage;
    private ImageView largePlayBtn;
    private LinearLayout bottomBar;
    private TextView playedTimeText;
    private TextView totalTimeText;
    private SeekBar progressSeekBar;
    private ImageView playBtn;
    private ImageView soundBtn;
    private TextView subtitleText;
    private LinearLayout stateBar;
	private ImageView stateImage;
	private TextView stateText;
	private SubtitleWidget subtitleWidget;
    private PopupWindow voicePopup;
	private VerticalSeekBarByView voiceSeekBar;
	
	/**
	 * Created with the activity but registered with NetworkDash only for remote files that start
	 * with a network available, and removed in onDestroy for every non-local file.
	 */
	private NetworkStateListener networkListener = new NetworkChangeListener(this);
    /**
     * Turns buffering start and end reports from the player into handler messages 10 and 11, so
     * the UI work happens on the handler rather than inside the player callback.
     */
    private IMediaPlayer.OnInfoListener infoListener = new PlayerInfoListener(this);
    private String videoUrl;
    private String videoCookie;
	/**
	 * Total length in milliseconds, rounded up to a whole second by updateDuration; it stays 0
	 * until the player reports a duration, and updateProgress ignores position updates while it is
	 * 0.
	 */
	private long duration = 0;
    private Runnable loadingRunnable;
    private Animation loadingAnim;
	private View voiceView = null;
    private AudioManager audioManager;
    private AudioFocusListener audioFocusListener;
    /**
     * Last known position in milliseconds; updateProgress never overwrites it with 0, so it keeps
     * the last real position after playback stops.
     */
    private int playPosition ;
	/**
	 * True between buffering start and end; hideControls reads it to keep the loading bar visible
	 * while the other controls are hidden.
	 */
	private boolean buffering = false;
    /**
     * Counts buffering stalls; compared with seekCount so that stalls caused by the user's own
     * seeks do not count toward the bad network warning.
     */
    private int bufferCount = 0;
    private int seekCount = 0;
    /**
     * Set from the item in loadIntentData; local files skip every network check, the network
     * listener and the buffered-progress display.
     */
    private boolean localFile = false;


    /** 记录当前播放的分享文件 */
    private OutlinkItem outlinkItem;
    /** 记录当前播放的文件项 */
    private ListItems.VideoItem videoItem;
    /**
     * Keeps the URL callback in a field until its result arrives; it is set back to null once the
     * result has been handled.
     */
    private DownloadCallback downloadCallback;

    //是否来自外链分享
    private boolean fromLink = false;

    /**
     * Launches the player for a shared link file; the extras written here are read back in
     * loadIntentData, and intent_key_from_link is always true so that path takes the OutlinkItem
     * route. fileUrl is stored as the thumbnail URL.
     */
    public static void start(Context context, String shareKey, long fileOwner, String pFileId, String fileName, String pdirKey, long fileSize, String fileUrl)
    {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("intent_key_share_key", shareKey);
        intent.putExtra("intent_key_file_owner", fileOwner);
        intent.putExtra("intent_key_file_id", pFileId);
        intent.putExtra("intent_key_file_name", fileName);
        intent.putExtra("intent_key_pdir_key", pdirKey);
        intent.putExtra("intent_key_file_size", fileSize);
        intent.putExtra("intent_key_thumb_url",fileUrl);
        intent.putExtra("intent_key_from_link",true);
        context.startActivity(intent);
    }

    
    /**
     * onCreate当前Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full screen is requested before the content view is set, and views must exist before
        // loadIntentData fills them, so the order of these calls matters.
        super.onCreate(savedInstanceState);
        AppLog.info("VideoPlayActivity", "onCreate");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentViewNoTitle(R.layout.activity_video_play);
        initViews();
        loadIntentData();
    }

    /**
     * Looks up every view, builds the loading animation and the volume popup, and wires all
     * listeners; everything later in the class assumes these fields are non-null.
     */
    private void initViews() {
    	videoContainer = (FrameLayout) findViewById(R.id.video_container);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        videoView = (IjkVideoView) findViewById(R.id.media_view);
        thumbImage = (ImageBox) findViewById(R.id.video_image);
        largePlayBtn = (ImageView) findViewById(R.id.large_play_btn);
        bottomBar = (LinearLayout) findViewById(R.id.video_bottom_bar);
        playedTimeText = (TextView) findViewById(R.id.played_length);
        totalTimeText = (TextView) findViewById(R.id.total_length);
        progressSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        playBtn = (ImageView) findViewById(R.id.play_btn);
        soundBtn = (ImageView) findViewById(R.id.sound);
        stateBar = (LinearLayout) findViewById(R.id.state_bar);
        stateImage = (ImageView) findViewById(R.id.state_image);
        stateText = (TextView) findViewById(R.id.state_text);
        subtitleText = (TextView) findViewById(R.id.subtitle_text);
        subtitleWidget = (SubtitleWidget) findViewById(R.id.subtitle_widget);
        // The linear interpolator makes the loading icon spin at a steady rate rather than easing
        // in and out on each turn.
        loadingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnim.setInterpolator(lin);
        voiceView = getLayoutInflater().inflate(
				R.layout.widget_voice_controller, null);
        // The popup is created without a size here; loadIntentData gives it its 45 by 183 dp size
        // through update.
        voicePopup = new PopupWindow(voiceView);
		
		voiceSeekBar = (VerticalSeekBarByView) voiceView.findViewById(R.id.voice_seekbar);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioFocusListener(this);
       
        playBtn.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        videoContainer.setOnClickListener(this);
        largePlayBtn.setOnClickListener(this);
        subtitleWidget.setOnClickListener(this);
        // While the user drags, only the time labels change; the real seek happens on release, and
        // the auto-hide message 3 is cancelled on touch and re-armed 3 seconds after release so
        // the controls stay up during the drag.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTo(seekBar.getProgress());
                getHandler().sendEmptyMessageDelayed(3, 3000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                getHandler().removeMessages(3);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {

                // Adding 500 before dividing rounds milliseconds to the nearest second, for
                // example 1499 gives 1 and 1500 gives 2.
                if (fromUser) {
                    playedTimeText.setText(DateUtils
                            .formatSeconds((progress + 500) / 1000));
                    totalTimeText.setText(DateUtils.formatSeconds(duration / 1000));
                }

            }
        });

		// Volume drags apply the level at once; the same message 3 pause and re-arm as the
		// progress bar keeps the controls from hiding mid-drag.
		voiceSeekBar
		.setOnSeekBarChangeListener(new VerticalSeekBarByView.OnSeekBarChangeListener() {

			
			@Override
			public void onProgressChanged(VerticalSeekBarByView seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					setVolume(progress);
				}
			}

			
			@Override
			public void onStartTrackingTouch(VerticalSeekBarByView seekBar) {
				getHandler().removeMessages(3);
			}

			
			@Override
			public void onStopTrackingTouch(VerticalSeekBarByView seekBar) {
				getHandler().sendEmptyMessageDelayed(3, 3000);				
			}
		});

        videoView.setOnInfoListener(infoListener);
    }


    /**
     * 加载要播放的一些信息
     */
    private void loadIntentData() {
        // Fills either outlinkItem or videoItem from the intent, sets up the volume range and
        // title bar, then either shows a network error or starts the URL fetch. It finishes the
        // activity when the intent or the video item is missing, because later code dereferences
        // one of the two items without checks.
        Intent newIntent = getIntent();

        if (null == newIntent) {
            AppLog.error("VideoPlayActivity", "intent is null.");
            finish();
            return;
        }
        // Exactly one of outlinkItem and videoItem is set, chosen by this flag; saveProgress,
        // readProgress and fetchMediaUrl branch on the same flag to pick the one that exists.
        fromLink = newIntent.getBooleanExtra("intent_key_from_link",false);

        if(fromLink)
        {
            outlinkItem = new OutlinkItem();
            outlinkItem.fileName = newIntent.getStringExtra("intent_key_file_name");
            outlinkItem.fileOwner = newIntent.getLongExtra("intent_key_file_owner", 0);
            outlinkItem.fileId = newIntent.getStringExtra("intent_key_file_id");
            outlinkItem.pdirKey = newIntent.getStringExtra("intent_key_pdir_key");
            outlinkItem.fileSize = newIntent.getLongExtra("intent_key_file_size", 0);
            outlinkItem.thumbUrl = newIntent.getStringExtra("intent_key_thumb_url");
            //传递SHare Key
            outlinkItem.shareKey = newIntent.getStringExtra("intent_key_share_key");
            thumbImage.setImageUrl(outlinkItem.thumbUrl);
        }else{
            // A parcelled item in the extras wins; the id is used only as a lookup fallback
            // through ItemDataSource, with -1 when absent.
            long itemId = newIntent.getLongExtra("intent_key_file_id", -1);
            videoItem = (ListItems.VideoItem) newIntent.getParcelableExtra("intent_key_file_item");

            if(videoItem == null)
            {
                videoItem = (ListItems.VideoItem) ItemDataSource.findItemById(itemId);
            }

            if(videoItem == null)
            {
                AppLog.error("VideoPlayActivity", "item is null.");
                finish();
                return;
            }
            localFile = videoItem.isLocalFile();
            thumbImage.setImageItem(videoItem, ImageSpec.XXLARGE);
        }
        // Gives the popup its fixed size, converted from dp so it looks the same on every screen
        // density.
        voicePopup.update(0, 0, DensityUtil.dip2px(this, 45.0F),
				DensityUtil.dip2px(this, 183.0F));
        
        int maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int nowVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
		// The volume bar works in steps of 100 per system volume level for finer dragging; for
		// example a maximum of 15 gives a bar max of 1500, and a current level of 7 is shown as
		// 700.
		voiceSeekBar.setMax(maxVolume * 100);
		setVolume(nowVolume * 100);
        titleBar.setTitleBg(R.drawable.video_play_bg);
        titleBar.setLeftBtnText("");
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A remote file with no network gets the error state straight away and never starts
        // fetching, so the network listener is not registered in that case.
        if (!NetworkUtils.isNetworkAvailable(this) && !localFile) {
            showErrorState(getResources().getString(R.string.network_disconnected));
        } else {
            if(!localFile)NetworkDash.addListener(networkListener);
            showLoading();
            fetchMediaUrl();
            // Subtitles are bound only for stored items that support them; either way the title
            // bar's right button is updated, directly or once the widget reports ready.
            if(!fromLink && !videoItem.isSubtitleUnsupported())
            {
                subtitleWidget.bind(videoItem,videoView,subtitleText,new SubtitleWidget.Callback() {
                    @Override
                    public void onReady() {
                        titleBar.updateRightButton();
                    }

                    @Override
                    public void onUserAction() {
                        resetHideTimer();
                    }
                });
            }else{
                titleBar.updateRightButton();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        AppLog.info("VideoPlayActivity", "onResume");
        // The video view is told about host lifecycle changes so it can react to the activity
        // resuming.
        videoView.onHostResume();
    }

    @Override
    public void onStop() {
        // Pauses and saves the position before the view is stopped; a finished video is not saved,
        // so the position reset when playback completed is not overwritten.
        super.onStop();
        AppLog.info("VideoPlayActivity", "onStop");
        // 暂停播放
        pauseMedia();

        // 保存进度
        if (!videoView.isStateCompleted()) {
            saveProgress();
        }

        videoView.onHostStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.info("VideoPlayActivity", "onDestroy");
        // Clears all pending messages and runnables first, so no delayed hide, progress tick or
        // state message can reach views after they are released.
        getHandler().removeCallbacksAndMessages(null);
        // The view is released and nulled only when it still has a handler; later null checks on
        // videoView rely on this.
        if(null != videoView && null != videoView.getHandler()){
        	videoView.getHandler().removeCallbacksAndMessages(null);
        	videoView.release(true);
        	videoView = null;
        }

        // Mirrors the registration rule in loadIntentData, where local files never add the network
        // listener.
        if(!localFile) NetworkDash.removeListener(networkListener);
        audioManager.abandonAudioFocus(audioFocusListener);
        dismissVoicePopup();
        // Subtitles are bound only for stored items, so only that path releases them.
        if(!fromLink) subtitleWidget.release();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Clicks can still arrive while the activity is closing; they are ignored then.
        if (isFinishing()) {
            AppLog.debug("VideoPlayActivity", "the activity is finish!");
            return;
        }
        switch (v.getId()) {
        case R.id.video_container:
            // 播放过程中控制bar显示与隐藏
            if (videoView != null && (videoView != null && (videoView.isStatePlaying() || videoView.isStatePaused()))) {
                // Tapping the video toggles the bottom bar and title bar, and only while playing
                // or paused, so taps during loading or on an error screen do nothing here.
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    hideControls();
                } else {
                    showControls();

                }
            }
            // After completion or an error, a tap only hides the subtitle widget if it is showing.
            if(videoView != null && (videoView.isStateCompleted() || videoView.isStateError())){
            	if(subtitleWidget.getVisibility() == View.VISIBLE){
            		subtitleWidget.setVisibility(View.GONE);
            	}
            }
            break;

        case R.id.play_btn:
        case R.id.large_play_btn:
            if (videoView != null) {
                StatReporter.report(35009);
                // One button drives the whole cycle: completed or paused resumes, playing pauses,
                // and an error state restarts from fetching a new URL, since the old URL may no
                // longer work.
                if (videoView.isStateCompleted()) {
                    resumeMedia();
                } else if (videoView.isStatePlaying()) {
                    pauseMedia();
                } else if (videoView.isStatePaused()) {
                    resumeMedia();
                } else if (videoView.isStateError()) {
                    fetchMediaUrl();
                }
                // Any press restarts the 3 second countdown after which the controls hide during
                // playback.
                resetHideTimer();
            }
            break;
        case R.id.subtitle_widget:
        	resetHideTimer();
        	break;
        case R.id.sound:
			// The sound button toggles the popup; when opened, the bar is synced with the current
			// system volume in the same x100 units, since the volume may have changed elsewhere.
			if (voicePopup != null && voicePopup.isShowing()) {
				dismissVoicePopup();
			} else {
				if (voicePopup != null) {
					voicePopup.showAtLocation(videoView, Gravity.BOTTOM
							| Gravity.RIGHT, DensityUtil.dip2px(this, 10.0F),
							DensityUtil.dip2px(this, 40.0F));
					int nowVolume = audioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					voiceSeekBar.setProgress(nowVolume * 100);
					resetHideTimer();
				}
			}
			break;
        default:
            break;
        }
    }

	/**
	 * Dismisses only when showing, so it can be called from any UI state, including before the
	 * popup was ever shown.
	 */
	private void dismissVoicePopup() {
		if (voicePopup != null && voicePopup.isShowing()) {
			voicePopup.dismiss();
		}
	}

    /**
     * Stores playPosition in AppSettings under the share file id for links, or under the item's
     * file key otherwise; a position of 0 is logged and not written, so a stored position is never
     * erased here.
     */
    private void saveProgress() {
        if (videoView != null) {
            if (playPosition != 0) {
                AppLog.info("VideoPlayActivity", "saveProgress==>" + playPosition);
                if (fromLink)
                    AppSettings.putInt(outlinkItem.fileId, playPosition);
                else
                    AppSettings.putInt(videoItem.getFileKey(), playPosition);
            } else {
                AppLog.error("VideoPlayActivity", "you are trying to save 0 process ,is anything wrong?");
            }
        }

    }

    /**
     * Loads the stored position for the current file, or 0 when none was stored; startMedia seeks
     * to it when it is not 0.
     */
    private void readProgress() {
        AppLog.debug("VideoPlayActivity", "read progress");
        if (fromLink)
            playPosition = AppSettings.getInt(outlinkItem.fileId, 0);
        else
            playPosition = AppSettings.getInt(videoItem.getFileKey(), 0);
        AppLog.debug("VideoPlayActivity", "progress read = " + playPosition);
    }

    /**
     * Clears both the in-memory and the stored position, so the next start begins from the start;
     * used when playback completes.
     */
    private void resetProgress() {
        AppLog.info("VideoPlayActivity", "resetProgeress");
        playPosition = 0;
        //reset the progress saved

        if (fromLink)
            AppSettings.putInt(outlinkItem.fileId, 0);
        else
            AppSettings.putInt(videoItem.getFileKey(), 0);
    }

    /**
     * Chooses the screen orientation from the video's ratio and rotation. A ratio above 1 with a
     * 90 or 270 degree rotation, or a ratio of at most 1 with no such rotation, counts as
     * portrait; portrait also lifts the subtitle widget 320 dp from the bottom.
     */
    private void updateOrientation() {
        if(videoView!=null){
            float ratio = videoView.getRatio();
    		AppLog.error("VideoPlayActivity", "Rotate==>"+videoView.getRotate());
            boolean isPortraitVideo = (ratio > 1) == (videoView.getRotate() == 90 || videoView.getRotate() == 270);
            if (isPortraitVideo) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)subtitleWidget.getLayoutParams();
                lp.bottomMargin = DensityUtil.dip2px(this, 320.0F);
                subtitleWidget.setLayoutParams(lp);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }

    private void showLoading() {
        // Each call builds a new runnable and posts it, so the loading screen is applied on a
        // later handler turn; cancelLoading removes it if playback becomes ready before it has
        // run.
        loadingRunnable = new Runnable() {
            @Override
            public void run() {
            	dismissVoicePopup();
                thumbImage.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                largePlayBtn.setVisibility(View.GONE);
                stateBar.setVisibility(View.INVISIBLE);
                stateImage.setImageDrawable(getResources().getDrawable(R.drawable.ico_loading));
                stateImage.startAnimation(loadingAnim);
                stateText.setText(R.string.video_is_loading);
                stateBar.setVisibility(View.VISIBLE);
            }
        };
        getHandler().removeCallbacks(loadingRunnable);
        getHandler().post(loadingRunnable);
    }

    /**
     * Drops a loading runnable that has not run yet and hides the state bar, so a late runnable
     * cannot bring the loading screen back over the video.
     */
    private void cancelLoading() {
        if(loadingRunnable!=null){
            getHandler().removeCallbacks(loadingRunnable);
            loadingRunnable = null;
        }
        stateBar.setVisibility(View.GONE);
    }

    /**
     * Message 8 starts the once-a-second progress ticks, which keep going while the view reports
     * playing.
     */
    private void showPlayingUi() {
        if (videoView != null){
            showPauseIcon();
            getHandler().sendEmptyMessage(8);
        }
    }

    /**
     * When playback stops, shows the large play button over the video if the file can still play,
     * or the network error instead for a remote file with no network.
     */
    private void showPlayStoppedUi() {
        if (localFile || NetworkUtils.isNetworkAvailable(getApp())) {
            thumbImage.setVisibility(View.GONE);
            largePlayBtn.setVisibility(View.VISIBLE);
            stateBar.setVisibility(View.GONE);
            playBtn.setImageResource(R.drawable.btn_detail_toolbar_play);
        } else {
            showErrorState(getResources().getString(R.string.network_disconnected));
        }
    }

    /**
     * Returns the screen to its initial state with the thumbnail, play button and zeroed time; a
     * remote file with no network shows the error state instead.
     */
    private void resetUi() {
        if (localFile || NetworkUtils.isNetworkAvailable(getApp())) {
            thumbImage.setVisibility(View.VISIBLE);
            largePlayBtn.setVisibility(View.VISIBLE);
            dismissVoicePopup();
            subtitleWidget.setVisibility(View.GONE);
            stateBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            playBtn.setImageResource(R.drawable.btn_detail_toolbar_play);
            playedTimeText.setText("00:00");
            totalTimeText.setText(DateUtils.formatSeconds(duration / 1000));
            // Only the in-memory position is cleared here; the stored value stays unless
            // resetProgress also runs.
            playPosition = 0;
        } else {
            showErrorState(getResources().getString(R.string.network_disconnected));
        }
    }

    /**
     * A failed play shows a short bubble when the file can still be reached, and the full error
     * state when a remote file has lost the network.
     */
    private void showPlayError() {
        if (localFile || NetworkUtils.isNetworkAvailable(this)) {
            showBubbleFail(R.string.play_error);
        } else {
            showErrorState(getResources().getString(R.string.network_disconnected));
        }
    }

    /**
     * Receives the current position in milliseconds; the seek bar and labels move only once
     * duration is known, because the bar's max is set from it.
     */
    private void updateProgress(int progress) {
        AppLog.debug("VideoPlayActivity", "progress: " + progress);
        if (progress != 0)
            playPosition = progress;
        if (duration != 0) {
            progressSeekBar.setProgress(progress);
            playedTimeText.setText(DateUtils.formatSeconds((progress + 500) / 1000));
            totalTimeText.setText(DateUtils.formatSeconds(duration / 1000));
        }
    }

    /**
     * Maps a player state code from message 20 to UI and playback actions; ignored once videoView
     * is released.
     */
    public void onPlayerState(int state) {
        if (videoView != null) {
            switch (state) {
            case 0:
                resetUi();
                break;
            // Duration is set first so the seek bar has its max before playback starts; playback
            // begins only if audio focus is granted, otherwise the error is shown and the player
            // stopped with the position kept.
            case 2:
                updateDuration();
                cancelLoading();
                int audioFocusRequest = audioManager.requestAudioFocus(audioFocusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
                if(audioFocusRequest == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
                    startMedia();
                }else{
                    showPlayError();
                    stopMedia(false);
                }
                break;
            // Switches to the playing UI and starts the progress ticks.
            case 3:
                showPlayingUi();
                break;
            case 4:
                showPlayStoppedUi();
                break;
            // Clears the stored position before resetting the UI, so a finished video opens from
            // the start next time.
            case 5:
                resetProgress();
                resetUi();
                break;
            // Error: shows the message and stops, saving the position so a retry can resume from
            // it.
            case -1:
                showPlayError();
                stopMedia(false);
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
        // Auto-hide fires 3 seconds after the last interaction but hides the controls only while
        // playing, so a paused video keeps them on screen.
        case 3:
        	if(videoView != null)
        	{
        		if(videoView.isStatePlaying()){
        			hideControls();
        		}
        	}
            break;
        // Reached from every URL route once videoUrl and videoCookie are set.
        case 5:
            initMediaPlayer();
            break;
        // obj carries the error text from the URL fetch.
        case 6:
            showErrorState((String) msg.obj);
            break;
        // Posted 2 seconds after startMedia seeks to a saved position, to tell the user playback
        // resumed where it left off.
        case 7:
            Toast.makeText(this, getResources().getString(R.string.seek_to_last_play), Toast.LENGTH_SHORT).show();
            break;
        // Progress tick: updates the position and re-posts itself every 1000 ms while playing, so
        // it stops by itself when playback pauses or ends.
        case 8:
            updateProgress(videoView.getCurrentPosition());
            if (videoView != null && videoView.isStatePlaying()) {
                getHandler().sendEmptyMessageDelayed(8, 1000);
            }
            break;
        // Keep-screen-on changes go through the handler and are skipped when WindowFlagHelper
        // reports the window cannot be updated; arg1 is 1 for on and 0 for off.
        case 9:
            if (WindowFlagHelper.canUpdateFlags(this)) {
                boolean isScreenOn = msg.arg1 == 1;
                if (isScreenOn) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
            break;
        // Buffering start. On the fourth stall not matched by a seek, a bad network toast shows
        // once, and the extra increment moves the difference to 5; for example four stalls and no
        // seeks give 4 - 0, then the count becomes 5.
        case 10:
            buffering = true;
            bufferCount ++;
            if(!localFile && bufferCount - seekCount == 4) {
                bufferCount ++;
                Toast.makeText(this, getResources().getString(R.string.bad_network), Toast.LENGTH_SHORT).show();
            }
        	dismissVoicePopup();
            bottomBar.setVisibility(View.GONE);
            stateImage.setImageDrawable(getResources()
                    .getDrawable(R.drawable.ico_loading));
            stateImage.startAnimation(loadingAnim);
            stateText.setText(R.string.video_is_loading);
            stateBar.setVisibility(View.VISIBLE);
            break;
        // Buffering end hides the loading bar and the bottom bar; the controls come back only on a
        // tap.
        case 11:
            buffering = false;
        	dismissVoicePopup();
            bottomBar.setVisibility(View.GONE);
            stateBar.setVisibility(View.GONE);
            break;
        // obj holds the state code as an Integer, unboxed for onPlayerState.
        case 20:
            AppLog.info("VideoPlayActivity", "STATE = " + msg.obj.toString());
            onPlayerState((Integer) msg.obj);
            break;
        // arg2 is a loading percentage shown only when it is between 0 and 100; arg1 becomes the
        // secondary progress for remote files only, since local files get a full bar in
        // updateDuration.
        case 21:
            int per = msg.arg1;
            int progress = msg.arg2;
            if(progress >= 0 && progress <= 100)
                stateText.setText(getResources().getString(R.string.video_is_loading) + progress + "%");
            if(!localFile)progressSeekBar.setSecondaryProgress(per);
            break;
        default:
            break;
        }
    }

    /**
     * Showing the controls always re-arms the 3 second auto-hide.
     */
    private void showControls() {
        stateBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        resetHideTimer();
    }

    /**
     * Hides everything but leaves the loading bar visible during buffering, so the user still sees
     * that the video is loading.
     */
    private void hideControls() {
    	dismissVoicePopup();
        bottomBar.setVisibility(View.GONE);
        if(buffering){
            stateBar.setVisibility(View.VISIBLE);
        }else{
            stateBar.setVisibility(View.GONE);
        }
        subtitleWidget.setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
    }

    private void updateDuration() {
        // Rounds the duration up to a whole second in milliseconds, for example 61234 ms gives
        // 62000; the value is also the seek bar max, so seek positions are in milliseconds.
        duration = (long) (Math.ceil( (double)videoView.getDuration() / 1000) * 1000);
        progressSeekBar.setMax((int) duration);
        // Local files are fully available, so the buffered part of the bar is filled right away.
        if(localFile) progressSeekBar.setSecondaryProgress((int) duration);
        playedTimeText.setText("00:00");
        totalTimeText.setText(DateUtils.formatSeconds(duration / 1000));
    }

    /**
     * Gets a playable URL and cookie by one of three routes: the share link service, the local
     * path, or a download job through the command channel. Success posts message 5 and failure
     * posts message 6 with the error text; only the local route finishes at once.
     */
    private void fetchMediaUrl() {

        AppLog.info("VideoPlayActivity", "get Media url.");

        if (fromLink) {
            PushRegistryService.fetchOutlinkDownloadUrl(outlinkItem.shareKey,
                    outlinkItem.fileOwner, outlinkItem.fileId,
                    outlinkItem.fileName, outlinkItem.pdirKey,
                    outlinkItem.fileSize,
                    new UrlResultCallback(this));

        }else if(videoItem.isLocalFile()) {
            // A local file needs no request or cookie; its path is played directly.
            videoUrl = videoItem.getLocalPath();
            videoCookie = null;
            sendMessage(5, null);
        }else{
            downloadCallback = new DownloadCallback() {

                @Override
                public void onResult(DownloadJob task, boolean isRedirect, int errCode, String errMsg) {
                    // A result arriving after the activity starts finishing is dropped, and in
                    // that case the callback field is not cleared.
                    if(!isFinishing()) {
                        // A missing download info or an empty URL both count as failure and go to
                        // the error path.
                        String url = task.downloadInfo == null ? null : task.downloadInfo.url;
                        if (!TextUtils.isEmpty(url)) {
                            AppLog.debug("VideoPlayActivity", "Url fetched suc, Download Url: " + url);
                            videoUrl = url;
                            videoCookie = task.downloadInfo.cookie;
                            sendMessage(5, null);
                        } else {
                            AppLog.error("VideoPlayActivity", "Url fetched error, err Code: " + errCode);
                            sendMessage(6, errMsg);
                        }
                        downloadCallback = null;
                    }
                }
            };
            DownloadJob task = LiteTaskConverter.toDownloadJob(videoItem);
            // When no download job can be built, no request is sent and no message follows, so the
            // screen stays as it is.
            if (task != null) {
                UDCmdChannelImpl.getInstance().fetchDownloadUrl(task, DownloadType.FILE_VIDEO_PLAY, new DownloadCallbackWrapper(downloadCallback));
            }
        }
    }

    /**
     * Result of the share link URL request; code 0 means success and the cookie is joined as
     * name=value from two result fields.
     */
    private void onUrlResult(int resultCode, PackMap resultData) {
        if (resultCode == 0) {
            videoUrl = (String) resultData.get("com.qq.qcloud.OUTLINK_DOWNLOAD_URL");
            videoCookie = (String) resultData.get("com.qq.qcloud.OUTLINK_DOWNLOAD_COOKIE_NAME") + "="
                    + (String) resultData.get("com.qq.qcloud.OUTLINK_DOWNLOAD_COOKIE_VALUE");
            sendMessage(5, null);
        } else {
            // The error code is read as an Integer and unboxed, so the failure result has to carry
            // that field.
            int errCode = (Integer) resultData.get("com.qq.qcloud.extra.ERROR_CODE");
            String errMsg = (String) resultData.get("com.qq.qcloud.extra.ERROR_MSG");
            AppLog.error("VideoPlayActivity", "Url fetched error, err Code: " + errCode);
            sendMessage(6, errMsg);
        }

    }

    /**
     * Passes the share link URL result back to the activity it was built with, through
     * onUrlResult.
     */
    private static class UrlResultCallback extends BaseResultReceiver {
        public UrlResultCallback(VideoPlayActivity vp) {
            super(vp);
        }

        @Override
        protected void onReceiveResult(Object vp, int resultCode, PackMap resultData) {
            handleResult((VideoPlayActivity) vp, resultCode, resultData);
        }

        protected void handleResult(VideoPlayActivity vp, int resultCode, PackMap resultData) {
            vp.onUrlResult(resultCode, resultData);
        }
    }

    /**
     * Gives the URL and cookie to the view, opens it with the saved position loaded, then hands
     * the activity's handler to the view. It does nothing if the view is released or the URL is
     * empty.
     */
    private void initMediaPlayer() {
        AppLog.info("VideoPlayActivity", "mediainit");
        if (videoView == null) {
            AppLog.error("VideoPlayActivity", "MediaView is null");
            return;
        }
        if (TextUtils.isEmpty(videoUrl)) {
            AppLog.error("VideoPlayActivity", "mplay url is null");
            return;
        }

        AppLog.debug("VideoPlayActivity", "Url: " + videoUrl);
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setCookie(videoCookie);
        loadMedia(false);
        videoView.setHandler(getHandler());
    }


    /**
     * showErrorState
     * @param errMsg 错误信息
     */
    private void showErrorState(String errMsg) {
        // Replaces the loading state with a warning icon and the given text; the spinner animation
        // is cleared first so the warning icon does not keep rotating.
        cancelLoading();
        dismissVoicePopup();
        thumbImage.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        largePlayBtn.setVisibility(View.GONE);
        stateBar.setVisibility(View.INVISIBLE);
        stateImage.clearAnimation();
        stateImage.setImageDrawable(getResources().getDrawable(R.drawable.ico_warning));
        stateText.setText(errMsg);
        stateBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the thumbnail and large play button and switches the toolbar button to its pause
     * image.
     */
    private void showPauseIcon() {
        thumbImage.setVisibility(View.GONE);
        largePlayBtn.setVisibility(View.GONE);
        playBtn.setImageResource(R.drawable.btn_detail_toolbar_pause);
    }


    /**
     * 开始视频播放
     */
    private void startMedia() {
        // Sets orientation and keeps the screen on, then starts playback and seeks to the saved
        // position if there is one, with the resume toast 2 seconds later.
        if (videoView != null) {
            updateOrientation();
            setKeepScreenOn(true);
            readProgress();
            AppLog.info("VideoPlayActivity", "mediastart in process = " + playPosition);
            videoView.startPlayback();
            if (playPosition != 0) {
                videoView.seekToPosition(playPosition);
                getHandler().sendEmptyMessageDelayed(7, 2000);
            }
        }
    }

    /**
     * Continues from the current position without reading the stored one, unlike startMedia.
     */
    private void resumeMedia() {
        AppLog.info("VideoPlayActivity", "mediaContinue");
        setKeepScreenOn(true);
        if (videoView != null)
            videoView.startPlayback();
    }

    /**
     * Lets the screen turn off again and pauses the view; the position is not saved here.
     */
    private void pauseMedia() {
        AppLog.info("VideoPlayActivity", "mediaPause");
        setKeepScreenOn(false);
        if (videoView != null) {
            AppLog.info("VideoPlayActivity", "mVideoView.pause();");
            videoView.pausePlayback();
        }
    }

    /**
     * With wifiReconnect, the video is reopened only if it was playing or preparing, passing the
     * flag on; otherwise the saved position is read first and the video is opened normally.
     */
    private void loadMedia(boolean wifiReconnect) {
        AppLog.info("VideoPlayActivity", "mediaLoad");
        if (videoView != null) {
            if (wifiReconnect) {
                if (videoView.isStatePlaying() || videoView.isStatePreparing()) {
                    videoView.openVideo(true);
                }
            } else {
                readProgress();
                videoView.openVideo(false);
            }
        }
    }

    /**
     * Either clears or saves the position before stopping the view; the flag chooses which.
     */
    private void stopMedia(boolean resetProgress) {
        if (videoView != null) {
            AppLog.info("VideoPlayActivity", "mediaStop");
            setKeepScreenOn(false);
            if (resetProgress) {
                resetProgress();
            } else {
                saveProgress();
            }
            videoView.stopPlayback();
        }
    }

    /**
     * Posts message 9 rather than changing the window flags directly, so the change runs on the
     * handler with its canUpdateFlags check.
     */
    private void setKeepScreenOn(boolean on) {
        Message screenOn = getHandler().obtainMessage();
        screenOn.what = 9;
        screenOn.arg1 = on ? 1 : 0;
        getHandler().sendMessage(screenOn);
    }

    /**
     * 播放控制条隐藏计时
     */
    private void resetHideTimer() {
        // Removing the pending message first means only one hide is ever queued, 3 seconds after
        // the last call.
        getHandler().removeMessages(3);
        getHandler().sendEmptyMessageDelayed(3, 3000);
    }

    /**
     * Seeks to a position in milliseconds and restarts playback if it was playing; each seek
     * raises seekCount so the buffering it causes is not counted against the network.
     */
    private void seekTo(int progress) {
        if (videoView != null) {
            videoView.seekToPosition(progress);
            if (videoView.isStatePlaying()) {
                videoView.startPlayback();
            }
            seekCount ++;
        }

    }
    
	/**
	 * While playing or paused, the volume keys show the controls and popup and step the level by
	 * one, returning true so the system volume panel is not shown; in other states the keys go to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (voicePopup != null
					&& (videoView.isStatePlaying() || videoView
							.isStatePaused())) {
				showControls();
				voicePopup.showAtLocation(videoView, Gravity.BOTTOM
						| Gravity.RIGHT, DensityUtil.dip2px(this, 10.0F),
						DensityUtil.dip2px(this, 40.0F));
				setVolume((audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1) * 100);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (voicePopup != null
					&& (videoView.isStatePlaying() || videoView
							.isStatePaused())) {
				showControls();
				voicePopup.showAtLocation(videoView, Gravity.BOTTOM
						| Gravity.RIGHT, DensityUtil.dip2px(this, 10.0F),
						DensityUtil.dip2px(this, 40.0F));
				setVolume((audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1) * 100);
				return true;
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Takes a level in the bar's x100 units. The bar is clamped to 0 and its max, and the system
	 * volume is the value divided by 100; for example 740 sets the bar to 740 and the volume to 7.
	 * Values up to 50 show the sound-off icon.
	 */
	private void setVolume(int percent) {
		// get max volume
		int currentProgress;
		int max = (int) voiceSeekBar.getMax();

		if (percent >= max) {
			voiceSeekBar.setProgress(max);
		} else if (percent <= 0) {
			voiceSeekBar.setProgress(0.0F);
		} else {
			voiceSeekBar.setProgress(percent);
		}
		currentProgress = percent / 100;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				currentProgress, 0);
		if(percent <= 50){
			soundBtn.setImageResource(R.drawable.btn_video_full_screen_soundoff);
		} else {
			soundBtn.setImageResource(R.drawable.btn_video_full_screen_sound);
		}
	}

    /**
     * Holds the activity weakly so the player's listener does not keep a closed activity alive.
     */
    private static class PlayerInfoListener implements IMediaPlayer.OnInfoListener {

        private WeakReference<VideoPlayActivity> ref;

        public PlayerInfoListener(VideoPlayActivity vp) {
            ref = new WeakReference<VideoPlayActivity>(vp);
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Reports the info as handled whenever the activity is alive, even for info codes that
            // are not acted on here.
            boolean handled = false;
            VideoPlayActivity vp = ref.get();
            if(vp!=null&&!vp.isFinishing()){
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        AppLog.debug("VideoPlayActivity", "onInfo: (MEDIA_INFO_BUFFERING_START)");
                        vp.getHandler().sendEmptyMessage(10);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        AppLog.debug("VideoPlayActivity", "onInfo: (MEDIA_INFO_BUFFERING_END)");
                        vp.getHandler().sendEmptyMessage(11);
                        break;
                }
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Reacts to moves between the network state types reported by NetworkStateHelper, holding the
     * activity weakly.
     */
    private static class NetworkChangeListener implements NetworkStateListener {
        private WeakReference<VideoPlayActivity> ref;

        public NetworkChangeListener(VideoPlayActivity vp) {
            ref = new WeakReference<VideoPlayActivity>(vp);
        }

        @Override
        public void onNetworkStateChanged(NetworkState ns, NetworkState ns1) {
            VideoPlayActivity vp = ref.get();
            if(vp!=null&&!vp.isFinishing()) {
                NetworkStateHelper nshelper = NetworkStateHelper.getInstance();

                // Each branch compares the old type with the new one: some moves only show a
                // not-in-wifi bubble, moves to type 0 save and stop, a move from 1 to 2 reloads
                // the open video, and a move from 0 to 2 fetches the URL again.
                if (nshelper.getStateType(ns) == 0 && nshelper.getStateType(ns1) == 1) {
                    if(nshelper.getNetworkType() == 3) vp.showBubble(R.string.hint_is_not_in_wifi);
                } else if (nshelper.getStateType(ns) == 1 && nshelper.getStateType(ns1) == 0) {
                    vp.saveProgress();
                    vp.stopMedia(false);
                } else if (nshelper.getStateType(ns) == 1 && nshelper.getStateType(ns1) == 2) {
                    vp.loadMedia(true);
                } else if (nshelper.getStateType(ns) == 2 && nshelper.getStateType(ns1) == 1) {
                    // On a move from 2 to 1, network type 3 also saves and pauses; any other type
                    // only shows the bubble.
                    if(nshelper.getNetworkType() == 3) {
                        vp.showBubble(R.string.hint_is_not_in_wifi);
                        vp.saveProgress();
                        vp.pauseMedia();
                    }else{
                        vp.showBubble(R.string.hint_is_not_in_wifi);
                    }
                } else if (nshelper.getStateType(ns) == 0 && nshelper.getStateType(ns1) == 2) {
                    vp.fetchMediaUrl();
                } else if (nshelper.getStateType(ns) == 2 && nshelper.getStateType(ns1) == 0) {
                    vp.saveProgress();
                    vp.stopMedia(false);
                } else {
                    AppLog.error("VideoPlayActivity", "unknown network change!");
                }
            }
        }
    }

    /**
     * Pauses playback when audio focus is lost, holding the activity weakly; a regain of focus
     * does not resume playback.
     */
    private static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener{
        private WeakReference<VideoPlayActivity> ref;

        public AudioFocusListener(VideoPlayActivity vp) {
            ref = new WeakReference<VideoPlayActivity>(vp);
        }

        @Override
        public void onAudioFocusChange(int i) {
            VideoPlayActivity vp = ref.get();
            if(vp != null && !vp.isFinishing()){
                switch (i) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // 暂时失去焦点，暂停播放
                        vp.pauseMedia();
                        break;
                    // On a permanent loss the focus is given up before pausing, so a new request
                    // happens only when playback is started through onPlayerState again.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // 失去焦点，释放并暂停播放
                        vp.audioManager.abandonAudioFocus(this);
                        vp.pauseMedia();
                        break;
                }
            }
        }
    }
}
