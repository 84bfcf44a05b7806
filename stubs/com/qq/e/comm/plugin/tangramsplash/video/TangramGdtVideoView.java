// Stand-in for the splash ad SDK's video view: there is no video engine here, so it keeps the scale type and position it is given and shows nothing (no ads).
package com.qq.e.comm.plugin.tangramsplash.video;

import android.content.Context;
import android.widget.FrameLayout;

public class TangramGdtVideoView extends FrameLayout {
    private int scaleType;
    private int position;

    public TangramGdtVideoView(Context context) {
        super(context);
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void seekTo(int position) {
        this.position = position;
    }

    /** The size of the video; there is none here. */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    int getPosition() {
        return position;
    }
}
