// Stand-in for the fusion animator view SDK's drawable layer (com.tencent.ams.fusion.widget.animatorview): position, size, paint and animator of one drawn item.
package com.tencent.ams.fusion.widget.animatorview.layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tencent.ams.fusion.widget.animatorview.animator.Animator;

public class AnimatorLayer {
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mDistanceX;
    protected float mDistanceY;
    protected float mScaleX = 1.0f;
    protected float mScaleY = 1.0f;
    private float x;
    private float y;
    private int width;
    private int height;
    private Animator animator;

    public AnimatorLayer() {
    }

    public void draw(Canvas canvas) {
    }

    public void postProgress(float progress) {
    }

    public void setAnimator(Animator animator) {
        this.animator = animator;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** The pivot of scaling: the layer's centre. */
    public float getPx() {
        return x + width / 2.0f;
    }

    public float getPy() {
        return y + height / 2.0f;
    }
}
