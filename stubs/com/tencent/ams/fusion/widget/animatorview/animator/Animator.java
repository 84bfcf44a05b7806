// Stand-in for the fusion animator view SDK's animator: drives one layer; without the SDK's engine it never runs.
package com.tencent.ams.fusion.widget.animatorview.animator;

import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;

public class Animator {
    protected final AnimatorLayer mAnimatorLayer;
    private int repeatCount;

    public Animator(AnimatorLayer layer) {
        mAnimatorLayer = layer;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }
}
