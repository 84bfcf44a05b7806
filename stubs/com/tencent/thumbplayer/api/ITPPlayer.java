// Stand-in for the video player SDK's player interface: only the members the app calls.
package com.tencent.thumbplayer.api;

import android.view.Surface;

import java.io.IOException;
import java.util.Map;

public interface ITPPlayer {

    int STATE_IDLE = 1;
    int STATE_INITIALIZED = 2;
    int STATE_PREPARING = 3;
    int STATE_PREPARED = 4;
    int STATE_STARTED = 5;
    int STATE_PAUSED = 6;
    int STATE_COMPLETE = 7;
    int STATE_STOPPED = 8;
    int STATE_ERROR = 9;
    int STATE_RELEASED = 10;

    /** Info: buffering started. */
    int INFO_BUFFERING_START = 200;
    /** Info: buffering ended. */
    int INFO_BUFFERING_END = 201;

    void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener);

    void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener);

    void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener);

    void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener);

    void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener listener);

    void setVideoInfo(TPVideoInfo videoInfo);

    void setDataSource(String url) throws IOException, IllegalArgumentException, IllegalStateException;

    void setDataSource(String url, Map<String, String> httpHeaders) throws IOException, IllegalArgumentException, IllegalStateException;

    void setSurface(Surface surface);

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void reset();

    void release();

    void seekTo(int positionMs);

    void setPlaySpeedRatio(float ratio);

    /**
     * @return One of the STATE_ constants
     */
    int getCurrentState();

    long getDurationMs();

    long getCurrentPositionMs();

    /**
     * @return Milliseconds of the media that can be played without waiting
     */
    long getPlayableDurationMs();

    int getVideoWidth();

    int getVideoHeight();
}
