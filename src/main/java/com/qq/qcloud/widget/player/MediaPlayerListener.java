package com.qq.qcloud.widget.player;

/** Hears a VideoPlayer, on the UI thread. Positions and lengths are over the whole video (ms). */
public interface MediaPlayerListener {
    void onPrepared(int videoWidth, int videoHeight);

    void onSeekComplete();

    void onCompletion();

    /** How much of the piece playing now is buffered, in percent. */
    void onBufferingUpdate(int percent);

    /** True when the error was handled. */
    boolean onError(int errorCode);

    /** MediaPlayer's info codes (buffering start and end...). */
    boolean onInfo(int what, int extra);
}
