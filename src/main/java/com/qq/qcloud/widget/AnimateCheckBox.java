/*
 * A checkbox view that draws either its checked or its unchecked drawable, centred and sized to
 * the padded area, and bounces when it becomes checked with animation. The constructor reads both
 * drawables from styled attributes, falls back to built-in ones, then init selects currentDrawable
 * through setChecked. onMeasure sizes the view from currentDrawable's intrinsic size, onLayout
 * stores the final size in viewWidth and viewHeight, and onDraw uses those values. The bounce
 * animates the view's scaleX and scaleY through a ValueAnimator and notifies AnimatingListener on
 * each frame.
 */
package com.qq.qcloud.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.qq.qcloud.R;

import app.res.PullToRefreshAttrs;

public class AnimateCheckBox extends View {

    public interface AnimatingListener {
        public void onAnimating();
    }

    /**
     * Set in onLayout and read by onDraw; both are zero until the first layout.
     */
    public int viewHeight;
    public int viewWidth;
    public boolean checked;
    /**
     * Multiplies the drawable bounds in onDraw; the constructor sets it to 1, while the bounce
     * uses setScaleX/setScaleY instead.
     */
    public float scale;
    /**
     * Blocks a second bounce from starting while frames of the current one are arriving.
     */
    public boolean animating;
    public int animDuration;
    public Drawable uncheckedDrawable;
    public Drawable checkedDrawable;
    public Drawable currentDrawable;

    public AnimatingListener animatingListener;

    /**
     * Keeps the current checked state and reselects currentDrawable, so a replacement drawable
     * shows immediately.
     */
    public void setCheckedDrawable(int resid) {
        checkedDrawable = getResources().getDrawable(resid);
        updateDrawable(checked);
    }

    public void setUnCheckedDrawable(int resid) {
        uncheckedDrawable = getResources().getDrawable(resid);
        updateDrawable(checked);
    }

    public void setAnimatingListener(AnimatingListener listener) {
        animatingListener = listener;
    }

    public interface OnCheckedChangeListener {

    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    }

    public AnimateCheckBox(Context context) {
        this(context, null);
    }

    public AnimateCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Styled attribute index 1 supplies the unchecked drawable and index 0 the checked one; a
     * missing value is filled with a default in init.
     */
    public AnimateCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        scale = 1f;
        checked = false;
        animDuration = 400;
        animating = false;

        TypedArray a = context.obtainStyledAttributes(attrs, PullToRefreshAttrs.AnimateCheckBox, defStyle, 0);
        uncheckedDrawable = a.getDrawable(1);
        checkedDrawable = a.getDrawable(0);
        a.recycle();

        init(context);
    }

    public final void init(Context context) {
        animating = false;

        if (uncheckedDrawable == null) {
            uncheckedDrawable = getResources().getDrawable(R.drawable.checkbox_off);
        }
        if (checkedDrawable == null) {
            checkedDrawable = getResources().getDrawable(R.drawable.checkbox_on);
        }
        // Gives currentDrawable a value; onMeasure dereferences it, so init must run before the
        // first measure.
        setChecked(checked, false);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Example with a desired size of 48: AT_MOST 40 gives 40, EXACTLY 60 gives 60, and UNSPECIFIED
     * gives 48.
     */
    public int resolveMeasuredSize(int desiredSize, int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (mode) {
        case MeasureSpec.AT_MOST:
            result = Math.min(desiredSize, specSize);
            break;

        case MeasureSpec.EXACTLY:
            result = specSize;
            break;

        case MeasureSpec.UNSPECIFIED:
        default:
            result = desiredSize;
            break;
        }
        return result;
    }

    public final void setChecked(boolean check, boolean animate) {
        // The bounce runs only on an unchecked-to-checked change with animate true; the test reads
        // the old state, so it must happen before checked is assigned.
        if (!checked && check && animate) {
            startBounceAnimation();
        }
        checked = check;
        updateDrawable(check);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void startBounceAnimation() {
        // animating only becomes true in the first update callback, so this check blocks a new
        // bounce only after frames have begun.
        if (animating) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0.7f, 1f).setDuration(animDuration);
        // A tension of 3 makes the scale go past 1 before it settles back to 1.
        OvershootInterpolator interpolator = new OvershootInterpolator(3);

        animator.setInterpolator(interpolator);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animating = true;
                float scale = (Float) animation.getAnimatedValue();
                AnimateCheckBox.this.setScaleX(scale);
                AnimateCheckBox.this.setScaleY(scale);
                AnimateCheckBox.this.invalidate();
                if (animatingListener != null) {
                    animatingListener.onAnimating();
                }
                // Clears the flag on the first frame at or above 1, which can happen during the
                // overshoot, before the animator finishes.
                if (scale >= 1) {
                    animating = false;
                }
            }
        });
    }

    public void check() {
        setChecked(true, false);
    }

    /** 同 checkAnimated */
    public void animateCheck() {
        checkAnimated();
    }

    public void checkAnimated() {
        setChecked(true, true);
    }

    public void uncheck() {
        setChecked(false, false);
    }

    public void updateDrawable(boolean check) {
        if (check) {
            currentDrawable = checkedDrawable;
        } else {
            currentDrawable = uncheckedDrawable;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the view centre so the bounds below are symmetric. Example: a 60x60
        // view with 6 px padding on each side gives a 48 px drawable with bounds -24..24.
        canvas.translate(viewWidth / 2, viewHeight / 2);
        int intrinsicWidth = (int) ((viewWidth - getPaddingLeft() - getPaddingRight()) * scale);
        int intrinsicHeight = (int) ((viewHeight - getPaddingTop() - getPaddingBottom()) * scale);

        if (currentDrawable != null) {
            currentDrawable.setBounds(-intrinsicWidth / 2, -intrinsicHeight / 2, intrinsicWidth / 2, intrinsicHeight / 2);
            currentDrawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Stores the size given by the parent so onDraw can centre the drawable without reading
        // getWidth()/getHeight().
        viewWidth = Math.abs(right - left);
        viewHeight = Math.abs(bottom - top);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each axis uses the drawable's intrinsic size, limited or overridden by the parent's spec
        // through resolveMeasuredSize.
        int width = resolveMeasuredSize(currentDrawable.getIntrinsicWidth(), widthMeasureSpec);
        int height = resolveMeasuredSize(currentDrawable.getIntrinsicHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

}
