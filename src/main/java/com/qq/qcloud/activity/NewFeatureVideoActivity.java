/*
 * Plays a full-screen intro video. The skip button becomes clickable after 2 seconds of playback,
 * and the OK button becomes clickable at 13 seconds or when the video completes. ProgressCheckTask
 * polls the play position through the activity handler and re-posts itself until the 13-second
 * mark. Both buttons, playback errors and start failures finish with RESULT_OK through
 * finishWithResult, which also stops polling and playback. onPause stores the position and stops
 * polling; onResume seeks back to it and restarts playback and polling.
 */
package com.qq.qcloud.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.WeakRefHandler;

import app.provider.UserActivityTracker;

public class NewFeatureVideoActivity extends BaseFragmentActivity implements View.OnClickListener,
        MediaPlayer.OnCompletionListener {
    /**
     * onCreate finishes without building the video view when this is null.
     */
    public static final String videoUrl = null;

    /**
     * Last known play position in milliseconds. onResume seeks to it, and ProgressCheckTask checks
     * it against its thresholds.
     */
    public int playPosition = 0;
    public View okButton;
    public View skipButton;
    public ProgressCheckTask progressTask;
    public VideoView videoView;

    public final void init() {
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        skipButton = findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(this);

        // Both buttons start unclickable; ProgressCheckTask and onCompletion enable them.
        disableOkButton();
        disableSkipButton();

        RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);

        // The view is built with the application context first. If that throws, the activity
        // context is used and the error is logged.
        try {
            videoView = new VideoView(VelneliaApplication.getInstance());
        } catch (Exception e) {
            videoView = new VideoView(NewFeatureVideoActivity.this);
            LogUtils.error("VideoFeatureActivity", "videoview creat error : " + e.toString());
        }
        videoView.setOnCompletionListener(this);
        videoView.setVideoURI(Uri.parse(videoUrl));
        // An error finishes the screen with RESULT_OK. Returning true tells MediaPlayer the error
        // was handled, so onCompletion is not called as well.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.warn("VideoFeatureActivity", "video play error : what==>" + what);
                finishWithResult(RESULT_OK);
                return true;
            }
        });

        // Matches the parent and pins all four edges, so the video fills the layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(params);
        parent.addView(videoView);

        try {
            videoView.start();
        } catch (Exception e) {
            LogUtils.warn("VideoFeatureActivity", "video play error : " + e.toString());
            finishWithResult(RESULT_OK);
        }
        // Polling starts right after playback is requested.
        progressTask = new ProgressCheckTask(NewFeatureVideoActivity.this);
        getHandler().post(progressTask);
    }

    public final void enableOkButton() {
        if (null != okButton) {
            okButton.setClickable(true);
        }
    }


    /**
     * Removes the polling task before stopping playback, so it is not posted again after finish.
     */
    public final void finishWithResult(int result) {
        setResult(result);

        getHandler().removeCallbacks(progressTask);
        videoView.stopPlayback();
        finish();
    }

    int getPlayPostion() {
        return playPosition;
    }

    void setPlayPostion(int postion) {
        playPosition = postion;
    }

    VideoView getVideoView() {
        return videoView;
    }

    public final void enableSkipButton() {
        if (null != skipButton) {
            skipButton.setClickable(true);
        }
    }

    void enableOKButton() {
        if (null != okButton) {
            okButton.setClickable(true);
        }
    }

    public final void disableSkipButton() {
        if (null != skipButton) {
            skipButton.setClickable(false);
        }
    }

    public final void disableOkButton() {
        if (null != okButton) {
            okButton.setClickable(false);
        }
    }

    ProgressCheckTask getProgressTask() {
        return progressTask;
    }

    /**
     * Handler task that re-posts itself with no delay while the position is below 13000 ms, so it
     * runs on every pass of the handler queue. At 5000 ms it enables skip and posts again. At
     * 13000 ms it enables OK, disables skip and stops.
     */
    public static class ProgressCheckTask extends WeakRefHandler {

        public ProgressCheckTask(NewFeatureVideoActivity activity) {
            super(activity);
        }

        @Override
        public void onRun(Object object) {
            NewFeatureVideoActivity videoActivity = (NewFeatureVideoActivity) object;
            // The current position is copied into playPosition before the thresholds are checked
            // against it.
            videoActivity.setPlayPostion(videoActivity.getVideoView().getCurrentPosition());
            //播放两秒显示跳过按钮
            if (videoActivity.getPlayPostion() >= 2000) {
                videoActivity.enableSkipButton();
            }
            //视频播放13秒，启用完成按钮，禁用跳过按钮
            if (videoActivity.getPlayPostion() >= 13000) {
                videoActivity.enableOKButton();
                videoActivity.disableSkipButton();
                videoActivity.getHandler().removeCallbacks(videoActivity.getProgressTask());
            } else {
                videoActivity.getHandler().post(videoActivity.getProgressTask());
            }
        }
    }

    /**
     * Covers videos shorter than 13 seconds, where the polling threshold would never be reached.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        enableOkButton();
        disableSkipButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_new_feature_video);

        if (videoUrl == null) {
            this.finish();
            return;
        }
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
        getHandler().removeCallbacks(progressTask);
    }

    @Override
    public void onUserInteraction(){
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
        // The position is read after pausing, so onResume seeks to where playback stopped.
        playPosition = videoView.getCurrentPosition();
        getHandler().removeCallbacks(progressTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.seekTo(playPosition);
        videoView.start();
        getHandler().post(progressTask);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_skip) {
            finishWithResult(RESULT_OK);
        } else if (v.getId() == R.id.btn_ok) {
            finishWithResult(RESULT_OK);
        }
    }
}
