// Stand-in for the splash ad SDK's video player: there is no video engine here, so play() reports an error to the listener at once and nothing is shown (no ads).
package com.qq.e.comm.plugin.tangramsplash.video;

import android.content.Context;

import com.qq.e.tg.splash.ITangramPlayerListenerV2;

public class TangramVideoPlayer {
    private final TangramGdtVideoView videoView;
    private ITangramPlayerListenerV2 listener;
    private String dataSource;
    private boolean volumeOn;
    private float volume;

    public TangramVideoPlayer(Context context, VideoPlayerConfig config) {
        videoView = new TangramGdtVideoView(context);
    }

    public TangramGdtVideoView getVideoView() {
        return videoView;
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public void setVideoPlayerListener(ITangramPlayerListenerV2 listener) {
        this.listener = listener;
    }

    public void setVolumeOff() {
        volumeOn = false;
    }

    public void setVolumeOn() {
        volumeOn = true;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void play() {
        ITangramPlayerListenerV2 l = listener;
        if (l != null) {
            l.onVideoError();
        }
    }

    public void pause() {
    }

    public void stop() {
    }

    public void free() {
        listener = null;
        dataSource = null;
    }

    public boolean isPlaying() {
        return false;
    }

    public int getDuration() {
        return 0;
    }

    public int getCurrentPosition() {
        return videoView.getPosition();
    }
}
