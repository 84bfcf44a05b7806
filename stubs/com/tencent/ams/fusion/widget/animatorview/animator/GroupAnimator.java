// Stand-in for the fusion animator view SDK's group animator: holds the animators played together.
package com.tencent.ams.fusion.widget.animatorview.animator;

import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupAnimator extends Animator {
    private final List<Animator> animators = new ArrayList<>();

    public GroupAnimator(AnimatorLayer layer, Animator... animators) {
        super(layer);
        addAnimators(animators);
    }

    public void addAnimators(Animator... added) {
        animators.addAll(Arrays.asList(added));
    }
}
