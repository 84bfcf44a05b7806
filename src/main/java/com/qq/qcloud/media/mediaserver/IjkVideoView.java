/*
 * Adapts the platform VideoView to the ijk IMediaPlayer listener types, passing this view as the
 * player in every callback. The constructor installs one prepared wrapper and one info wrapper on
 * the platform view. Those wrappers read the prepared, info, buffering and indicator fields only
 * when events fire, so those setters can be called in any order, before or after playback starts.
 * Completion and error listeners are instead wrapped at once and handed straight to the platform
 * view. The recorded rotation is read lazily from the current URI and cached until the next
 * setVideoURI.
 */
package com.qq.qcloud.media.mediaserver;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The video surface of {@link ExMediaView}: plays through the platform player and reports to
 * ijk-style listeners; a buffering indicator is shown while the player waits for data.
 */
public class IjkVideoView extends VideoView implements IMediaPlayer {

    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private View bufferingIndicator;
    private Uri uri;
    /**
     * -1 marks the rotation as not yet read; getRotate fills it in and setVideoURI resets it.
     */
    private int rotate = -1;

    public IjkVideoView(Context context) {
        super(context);
        // Installed through super so this class's setOnPreparedListener, which only stores the
        // field, never replaces this wrapper.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The buffering wrapper is attached once the platform player exists and reads the
                // field on each update, so a listener set later still hears.
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer player, int percent) {
                        if (bufferingUpdateListener != null) {
                            bufferingUpdateListener.onBufferingUpdate(IjkVideoView.this, percent);
                        }
                    }
                });
                if (preparedListener != null) {
                    preparedListener.onPrepared(IjkVideoView.this);
                }
            }
        });
        super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (bufferingIndicator != null) {
                    // The start of buffering shows the indicator; the end of buffering or the
                    // first rendered frame hides it.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        bufferingIndicator.setVisibility(View.VISIBLE);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                            || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        bufferingIndicator.setVisibility(View.GONE);
                    }
                }
                // False when no info listener is set, so the event counts as unhandled.
                return infoListener != null && infoListener.onInfo(IjkVideoView.this, what, extra);
            }
        });
    }

    /**
     * The listener must not be null, because the wrapper calls it without a check.
     */
    public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkVideoView.this);
            }
        });
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(final IMediaPlayer.OnErrorListener listener) {
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(IjkVideoView.this, what, extra);
            }
        });
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setMediaBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    @Override
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // Without this reset, a new video would report the previous video's rotation.
        rotate = -1;
        super.setVideoURI(uri);
    }

    /** The rotation the video is recorded with, in degrees; 0 when it cannot be read. */
    public int getRotate() {
        if (rotate < 0) {
            // Set to 0 before reading, so a null URI or a failed read is also cached and not
            // retried.
            rotate = 0;
            if (uri != null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(getContext(), uri);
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
