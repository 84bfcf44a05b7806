package com.qq.qcloud.disk;

import android.view.View;

import com.qq.qcloud.disk.meta.MetaDataManager;

/**
 * The hint on the browser's title after a folder shows: its arrow turns once, telling the user
 * that a tap on the title switches the view. It plays only in a folder with entries, when the
 * title lies within the content's place on the screen, and one at a time.
 */
class TitleAnimator {

    /** Told when the animation ends. */
    interface Listener {
        void onAnimationEnd();
    }

    private static final long DURATION_MILLIS = 400L;

    private final RemoteActivity activity;
    private final MetaDataManager metaManager;
    private Listener listener;
    private boolean animating;
    private int viewportTop;
    private int viewportHeight;

    TitleAnimator(RemoteActivity activity, MetaDataManager metaManager) {
        this.activity = activity;
        this.metaManager = metaManager;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    boolean isAnimating() {
        return animating;
    }

    /** Where the content shows now (see ViewportMetrics). */
    void updateViewport(int top, int height) {
        viewportTop = top;
        viewportHeight = height;
    }

    boolean canAnimate() {
        return !animating && !activity.isFinishing() && viewportHeight > 0 && metaManager.getChildCount() > 0;
    }

    /** Turns the arrow once around, if the title lies within the content. */
    void animate(final View arrow, View titleLayout) {
        int[] location = new int[2];
        titleLayout.getLocationOnScreen(location);
        if (location[1] + titleLayout.getHeight() < viewportTop || location[1] > viewportTop + viewportHeight) {
            return;
        }
        animating = true;
        arrow.animate().rotationBy(360f).setDuration(DURATION_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                arrow.setRotation(0f);
                animating = false;
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
    }
}
