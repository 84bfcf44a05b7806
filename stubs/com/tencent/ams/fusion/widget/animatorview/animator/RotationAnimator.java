// Stand-in for the fusion animator view SDK's rotation animator.
package com.tencent.ams.fusion.widget.animatorview.animator;

import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;

public class RotationAnimator extends Animator {
    public RotationAnimator(AnimatorLayer layer) {
        super(layer);
    }
}
