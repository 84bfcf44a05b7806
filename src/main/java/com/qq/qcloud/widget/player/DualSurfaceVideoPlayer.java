package com.qq.qcloud.widget.player;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A VideoPlayer that shows the pieces on two surfaces in turn (even pieces on the front one, odd
 * on the back one), so a new piece never draws on the surface the last one just left.
 */
public class DualSurfaceVideoPlayer extends VideoPlayer {
    private final SurfaceView front;
    private final SurfaceView back;

    public DualSurfaceVideoPlayer(SurfaceView front, SurfaceView back, Context context) {
        super(context);
        this.front = front;
        this.back = back;
    }

    @Override
    protected SurfaceHolder getHolder(int pieceIndex) {
        return (pieceIndex % 2 == 0 ? front : back).getHolder();
    }
}
