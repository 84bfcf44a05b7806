/*
 * Plays one cloud video full-screen, found by the item id passed in the intent. On resume it asks
 * CloudPlayerClient for the video's transcoding task; message 0 then stores the returned piece
 * list, builds a player over the two surfaces and prepares it. onPrepared or onSeekComplete sends
 * message 8 to start playback, and message 1 then polls the position every 500 ms to move the seek
 * bar. Nearly all flow goes through handleMsg message ids, so pending messages 1 and 5 are removed
 * before the player is released. The play position is kept in videoNode.playProgress and written
 * to the file record in the database whenever the player is torn down.
 */
package com.qq.qcloud.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import com.velnelia.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.core.ImageLoadListener;
import com.qq.qcloud.core.ImageLoader2;
import com.qq.qcloud.core.VideoNode;
import com.qq.qcloud.device.ScreenUtils;
import com.qq.qcloud.dialog.AlertDialogBuilder;
import com.qq.qcloud.dialog.DialogAlertFragment;
import com.qq.qcloud.dialog.DialogClickListener;
import com.qq.qcloud.node.NodeQuery;
import com.qq.qcloud.proto.json.CloudPlayerClient;
import com.qq.qcloud.proto.json.CloudPlayerMessage;
import com.qq.qcloud.proto.json.CloudPlayerRequest;
import com.qq.qcloud.statistics.StatisticsReporter;
import com.qq.qcloud.model.CloudFileManager;
import com.qq.qcloud.model.CloudFileRecord;
import com.qq.qcloud.data.DatabaseHelper;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.ThumbnailUtils;
import com.qq.qcloud.utils.TimeFormatter;
import com.qq.qcloud.widget.player.DualSurfaceVideoPlayer;
import com.qq.qcloud.widget.player.MediaPlayerListener;
import com.qq.qcloud.widget.player.SingleSurfaceVideoPlayer;
import com.qq.qcloud.widget.player.VideoPiece;
import com.qq.qcloud.widget.player.VideoPlayer;
import com.qq.qcloud.widget.player.VideoTaskInfo;
import com.qq.qcloud.widget.verticalSeekBar.VerticalSeekBarByView;
import com.velnelia.sdk.util.NetworkUtils;
import com.velnelia.sdk.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen video player screen that listens to its own buttons, the network confirmation dialog
 * and the player callbacks.
 */
