/*
 * Abstracts a video output target: a player gets the Surface to render into and the View to place
 * on screen, can rotate that view, and learns through SurfaceStateListener when the surface
 * appears, changes size or goes away.
 */
package com.qq.qcloud.media;

import android.view.Surface;
import android.view.View;

/**
 * 视频播放Surface
 */
public interface VideoSurface {

    /**
     * 添加Surface Listener
     */
    void addListener(SurfaceStateListener listener);

    /**
     * 设置Surface旋转角度
     */
    void setRotation(int degree);

    /**
     * 获取Surface角度
     */
    int getRotation();

    /**
     * 获取Surface对象
     */
    Surface getSurface();

    /**
     * 获取内在View
     */
    View getView();


    void setFixedSize(int surfaceWidth, int surfaceHeight);


    /**
     * Surface 事件反馈
     *
     */
    interface SurfaceStateListener {
        void onSurfaceAvailable(VideoSurfaceWrapper wrapper);

        void onSurfaceDestroyed(VideoSurfaceWrapper wrapper);

        void onSurfaceSizeChanged(VideoSurfaceWrapper wrapper, int width, int height);
    }

}
