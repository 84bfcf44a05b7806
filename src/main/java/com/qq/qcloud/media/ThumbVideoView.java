/*
 * Hosts a single render view from VideoSurfaceWrapper and drives a ThumbPlayer instance that draws
 * into its surface. Surface callbacks open, reattach or release the player. Player callbacks
 * update curState and post a state message (what 20, state in obj) to the host's Handler.
 * targetState records the requested state, which onPrepared and surface changes apply once the
 * player can act on it. onLayout fits the video into the view at its aspect ratio, accounting for
 * sideways rotation. The host sets uri, cookie, fileId and handler before the surface becomes
 * available, because that is when openVideo runs.
 */
package com.qq.qcloud.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.activity.detail.ViewVideoFragment;
import com.qq.qcloud.helper.NetworkHelper;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ViewHelper;
import com.tencent.thumbplayer.api.ITPPlayer;
import com.tencent.thumbplayer.api.ITPPlayerListener;
import com.tencent.thumbplayer.api.TPPlayerFactory;
import com.tencent.thumbplayer.api.TPVideoInfo;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;

import app.thread.ThreadUtil2;
import app.thread.UrlValidator;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import app.provider.ServiceBinder;

import kotlin.jvm.functions.Function1;

public class ThumbVideoView extends ViewGroup implements VideoSurface.SurfaceStateListener {
    private static final String TAG = "IjkVideoView";
    public VideoSurfaceWrapper surfaceView = null;
    public View renderView = null;
    public Uri uri;
    public String cookie;
    public String fileId;
    public String userAgent;
    // 这个处理异步线程发送过来的消息
    public Handler handler;
    /**
     * Made by openVideo and stopped on release; its callback reports a buffer percent.
     */
    public BufferCalculator bufferCalculator;
    /**
     * Pending seek in ms, set when seekTo arrives before playback can seek and applied after
     * prepare or surface resize; 0 means none.
     */
    public long seekPosition = 0; // 需要跳转的位置
    /**
     * Cached duration in ms, -1 when unknown; see getDuration.
     */
    public long duration;
    public int videoWidth;// 录像宽度
    public int videoHeight;// 录像高度
    public int surfaceWidth;// 录像绘制宽度
    public int surfaceHeight;// 录像绘制高度
    public int rotation = 0; // 录像旋转角度
    /**
     * Held weakly so this view does not keep the fragment alive.
     */
    public WeakReference<ViewVideoFragment> fragmentRef;
    public Context context;
    public ITPPlayer player = null;
    /**
     * Current state: 0 idle, 1 opening, 2 prepared, 3 set by startPlayback, 4 paused, 5 completed,
     * 6 suspended, -1 error.
     */
    public int curState = 0;
    /**
     * Requested state, using the same numbers plus 7, which resumePlayback sets while waiting for
     * a surface.
     */
    public int targetState = 0;
    /**
     * When set, the next startPlayback pauses right away and clears the flag.
     */
    public boolean pauseOnStart = false;
    /**
     * Set by onSurfaceAvailable when reopening a paused video, so that the prepared notice from
     * that reopen is not sent to the handler.
     */
    public boolean pendingRecreate = false;
    public View mediaBufferingIndicator;

