/*
 * Hosts an IjkVideoView that fills this FrameLayout, keeps a playback State, and reports changes
 * to an external Handler set by setExHandler. Every outgoing message carries mediaId in arg1: what
 * 0 carries a State in obj, what 1 the position in ms in arg2, what 2 a width/height Pair, and
 * what 700 signals a stall while a network is present. load chooses between a local file, a cached
 * copy and a MediaServer play URL, and always runs before play. play and resume start a
 * once-per-second poll on a private HandlerThread that runs only while the state is PLAYING.
 * release stops playback and detaches from MediaServer.
 */
package com.qq.qcloud.media.mediaserver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qq.qcloud.helper.DisplayUtil;
import com.qq.qcloud.network.NetworkMonitor;
import com.qq.qcloud.media.mediaserver.utils.MediaConst.State;
import com.qq.qcloud.utils.LogUtil;
import com.tencent.component.utils.UrlUtil;

import java.util.concurrent.atomic.AtomicInteger;

import tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener;

/**
 * 封装了media的控制。
 * 
 */
public class ExMediaView extends FrameLayout implements Handler.Callback
{
    private static final String TAG = "ExMediaView";
    /**
     * Registered with MediaServer under sourcePath in setSource for non-local paths, and removed
     * under the same key in release.
     */
    private MediaServerListener mediaServerListener = new MediaServerListenerAdapter(this);
    private String sourcePath;
    IjkVideoView player;
    private FrameLayout.LayoutParams playerLayoutParams;
    private State state;
    private String cacheKey;
    private int mediaId;
    private Handler workHandler;
    private HandlerThread handlerThread;
    private View bufferingIndicator;
    private Handler exHandler;
    BufferingUpdateListener bufferingUpdateListener;
    /**
     * Number of consecutive polls in which the position did not move; reset to 0 as soon as it
     * changes.
     */
    private int stallCount = 0;
    /**
     * Position seen at the previous poll; starting at -1 means the first positive reading can
     * never count as a stall.
     */
    private int lastPosition = -1;
    /**
     * Static, so each instance's worker thread gets a distinct numeric suffix.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger(1);

    public ExMediaView(Context context)
    {
        this(context, null);
    }

    public ExMediaView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; exHandler is still null at this point, so the IDLE notification
     * sent from initThread reaches no one.
     */
    public ExMediaView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
        initThread();
    }

    /**
     * 获取当前的位置，如果播放器出错，返回0
     * 
     * @return 当前当前的位置，单位ms
     */
    public int getCurrentPositionSafely()
    {
        // An IllegalStateException from the player is swallowed, so callers get 0 both when there
        // is no player and when it is in a bad state.
        int result = 0;
        try
        {
            if (player != null)
            {
                result = player.getCurrentPosition();
            }
        } catch (IllegalStateException e)
        {
        }
        return result;
    }


    /**
     * 设置多媒体播放器的句柄，外部通过句柄来接收多媒体相关的回调信息
     * 
     * @param exHandler 通知外部多媒体相关信息变化的句柄
     */
    public void setExHandler(Handler exHandler)
    {
        this.exHandler = exHandler;
    }

    /**
     * 设置通知外部句柄时消息中携带的媒体ID.
     * 
     * @param mediaId 放在msg.arg1中
     */
    public void setMediaId(int mediaId)
    {
        this.mediaId = mediaId;
    }

    @SuppressLint("NewApi")
    private void initView()
    {
        playerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        player = new IjkVideoView(getContext());
        player.setLayoutParams(playerLayoutParams);
        this.addView(player);
        this.setBackgroundColor(Color.BLACK);
    }

    /**
     * 控制全屏还是非全屏
     * 
     * @param context 上下文，用于换算尺寸
     * @param isSingletonMode 是否全屏
     */
    public void setFullscreen(Context context, boolean isSingletonMode)
    {
        // Casts the current layout params to LinearLayout.LayoutParams, so this view must already
        // be laid out inside a LinearLayout; the windowed height is 220 dp converted to pixels.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        if (isSingletonMode)
        {
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        else
        {
            lp.height = DisplayUtil.dipToPx(context, 220.0F);
        }
        setLayoutParams(lp);
    }

    @SuppressLint("NewApi")
    private void initThread()
    {
        handlerThread = new HandlerThread("ExMediaViewThread" + threadCounter.getAndIncrement());
        handlerThread.start();
        // Passing this as the callback makes handleMessage run on the worker thread, not the UI
        // thread.
        workHandler = new Handler(handlerThread.getLooper(), this);
        setState(State.IDLE);
        notifyState();
    }

    @Override
    protected void finalize() throws Throwable
    {

        try
        {
            // Quits the worker thread on collection only if release has not already quit it and
            // cleared the field.
            if (handlerThread != null && handlerThread.isAlive())
            {
                handlerThread.quit();
            }
        } finally
        {
            super.finalize();
        }
    }

    public State getState()
    {
        return state;
    }

    public void setState(State state)
    {
        this.state = state;
    }

    /**
     * 设置视频源
     * 
     * @param path 视频文件地址
     */
    public void setSource(String path)
    {

        LogUtil.info(TAG, "设置视频文件:" + path);

        sourcePath = path;
        // 远程视频注册媒体服务监听
        if (sourcePath != null && !sourcePath.startsWith("/"))
        {
            MediaServer.getInstance().addListener(sourcePath, mediaServerListener);
        }
    }

    /**
     * 获取总时间长度，直到播放成功后才有值
     * 
     * @return 总时间长度
     */
    public int getDuration()
    {
        int duration = 0;
        if (player != null)
        {
            duration = player.getDuration();
        }
        return duration;
    }

    /**
     * 绑定缓存键及原始路径，远程播放时使用
     * 
     * @param cacheKey ：服务器播放时使用
     */
    public void bindCacheKey(String cacheKey, String originPath)
    {
        this.cacheKey = cacheKey;
        // The cache key is stored here because load and playRemoteFile look up the cache and build
        // the play URL with it, so this must be called before load for remote sources.
        MediaServer.getInstance().bindOriginPath(this.cacheKey, originPath);
    }

    /**
     * 加载视频源
     */
    public void load()
    {
        LogUtil.info(TAG, "load");
        // With no source, the current state is reported again and nothing is loaded.
        if (TextUtils.isEmpty(sourcePath))
        {
            notifyState();
            return;
        }

        if (!UrlUtil.isNetworkUrl(sourcePath))
        {
            playLocalFile(sourcePath);
        }
        else
        {
            // 远程播放 判断缓存是否存在
            String cachePath = CacheManager.getInstance().getCachePath(cacheKey);
            if (!TextUtils.isEmpty(cachePath))
            {
                playLocalFile(cachePath);
            }
            else
            {
                // 缓存不存在，判断网络状态
                if (NetworkMonitor.getInstance().getNetworkType() == 0)
                {
                    sendStateMessage(State.ERROR_SERVER);
                    return;
                }
                playRemoteFile(sourcePath);
            }

        }
        setState(State.LOADING);
        notifyState();
    }

    /**
     * 重新加载远程视频
     */
    public void reload()
    {
        // Unlike load, this skips the local and cache checks and always plays through the
        // MediaServer URL.
        playRemoteFile(sourcePath);
        setState(State.LOADING);
        notifyState();
    }

    /**
     * 开始播放
     */
    public void play()
    {
        // Only PREPARED or PAUSE may start playback; from any other state the call does nothing
        // and sends no notification.
        if (getState() == State.PREPARED || getState() == State.PAUSE)
        {
            player.start();
            setState(State.PLAYING);
            notifyState();
            if (workHandler != null)
            {
                // Starts the position-polling loop in handleMessage.
                workHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pause()
    {
        LogUtil.info(TAG, "pause");
        if (getState() != State.PLAYING)
        {
            // When not playing, the current state is re-sent so the caller still receives a reply.
            notifyState();
            return;
        }
        player.pause();
        setState(State.PAUSE);
        notifyState();
    }

    /**
     * 继续播放
     */
    public void resume()
    {
        LogUtil.info(TAG, "continue");
        if (getState() != State.PAUSE)
        {
            notifyState();
            return;
        }
        player.start();
        setState(State.PLAYING);
        notifyState();
        if (workHandler != null)
        {
            workHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 停止播放
     */
    public void stop()
    {
        LogUtil.info(TAG, "stop");
        // Playback is stopped only if the player reports it is playing, but the state becomes IDLE
        // either way.
        if (player != null && player.isPlaying())
        {
            player.stopPlayback();
        }
        setState(State.IDLE);
        notifyState();
    }

    /**
     * seek 到指定位置
     * 
     * @param pos 播放开始的pos,单位为毫秒
     */
    public void seekTo(int pos)
    {
        LogUtil.info(TAG, "seekTo");
        // Seeking is allowed only once playback has started, and the new position is reported
        // immediately instead of at the next poll.
        if (getState() == State.PLAYING || getState() == State.PAUSE)
        {
            player.seekTo(pos);
            notifyPosition();
        }
    }

    /**
     * 播放本地文件
     * 
     * @param filePath 本地文件路径
     */
    @SuppressLint("NewApi")
    private void playLocalFile(String filePath)
    {
        LogUtil.info(TAG, "doPlayLocalFile:" + filePath);
        startPlayback(filePath);
    }

    /**
     * 远程播放的入口
     * 
     * @param filePath 远程文件路径
     */
    @SuppressLint("NewApi")
    private void playRemoteFile(String filePath)
    {
        LogUtil.info(TAG, "doPlayRemoteFile:" + filePath);

        // The empty array means no extra arguments are passed to MediaServer beyond the path and
        // cache key.
        String url = MediaServer.getInstance().getPlayUrl(filePath, cacheKey, new String[0]);
        startPlayback(url);

    }

    /**
     * 开始播放过程
     * 
     * @param path 播放路径
     */
    @SuppressLint("NewApi")
    private void startPlayback(String path)
    {
        LogUtil.debug(TAG, "playVideoInTextrue: " + path);
        try
        {
            // Listeners are attached again on each start so that prepared, error, completion and
            // buffering events reach this view.
            player.setOnCompletionListener(new PlayerCompletionListener(this));
            player.setOnPreparedListener(new PlayerPreparedListener(this));
            player.setOnErrorListener(new PlayerErrorListener(this));
            player.setOnBufferingUpdateListener(new PlayerBufferingUpdateListener(this));
            player.setMediaBufferingIndicator(bufferingIndicator);
            player.setVideoURI(Uri.parse(path));
        } catch (Exception ex)
        {
            // Failures are only logged; the caller still moves to LOADING afterwards.
            ex.printStackTrace();
            LogUtil.error(TAG, "error: " + ex.getStackTrace());
        }
    }

    final void notifyState()
    {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.arg1 = mediaId;
        msg.obj = getState();
        if (exHandler != null)
        {
            exHandler.sendMessage(msg);
        }
    }

    /**
     * Same message as notifyState but reports the given state without storing it, so getState
     * keeps its old value.
     */
    private void sendStateMessage(State innerState)
    {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.arg1 = mediaId;
        msg.obj = innerState;
        if (exHandler != null)
        {
            exHandler.sendMessage(msg);
        }
    }

    private void notifyPosition()
    {
        try
        {
            if (player != null)
            {
                int position = getCurrentPositionSafely();
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = mediaId;
                msg.arg2 = position;
                if (exHandler != null)
                {
                    exHandler.sendMessage(msg);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void sendVideoSize(float width, float height)
    {
        Pair<Float, Float> sizePair = new Pair<Float, Float>(width, height);
        Message msg = Message.obtain();
        // Size messages use what 2, separate from state (0) and position (1).
        msg.what = 2;
        msg.arg1 = mediaId;
        msg.obj = sizePair;
        if (exHandler != null)
        {
            exHandler.sendMessage(msg);
        }
    }

    /**
     * 每秒更新一次进度,用来激活获取进度
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        // 更新进度消息
        case 0:
        {
            // The position is sent on each tick before the stall check.
            notifyPosition();
            int currentPosition = getCurrentPositionSafely();
            // A position of 0, as returned on error or before playback starts, is never compared,
            // so it cannot raise stallCount.
            if (currentPosition > 0)
            {
                if (currentPosition == lastPosition)
                {
                    stallCount++;
                }
                else
                {
                    stallCount = 0;
                }
                int netState = NetworkMonitor.getInstance().getNetworkType();
                // Example: readings 1000, 1000, 1000, 1000, 1000 raise stallCount to 1, 2, 3 and
                // 4, so the fifth equal reading, about four seconds frozen, triggers; it then
                // fires on every further frozen tick.
                if (stallCount > 3)
                {
                    // Offline stalls become ERROR_PLAYER, which also ends polling because the
                    // state is no longer PLAYING.
                    if (netState == 0)
                    {
                        LogUtil.error(TAG, "Disconnected and play the same process over KEEP_ALIVE_TIME.");
                        setState(State.ERROR_PLAYER);
                        notifyState();

                    }
                    else
                    {
                        if (exHandler != null)
                        {
                            exHandler.sendEmptyMessage(700);
                        }
                    }
                }
                lastPosition = currentPosition;
            }
            // Rescheduling depends on PLAYING, so pause, stop or an error ends the loop until play
            // or resume sends a fresh message.
            if (getState() == State.PLAYING && workHandler != null)
            {
                workHandler.sendEmptyMessageDelayed(0, 1000L);
            }
            break;
        }
        default:
            break;

        }
        return false;
    }

    /**
     * 释放所有占用的资源
     */
    public void release()
    {
        // Stops playback first so the IDLE state is reported while exHandler is still set, then
        // quits the worker, detaches from MediaServer and drops the references.
        stop();
        handlerThread.quit();
        if (sourcePath != null && !sourcePath.startsWith("/"))
        {
            MediaServer.getInstance().removeListener(sourcePath, mediaServerListener);
        }
        MediaServer.getInstance().releaseCache(cacheKey);
        MediaServer.getInstance().release();
        LogUtil.info(TAG, "MediaView destory");
        handlerThread = null;
        player = null;
        workHandler = null;
        exHandler = null;
    }

    public int getRotate()
    {
        // Delegates to the player, so this needs a player that release has not cleared.
        return player.getRotate();
    }

    public void setBufferingUpdateListener(BufferingUpdateListener listener)
    {
        this.bufferingUpdateListener = listener;
    }

    public void setBufferingIndicator(View bufferingIndicator)
    {
        this.bufferingIndicator = bufferingIndicator;
    }

    public void setOnInfoListener(OnInfoListener listener)
    {
        // Goes straight to the player, so it has to be called before release clears player.
        this.player.setOnInfoListener(listener);
    }

}
