/*
 * Adapts a GDTVideoView to the DKVideoPlayer interface so a Hippy page can host it. The
 * constructor creates the inner view and adds it to fill this FrameLayout, and each interface call
 * is logged and then forwarded to that inner view. Playback events come back through the adapter
 * installed by setVideoPlayListener, which turns them into OnVideoPlayListener callbacks. The
 * requested ObjectFit is kept in mObjectFit so the scaling in setObjectFit can be worked out again
 * when the video reports ready. setVid and setAutoPlay accept their argument and do nothing.
 */
package com.qq.e.comm.plugin.tangramrewardvideo.hippy.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.plugin.base.media.video.GDTVideoView;
import com.qq.e.comm.util.GDTLogger;
import com.tencent.ams.dsdk.view.video.DKVideoPlayer;

public class TGHippyVideoView extends FrameLayout implements DKVideoPlayer {

    private static final String TAG = "TGHippyVideoView: ";
    /**
     * Created in the constructor and not reassigned in this class; most forwarding methods still
     * check it for null before use.
     */
    private GDTVideoView mGDTVideoView;
    /**
     * Holds the last non-null fit passed to setObjectFit and is null until the first such call.
     * onVideoReady passes it back in, and a null value there makes setObjectFit return at once.
     */
    private ObjectFit mObjectFit;

    public TGHippyVideoView(Context context) {
        super(context, null, 0);
        mGDTVideoView = new GDTVideoView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // setObjectFit scales this container rather than the inner view, so the inner view is
        // resized together with it.
        addView(mGDTVideoView, params);
    }

