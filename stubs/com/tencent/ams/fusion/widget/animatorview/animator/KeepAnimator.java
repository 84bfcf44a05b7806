// Stand-in for the fusion animator view SDK's keep animator: keeps a layer as it is.
package com.tencent.ams.fusion.widget.animatorview.animator;

import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;

public class KeepAnimator extends Animator {
    public KeepAnimator(AnimatorLayer layer) {
        super(layer);
    }
}
