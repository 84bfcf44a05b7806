/*
 * Switches between child views with horizontal slide animations. The constructor builds four 300
 * ms accelerating slide sets and installs the right-to-left pair as the default.
 * showNextWithAnimation reinstalls that pair before advancing, replacing any animation a caller
 * set. The left-to-right pair stays in public fields for callers to apply themselves.
 */
package com.qq.qcloud.frw.content.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ViewSwitcher;

public class CarouselView extends ViewSwitcher {
    public AnimationSet inFromRight;
    public AnimationSet outToLeft;
    public Context context;
    public AnimationSet inFromLeft;
    public AnimationSet outToRight;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAnimations();
    }

    /**
     * X values are fractions of the parent width: 1.0 starts one full width to the right, -1.0 one
     * full width to the left, and Y stays at 0. With fillAfter false, the view returns to its
     * layout position once the slide ends.
     */
    public final AnimationSet createSlideAnimation(float fromxValue, float toxValue) {
        AnimationSet set = new AnimationSet(false);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromxValue, Animation.RELATIVE_TO_PARENT, toxValue, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(300);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        set.addAnimation(animation);
        return set;
    }

    public final void initAnimations() {
        inFromRight = createSlideAnimation(1.0f, 0.0f);
        outToLeft = createSlideAnimation(0.0f, -1.0f);
        inFromLeft = createSlideAnimation(-1.0f, 0.0f);
        outToRight = createSlideAnimation(0.0f, 1.0f);
        setInAnimation(inFromRight);
        setOutAnimation(outToLeft);
    }

    public void showNextWithAnimation() {
        Animation in = getInAnimation();
        // Compared by reference, so only the exact inFromRight object counts as already installed.
        if (in != inFromRight) {
            setInAnimation(inFromRight);
        }
        Animation out = getOutAnimation();
        if (out != outToLeft) {
            setOutAnimation(outToLeft);
        }
        showNext();
    }
}
