/*
 * Turns vertical touch drags and flings on a plain container, which has no scrolling of its own,
 * into nested-scroll events for a parent such as CollapsableLayout. onTouchEvent drives it: DOWN
 * records the pointer and starts a vertical nested scroll, and MOVE converts finger travel into dy
 * and dispatches it as a pre-scroll. UP measures the velocity, dispatches a fling and stops the
 * nested scroll. lastTouchY, lastDeltaY, nestedOffsets and the pointer ids carry state from one
 * event to the next. Every dispatch and start/stop call is delegated to
 * NestedScrollingChildHelper.
 */
package com.qq.qcloud.global.ui.titlebar.collasping;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class CollapseEmptyView extends FrameLayout implements NestedScrollingChild{

    public int lastTouchY;

    /**
     * Accumulated shift of this view in the window during the gesture. It is reset on DOWN and
     * applied to the copied event so the velocity tracker ignores the view's own movement.
     */
    public int[] nestedOffsets = new int[2];

    /**
     * Sign of the last dispatched dy; a move with the opposite sign is not dispatched.
     */
    public int lastDeltaY;

    public int[] consumed = new int[2];
    public NestedScrollingChildHelper childHelper;

    /**
     * Mirrors the helper's enabled flag and is returned by onTouchEvent as the consumed result.
     */
    public boolean nestedScrollingEnabled;

    /**
     * 关键，每次触摸的时候都有一个pointId
     * nested fling 需要这个变量，需要根据最后动作的那个点，来确定位置
     */
    public int pointerId;
    // id 重新绑定
    public int activePointerId;


    public int[] scrollOffset = new int[2];
    /**
     * The first MOVE of each gesture only restarts tracking; it is set again on UP.
     */
    public boolean firstMove = true;


    public int maxFlingVelocity;

    public VelocityTracker velocityTracker;

    public int minFlingVelocity;

    public CollapseEmptyView(Context context) {
        super(context);
        init();
    }

    /**
     * The helper must exist before setNestedScrollingEnabled, which calls into it.
     */
    public final void init() {
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);

        initConfig();
        initVelocityTracker();
        nestedScrollingEnabled = true;
    }

    /**
     * Obtains a tracker, or clears an existing one.
     */
    public final void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    public final void initConfig() {
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Scaled fling limits: below the minimum no fling is sent, and velocities are capped at
        // the maximum.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public CollapseEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

        @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {

        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);

    }

    /**
     * Height by which the first child exceeds the padded inner height, never below 0. For example,
     * a 900 px child in an 800 px view with no padding gives 100, and no children gives 0.
     */
    private int getScrollRange() {
        int scrollRange = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            scrollRange = Math.max(0,
                    child.getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
        }
        return scrollRange;
    }

    /**
     * Re-obtains a tracker after ACTION_CANCEL has recycled it.
     */
    public final void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureVelocityTracker();
        int dy = 0;
        // Only this copy is shifted by nestedOffsets; dy is still read from the original event.
        MotionEvent ev = MotionEvent.obtain(event);
        final int action = event.getActionMasked();
        final int actionIndex = MotionEventCompat.getActionIndex(event);
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsets[0] = nestedOffsets[1] = 0;
        }
        ev.offsetLocation(nestedOffsets[0], nestedOffsets[1]);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.i("CollapseEmptyView", " on down");
                // 第一次记录一下位置
                startTouch(event);
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // 多点触摸，切换activeid
                activePointerId = MotionEventCompat.getPointerId(event, actionIndex);
                lastTouchY = (int) (MotionEventCompat.getY(event, actionIndex) + 0.5f);
                Log.i("CollapseEmptyView", " on pointer down , last touchY : " + lastTouchY);
                break;

            case MotionEvent.ACTION_MOVE:

                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                Log.i("CollapseEmptyView", " on move");
                int activeIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                // A missing active pointer ends handling of this event with false.
                if (activeIndex < 0) {
                    Log.e("CollapseEmptyView", "Error processing scroll; pointer index for id "
                            + activePointerId + " not found. Did any MotionEvents get skipped?");
                    return false;
                }
                int moveY = (int) (MotionEventCompat.getY(event, activeIndex) + 0.5f);
                // Positive when the finger moves up, matching scroll direction.
                dy = lastTouchY - moveY;

                if (firstMove) {
                    firstMove = false;
                    // Re-records the start point and re-issues startNestedScroll at this event
                    // without dispatching any scroll.
                    startTouch(event);
                    return true;
                } else {
                    // A move opposite in sign to the last dispatched one leaves lastDeltaY and
                    // lastTouchY unchanged, so later moves are still measured from the last
                    // dispatched point.
                    if (!isDirectionChange(lastDeltaY, dy)) {
                        lastDeltaY = dy;
                        if (dispatchNestedPreScroll(0, lastDeltaY, consumed, scrollOffset)) {
                            /**
                             * 这里表示 this view is moving
                             */
                            ev.offsetLocation(0, scrollOffset[1]);
                            nestedOffsets[1] += scrollOffset[1];
                            Log.i("CollapseEmptyView", " on pointer move , dy : " + dy + " y :" + moveY + " mlastTouchy : " + lastTouchY + " nestedOffset : " + nestedOffsets[1] + " scrolloffset :" + scrollOffset[1]);
                        }
                        // Subtracting the view's own shift keeps dy pure finger travel. For
                        // example, a finger at local 300 with the view moved up 20 (offset -20)
                        // stores 320, so the next event at the same screen point gives dy 0.
                        lastTouchY  = moveY - scrollOffset[1];
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                // 完成一次滑动的速度

                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final int yVelocity = (int) velocityTracker.getYVelocity(pointerId);
                Log.i("CollapseEmptyView", " on up VelocityY : " + yVelocity + " mMin :" + minFlingVelocity + " mMax : " + maxFlingVelocity);
                if (Math.abs(yVelocity) > minFlingVelocity) {
                    // Negated so a finger moving up gives a positive fling, like dy.
                    fling(-yVelocity);
                }
                stopNestedScroll();
                firstMove = true;
                pointerId = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Only the tracker is released here; firstMove and the nested scroll are left as
                // they are.
                recycleVelocityTracker();
                break;
        }
        return nestedScrollingEnabled;
    }

    public final boolean isDirectionChange(int dy, int lastDy) {
        return (dy > 0 && lastDy < 0) || (dy < 0 && lastDy > 0);
    }

    public final void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * canFling is true when the velocity points to room left in this view's own scroll range. The
     * fling is offered to the parent first, and dispatchNestedFling follows only if the pre-fling
     * is not consumed, which CollapsableLayout never does.
     */
    public final void fling(int velocityY) {
        // 计算出当前的高度，如果在最前面滚动和在最后面滚动，都可以交接过去...

        final int scrollY = getScrollY();
        final int range = getScrollRange();
        final boolean canFling = (scrollY > 0 || velocityY > 0) &&
                (scrollY < range || velocityY < 0);
        Log.i("CollapseEmptyView", " on Fling , scrollY  " + scrollY + "  range :" + range + " canFling :" + canFling);
        if (!dispatchNestedPreFling(0, velocityY)) {
            dispatchNestedFling(0, velocityY, canFling);
        }
    }

    /**
     * Resets per-gesture state, takes the first pointer as both the active and the velocity
     * pointer, and starts a vertical nested scroll that CollapsableLayout accepts for this view
     * type.
     */
    public final void startTouch(MotionEvent event) {

        lastDeltaY = 0;
        nestedOffsets[0] = nestedOffsets[1] = 0;
        activePointerId = MotionEventCompat.getPointerId(event, 0);
        lastTouchY = (int) (event.getY() + 0.5f);
        pointerId = event.getPointerId(0);
        startNestedScroll(SCROLL_AXIS_VERTICAL);   // only in nested container ;
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
        this.nestedScrollingEnabled = enabled;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    public CollapseEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