    @Override
    public int getCurrentPosition() {
        if (mGDTVideoView != null) {
            return mGDTVideoView.f();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (mGDTVideoView != null) {
            return mGDTVideoView.e();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return mGDTVideoView != null && mGDTVideoView.c();
    }

    @Override
    public void onDestroy() {
        GDTLogger.d(TAG + "onDestroy");
        if (mGDTVideoView != null) {
            mGDTVideoView.q();
        }
    }

    @Override
    public void pause() {
        GDTLogger.d(TAG + "pause");
        if (mGDTVideoView != null) {
            mGDTVideoView.b();
        }
    }

    @Override
    public void seekTo(int index) {
        GDTLogger.d(TAG + "seekTo =" + index);
        if (mGDTVideoView != null) {
            mGDTVideoView.a(index);
        }
    }

    @Override
    public void setLoop(boolean isLoop) {
        GDTLogger.d(TAG + "setLoop =" + isLoop);
        if (mGDTVideoView != null) {
            mGDTVideoView.b(isLoop);
        }
    }

    @Override
    public void setMute(boolean isMute) {
        GDTLogger.d(TAG + "setMute = " + isMute);
        if (mGDTVideoView != null && isMute) {
            mGDTVideoView.h();
        } else {
            mGDTVideoView.i();
        }
    }

    @Override
    public void setObjectFit(ObjectFit objectFit) {
        if (objectFit == null) {
            return;
        }
        // Stored before any of the size checks, so a call that returns early below still records
        // the fit and the ready callback can apply it later.
        mObjectFit = objectFit;
        if (mGDTVideoView != null) {
            GDTLogger.d(TAG + "setObjectFit =" + objectFit.name());
            //视频比例
            float videoRatio;
            float videoWidth = mGDTVideoView.x();
            float videoHeight = mGDTVideoView.y();
            // A zero value would make the ratio below divide by zero, so the method returns and
            // leaves the current scale as it is.
            if (videoHeight == 0) {
                return;
            }
            videoRatio = videoWidth / videoHeight;
            //控件比例
            float width = getWidth();
            float height = getHeight();
            // getHeight is 0 before this view is laid out; returning here leaves scaling to the
            // later call from onVideoReady.
            if (height == 0) {
                return;
            }
            //视频比例与控件比例之比
            float viewRatio;
            float ratio = width / height;
            // The ratio is zero when the width is zero, and dividing videoRatio by it would give
            // an infinite scale.
            if (ratio == 0) {
                return;
            }
            // Example: a 1920x1080 video (ratio 1.778) in a 1080x1080 view (ratio 1.0) gives
            // viewRatio 1.778, so the video is relatively wider than the view.
            viewRatio = videoRatio / ratio;
            // For the 1.778 example, CONTAIN keeps scaleX 1 and sets scaleY to 1/1.778 = 0.5625,
            // and COVER sets scaleX to 1.778 with scaleY 1. Scales act around the view's pivot,
            // which defaults to its center.
            if (viewRatio >= 1.0f) {
                if (objectFit == ObjectFit.CONTAIN) {
                    setScaleX(1.0f);
                    setScaleY(1.0f / viewRatio);
                } else if (objectFit == ObjectFit.COVER) {
                    setScaleX(viewRatio);
                    setScaleY(1.0f);
                } else {
                    //不拉伸不压缩
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                }
            } else {
                // Here the video is relatively taller than the view. Example: a 1080x1920 video in
                // a square view gives viewRatio 0.5625, so CONTAIN sets scaleX to 0.5625 and COVER
                // sets scaleY to 1/0.5625 = 1.778.
                if (objectFit == ObjectFit.CONTAIN) {
                    setScaleX(viewRatio);
                    setScaleY(1.0f);
                } else if (objectFit == ObjectFit.COVER) {
                    setScaleX(1.0f);
                    setScaleY(1.0f / viewRatio);
                } else {
                    //不拉伸不压缩
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                }
            }
        }
    }

    @Override
    public void setVideoPath(String videoPath) {
        GDTLogger.d(TAG + "setVideoPath = " + videoPath);
        if (mGDTVideoView != null) {
            mGDTVideoView.a(videoPath);
        }
    }

    @Override
    public void setVideoPlayListener(OnVideoPlayListener onVideoPlayListener) {
        final OnVideoPlayListener videoPlayerListener = onVideoPlayListener;
        // A null listener returns before anything is installed on the inner view.
        if (videoPlayerListener == null) {
            return;
        }
        if (mGDTVideoView != null) {
            mGDTVideoView.a(new GDTVideoView.a_2() {
                @Override
                public void onVideoComplete() {
                    GDTLogger.d(TAG + "onVideoComplete");
                    videoPlayerListener.onEnded();
                }

                @Override
                public void onVideoError() {
                    GDTLogger.d(TAG + "onVideoError");
                    // The inner view reports no detail, so every error reaches the listener as
                    // code -1 with a fixed message.
                    videoPlayerListener.onError(-1, "GDTVideoView error");
                }

                @Override
                public void onVideoPause() {
                    GDTLogger.d(TAG + "onVideoPause");
                    videoPlayerListener.onPause();
                }

                @Override
                public void onVideoReady() {
                    GDTLogger.d(TAG + "onVideoReady");
                    // Reapplies the stored fit before onReady is sent, because an earlier
                    // setObjectFit call may have returned early on a zero size.
                    setObjectFit(mObjectFit);
                    videoPlayerListener.onReady();
                }

                @Override
                public void onVideoResume() {
                    // Resume and stop are only logged; nothing is forwarded to the listener for
                    // them.
                    GDTLogger.d(TAG + "onVideoResume");
                }

                @Override
                public void onVideoStart() {
                    GDTLogger.d(TAG + "onVideoStart");
                    videoPlayerListener.onPlay();
                }

                @Override
                public void onVideoStop() {
                    GDTLogger.d(TAG + "onVideoStop");

                }
            });
        }
    }

    @Override
    public void setVolume(float index) {
        GDTLogger.d(TAG + "index =" + index);
        if (mGDTVideoView != null) {
            // Calls the float overload of a, which is a different method from the int overload
            // that seekTo uses.
            mGDTVideoView.a(index);
        }
    }

    @Override
    public void start() {
        GDTLogger.d(TAG + "start");
        if (mGDTVideoView != null) {
            mGDTVideoView.a();
        }
    }

    @Override
    public void stop() {
        GDTLogger.d(TAG + "stop");
        if (mGDTVideoView != null) {
            mGDTVideoView.m();
        }
    }

    @Override
    public void setVid(String vid) {
        //GDTVideoView not support
    }

    @Override
    public void setAutoPlay(boolean isAutoPlay) {
        //GDTVideoView not support
    }

    @Override
    public View getView() {
        // Returns this container rather than the inner view, so the host places the view that
        // carries the setObjectFit scaling.
        return this;
    }

}
