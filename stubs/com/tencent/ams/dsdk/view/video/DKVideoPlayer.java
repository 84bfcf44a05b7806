// Stand-in for the dynamic ad engine's video player interface: what a dynamic ad asks of a video view.
package com.tencent.ams.dsdk.view.video;

import android.view.View;

public interface DKVideoPlayer {
    /** How the video fills the view. */
    enum ObjectFit {
        CONTAIN,
        COVER,
        FILL
    }

    /** Playback events of the player. */
    interface OnVideoPlayListener {
        void onReady();

        void onPlay();

        void onPause();

        void onEnded();

        void onError(int code, String message);
    }

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    void onDestroy();

    void pause();

    void seekTo(int position);

    void setLoop(boolean loop);

    void setMute(boolean mute);

    void setObjectFit(ObjectFit objectFit);

    void setVideoPath(String videoPath);

    void setVideoPlayListener(OnVideoPlayListener listener);

    void setVolume(float volume);

    void start();

    void stop();

    void setVid(String vid);

    void setAutoPlay(boolean autoPlay);

    /** Extra playback settings of the template; a player may ignore them. */
    default void setVideoParams(org.json.JSONObject params) {
    }

    View getView();
}
