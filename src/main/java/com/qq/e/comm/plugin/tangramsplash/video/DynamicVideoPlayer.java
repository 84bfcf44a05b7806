/*
 * Adapts a TangramVideoPlayer to the engine's DKVideoPlayer as a FrameLayout that hosts the video
 * view full-size. Only locally cached videos play: setVideoPath maps an http URL to its cache file
 * and raises error -20 through the splash control when none exists. setVideoPlayListener
 * translates player events into engine callbacks and applies the ad's mute and volume settings
 * once playback starts. The enabled flag drops to false when onDestroy or freePlayer frees the
 * player, after which data source, playback and audio calls are ignored, while seekTo and the
 * getters still reach the player. Events are also reported by ad id.
 */
package com.qq.e.comm.plugin.tangramsplash.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.qq.e.comm.plugin.base.ad.model.AdData;
import com.qq.e.comm.plugin.device.FileUtil2;
import com.qq.e.comm.plugin.tangramsplash.report.SplashReporterV2;
import com.qq.e.comm.plugin.tangramsplash.video.TangramGdtVideoView;
import com.qq.e.comm.plugin.tangramsplash.video.TangramVideoPlayer;
import com.qq.e.comm.plugin.tangramsplash.video.VideoPlayerConfig;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.tg.splash.ITangramPlayerListenerV2;
import com.tencent.ams.dsdk.view.video.DKVideoPlayer;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import ad.splash.SplashAdControl;

public class DynamicVideoPlayer extends FrameLayout implements DKVideoPlayer {

    /**
     * Keys the cache lookup in setVideoPath and every report.
     */
    private String adId;
    private TangramVideoPlayer player = null;
    /**
     * Last non-null fit passed to setObjectFit; null calls leave it unchanged.
     */
    private ObjectFit objectFit = null;
    /**
     * True unless the ad's voice switch equals 1; a null ad is muted.
     */
    private boolean mute = true;
    private float volume = 0f;
    /**
     * Gates control calls; it only goes from true to false, once, in disable.
     */
    private AtomicBoolean enabled = new AtomicBoolean(true);
    private SplashAdControl callback;
    /**
     * Wall-clock time of the last start(), used to measure first-frame latency.
     */
    private long startTime;

