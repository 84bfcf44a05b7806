/*
 * Gives every piece the same surface holder, so each new MediaPlayer draws where the previous
 * piece was shown; the surface is fixed when the player is built.
 */
package com.qq.qcloud.widget.player;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** A VideoPlayer that shows every piece on one surface. */
public class SingleSurfaceVideoPlayer extends VideoPlayer {
    private final SurfaceView surface;

    public SingleSurfaceVideoPlayer(SurfaceView surface, Context context) {
        super(context);
        this.surface = surface;
    }

    @Override
    protected SurfaceHolder getHolder(int pieceIndex) {
        return surface.getHolder();
    }
}
