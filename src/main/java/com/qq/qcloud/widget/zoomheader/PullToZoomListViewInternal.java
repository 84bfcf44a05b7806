/*
 * A ListView with a zoomable header: when the header is fully visible and the user drags down, its
 * height grows up to twice its rest height, and on release it animates back. setHeader adds the
 * header and installs HeaderScrollListener through the superclass. onLayout captures the rest
 * height once. onTouchEvent tracks the active pointer and calls handlePull to resize the header.
 * finishPull starts animateBack, whose ZoomAnimatorUpdateListener drives the shrink.
 * setOnScrollListener is overridden to only store the listener, so callers cannot replace the
 * header's scroll listener.
 */
package com.qq.qcloud.widget.zoomheader;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import com.qq.qcloud.utils.Logger;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

public class PullToZoomListViewInternal extends ListView {
    View mHeaderView;
    /**
     * The header's rest height. While it is 0, presses do not start a pull and moves end any pull.
     */
    int mHeaderHeight;
    ZoomListener mZoomListener;

    private static final Interpolator PULL_INTERPOLATOR = new PullBackInterpolator();
    private float mLastX, mLastY;
    private float mScaleFactor;
    /**
     * Current header height as a multiple of the rest height.
     */
    private float mPullRatio;
    private int mTouchSlop;

    AbsListView.OnScrollListener mScrollListener;
    private final float mMaxZoom = 2.0f;

    private static final int TOUCH_STATE_NONE = 0;

    int mTouchState;
    /**
     * -1 means no pointer is being tracked.
     */
    protected int mActivePointerId = -1;

    public PullToZoomListViewInternal(Context context) {
        super(context);
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
        initTouchSlop(context);
    }

    public PullToZoomListViewInternal(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
        initTouchSlop(context);
    }

