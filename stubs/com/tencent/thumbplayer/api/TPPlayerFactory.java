// Stand-in for the video player SDK's factory: the players it makes hand on to android.media.MediaPlayer.
package com.tencent.thumbplayer.api;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

public class TPPlayerFactory {

    public static ITPPlayer createTPPlayer(Context context) {
        return new MediaPlayerTP(context.getApplicationContext());
    }

    /**
     * A player on top of the platform media player, keeping the SDK's state codes.
     */
    private static final class MediaPlayerTP implements ITPPlayer {
        private final Context context;
        private MediaPlayer mp;
        private volatile int state = STATE_IDLE;
        private volatile int bufferedPercent;
        private ITPPlayerListener.IOnPreparedListener onPrepared;
        private ITPPlayerListener.IOnCompletionListener onCompletion;
        private ITPPlayerListener.IOnErrorListener onError;
        private ITPPlayerListener.IOnInfoListener onInfo;
        private ITPPlayerListener.IOnSeekCompleteListener onSeekComplete;
        private ITPPlayerListener.IOnVideoSizeChangedListener onVideoSizeChanged;
        private TPVideoInfo videoInfo;

        MediaPlayerTP(Context context) {
            this.context = context;
            this.mp = newMediaPlayer();
        }

        private MediaPlayer newMediaPlayer() {
            MediaPlayer player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer p) {
                    state = STATE_PREPARED;
                    if (onPrepared != null) onPrepared.onPrepared(MediaPlayerTP.this);
                    if (onInfo != null) onInfo.onInfo(MediaPlayerTP.this, INFO_BUFFERING_END, 0, 0, null);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    state = STATE_COMPLETE;
                    if (onCompletion != null) onCompletion.onCompletion(MediaPlayerTP.this);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer p, int what, int extra) {
                    state = STATE_ERROR;
                    TPPlayerMgr.log('e', "TPPlayer", "error what=" + what + " extra=" + extra);
                    if (onError != null) onError.onError(MediaPlayerTP.this, what, extra, 0, 0);
                    return true;
                }
            });
            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer p, int what, int extra) {
                    int info = what;
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        info = INFO_BUFFERING_START;
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        info = INFO_BUFFERING_END;
                    }
                    if (onInfo != null) onInfo.onInfo(MediaPlayerTP.this, info, extra, 0, null);
                    return true;
                }
            });
            player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer p) {
                    if (onSeekComplete != null) onSeekComplete.onSeekComplete(MediaPlayerTP.this);
                }
            });
            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer p, int width, int height) {
                    if (onVideoSizeChanged != null) onVideoSizeChanged.onVideoSizeChanged(MediaPlayerTP.this, width, height);
                }
            });
            player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer p, int percent) {
                    bufferedPercent = percent;
                }
            });
            return player;
        }

        @Override
        public void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener) {
            onPrepared = listener;
        }

        @Override
        public void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener) {
            onCompletion = listener;
        }

        @Override
        public void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener) {
            onError = listener;
        }

        @Override
        public void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener) {
            onInfo = listener;
        }

        @Override
        public void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener) {
            onSeekComplete = listener;
        }

        @Override
        public void setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener listener) {
            onVideoSizeChanged = listener;
        }

        @Override
        public void setVideoInfo(TPVideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }

        @Override
        public void setDataSource(String url) throws IOException {
            setDataSource(url, null);
        }

        @Override
        public void setDataSource(String url, Map<String, String> httpHeaders) throws IOException {
            mp.setDataSource(context, Uri.parse(url), httpHeaders);
            state = STATE_INITIALIZED;
        }

        @Override
        public void setSurface(Surface surface) {
            mp.setSurface(surface);
        }

        @Override
        public void prepareAsync() {
            state = STATE_PREPARING;
            mp.prepareAsync();
            // The first load is told as a buffering, which the video page waits for: it starts here and ends once prepared.
            if (onInfo != null) onInfo.onInfo(this, INFO_BUFFERING_START, 0, 0, null);
        }

        @Override
        public void start() {
            mp.start();
            state = STATE_STARTED;
        }

        @Override
        public void pause() {
            mp.pause();
            state = STATE_PAUSED;
        }

        @Override
        public void stop() {
            mp.stop();
            state = STATE_STOPPED;
        }

        @Override
        public void reset() {
            mp.reset();
            bufferedPercent = 0;
            state = STATE_IDLE;
        }

        @Override
        public void release() {
            mp.release();
            state = STATE_RELEASED;
        }

        @Override
        public void seekTo(int positionMs) {
            mp.seekTo(positionMs);
        }

        @Override
        public void setPlaySpeedRatio(float ratio) {
            PlaybackParams params = mp.getPlaybackParams();
            mp.setPlaybackParams(params.setSpeed(ratio));
        }

        @Override
        public int getCurrentState() {
            return state;
        }

        @Override
        public long getDurationMs() {
            int s = state;
            if (s < STATE_PREPARED || s >= STATE_STOPPED) {
                return -1;
            }
            return mp.getDuration();
        }

        @Override
        public long getCurrentPositionMs() {
            int s = state;
            if (s < STATE_PREPARED || s >= STATE_ERROR) {
                return 0;
            }
            return mp.getCurrentPosition();
        }

        @Override
        public long getPlayableDurationMs() {
            long duration = getDurationMs();
            return duration <= 0 ? 0 : duration * bufferedPercent / 100;
        }

        @Override
        public int getVideoWidth() {
            return mp.getVideoWidth();
        }

        @Override
        public int getVideoHeight() {
            return mp.getVideoHeight();
        }
    }
}