    public ITPPlayerListener.IOnSeekCompleteListener seekCompleteListener;
    /**
     * Logs each seek completion and forwards it to the host listener if one is set.
     */
    public ITPPlayerListener.IOnSeekCompleteListener playerSeekListener = new ITPPlayerListener.IOnSeekCompleteListener() {
        @Override
        public void onSeekComplete(ITPPlayer mp) {
            LogUtils.logDebug(TAG, "onSeekComplete");
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    public ITPPlayerListener.IOnInfoListener infoListener;
    /**
     * A host info listener, when set, takes all info events, and the built-in buffering indicator
     * is then not updated; otherwise codes 200 and 201 show and hide the indicator.
     */
    public ITPPlayerListener.IOnInfoListener playerInfoListener = new ITPPlayerListener.IOnInfoListener() {
        @Override
        public void onInfo(ITPPlayer iTPPlayer, int infoID, long ext1, long ext2, Object extObj) {
            LogUtils.logDebug(TAG, "onInfo: (" + infoID + ", " + extObj + ")");
            if (infoListener != null) {
                infoListener.onInfo(iTPPlayer, infoID, ext1, ext2, extObj);
            } else if (player != null) {
                switch (infoID) {
                    case 200:
                        LogUtils.logDebug(TAG, "onInfo: (MEDIA_INFO_BUFFERING_START)");
                        if (mediaBufferingIndicator != null) {
                            mediaBufferingIndicator.setVisibility(VISIBLE);
                        }
                        break;
                    case 201:
                        LogUtils.logDebug(TAG, "onInfo: (MEDIA_INFO_BUFFERING_END)");
                        if (mediaBufferingIndicator != null) {
                            mediaBufferingIndicator.setVisibility(GONE);
                        }
                        break;
                }
            }
        }
    };

    public ITPPlayerListener.IOnVideoSizeChangedListener videoSizeListener = new ITPPlayerListener.IOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(ITPPlayer iTPPlayer, long width, long height) {
            LogUtils.logDebug(TAG, "onVideoSizeChanged: (" + width + "x" + height + ")");

            // Reads the size from the player rather than from the callback arguments.
            videoWidth = iTPPlayer.getVideoWidth();
            videoHeight = iTPPlayer.getVideoHeight();

            if (videoWidth != 0 && videoHeight != 0) {
                // Requests layout on the main thread so onLayout can re-fit the video to its new
                // size.
                ThreadUtil2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ThumbVideoView.this.requestLayout();
                    }
                });
            }
        }
    };

    public ITPPlayerListener.IOnPreparedListener preparedListener = new ITPPlayerListener.IOnPreparedListener() {
        @Override
        public void onPrepared(ITPPlayer mp) {
            LogUtils.logDebug(TAG, "onPrepared " + curState + " " + targetState);
            curState = 2;

            // When a recreate is pending, the prepared state is not broadcast, so the host does
            // not react to a reopen that only restores a paused video. The flag is cleared here,
            // so it applies to this prepare only.
            if (!pendingRecreate) {
                pendingRecreate = false;
                sendStateMessage(0, 0);
            }
            pendingRecreate = false;

            // The video size is read here, after the message, so onLayout sees it on the
            // requestLayout below.
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            // Copied first because seekTo clears seekPosition when it can seek at once.
            long seekToPosition = seekPosition;
            applyRotationToSurface();
            if (seekToPosition != 0)
                seekTo(seekToPosition);

            if (videoWidth != 0 && videoHeight != 0) {
                ThreadUtil2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ThumbVideoView.this.requestLayout();
                    }
                });
                // Applies the requested state; with a zero video size neither start nor pause runs
                // here.
                if (targetState == 3) {
                    startPlayback();
                } else {
                    pausePlayback();
                }
            }
        }
    };

    public final ITPPlayerListener.IOnCompletionListener completionListener = new ITPPlayerListener.IOnCompletionListener() {
        @Override
        public void onCompletion(ITPPlayer mp) {
            LogUtils.logDebug(TAG, "onCompletion");

            // curState is set before the message so it carries 5; targetState follows so that
            // later state checks see the play as finished.
            curState = 5;
            sendStateMessage(0, 0);
            targetState = 5;
        }
    };

    public final ITPPlayerListener.IOnErrorListener errorListener = new ITPPlayerListener.IOnErrorListener() {
        @Override
        public void onError(ITPPlayer mp, int frameWorkErrCode, int implErrCode, long ext3, long ext4) {
            LogUtils.logDebug(TAG, "Error: " + frameWorkErrCode + ", " + implErrCode);

            // Error codes travel in arg1 and arg2 of the state message, which carries state -1.
            curState = -1;
            sendStateMessage(frameWorkErrCode, implErrCode);
            targetState = -1;
        }
    };

    public ThumbVideoView(Context context) {
        this(context, null);
    }

    public ThumbVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public boolean isInPlaybackState() {
        if (player == null) {
            return false;
        }

        int state = player.getCurrentState();
        // True only while the player reports one of its states 4 to 7; seeking, start, position
        // and duration queries all require this.
        return state == 4 || state == 5 || state == 6 || state == 7;
    }

    public boolean isIdle() {
        return curState == 0;
    }

    public boolean isOpening() {
        return curState == 1;
    }

    public boolean isPrepared() {
        return curState == 2;
    }

    public boolean isCompleted() {
        return curState == 5;
    }

    public boolean isPaused() {
        return curState == 4;
    }

    public boolean canPause() {
        // Requires both our own state 3 and the player's own state 5.
        return curState == 3
                && (player != null && player.getCurrentState() == 5);
    }

    /**
     * 视频是否旋转了90度或270度
     *
     * @return true：旋转了90度或270度；false：其他
     */
    public boolean isRotatedSideways() {
        if (surfaceView == null) {
            return false;
        }

        return surfaceView.getRotation() == 90 || surfaceView.getRotation() == 270;
    }

    public boolean isSuspended() {
        return curState == 6;
    }

    public void loadVideo(final boolean force) {
        LogUtils.logDebug(TAG, "load");

        // Unless forced, a network URL while the current network type is 0 reports state -1 and
        // does not open the player.
        if (!force && UrlValidator.isNetworkUrl(uri.toString())
                && NetworkHelper.getInstance().getCurrentNetworkType() == 0) {
            curState = -1;
            sendStateMessage(0, 0);
            targetState = -1;
            return;
        }

        openVideo();

        ThreadUtil2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ThumbVideoView.this.requestLayout();
                ThumbVideoView.this.invalidate();
            }
        });
    }

    /**
     * The only caller passes a buffer percent as both width and height; nothing is sent once the
     * player is released.
     */
    public final void sendVideoSizeMessage(int width, int height) {
        if (player == null) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 21;
        msg.arg1 = width;
        msg.arg2 = height;

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public final void sendStateMessage(int arg1, int arg2) {
        Message msg = Message.obtain();
        msg.what = 20;
        // The current state is boxed into obj, so callers set curState before calling this.
        msg.obj = curState; // 这里把播放器状态放进去
        msg.arg1 = arg1;
        msg.arg2 = arg2;

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public final void openVideo() {
        // Returns quietly until a URI and a live surface both exist; onSurfaceAvailable calls
        // again once the surface is ready.
        if (uri == null || surfaceView == null || surfaceView.getSurface() == null) {
            return;
        }

        LogUtils.logDebug(TAG, "mUri: " + uri);

        // Broadcasts a pause command to the system music service so other audio stops before this
        // video plays.
        Intent msgIntent = new Intent("com.android.music.musicservicecommand");
        msgIntent.putExtra("command", "pause");
        ServiceBinder.sendBroadcast(context, msgIntent);

        // Releases any earlier player but keeps targetState, so the request made before the reopen
        // still applies after prepare.
        releasePlayer(false);

        try {
            duration = -1L;
            player = TPPlayerFactory.createTPPlayer(context);
            player.setOnPreparedListener(preparedListener);
            player.setOnVideoSizeChangedListener(videoSizeListener);
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(errorListener);
            player.setOnInfoListener(playerInfoListener);
            player.setOnSeekCompleteListener(playerSeekListener);

            TPVideoInfo.Builder tpVideoInfoBuilder = new TPVideoInfo.Builder();
            // Passes fileId to the player's download layer along with the URL.
            TPDownloadParamData downloadParamData = new TPDownloadParamData(fileId, 0);
            tpVideoInfoBuilder.downloadParam(downloadParamData);
            player.setVideoInfo(tpVideoInfoBuilder.build());
            // A cookie, when set, is sent as a Cookie request header with the data source.
            if (null != cookie) {
                Map<String, String> cookieMap = new HashMap<>();
                cookieMap.put("Cookie", cookie);
                player.setDataSource(uri.toString(), cookieMap);
            } else {
                player.setDataSource(uri.toString());
            }

            player.setSurface(surfaceView.getSurface());
            // Preparation is asynchronous; preparedListener finishes setup.
            player.prepareAsync();

            bufferCalculator = new BufferCalculator(player, new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer percent) {
                    sendVideoSizeMessage(percent, percent);
                    return null;
                }
            }, 1000L);
            bufferCalculator.start();

            ViewHelper.prepareRenderView(surfaceView.getView());

            curState = 1;
            sendStateMessage(0, 0);
        } catch (IOException | OutOfMemoryError | IllegalArgumentException | IllegalStateException e) {
            LogUtils.logErrorThrowable(TAG, "Unable to open content: " + uri, e);
            // Open failures go through the error listener, so the state becomes -1 and the host is
            // told, the same as for player errors.
            errorListener.onError(player, 13000101, 0, 0, 0);
        }
    }

    public void pausePlayback() {
        LogUtils.logDebug(TAG, "pause");

        if (isInPlaybackState()) {
            if (canPause()) {
                player.pause();
                curState = 4;
                sendStateMessage(0, 0);
            }
        }

        // Recorded even when pausing is not possible yet, so onPrepared will pause instead of
        // start.
        targetState = 4;
    }

    /**
     * Pass false to keep targetState for a later reopen and true to reset it; does nothing when no
     * player exists.
     */
    public void releasePlayer(boolean clearTargetState) {
        LogUtils.logDebug(TAG, "release: " + clearTargetState);

        if (player != null) {
            player.release();
            player = null;
            if (bufferCalculator != null) {
                bufferCalculator.stop();
                bufferCalculator = null;
            }

            curState = 0;
            sendStateMessage(0, 0);

            if (clearTargetState) {
                targetState = 0;
            }
        }
    }

    public void resumePlayback() {
        LogUtils.logDebug(TAG, "resume " + curState);

        // Without a surface, a suspended player waits with target 7 until onSurfaceAvailable
        // reattaches it.
        if (surfaceView.getSurface() == null && curState == 6) {
            targetState = 7;
        } else if (curState == 8) {
            openVideo();
        }
    }

    public void seekTo(long msec) {
        LogUtils.logDebug(TAG, "seekTo");
        try {
            if (isInPlaybackState()) {
                // Narrowed to int ms, so positions beyond about 24 days wrap; seeks before
                // playback are stored instead.
                player.seekTo((int) msec); // 统一单位为ms
                seekPosition = 0;
            } else {
                seekPosition = msec;
            }
        } catch (Exception e) {
            LogUtils.logWarnThrowable(TAG, "seek to " + msec + " failed", e);
        }
    }

    public void setSurfaceFixedSize(int width, int height) {
        if (surfaceView != null) {
            surfaceView.setFixedSize(width, height);
        }
    }

    public final void applyRotationToSurface() {
        // With no attached handler the rotation is reset to 0 at once; otherwise the stored
        // rotation is posted to the view's thread.
        if (getHandler() == null && surfaceView != null) {
            surfaceView.setRotation(0);
        } else {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (surfaceView == null) {
                        return;
                    }
                    surfaceView.setRotation(rotation);
                }
            });
        }
    }

    public void startPlayback() {
        LogUtils.logDebug(TAG, "start");

        if (isInPlaybackState()) {
            player.start();
            curState = 3;
            sendStateMessage(0, 0);

            // Pauses right after start when requested, then clears the flag so it applies once.
            if (pauseOnStart) {
                pausePlayback();
                pauseOnStart = false;
            }
        }

        targetState = 3;
    }

    public void stopPlayback() {
        LogUtils.logDebug(TAG, "stop playback");

        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                LogUtils.logWarnThrowable(TAG, "player state error, stop failed", e);
            }
            player.release();
            player = null;
            if (bufferCalculator != null) {
                bufferCalculator.stop();
                bufferCalculator = null;
            }

            curState = 0;
            sendStateMessage(0, 0);
            targetState = 0;
        }
    }

    public void suspendPlayback() {
        if (player != null) {
            // Only marks the state; the player stays alive so a surface loss keeps it for later
            // reattachment.
            curState = 6;
        }
    }

    @Override
    public void onSurfaceDestroyed(VideoSurfaceWrapper holder) {
        LogUtils.logDebug(TAG, "surface destroy " + curState);
        if (player != null) {
            // Saves the position so a reopen can seek back to it.
            seekPosition = player.getCurrentPositionMs();
        }
        // Suspended or paused players survive the surface loss; any other state releases the
        // player but keeps targetState.
        if (curState != 6 && curState != 4) {
            releasePlayer(false);
        }
    }

    @Override
    public void onSurfaceSizeChanged(VideoSurfaceWrapper holder, int w, int h) {
        LogUtils.logDebug(TAG, "surface size changed");
        if (player != null) {
            player.setSurface(holder.getSurface());
        }

        surfaceWidth = w;
        surfaceHeight = h;
        // Playback starts here only when play was requested and the surface matches the video size
        // exactly, e.g. a 1280x720 video needs a 1280x720 surface.
        boolean isValidState = (targetState == 3);
        boolean hasValidSize = (videoWidth == w && videoHeight == h);
        if (player != null && isValidState && hasValidSize) {
            if (seekPosition != 0) {
                seekTo(seekPosition);
            }
            startPlayback();
        }
    }

    @Override
    public void onSurfaceAvailable(VideoSurfaceWrapper holder) {
        LogUtils.logDebug(TAG, "surface create " + curState);

        // A suspended player waiting for a surface gets the new one; a paused video is reopened as
        // a recreate; otherwise the video is opened fresh.
        if (player != null && curState == 6 && targetState == 7) {
            player.setSurface(holder.getSurface());
            resumePlayback();
        } else if (curState == 4 || targetState == 4) {
            pendingRecreate = true;
            openVideo();
        } else {
            openVideo();
        }
    }

    public int getCurState() {
        return curState;
    }

    public int getCurrentPosition() {
        long position = 0;
        if (isInPlaybackState()) {
            try {
                position = player.getCurrentPositionMs();
            } catch (Exception e) {
                // ignore;
            }
        }
        // Returns 0 when not playing or when the query throws.
        return (int) position;
    }

    public int getDuration() {
        long duration = -1;
        if (isInPlaybackState()) {
            // A positive cached duration is returned without asking the player again; outside
            // playback the cache resets to -1.
            if (this.duration > 0) {
                return (int) this.duration;
            }
            duration = player.getDurationMs();
            this.duration = duration;
        } else {
            this.duration = duration;
        }
        return (int) duration;
    }

    public float getRatio() {
        if (videoWidth == 0 || videoHeight == 0) {
            return 1.0f;
        } else {
            // Width over height, e.g. 1920x1080 gives about 1.78; 1.0 while the size is unknown.
            return 1.0f * videoWidth / videoHeight;
        }
    }

    public int getRotate() {
        return rotation;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (surfaceView == null) {
            return;
        }
        final int containerWidth = right - left;
        final int containerHeight = bottom - top;
        int displayWidth = videoWidth;
        int displayHeight = videoHeight;

        // Until the video size is known the render view fills the whole box.
        if (displayWidth == 0 || displayHeight == 0) {
            renderView.layout(left, top, right, bottom);
            return;
        }

        // A 90 or 270 degree rotation swaps the axes used for fitting.
        if (isRotatedSideways()) {
            displayWidth = videoHeight;
            displayHeight = videoWidth;
        }

        int actualWidth = containerWidth;
        int actualHeight = containerHeight;
        // Cross-multiplies in long to compare aspect ratios without int overflow; e.g. box
        // 1080x1920 and video 1920x1080: 1920*1920 > 1080*1080, so height becomes 1080*1080/1920 =
        // 607.
        if ((long) containerHeight * displayWidth > (long) containerWidth * displayHeight) {
            actualHeight = (int) ((long) containerWidth * displayHeight / displayWidth);
        } else {
            actualWidth = (int) ((long) containerHeight * displayWidth / displayHeight);
        }

        LogUtils.logDebug(TAG, "video resized to " + actualWidth + "x" + actualHeight + ", video sized "
                + displayWidth + "x" + displayHeight + ", and view sized " + containerWidth + "x" + containerHeight);

        // A fitted size taller than wide asks a live, attached fragment to enter portrait full
        // screen if it is not there already.
        if (actualWidth < actualHeight) {
            if (fragmentRef != null) {
                ViewVideoFragment fragmentHolder = fragmentRef.get();
                if (fragmentHolder != null && fragmentHolder.isAdded()) {
                    if (!fragmentHolder.isPortraitFullScreen()) {
                        fragmentHolder.enterPortraitFullScreen();
                    }
                }
            }
        }

        surfaceView.setFixedSize(actualWidth, actualHeight);


        int actualLeft = (containerWidth - actualWidth) / 2;
        int actualTop = (containerHeight - actualHeight) / 2;
        // When rotated, the box is laid out with width and height swapped around the same centre,
        // so after rotation it covers the fitted area.
        if (isRotatedSideways()) {
            int mLeft = (containerWidth - actualHeight) / 2;
            int mTop = (containerHeight - actualWidth) / 2;
            int mRight = mLeft + actualHeight;
            int mBottom = mTop + actualWidth;
            renderView.layout(mLeft, mTop, mRight, mBottom);
            LogUtils.logInfo(TAG, "ml=>" + mLeft + "  mt==>" + mTop + "  mr==>" + mRight + " mb==>" + mBottom);
        } else {
            // Centres the fitted video; in the example above the top is (1920-607)/2 = 656.
            renderView.layout(actualLeft, actualTop, actualLeft + actualWidth, actualTop + actualHeight);
        }
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFragment(ViewVideoFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setMediaBufferingIndicator(View mediaBufferingIndicator) {
        // Hides the previous indicator so it is not left visible after being replaced.
        if (this.mediaBufferingIndicator != null) {
            this.mediaBufferingIndicator.setVisibility(GONE);
        }
        this.mediaBufferingIndicator = mediaBufferingIndicator;
    }

    public void setOnInfoListener(ITPPlayerListener.IOnInfoListener onInfoListener) {
        this.infoListener = onInfoListener;
    }

    public void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        // Applied at once and also on every prepare, so a rotation set before open still takes
        // effect.
        applyRotationToSurface();
    }

    public void setSpeed(float speed) {
        if (player != null) {
            // Affects only the current player; a player created later starts at its own default
            // speed.
            player.setPlaySpeedRatio(speed);
        }
    }

    public void setUserAgent(String agent) {
        this.userAgent = agent;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri mVideoUri) {
        this.uri = mVideoUri;
    }

    public void initView(Context context) {
        LogUtils.logDebug(TAG, "initialized IJKVideoView");
        this.context = context;
        videoWidth = 0;
        videoHeight = 0;

        surfaceView = new VideoSurfaceWrapper(context);
        renderView = surfaceView.getView();
        surfaceView.addListener(this);
        addView(renderView);

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        curState = 0;
        // The handler is still null during construction, so this message is dropped.
        sendStateMessage(0, 0);
        targetState = 0;

        // Makes the hardware volume keys adjust the music stream while this activity is shown.
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

}
