package com.qq.qcloud.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * A full-size picture that grows out of a thumbnail's place and shrinks back into it. The
 * thumbnail's bounds are given in the coordinates of the view's parent; transformIn animates from
 * them to the view's own bounds, transformOut the other way, and the listener hears state 1 when
 * the growth ends and state 2 when the shrinking ends.
 */
public class SmoothImageView extends ImageView {

    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;
    public static final long DURATION_MS = 300L;

    public interface OnTransformListener {
        void onTransform(int state);
    }

    public OnTransformListener transformListener;
    public int originalWidth;
    public int originalHeight;
    public int originalX;
    public int originalY;
    public ValueAnimator animator;

    public SmoothImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public SmoothImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnTransformListener(OnTransformListener listener) {
        transformListener = listener;
    }

    public void setOriginalBounds(int width, int height, int x, int y) {
        originalWidth = width;
        originalHeight = height;
        originalX = x;
        originalY = y;
    }

    public void transformIn() {
        startTransform(0f, 1f, STATE_TRANSFORM_IN);
    }

    public void transformOut() {
        startTransform(1f, 0f, STATE_TRANSFORM_OUT);
    }

    /**
     * At fraction 0 the view covers the thumbnail's bounds, at 1 its own; scale and translation
     * are interpolated in between, from the view's top-left corner.
     */
    public void applyFraction(float fraction) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0 || originalWidth <= 0 || originalHeight <= 0) {
            setScaleX(1f);
            setScaleY(1f);
            setTranslationX(0f);
            setTranslationY(0f);
            return;
        }
        float startScaleX = (float) originalWidth / width;
        float startScaleY = (float) originalHeight / height;
        setPivotX(0f);
        setPivotY(0f);
        setScaleX(startScaleX + (1f - startScaleX) * fraction);
        setScaleY(startScaleY + (1f - startScaleY) * fraction);
        setTranslationX((originalX - getLeft()) * (1f - fraction));
        setTranslationY((originalY - getTop()) * (1f - fraction));
    }

    public void startTransform(float from, float to, final int state) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyFraction((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            public boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A transform cut short by the next one is not reported.
                if (!canceled && transformListener != null) {
                    transformListener.onTransform(state);
                }
            }
        });
        applyFraction(from);
        animator.start();
    }
}
