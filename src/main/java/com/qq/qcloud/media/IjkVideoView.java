package com.qq.qcloud.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The video player view of the play screen, on the platform player. It reports each state change
 * to the handler it is given as message 20 (obj: -1 error, 0 idle, 1 preparing, 2 prepared,
 * 3 playing, 4 paused, 5 completed) and buffering as message 21 (arg1 the buffered position,
 * arg2 the percent). The URI is only opened by openVideo, with the cookie as a request header.
 */
public class IjkVideoView extends VideoView {
    private Handler handler;
    private Uri uri;
    private String cookie;
    private int state = 0;
    private int rotate = -1;
    private int videoWidth;
    private int videoHeight;
    private IMediaPlayer.OnInfoListener infoListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer player, int percent) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage(21, getDuration() * percent / 100, percent);
                            handler.sendMessage(msg);
                        }
                    }
                });
                setState(2);
            }
        });
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(5);
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(-1);
                return true;
            }
        });
        super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return infoListener != null && infoListener.onInfo(null, what, extra);
            }
        });
    }

    private void setState(int newState) {
        state = newState;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(20, Integer.valueOf(newState)));
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        rotate = -1;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /** Opens the URI; on a reconnect the player goes back to where it was. */
    public void openVideo(boolean reconnect) {
        if (uri == null) {
            return;
        }
        int position = reconnect ? getCurrentPosition() : 0;
        Map<String, String> headers = new HashMap<String, String>();
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        super.setVideoURI(uri, headers);
        setState(1);
        if (position > 0) {
            seekTo(position);
        }
    }

    public void startPlayback() {
        start();
        setState(3);
    }

    public void pausePlayback() {
        pause();
        setState(4);
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        setState(0);
    }

    public void seekToPosition(int position) {
        seekTo(position);
    }

    /** Stops the player; clearState also forgets the handler, so nothing more is reported. */
    public void release(boolean clearState) {
        super.stopPlayback();
        state = 0;
        if (clearState) {
            handler = null;
        }
    }

    /** The host screen went to the background: a playing video pauses. */
    public void onHostStop() {
        if (isStatePlaying()) {
            pausePlayback();
        }
    }

    /** The host screen is back: its controls are told the current state again. */
    public void onHostResume() {
        if (handler != null && state != 0) {
            handler.sendMessage(handler.obtainMessage(20, Integer.valueOf(state)));
        }
    }

    public boolean isStatePlaying() {
        return state == 3;
    }

    public boolean isStatePreparing() {
        return state == 1;
    }

    public boolean isStatePaused() {
        return state == 4;
    }

    public boolean isStateCompleted() {
        return state == 5;
    }

    public boolean isStateError() {
        return state == -1;
    }

    /** Width over height of the video; 0 until it is prepared. */
    public float getRatio() {
        return videoHeight == 0 ? 0 : (float) videoWidth / videoHeight;
    }

    /** The rotation the video is recorded with, in degrees; 0 when it cannot be read. */
    public int getRotate() {
        if (rotate < 0) {
            rotate = 0;
            if (uri != null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    Map<String, String> headers = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(cookie)) {
                        headers.put("Cookie", cookie);
                    }
                    if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
                        retriever.setDataSource(uri.getPath());
                    } else {
                        retriever.setDataSource(uri.toString(), headers);
                    }
                    String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    rotate = value == null ? 0 : Integer.parseInt(value);
                } catch (RuntimeException e) {
                    rotate = 0;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return rotate;
    }
}
