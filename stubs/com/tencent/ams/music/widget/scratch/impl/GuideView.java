// Stand-in for the scratch card SDK's guide gesture view (com.tencent.ams.music.widget.scratch.impl): without the SDK it draws no guide animation.
package com.tencent.ams.music.widget.scratch.impl;

import android.content.Context;
import android.view.View;

public class GuideView extends View {
    private int animationTimeMills;
    private float lineWidthDp;

    public GuideView(Context context) {
        super(context);
    }

    public void setAnimationTimeMills(int animationTimeMills) {
        this.animationTimeMills = animationTimeMills;
    }

    public void setLineWidthDp(float lineWidthDp) {
        this.lineWidthDp = lineWidthDp;
    }

    public void playAnimation() {
    }

    public void pauseAnimation() {
    }

    public void resumeAnimation() {
    }

    public void release() {
    }
}
