/*
 * Hand-drawn search progress indicator: an icon spins once per second while a step message beside
 * it changes with the angle. setVisibility starts a new infinite animator when the view becomes
 * visible and drops it otherwise. Each animation frame stores the angle, picks the message index
 * and redraws. Attaching to a window resumes a stopped animator and sizes the view to fit the icon
 * plus the last step's text.
 */
package com.qq.qcloud.search.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;

/**
 * 搜索loading view<br>
 * 右侧icon需要旋转<br>
 * 左侧文字随旋转角度轮换
 */
public class SearchLoadingView extends View implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Read from the application resources when the class is first loaded, so the application
     * instance must exist by then.
     */
    public static final String[] steps = {
            VelneliaApplication.getInstance().getString(R.string.search_running_step_one),
            VelneliaApplication.getInstance().getString(R.string.search_running_step_two),
            VelneliaApplication.getInstance().getString(R.string.search_running_step_three)
    };
    /**
     * 图标左边到步骤内容的距离
     */
    public int iconPadding;
    public Drawable icon;
    public Paint paint;
    public float textX;
    public float textY;
    public float iconCenterX;
    public float iconCenterY;

    /**
     * 自身的角度，用于控制icon的旋转角度
     */
    public float rotation = 0;

    public ValueAnimator animator;

    /**
     * 步骤索引
     */
    public int stepIndex = 0;

    public SearchLoadingView(Context context) {
        this(context, null);
    }

    public SearchLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        paint = new Paint();
        paint.setColor(0xFFE6E6E6);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        setEnabled(true);
        iconPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        icon = getResources().getDrawable(R.drawable.ico_search_loading);
        // Text starts right of the icon, plus the padding.
        textX = icon.getIntrinsicWidth() + iconPadding;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Baseline that centers the text box on the icon: with icon height 48, ascent -30 and
        // descent 8, (48 - 8 + 30) / 2 = 35, so the text spans 5 to 43, centered at 24.
        textY = (icon.getIntrinsicHeight() - fontMetrics.descent - fontMetrics.ascent) / 2;
        // Integer division, so an odd width such as 25 gives a pivot of 12.
        iconCenterX = icon.getIntrinsicWidth() / 2;
        iconCenterY = icon.getIntrinsicHeight() / 2;
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
    }

    /**
     * 是否需要旋转动画
     *
     * @param visibility 动画开关
     */
    public final void updateAnimation(int visibility) {
        if (animator != null) {
            // Removes the previous animator's listener and stops it first, so repeated calls never
            // leave two animators redrawing.
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        if (visibility == View.VISIBLE) {
            animator = ValueAnimator.ofFloat(0, 360);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1000);
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        rotation = (float) animation.getAnimatedValue();
        // 每转过128度切换一次步骤
        stepIndex = ((int) rotation >> 7) % steps.length;
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // cancel in onDetachedFromWindow stops the animator but keeps it, so reattaching restarts
        // it.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
        // Width is measured from the last step's text only; the parent must already have set
        // layout params, since this writes into them.
        float width = paint.measureText(steps[steps.length - 1]);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) (width + icon.getIntrinsicWidth() + iconPadding);
        params.height = icon.getIntrinsicHeight();
        setLayoutParams(params);
    }

    @Override
    public void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 文字
        canvas.drawText(steps[stepIndex], textX, textY, paint);
        // icon
        canvas.rotate(rotation, iconCenterX, iconCenterY);
        icon.draw(canvas);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any visibility other than VISIBLE, including INVISIBLE, stops the animation.
        updateAnimation(visibility);
    }
}
