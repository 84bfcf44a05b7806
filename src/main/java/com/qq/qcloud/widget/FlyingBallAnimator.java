/*
 * Animates a ball flying from the centre of a source view to the centre of a target view, drawn in
 * a separate overlay window. start reads the status bar height and measures both views into centre
 * coordinates. If asked, it makes the starting size equal the target height. setupWindow then adds
 * a FlyingAnimView to the window manager, configured once with the radius range and the two end
 * points. startAnimation drives the view's progress from 0 to 1 over 900 ms. When the animator
 * finishes, the overlay is removed and an UploadBoxFragment2.ShareHolder event is posted. The
 * measurements must run before setupWindow, because they are copied into the view only there.
 */
package com.qq.qcloud.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import app.upload.UploadBoxFragment2;
import com.qq.qcloud.utils.CompatUtils;
import com.qq.qcloud.utils.DebugUtils;
import com.qq.qcloud.utils.LogUtils;
import eventbus.EventBus;

public final class FlyingBallAnimator {
    public final Activity activity;
    public final View sourceView;
    public final View targetView;

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public FlyingAnimView flyingView;
    /**
     * View heights passed to FlyingAnimView.setRadiusRange as the start and end sizes of the ball.
     */
    public float sourceHeight;
    public float targetHeight;

    /**
     * Centre points in screen coordinates, shifted up by statusBarHeight.
     */
    public float sourceX;
    public float sourceY;
    public float targetX;
    public float targetY;

    public float statusBarHeight;


    public FlyingBallAnimator(
            Activity activity,
            View sourceView,
            View targetView

    ) {

        this.activity = activity;
        this.sourceView = sourceView;
        this.targetView = targetView;


    }

    /**
     * Shared by the cancel and end callbacks.
     */
    private void onAnimationDone() {
        removeFlyingView();
    }

    public final void measureTargetView() {
        final float targetWidth = targetView.getWidth();
        targetHeight = targetView.getHeight();
        //获取控件在屏幕中的位置
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        // Negative positions are clamped: x to 0, and y to the status bar height, which the
        // subtraction below turns back into 0. Example: a view 100 px tall at y -20 with a 60 px
        // bar gives location 60, so targetY = 60 + 50 - 60 = 50.
        if (location[0] < 0) {
            location[0] = 0;
        }
        if (location[1] < 0) {
            location[1] = (int) statusBarHeight;
        }
        targetX = location[0] + targetWidth * 0.5f;
        targetY = location[1] + targetHeight * 0.5f - statusBarHeight;
    }

    /**
     * Same computation as measureTargetView, applied to the source view.
     */
    public final void measureSourceView() {
        final float sourceWidth = sourceView.getWidth();
        sourceHeight = sourceView.getHeight();
        //获取控件在屏幕中的位置
        int[] location = new int[2];
        sourceView.getLocationOnScreen(location);
        if (location[0] < 0) {
            location[0] = 0;
        }
        if (location[1] < 0) {
            location[1] = (int) statusBarHeight;
        }
        sourceX = location[0] + sourceWidth * 0.5f;
        sourceY = location[1] + sourceHeight * 0.5f - statusBarHeight;
    }

    public final void setupWindow() {
        if (windowManager == null) {
            // The window manager is taken from the application context and cached across calls.
            windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);//获取系统的window对象
        }
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && DebugUtils.getTargetSdkVersion() >= Build.VERSION_CODES.O) {
            // android 8.0 以上使用挂在当前 Activity 窗口上的子窗口类型
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            // The panel type needs the activity's window token; if the token is rejected, the
            // resulting BadTokenException is caught at addView.
            layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
        } else {
            //设置window type
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        layoutParams.format = PixelFormat.RGBA_8888;//设置图片格式，效果为背景透明
        layoutParams.flags =
                 WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | // 接收窗口以外的触摸事件
                 WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | // 不限制范围，以该Windows相对于屏幕的位置，决定布局
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不获取焦点
        layoutParams.alpha = 1.0f;//透明度

        layoutParams.gravity = Gravity.CENTER;

        // A new view is created on each call; it gets the measured sizes and points only here.
        flyingView = new FlyingAnimView(activity.getApplicationContext());
        flyingView.setRadiusRange(sourceHeight, targetHeight);
        flyingView.setFlightPoints(sourceX, sourceY, targetX, targetY);
        try {
            // On failure the error is only logged; flyingView stays set, so removeFlyingView will
            // still try to remove it and log any error from that.
            windowManager.addView(flyingView, layoutParams);
        } catch (WindowManager.BadTokenException e) {
            LogUtils.logErrorThrowable("SusuBall", "setupWindow error", e);
        }
    }

    /**
     * Reads the field on every call, so update callbacks after removal see null.
     */
    private static FlyingAnimView getFlyingView(FlyingBallAnimator animator) {
        return animator.flyingView;
    }


    @SuppressLint("InlinedApi")
    public final void startAnimation() {

        ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
        anim.setDuration(900);
        // The override replaces the decelerate curve: with exponent 1.0 it returns 1 - (1 - input)
        // = input, so progress is linear, e.g. 0.3 maps to 0.3.
        anim.setInterpolator(new DecelerateInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return (float) (1.0 - Math.pow(1.0f - input, 1.0));
            }
        });
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (Float) animation.getAnimatedValue();

                // Skips updates once removeFlyingView has cleared the field.
                if (getFlyingView(FlyingBallAnimator.this) != null){
                    getFlyingView(FlyingBallAnimator.this).setCurAnimValue(value);
                }

            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Android calls onAnimationEnd after onAnimationCancel as well, so onAnimationDone
                // can run twice; its null check makes the second call do nothing.
                onAnimationDone();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onAnimationDone();
                // Posted after the overlay has been removed.
                EventBus.getInstance().post(new UploadBoxFragment2.ShareHolder());
            }



        });

        anim.start();

    }

    public final void removeFlyingView() {
        // The null check makes repeated calls harmless.
        if (windowManager != null && flyingView != null) {
            try {
                windowManager.removeView(flyingView);
            } catch (Throwable t) {
                LogUtils.logErrorThrowable("SusuBall", "removeView error", t);
            }
            // Cleared even if removeView threw, so removal is attempted only once.
            flyingView = null;
        }
    }

    public void start(boolean isThumbViewAvailable) {
        // Read first, because both measure methods subtract it.
        statusBarHeight = CompatUtils.getStatusBarHeight(activity);
        measureSourceView();
        measureTargetView();

        if (isThumbViewAvailable) {
            // With a thumbnail the ball starts at the target's size, so its radius stays constant
            // during the flight.
            sourceHeight = targetHeight;
        }

        setupWindow();

        startAnimation();
    }

}