public class ViewVideoPlayActivity extends BaseFragmentActivity implements View.OnClickListener, DialogClickListener,
        MediaPlayerListener {
    GestureDetector gestureDetector;
    protected ImageLoader2 fileLoader;
    protected ImageLoadListener loadListener;
    ImageView defaultImage;
    View mainView;
    private SurfaceView frontSurface;
    private SurfaceView backSurface;
    private LinearLayout titleBar;
    private TextView titleBackButton;
    private TextView titleText;
    private LinearLayout bottomBar;
    private View playLayout;
    private ImageView playButton;
    TextView playedLengthText;
    private TextView videoLengthText;
    private SeekBar seekBar;
    private Button voiceButton;
    private ImageView largePlayButton;
    /**
     * Database record of the file being played: its file info supplies the sha and size for the
     * task query and stores the saved play position.
     */
    CloudFileRecord playRecord = null;

    /**
     * Node looked up by the intent's item id; its playProgress is the single shared play position
     * read by onPrepared, saveProgress and the seek code.
     */
    VideoNode videoNode = null;

    /**
     * Stays null until message 0 arrives with a task object; while null, onResume and togglePlay
     * send message 7 to query it.
     */
    private VideoTaskInfo taskInfo = null;

    /**
     * Rebuilt by initMediaPlayer and set to null after release, so each use outside handleMsg
     * checks for null first.
     */
    VideoPlayer mediaPlayer = null;

    private View largePlayView = null;
    private PopupWindow largePlayPopup = null;

    private View loadingView = null;
    private PopupWindow loadingPopup = null;

    private View voiceView = null;
    PopupWindow voicePopup = null;

    VerticalSeekBarByView voiceSeekBar = null;
    AudioManager audioManager = null;

    /**
     * Becomes true on the first start in message 8 and false again in onCompletion; it selects
     * which start branch message 8 takes.
     */
    boolean playing = false;

    /**
     * Set from the "wap_play" extra or by the dialog's continue button; while true, playback is
     * allowed on a non-Wi-Fi connection without asking.
     */
    private boolean wapPlay = false;

    /**
     * Read only by togglePlay on pre-ICS devices, where it makes the next play rebuild and
     * re-prepare the player instead of resuming.
     */
    boolean needRestart = false;

    /**
     * Message 8 restarts a paused player after the first start only when one of these surface
     * flags is true.
     */
    boolean frontSurfaceVisible = false;
    boolean backSurfaceVisible = false;

    /**
     * True between onResume and onPause; message 8 never starts playback while it is false.
     */
    private boolean activityShowing = false;

    private NetworkChangeReceiver networkReceiver = null;

    /**
     * The same listener instance is passed to every requestAudioFocus and abandonAudioFocus call,
     * because the focus is abandoned by matching this listener.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new VideoAudioFocusListener(this);

    // 将转码任务列表项转换为播放器使用的分片信息
    static VideoTaskInfo toTaskInfo(CloudPlayerMessage.QueryTcTaskRsp.TcListItem item) {
        // Builds a player task from one list item: each piece keeps order, sha1, size, cookie and
        // duration, and its url gets ".mp4?sha=" plus the sha1 appended.
        VideoTaskInfo info = new VideoTaskInfo();
        info.setOriSha1(item.getOri_sha1());
        info.setPieceNum(item.getPiece_num());
        List<CloudPlayerMessage.QueryTcTaskRsp.PieceItem> pieceInfo = item.getPiece_info();
        List<VideoPiece> pieces = new ArrayList<>();
        int totalTime = 0;
        for (CloudPlayerMessage.QueryTcTaskRsp.PieceItem pieceItem : pieceInfo) {
            VideoPiece piece = new VideoPiece();
            piece.setOrder(pieceItem.getTc_order());
            piece.setSha1(pieceItem.getTc_sha1());
            piece.setSize(pieceItem.getTc_size());
            piece.setUrl(pieceItem.getTc_url() + ".mp4?sha=" + pieceItem.getTc_sha1());
            piece.setCookie(pieceItem.getTc_cookie());
            piece.setPieceTime(pieceItem.getPiece_time());
            pieces.add(piece);
            // The total is summed in the unit of the piece times and cast to int on each step, so
            // pieces of 1500 and 2500 give a duration of 4000; an empty piece list gives 0 and no
            // pieces.
            totalTime = (int) (pieceItem.getPiece_time() + totalTime);
        }
        info.setDuration((long) totalTime);
        info.setPieces(pieces);
        return info;
    }

    // 拖动进度条后跳转播放位置
    static void seekMedia(ViewVideoPlayActivity activity, int progress) {
        // Stores the target first so saveProgress and onPrepared see it, then removes any pending
        // start (message 8) so playback waits for onSeekComplete to restart it.
        Logger.info("ViewVideoPlayActivity", "OnProgressBarChanged, seek Media progress:" + progress);
        activity.videoNode.playProgress = progress;
        activity.showLoadingBar(true);
        activity.getHandler().removeMessages(8);
        activity.mediaPlayer.pause();
        activity.mediaPlayer.seekTo(progress);
    }

    /**
     * Always returns true after setting the flag that togglePlay checks on pre-ICS devices.
     */
    static boolean markNeedRestart(ViewVideoPlayActivity activity) {
        activity.needRestart = true;
        return true;
    }

    static void showLoading(ViewVideoPlayActivity activity) {
        activity.showLoadingBar(true);
    }

    /**
     * Builds the whole UI but starts no playback; the first task query is sent from onResume. If
     * the intent's item id finds no node, the activity finishes before any view or receiver is set
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewNoTitle(R.layout.activity_video_play);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        updateOrientation();

        Intent intent = getIntent();
        // A missing extra gives -1, which is passed straight to the node and record lookups.
        long itemId = intent.getLongExtra("extra_item_id", -1);
        wapPlay = intent.getBooleanExtra("wap_play", false);

        NodeQuery nodeQuery = new NodeQuery();
        videoNode = nodeQuery.findNode(itemId);

        // video play record
        VelneliaApplication application = VelneliaApplication.getInstance();
        String uin = String.valueOf(application.getUin());
        playRecord = CloudFileManager.getInstance(application).findRecord(uin, itemId);

        // This check comes after the record lookup, so finishing here leaves networkReceiver null
        // and onDestroy takes its early return.
        if (videoNode == null) {
            Logger.warn("ViewVideoPlayActivity", "can't find the video node!");
            finish();
            return;
        }

        // The detector is fed by the main view's touch listener.
        gestureDetector = new GestureDetector(this, new VideoGestureListener(this), null, true);

        // 页面的主视图
        mainView = findViewById(R.id.video_main_view);
        mainView.setOnTouchListener(new VideoTouchListener(this));

        defaultImage = (ImageView) findViewById(R.id.default_image);
        frontSurface = (SurfaceView) findViewById(R.id.front_video_surface);
        backSurface = (SurfaceView) findViewById(R.id.back_video_surface);
        frontSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        backSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        frontSurface.getHolder().addCallback(new FrontSurfaceCallback(this));
        backSurface.getHolder().addCallback(new BackSurfaceCallback(this));

        // 开始播放按钮
        largePlayView = getLayoutInflater().inflate(R.layout.play_large_play_btn, null);
        largePlayPopup = new PopupWindow(largePlayView);
        largePlayButton = (ImageView) largePlayView.findViewById(R.id.large_play_btn);
        largePlayButton.setOnClickListener(this);

        // 标题
        titleBar = (LinearLayout) findViewById(R.id.video_title);
        titleBackButton = (TextView) findViewById(R.id.video_title_btn_back);
        titleBackButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.video_title_text);
        titleText.setText(videoNode.fileName);

        // 底部栏
        bottomBar = (LinearLayout) findViewById(R.id.video_bottom_bar);
        playedLengthText = (TextView) findViewById(R.id.played_length);
        videoLengthText = (TextView) findViewById(R.id.video_length);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // The seek bar starts with the node's duration and is replaced by the task's duration in
        // message 0 and by the player's in message 1.
        int max = (int) videoNode.getDuration();
        seekBar.setMax(max);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
        voiceButton = (Button) findViewById(R.id.voice_btn);
        voiceButton.setOnClickListener(this);
        playLayout = findViewById(R.id.play_layout);
        playLayout.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.play_btn);
        playButton.setBackgroundResource(R.drawable.video_little_pause_btn);

        // 正在加载视图
        loadingView = getLayoutInflater().inflate(R.layout.play_loading_bar, null);
        loadingPopup = new PopupWindow(loadingView);

        // 音量控制视图
        voiceView = getLayoutInflater().inflate(R.layout.widget_voice_controller, null);
        voicePopup = new PopupWindow(voiceView);
        // Sizes the volume popup in dp rounded to pixels: at density 2.0, 45 dp gives (int)(90.5)
        // = 90 px and 183 dp gives 366 px.
        voicePopup
                .update(0,
                        0, (int) (45 * getResources().getDisplayMetrics().density + 0.5f),
                        (int) (183 * getResources().getDisplayMetrics().density + 0.5f));

        voiceSeekBar = (VerticalSeekBarByView) voiceView.findViewById(R.id.voice_seekbar);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // The volume bar works at 100 steps per stream volume step, so a stream maximum of 15
        // gives a bar maximum of 1500.
        voiceSeekBar.setMax(100 * maxVolume);

        // With a current volume of 7 this sets the bar to 700 and writes 700 / 100 = 7 back to the
        // stream.
        setVolume(100 * currentVolume);
        Logger.debug("ViewVideoPlayActivity", "video info, current progress:" + voiceSeekBar.getProgress()
                + " max progress:" + voiceSeekBar.getMax());
        voiceSeekBar.setOnSeekBarChangeListener(new VoiceSeekBarListener(this));

        // 注册网络变化监听器
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        VelneliaApplication app = VelneliaApplication.getInstance();
        networkReceiver = new NetworkChangeReceiver(this, app);
        // Registered on the application context and unregistered in onDestroy.
        app.registerReceiver(networkReceiver, filter);

        // 异步获取视频预览图
        fileLoader = new ImageLoader2(app.getUin(), app.getCacheDir(), new QiniuBgDownloader(this));
        loadListener = new VideoThumbLoadListener(this);
        VideoThumbCallback cb = new VideoThumbCallback(this);
        String localThumbPath = ThumbnailUtils.getThumbnailPath(VelneliaApplication.getInstance().getUin(),
                videoNode.fileId, ImageSpec.SCREEN);
        // The preview image is loaded only when a cached screen-size thumbnail already exists with
        // a non-zero size; otherwise the default image stays as laid out.
        if (Utils.getFileSize(localThumbPath) > 0) {
            fileLoader.loadLocal(videoNode.fileId, localThumbPath, cb, loadListener);
        }
    }

    /**
     * Marks the activity visible so message 8 may start playback, reapplies the orientation,
     * resizes the surfaces if a player exists, and queries the task on the first resume or
     * whenever it is still missing.
     */
    @Override
    public void onResume() {
        super.onResume();

        activityShowing = true;

        updateOrientation();

        if (mediaPlayer != null) {
            updateVideoLayout();
        }

        if (taskInfo == null) {
            sendMessage(7, null);
        }
    }

    /**
     * Pauses a running player, shows the large play button and stops the position polling; playing
     * stays true, so a later message 8 takes its resume branch.
     */
    @Override
    public void onPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            showLargePlayButton(true);
            playButton.setBackgroundResource(R.drawable.video_little_play_btn);
            getHandler().removeMessages(1);
        }

        // Stops the thumbnail load for this file so its callback does not arrive while the
        // activity is hidden.
        if (fileLoader != null) {
            fileLoader.cancel(videoNode.fileId);
        }

        // Cleared before super.onPause so any message 8 handled after this point will not start
        // playback.
        activityShowing = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering happens before the videoNode check because that early return skips the
        // rest of the cleanup.
        if (networkReceiver != null) {
            VelneliaApplication.getInstance().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (videoNode == null) {
            super.onDestroy();
            return;
        }
        // Polling and network checks are removed before the player is released, so neither handler
        // case runs against a null player.
        getHandler().removeMessages(1);
        getHandler().removeMessages(5);

        // Saves the position before release; after onBackBtnClick this is already null, so the
        // progress is not saved a second time.
        if (mediaPlayer != null) {
            saveProgress();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // 释放音频焦点
        audioManager.abandonAudioFocus(audioFocusListener);

        // 关闭音频控制窗口
        if (voicePopup != null && voicePopup.isShowing()) {
            voicePopup.dismiss();
        }

        showLargePlayButton(false);
        showLoadingBar(false);

        super.onDestroy();
    }

    /**
     * Ignores clicks once the activity is finishing. Each branch that changes playback also
     * reports a statistics id.
     */
    @Override
    public void onClick(View view) {
        if (isFinishing()) {
            Logger.debug("ViewVideoPlayActivity", "the activity is finish!");
            return;
        }

        final int id = view.getId();

        switch (id) {
            case R.id.video_main_view: {
                // Toggles the title and bottom bars together; when shown, message 4 is rescheduled
                // 5 seconds ahead, replacing any earlier one.
                int visibility = (titleBar.getVisibility() == View.VISIBLE) ? View.INVISIBLE
                        : View.VISIBLE;
                titleBar.setVisibility(visibility);
                bottomBar.setVisibility(visibility);
                if (visibility == View.VISIBLE) {
                    getHandler().removeMessages(4);
                    getHandler().sendEmptyMessageDelayed(4, 5000L);
                }
            }

                break;
            case R.id.video_title_btn_back:
                onBackBtnClick();

                break;

            case R.id.play_layout:
                // The large play button is hidden only while playing, so this branch is the pause
                // action; a missing player or one in state 7 is left alone.
                if (!largePlayPopup.isShowing()) {
                    if (mediaPlayer == null || mediaPlayer.getState() == 7) {
                        return;
                    }
                    mediaPlayer.pause();
                    showLargePlayButton(true);
                    playButton.setBackgroundResource(R.drawable.video_little_play_btn);
                    getHandler().removeMessages(1);

                    int id2 = VelneliaApplication.getInstance().getStatId(null, 17, 24);
                    VelneliaApplication.getInstance();
                    StatisticsReporter.getInstance().report(id2);

                    return;
                }
                // Playback goes ahead only when the network check passes; on mobile data the check
                // opens the confirmation dialog and the play then comes from onDialogClick.
                if (checkNetworkForPlay()) {
                    togglePlay();
                }

                int id2 = VelneliaApplication.getInstance().getStatId(null, 17, 22);
                VelneliaApplication.getInstance();
                StatisticsReporter.getInstance().report(id2);

                break;

            case R.id.large_play_btn:
                if (checkNetworkForPlay()) {
                    togglePlay();
                }

                int id3 = VelneliaApplication.getInstance().getStatId(null, 17, 22);
                VelneliaApplication.getInstance();
                StatisticsReporter.getInstance().report(id3);

                break;
            case R.id.voice_btn:

                // Toggles the volume popup; when opened, message 3 closes it again after 5
                // seconds.
                if (voicePopup != null && voicePopup.isShowing()) {
                    if (voicePopup != null && voicePopup.isShowing()) {
                        voicePopup.dismiss();
                    }
                } else if (voicePopup != null) {
                    voicePopup.showAtLocation(mainView, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
                    getHandler().sendEmptyMessageDelayed(3, 5000L);
                }

                int id0 = VelneliaApplication.getInstance().getStatId(null, 17, 25);
                VelneliaApplication.getInstance();
                StatisticsReporter.getInstance().report(id0);

                break;
            default:
                break;
        }
    }

    /**
     * Picks the play action from the current state: query the missing task, prepare a fresh player
     * in state 0, rebuild the player on pre-ICS after needRestart, or otherwise resume through
     * message 8.
     */
    private void togglePlay() {
        if (taskInfo == null) {
            sendMessage(7, null);
        } else if (mediaPlayer.getState() == 0) {
            showLoadingBar(true);
            mediaPlayer.prepare();
            showLargePlayButton(false);
            playButton.setBackgroundResource(R.drawable.video_little_pause_btn);
            // Polling starts 100 ms later even before preparation ends; message 1 skips updates
            // while the position is -1.
            getHandler().sendEmptyMessageDelayed(1, 100);
        } else if ((needRestart) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            // The flag is cleared first so only this one play rebuilds the player; the saved
            // position is then used by onPrepared to seek back.
            needRestart = false;

            saveProgress();
            initMediaPlayer();
            showLoadingBar(true);
            mediaPlayer.prepare();
            showLargePlayButton(false);
            playButton.setBackgroundResource(R.drawable.video_little_pause_btn);
            getHandler().sendEmptyMessageDelayed(1, 100);
        } else {
            // Message 8 decides whether the player may actually start.
            sendMessage(8, null);
        }
    }

    /**
     * Shows the large play button as a 202 dp square popup centred on the main view, or dismisses
     * it.
     */
    private void showLargePlayButton(boolean show) {
        if (show) {
            largePlayPopup.update(0, 0,
                    (int) (202 * getResources().getDisplayMetrics().density + 0.5f),
                    (int) (202 * getResources().getDisplayMetrics().density + 0.5f));
            largePlayPopup.showAtLocation(mainView, Gravity.CENTER, 0, 0);
        } else {
            largePlayPopup.dismiss();
        }
    }

    /**
     * Shows the loading popup at the bottom of the main view, as wide as the real screen and 101
     * dp tall, or dismisses it.
     */
    private void showLoadingBar(boolean show) {
        if (show) {
            int width = ScreenUtils.getScreenRealWidth(this);
            loadingPopup.update(0, 0, width,
                    (int) (101 * getResources().getDisplayMetrics().density + 0.5f));
            loadingPopup.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
        } else {
            loadingPopup.dismiss();
        }
    }

    /**
     * Stops polling and network checks, closes the popups, then saves the position and releases
     * the player before the base class handles the back action.
     */
    @Override
    public boolean onBackBtnClick() {
        getHandler().removeMessages(1);
        getHandler().removeMessages(5);

        if (voicePopup != null && voicePopup.isShowing()) {
            voicePopup.dismiss();
        }
        showLoadingBar(false);

        if (mediaPlayer != null) {
            saveProgress();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return super.onBackBtnClick();
    }

    /**
     * Writes videoNode.playProgress to the file record; an update count other than exactly one row
     * is logged as an error.
     */
    private void saveProgress() {
        Logger.info("ViewVideoPlayActivity", "saveProgress:" + videoNode.playProgress);
        SQLiteDatabase db = DatabaseHelper.getInstance(this).getWritableDatabase();
        // beginUpdate must precede the setter so the new progress is included in the update.
        playRecord.getFileInfo().beginUpdate();
        playRecord.getFileInfo().setPlayProgress(videoNode.playProgress);
        int rc = playRecord.getFileInfo().update(db);
        if (rc != 1) {
            Logger.error("ViewVideoPlayActivity", "update error!");
        }
    }

    @Override
    public void onBackPressed() {
        onBackBtnClick();
    }

    /**
     * Sizes both surfaces to the video, then either seeks to a saved position, leaving the loading
     * bar up until onSeekComplete, or starts at once.
     */
    @Override
    public final void onPrepared(int videoWidth, int videoHeight) {
        Logger.info("ViewVideoPlayActivity", "onPrepared, videoWidth:" + videoWidth + " videoHeight:"
                + videoHeight);
        ViewGroup.LayoutParams lp = frontSurface.getLayoutParams();
        fitVideoToScreen(lp, videoWidth, videoHeight);
        frontSurface.setLayoutParams(lp);
        ViewGroup.LayoutParams lp2 = backSurface.getLayoutParams();
        fitVideoToScreen(lp2, videoWidth, videoHeight);
        backSurface.setLayoutParams(lp2);

        // A non-zero position means a resumed or recovered play, so starting is left to
        // onSeekComplete.
        if (videoNode.playProgress != 0) {
            Logger.info("ViewVideoPlayActivity", "seek to current play progress:" + videoNode.playProgress);
            seekBar.setProgress((int) videoNode.playProgress);
            mediaPlayer.pause();
            mediaPlayer.seekTo(videoNode.playProgress);
        } else {
            showLoadingBar(false);
            // If audio focus is refused, the loading bar is already hidden but nothing starts and
            // the large play button is not shown.
            int result = audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // With the screen off, the prepared video is left paused with the play button
                // shown instead of starting.
                if (isScreenOn(pm)) {
                    sendMessage(8, null);
                } else {
                    Logger.info("ViewVideoPlayActivity", "screen is closed");
                    mediaPlayer.pause();
                    showLargePlayButton(true);
                    playButton.setBackgroundResource(R.drawable.video_little_play_btn);
                    getHandler().removeMessages(1);
                }
            } else {
                Logger.warn("ViewVideoPlayActivity", "can't get the audio focus!");
            }
        }

    }

    /**
     * Letterboxes the video inside the screen while keeping its aspect ratio. Only the width is
     * checked for zero here; updateVideoLayout filters zero heights before calling.
     */
    final void fitVideoToScreen(ViewGroup.LayoutParams lp, int videoWidth, int videoHeight) {
        if (videoWidth == 0) {
            Logger.info("ViewVideoPlayActivity", "can't get the width of the video!");
            return;
        }

        float videoRatio = ((float) videoWidth) / videoHeight;
        int[] size = getScreenSize();
        float screenRatio = ((float) size[0]) / size[1];
        // A wider video fills the screen width: 1920x800 on a 1920x1080 screen has ratio 2.4 >
        // 1.78, giving 1920 x (int)(1920 / 2.4) = 800.
        if (videoRatio > screenRatio) {
            lp.width = size[0];
            lp.height = (int) (size[0] / videoRatio);
        } else {
            // A narrower video fills the height: 640x480 on 1920x1080 has ratio 1.33, giving 1440
            // x 1080.
            lp.width = (int) (videoRatio * size[1]);
            lp.height = size[1];
        }
    }

    /**
     * Portrait layout: the video takes the full screen width and its height follows the aspect
     * ratio.
     */
    private void fillVideoToWidth(ViewGroup.LayoutParams lp, int videoWidth, int videoHeight) {
        if (videoWidth == 0) {
            Logger.info("ViewVideoPlayActivity", "can't get the width of the video!");
            return;
        }

        int[] size = getScreenSize();
        // Multiplying before dividing keeps integer precision: a 1080-wide screen and a 1280x720
        // video give 1080 * 720 / 1280 = 607.
        lp.height = size[0] * videoHeight / videoWidth;
        lp.width = size[0];
    }

    /**
     * Resumes after a seek started by seekMedia or onPrepared, with the same audio focus and
     * screen checks as onPrepared.
     */
    @Override
    public final void onSeekComplete() {
        Logger.info("ViewVideoPlayActivity", "onSeekComplete");
        showLoadingBar(false);
        // Message 4 is rescheduled 5 seconds ahead, replacing any pending one.
        getHandler().removeMessages(4);
        getHandler().sendEmptyMessageDelayed(4, 5000L);
        int result = audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (isScreenOn(pm)) {
                Logger.info("ViewVideoPlayActivity", "screen is on, start media");
                sendMessage(8, null);
            } else {
                Logger.debug("ViewVideoPlayActivity", "screen is closed");
                mediaPlayer.pause();
                showLargePlayButton(true);
                playButton.setBackgroundResource(R.drawable.video_little_play_btn);
                getHandler().removeMessages(1);
            }
        } else {
            Logger.warn("ViewVideoPlayActivity", "can't get the audio focus");
        }

    }

    /**
     * Ends a finished video: stops polling, gives up audio focus and shows the default image with
     * the play button.
     */
    @Override
    public final void onCompletion() {
        Logger.info("ViewVideoPlayActivity", "onCompletion");
        getHandler().removeMessages(1);

        // 释放音频焦点
        audioManager.abandonAudioFocus(audioFocusListener);

        resetPlaybackUi();

        // Clearing this makes the next message 8 take its first-start branch.
        playing = false;

        // A zero position means the next prepare starts from the beginning instead of seeking.
        videoNode.playProgress = 0;
        // A new player is built at once so togglePlay can prepare it on the next play.
        initMediaPlayer();
    }

    @Override
    public final void onBufferingUpdate(int percent) {
        int max = seekBar.getMax();
        // The secondary progress is the bar maximum over 20 plus the reported percent: a maximum
        // of 600000 at 50 percent gives 30050.
        seekBar.setSecondaryProgress((max / 20) + percent);
    }

    @Override
    public final boolean onError(int errorCode) {
        Logger.info("ViewVideoPlayActivity", "onError, errorCode:" + errorCode);
        // On builds whose fingerprint contains "hwc8812", error code 1 is returned as unhandled
        // and playback is left as it is.
        if (((Build.FINGERPRINT.contains("hwc8812")) && (errorCode == 1))) {
            return false;
        }
        getHandler().removeMessages(1);
        // Saving the position first lets the re-prepare triggered below seek back to it in
        // onPrepared.
        saveProgress();
        // Message 0 with no task object keeps the current task, rebuilds the player and prepares
        // it again.
        sendMessage(0, null);
        return true;
    }

    @Override
    public final boolean onInfo(int what, int extra) {
        Logger.info("ViewVideoPlayActivity", "get media info. what:" + what + " extra:" + extra);
        // Buffering pauses the position polling so the seek bar holds still; it resumes 500 ms
        // after buffering ends.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            showLoadingBar(true);
            getHandler().removeMessages(1);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            showLoadingBar(false);
            getHandler().sendEmptyMessageDelayed(1, 500);
        }

        return false;
    }

    /**
     * Runs every step of the player's life on the UI thread, keyed by message id.
     */
    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case 0: {
                // 准备播放
                showLoadingBar(true);
                // Only a message that carries a task replaces the stored task and the shown
                // length; a null object re-prepares with the task already stored.
                if (msg.obj != null) {
                    taskInfo = (VideoTaskInfo) msg.obj;
                    videoLengthText.setText(TimeFormatter.formatDuration(taskInfo.getDuration() / 1000));
                    seekBar.setMax((int) taskInfo.getDuration());
                }
                // initMediaPlayer releases any previous player, so each prepare here runs on a
                // fresh one.
                initMediaPlayer();
                mediaPlayer.prepare();
            }
                break;
            case 1:
                // 刷新播放进度
                long length = mediaPlayer.getDuration();
                long current = mediaPlayer.getCurrentPosition();
                // A position of -1 leaves the progress and bar unchanged, but polling continues.
                if (current != -1L) {
                    videoNode.playProgress = current;
                    // The player's own duration replaces the task duration whenever they differ,
                    // for both the bar maximum and the length text.
                    if (seekBar.getMax() != (int) length) {
                        Logger.debug("ViewVideoPlayActivity", "old max:" + seekBar.getMax()
                                + " new max:" + length);
                        videoLengthText.setText(TimeFormatter.formatDuration(length / 1000));
                        seekBar.setMax((int) length);
                    }
                    seekBar.setProgress((int) videoNode.playProgress);
                }
                // The poll reschedules itself, so removing message 1 is the only way code stops
                // it.
                getHandler().sendEmptyMessageDelayed(1, 500);
                break;
            // Shows the load-error bubble and returns the screen to its idle look.
            case 2:
                showBubble(R.string.video_load_error_tips);
                showLoadingBar(false);
                resetPlaybackUi();
                break;
            // Auto-close scheduled when the volume popup was opened.
            case 3:
                if (voicePopup != null && voicePopup.isShowing()) {
                    voicePopup.dismiss();
                }
                break;
            case 5: {
                // 网络变化时检查是否可以继续播放
                if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
                    // Only a running player is checked: with no connection it is paused, and on a
                    // non-Wi-Fi connection it is paused and confirmation is asked unless mobile
                    // playback was already accepted.
                    if (!NetworkUtils.hasInternet(this)) {
                        mediaPlayer.pause();
                        showLargePlayButton(true);
                        playButton.setBackgroundResource(R.drawable.video_little_play_btn);
                        getHandler().removeMessages(1);
                    } else if ((!NetworkUtils.isWIFI(this))
                            && (!wapPlay)) {
                        mediaPlayer.pause();
                        showLargePlayButton(true);
                        playButton.setBackgroundResource(R.drawable.video_little_play_btn);
                        getHandler().removeMessages(1);
                        // The dialog's buttons use ids 0 and 1 and the tag "tag_play", which
                        // onDialogClick matches to dismiss it or to continue.
                        DialogAlertFragment mDialog = DialogAlertFragment.newInstance(new AlertDialogBuilder()
                                .setMessage(this.getString(R.string.video_network_tips))
                                .setNegativeButtonId(0)
                                .setPositiveButtonId(1));
                        mDialog.show(getSupportFragmentManager(), "tag_play");
                    }
                }
            }
                break;
            case 7: {
                // 请求视频转码信息
                getHandler().postDelayed(new ShowLoadingRunnable(this), 100L);
                // Without a connection the query is not sent and the screen returns to idle.
                if (!NetworkUtils.hasInternet(this)) {
                    showBubble(R.string.tips_network_unavailable);
                    showLoadingBar(false);
                    resetPlaybackUi();
                } else {
                    CloudPlayerMessage.HttpTaskContext ctx = new CloudPlayerMessage.HttpTaskContext();
                    ctx.setFileId(videoNode.fileId);
                    ctx.setFileSha(playRecord.getFileInfo().getSha());
                    ctx.setFileSize(playRecord.getFileInfo().getSize());
                    // The request carries the file's id, sha and size from the record, plus a
                    // fixed type value.
                    ctx.setFileType(4);
                    CloudPlayerRequest request = new CloudPlayerRequest();
                    request.setHttpTaskContext(ctx);
                    CloudPlayerClient.send(request, new QueryTaskCallback(this));
                }
            }
                break;
            case 8: {
                // 开始播放
                if (activityShowing && !playing) {
                    // First start after a prepare: it needs only the activity to be visible.
                    playing = true;

                    showLoadingBar(false);
                    mediaPlayer.start();
                    showLargePlayButton(false);
                    playButton.setBackgroundResource(R.drawable.video_little_pause_btn);
                    getHandler().sendEmptyMessageDelayed(1, 100);
                } else if ((activityShowing) && (frontSurfaceVisible || backSurfaceVisible)
                        && !(mediaPlayer.isPlaying())) {
                    showLoadingBar(false);
                    mediaPlayer.start();
                    showLargePlayButton(false);
                    playButton.setBackgroundResource(R.drawable.video_little_pause_btn);
                    getHandler().sendEmptyMessageDelayed(1, 100);
                } else {
                    // Anything else pauses the player unless it is already running, so a hidden
                    // activity ends up paused with the play button shown.
                    if (mediaPlayer.isPlaying()) {
                        Logger.info("ViewVideoPlayActivity", "can't start, media is playing");
                    } else {
                        Logger.info("ViewVideoPlayActivity", "can't start!"
                                + " mActivityShowing:" + activityShowing
                                + " mFrontSurfaceVisible:" + frontSurfaceVisible
                                + " mBackSurfaceVisible:" + backSurfaceVisible);
                        mediaPlayer.pause();
                        showLargePlayButton(true);
                        playButton.setBackgroundResource(R.drawable.video_little_play_btn);
                        getHandler().removeMessages(1);
                    }
                }
            }
                break;

            default:
                break;
        }
    }

    /**
     * Idle look: cleared progress, play button shown, both surfaces hidden so the default image
     * shows through.
     */
    private void resetPlaybackUi() {
        playedLengthText.setText("");
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        showLoadingBar(false);
        showLargePlayButton(true);
        playButton.setBackgroundResource(R.drawable.video_little_play_btn);
        this.frontSurface.setVisibility(View.INVISIBLE);
        this.backSurface.setVisibility(View.INVISIBLE);
        defaultImage.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only on Wi-Fi or after mobile playback was accepted; on mobile data it opens
     * the confirmation dialog and returns false.
     */
    private boolean checkNetworkForPlay() {
        if (!NetworkUtils.hasInternet(this)) {
            showBubble(R.string.tips_network_unavailable);
            showLoadingBar(false);
            showLargePlayButton(true);
            playButton.setBackgroundResource(R.drawable.video_little_play_btn);
            return false;
        } else if ((!NetworkUtils.isWIFI(this))
                && (!wapPlay)) {
            DialogAlertFragment mDialog = DialogAlertFragment.newInstance(new AlertDialogBuilder()
                    .setMessage(getString(R.string.video_network_tips))
                    .setNegativeButtonId(0)
                    .setPositiveButtonId(1));
            mDialog.show(getSupportFragmentManager(), "tag_play");
            return false;
        }
        return true;
    }

    /**
     * Id 0 only closes the dialog. Id 1 accepts mobile playback for the rest of this activity,
     * closes the dialog and plays. Other ids return false.
     */
    @Override
    public boolean onDialogClick(int which, Bundle data) {
        switch (which) {
            case 0: // 取消
                DialogAlertFragment fragment = (DialogAlertFragment) getSupportFragmentManager()
                        .findFragmentByTag("tag_play");
                if (fragment != null) {
                    fragment.dismiss();
                }
                return true;
            case 1: // 继续
                if (!wapPlay) {
                    // Once set, later network checks and message 5 no longer ask on mobile data.
                    wapPlay = true;
                }
                fragment = (DialogAlertFragment) getSupportFragmentManager().findFragmentByTag("tag_play");
                if (fragment != null) {
                    fragment.dismiss();
                }
                togglePlay();
                return true;
            default:
                return false;
        }
    }

    /**
     * Calls PowerManager.isScreenOn by reflection; any reflection failure returns false, which
     * callers treat as a screen that is off and so leave the video paused.
     */
    private static boolean isScreenOn(PowerManager pm) {
        boolean result = false;
        try {
            result = (Boolean) PowerManager.class.getMethod("isScreenOn").invoke(pm);
        } catch (IllegalArgumentException e) {
            Logger.error("ViewVideoPlayActivity", "exception:" + e.toString());
        } catch (IllegalAccessException e) {
            Logger.error("ViewVideoPlayActivity", "exception:" + e.toString());
        } catch (InvocationTargetException e) {
            Logger.error("ViewVideoPlayActivity", "exception:" + e.toString());
        } catch (NoSuchMethodException e) {
            Logger.error("ViewVideoPlayActivity", "exception:" + e.toString());
        }

        return result;
    }

    /**
     * Returns the default display's pixel width and height as a two-element array, width first.
     */
    private int[] getScreenSize() {
        int[] size = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        size[0] = dm.widthPixels;
        size[1] = dm.heightPixels;

        return size;
    }

    /**
     * Clamps only the bar position to 0..max; the stream gets progress / 100 by integer division,
     * so 750 sets stream volume 7.
     */
    final void setVolume(int progress) {
        int max = (int) voiceSeekBar.getMax();
        if (progress >= max) {
            voiceSeekBar.setProgress((float) max);
        } else if (progress <= 0) {
            voiceSeekBar.setProgress(0.0f);
        } else {
            voiceSeekBar.setProgress((float) progress);
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress / 100, 0);
    }

    /**
     * Releases any existing player before building a new one: ICS and later get a player over both
     * surfaces, older versions a single-surface player with the back surface removed from layout.
     */
    private void initMediaPlayer() {
        Logger.verbose("ViewVideoPlayActivity", "initMediaPlayer");
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mediaPlayer = new DualSurfaceVideoPlayer(frontSurface, backSurface, getApplicationContext());
        } else {
            mediaPlayer = new SingleSurfaceVideoPlayer(frontSurface, getApplicationContext());
            backSurface.setVisibility(View.GONE);
        }
        // The task set here supplies the pieces to play, so message 0 must store the task before
        // calling this.
        mediaPlayer.setTaskInfo(taskInfo);
        mediaPlayer.setListener(this);
    }

    // 页面可以随手机方向改变
    private void updateOrientation() {
        // Orientation is always a landscape variant: fixed landscape on pre-Gingerbread, when
        // auto-rotate is off or when the setting can't be read, and sensor landscape otherwise so
        // the screen can flip between the two landscape sides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            try {
                if (Settings.System.getInt(getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            } catch (Exception e) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resizes the surfaces for the new orientation before the base class handles the change.
        updateVideoLayout();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Refits both surfaces to the player's video size: letterboxed in landscape, full width in
     * portrait.
     */
    private void updateVideoLayout() {
        if (mediaPlayer == null) {
            return;
        }
        int width = mediaPlayer.getVideoWidth();
        int height = mediaPlayer.getVideoHeight();
        // A zero width or height means no video size is known yet, so the layout is left
        // unchanged.
        if (width == 0 || height == 0) {
            return;
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams lp = frontSurface.getLayoutParams();
            fitVideoToScreen(lp, width, height);
            frontSurface.setLayoutParams(lp);
            ViewGroup.LayoutParams lp2 = backSurface.getLayoutParams();
            fitVideoToScreen(lp2, width, height);
            backSurface.setLayoutParams(lp2);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams lp = frontSurface.getLayoutParams();
            fillVideoToWidth(lp, width, height);
            frontSurface.setLayoutParams(lp);
            ViewGroup.LayoutParams lp2 = backSurface.getLayoutParams();
            fillVideoToWidth(lp2, width, height);
            backSurface.setLayoutParams(lp2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // The volume bar mirrors the stream volume at 100 steps per level; the key is
                // still passed on to the base class.
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                voiceSeekBar.setProgress((float) (100 * currentVolume));
                Logger.verbose("ViewVideoPlayActivity", "current:" + currentVolume + " progress:"
                        + voiceSeekBar.getProgress());
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