    public PullToZoomListViewInternal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
    }

    /**
     * This has no effect before setHeader. It also takes the rest height from params.height.
     */
    public void setHeaderLayoutParams(LayoutParams params) {
        if (mHeaderView != null) {
            mHeaderView.setLayoutParams(params);
            mHeaderHeight = params.height;
        }
    }

    public void setHeader(View headerView) {
        // Any header that is not a ViewGroup is rejected with IllegalArgumentException.
        if (!(headerView instanceof ViewGroup)) {
            throw new IllegalArgumentException("must be view group");
        }
        mHeaderView = headerView;
        addHeaderView(mHeaderView);
        Logger.debug("PullToZoomListViewInternal", "headerheight=" + mHeaderView.getMeasuredHeight());
        // Calling super here bypasses the storing-only override below, so the header listener
        // really gets installed.
        super.setOnScrollListener(new HeaderScrollListener(this, null));
    }

    int mTopLayoutHeight;

    public void setTopLayoutHeight(int bottom) {
        mTopLayoutHeight = bottom;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The rest height is taken from the first layout in which the header has a non-zero
        // height; until then each layout reports a scroll ratio of 0.
        if (mHeaderHeight == 0 && mHeaderView != null) {
            mHeaderHeight = mHeaderView.getHeight();
            if (mHeaderHeight != 0 && mZoomListener != null) {
                mZoomListener.onHeaderMeasured();
            }
            Logger.debug("PullToZoomListViewInternal", "onLayout --> mHeaderHeight=" + mHeaderHeight);
            if (mZoomListener != null) {
                if (mHeaderHeight == 0) {
                    mZoomListener.onScrollRatioChanged(0.0f);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A pull starts only once the rest height is known and no touch state is active.
                if (mHeaderHeight != 0 && mTouchState == TOUCH_STATE_NONE) {
                    final int index = MotionEventCompat.getActionIndex(event);
                    mActivePointerId = MotionEventCompat.getPointerId(event, index);
                    if (mActivePointerId == -1)
                        break;
                    mLastX = MotionEventCompat.getX(event, index);
                    mLastY = MotionEventCompat.getY(event, index);
                    onPullStart();

                    mPullRatio = mHeaderView.getBottom() / mHeaderHeight;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishPull();
                break;
            case MotionEvent.ACTION_MOVE: {
                final int index = MotionEventCompat.getActionIndex(event);
                mActivePointerId = MotionEventCompat.getPointerId(event, index);
                if (mActivePointerId == -1 || mHeaderHeight == 0) {
                    finishPull();
                    break;
                }
                Logger.debug("PullToZoomListViewInternal", "headcontainer bottom=" + mHeaderView.getBottom() + "; headerheight=" + mHeaderHeight + ";mTopLayoutHeight=" + mTopLayoutHeight);
                // When the header is fully shown, the move resizes it, and the event still reaches
                // the list because handlePull returns true.
                if (mHeaderView.getBottom() >= mHeaderHeight) {
                    if (handlePull(event, index)) {
                        return super.onTouchEvent(event);
                    }
                    return true;
                } else {
                    if (mZoomListener != null) {
                        // When the header is partly scrolled off, the ratio is (bottom -
                        // mTopLayoutHeight) / mHeaderHeight: bottom 300, top 100 and height 400
                        // give 0.5.
                        mZoomListener.onScrollRatioChanged((mHeaderView.getBottom() * 1.0f - mTopLayoutHeight) / mHeaderHeight);
                    }
                    // Tracking Y here makes the next pull measure its distance from this point.
                    mLastY = MotionEventCompat.getY(event, index);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int index = MotionEventCompat.getActionIndex(event);
                final int pointerId = MotionEventCompat.getPointerId(event, index);
                // Only lifting the tracked pointer ends the pull; other fingers are ignored.
                if (pointerId == mActivePointerId) {
                    finishPull();
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean handlePull(MotionEvent event, int index) {
        final ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
        final float y = MotionEventCompat.getY(event, index);
        final float distance = y - mLastY;
        float ratio = ((y - mLastY + mHeaderView.getBottom()) / mHeaderHeight - mPullRatio) / 2 + mPullRatio;
        // If the header is not enlarged and the finger moves up, the header is held at its rest
        // height.
        if (mPullRatio <= 1 && ratio <= mPullRatio) {
            params.height = mHeaderHeight;
            mHeaderView.setLayoutParams(params);
        } else {
            // Each dragged pixel adds half a pixel, scaled by rest/current height, so growth slows
            // as the header gets taller. Rest 400, current 600 and a 60px drag give (600 + 60 *
            // 0.5 * 0.667) / 400 = 1.55.
            mPullRatio = (params.height + distance * 0.5f * ((float) mHeaderHeight / params.height)) * 1.0f / mHeaderHeight;
            // The ratio is clamped to 1..2, so the 1.55 example sets the height to 620.
            mScaleFactor = clamp(mPullRatio, 1, mMaxZoom);
            params.height = (int) (mHeaderHeight * mScaleFactor);
            mHeaderView.setLayoutParams(params);
            mLastY = y;
        }
        return true;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        this.mScrollListener = l;
    }

    private void onPullStart() {
    }

    /**
     * The pointer is always released, but the header animates back only if it is taller than its
     * rest height.
     */
    private void finishPull() {
        mActivePointerId = -1;
        if (mHeaderView.getBottom() > mHeaderHeight) {
            Logger.debug("PullToZoomListViewInternal", "finish pull headcontainer bottom=" + mHeaderView.getBottom() + "; headerheight=" + mHeaderHeight);
            if (mZoomListener != null) {
                mZoomListener.onPullFinished();
            }
            animateBack();
        }
    }

    private void animateBack() {
        ValueAnimator translate = null;
        // The animation runs from the current scale down to 1 and lasts 200 ms per unit of scale,
        // so 1.5 takes 300 ms.
        translate = ValueAnimator.ofFloat(mScaleFactor, 1);

        translate.setInterpolator(PULL_INTERPOLATOR);
        translate.addUpdateListener(new ZoomAnimatorUpdateListener(this));
        translate.setDuration((long) (200 * mScaleFactor));
        translate.start();
    }

    public void setOnZoomListener(ZoomListener onZoomListener) {
        mZoomListener = onZoomListener;
    }

    /**
     * Bounds value to [min, max].
     */
    private float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

}