    public DynamicVideoPlayer(@NonNull Context context, String adId, SplashAdControl callback, AdData adData) {
        super(context);
        this.adId = adId;
        this.callback = callback;
        this.mute = adData == null || adData.getVideoVoiceSwitch() != 1;
        // Ad volume is a percentage scaled to 0..1, e.g. 60 becomes 0.6; without ad data it is 0.
        this.volume = adData != null ? ((float) adData.getVideoVolume() / 100f) : 0f;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        VideoPlayerConfig config =
                new VideoPlayerConfig();
        config.setOptionEnabled(!VideoPlayerConfig.isOptionEnabledGlobally());
        player = new TangramVideoPlayer(context, config);
        player.getVideoView().setScaleType(2);
        addView(player.getVideoView(), layoutParams);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoPath(String videoPath) {
        GDTLogger.i("SplashAdDynamicVideoPlayer setVideoPath = " + videoPath);
        // An empty path is ignored without calling the error callback.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        String localPath = null;
        // Only paths starting with "http" are looked up; any other path, e.g. "/sdcard/a.mp4",
        // leaves localPath null and ends in onError(-20).
        if (videoPath.startsWith("http")) {
            File file = FileUtil2.getCacheFile(2, adId, videoPath);
            if (file.exists()) {
                localPath = file.getAbsolutePath();
            }
            GDTLogger.i("SplashAdDynamicVideoPlayer setVideoPath local path = " + localPath);
        }

        if (TextUtils.isEmpty(localPath)) {
            GDTLogger.e("SplashAdDynamicVideoPlayer  fetch video local path failed.");
            if (callback != null) {
                callback.onError(-20);
            }
            return;
        }
        // After the player is freed the path is silently dropped.
        if (player != null && enabled.get()) {
            SplashReporterV2.reportVideoSetDataSource(adId);
            player.setDataSource(localPath);
        }
    }

    @Override
    public void setVid(String vid) {
    }

    @Override
    public void setObjectFit(ObjectFit objectFit) {
        if (objectFit == null) {
            return;
        }
        this.objectFit = objectFit;
    }

    @Override
    public void setLoop(boolean isLoop) {
        GDTLogger.i("SplashAdDynamicVideoPlayer setLoop =" + isLoop);
    }

    @Override
    public void setMute(boolean mute) {
        // Changes only the player's audio; the mute field read on start is not updated.
        GDTLogger.i("SplashAdDynamicVideoPlayer setMute = " + mute);
        if (player != null && enabled.get()) {
            if (mute) {
                player.setVolumeOff();
            } else {
                player.setVolumeOn();
            }
        }
    }

    @Override
    public void setVolume(float volume) {
        GDTLogger.i("SplashAdDynamicVideoPlayer index =" + volume);
        // Like setMute, this does not update the stored volume field.
        if (player != null && enabled.get()) {
            player.setVolume(volume);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
    }

    @Override
    public void setVideoParams(JSONObject params) {}

    @Override
    public void setVideoPlayListener(OnVideoPlayListener listener) {
        // Each call replaces the player's listener; a null listener leaves the previous one in
        // place.
        if (listener != null && player != null) {
            player.setVideoPlayerListener(new ITangramPlayerListenerV2() {
                @Override
                public void onVideoReady() {
                    GDTLogger.i("SplashAdDynamicVideoPlayer onVideoReady");
                    setObjectFit(objectFit);
                    listener.onReady();
                }

                @Override
                public void onVideoStart() {
                    GDTLogger.i("SplashAdDynamicVideoPlayer onVideoStart native setMute :" + mute + " mVolume:" + volume);
                    // With mute false and volume 0.6 the player gets setVolume(0.6); with mute
                    // false and volume 0 nothing is changed; with mute true setMute(true) turns
                    // the volume off.
                    if (!mute) {
                        if (volume > 0) {
                            setVolume(volume);
                        }
                    } else {
                        setMute(mute);
                    }
                }

                @Override
                public void onVideoPause() {
                    GDTLogger.i("SplashAdDynamicVideoPlayer onVideoPause");
                    listener.onPause();
                }

                @Override
                public void onVideoResume() {
                    GDTLogger.i("SplashAdDynamicVideoPlayer onVideoResume");
                    // Both resume and first-frame events map to onPlay, so the engine can see
                    // onPlay more than once per playback.
                    listener.onPlay();
                }

                @Override
                public void onVideoComplete() {
                    GDTLogger.i("SplashAdDynamicVideoPlayer onVideoComplete");
                    SplashReporterV2.reportVideoComplete(adId);
                    listener.onEnded();
                }

                @Override
                public void onVideoStop() {
                    GDTLogger.i("SplashAdDynamicVideoPlayer onVideoStop");
                }

                @Override
                public void onVideoError() {
                    GDTLogger.i("SplashAdDynamicVideoPlayer onVideoError");
                    SplashReporterV2.reportVideoError(adId);
                    listener.onError(-1, "GDTVideoView error");
                }

                @Override
                public void onVideoFirstFrameRendered() {
                    GDTLogger.i("SplashAdDynamicVideoPlayer onVideoFirstFrameRendered");
                    // Latency is measured from the startTime recorded in start().
                    SplashReporterV2.reportVideoFirstFrame(adId, System.currentTimeMillis() - startTime);
                    listener.onPlay();
                }
            });
        }
    }

    @Override
    public void start() {
        GDTLogger.i("SplashAdDynamicVideoPlayer start");
        // Start time and the start report are recorded only when the player is still enabled.
        if (player != null && enabled.get()) {
            startTime = System.currentTimeMillis();
            SplashReporterV2.reportVideoStart(adId);
            player.play();
        }
    }

    @Override
    public void pause() {
        GDTLogger.i("SplashAdDynamicVideoPlayer pause");
        if (player != null && enabled.get()) {
            player.pause();
        }
    }

    @Override
    public void stop() {
        GDTLogger.i("SplashAdDynamicVideoPlayer stop");
        if (player != null && enabled.get()) {
            player.stop();
        }
    }

    @Override
    public void seekTo(int position) {
        GDTLogger.i("SplashAdDynamicVideoPlayer seekTo =" + position);
        // Not gated by enabled, so seeking still reaches a freed player's view.
        if (player == null || player.getVideoView() == null) {
            return;
        }
        player.getVideoView().seekTo(position);
    }

    @Override
    public void onDestroy() {
        GDTLogger.i("SplashAdDynamicVideoPlayer onDestroy");
        // Frees at most once: the second call finds enabled false and does nothing.
        if (player != null && enabled.get()) {
            player.free();
            disable();
        }
    }

    @Override
    public boolean isPlaying() {
        // Getters are not gated by enabled and keep querying the player after it has been freed.
        return player != null && player.isPlaying();
    }

    @Override
    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    private void disable() {
        // compareAndSet logs true on the first disable and false on any later call.
        GDTLogger.i("SplashAdDynamicVideoPlayer setNotEnable :" + enabled.compareAndSet(true, false));
    }

    public TangramGdtVideoView getVideoView() {
        return player != null ? player.getVideoView() : null;
    }

    /**
     * 释放播放器资源，这个时候播放器不可用
     */
    public void freePlayer() {
        // Same steps as onDestroy; whichever of the two runs first disables the other.
        GDTLogger.i("SplashAdDynamicVideoPlayer free");
        if (player != null && enabled.get()) {
            player.free();
            disable();
        }
    }
}
