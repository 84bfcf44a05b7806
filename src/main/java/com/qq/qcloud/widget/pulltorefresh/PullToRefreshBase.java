/*
 * Adds pull-to-refresh to any wrapped view by laying a header loading layout, the wrapped view and
 * a footer loading layout along one axis, with negative padding that keeps the two loading layouts
 * out of sight. A drag flows from onInterceptTouchEvent, which decides when a move becomes a pull,
 * to onTouchEvent and pullEvent, which scroll this container and step the state from
 * PULL_TO_REFRESH to RELEASE_TO_REFRESH. Releasing in RELEASE_TO_REFRESH goes through setState to
 * onRefreshing, which scrolls the loading layout into view and then calls the OnRefreshListener.
 * The caller must end each refresh with onRefreshComplete, which resets the state and animates the
 * scroll back to 0. The mode, currentMode and state fields are shared by all of these steps.
 */
package com.qq.qcloud.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qq.qcloud.R;

/**
 * 下拉刷新的基类：把可刷新的 view 包在一个纵向（或横向）的 LinearLayout 里，头部和尾部各放一个
 * 加载布局。拖动到可刷新的位置后松手就进入刷新状态，并通知 OnRefreshListener；刷新结束时由调用方
 * 调 onRefreshComplete 收回。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 拖动距离与头部位移之比，手指走得比头部快。 */
    public static final float FRICTION = 2.0f;

    /**
     * Length of each SmoothScrollRunnable animation.
     */
    public static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /** 松手时拉出的距离超过头部高度的这么多倍，算作长拉。 */
    public static final float LONG_PULL_RATIO = 2.5f;

    /**
     * Says which ends may be pulled; updateUIForMode adds a loading layout only for the ends the
     * mode shows.
     */
    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        public boolean permitsPullToRefresh() {
            return this != DISABLED;
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * A drag moves RESET to PULL_TO_REFRESH to RELEASE_TO_REFRESH to REFRESHING; MANUAL_REFRESHING
     * is entered only through setRefreshing.
     */
    public enum State {
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        MANUAL_REFRESHING
    }

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * 刷新回调。实现方只需覆盖用得到的方法：onRefresh 按这次拉动的方向再分给
     * onPullDownToRefresh/onPullFromStart 或 onPullUpToRefresh/onPullFromEnd。
     */
    public interface OnRefreshListener<V extends View> {
        /**
         * Picks the pair of callbacks from currentMode, so BOTH and PULL_FROM_START both count as
         * a pull from the start here.
         */
        default void onRefresh(PullToRefreshBase<V> refreshView) {
            if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
                onPullUpToRefresh(refreshView);
                onPullFromEnd(refreshView);
            } else {
                onPullDownToRefresh(refreshView);
                onPullFromStart(refreshView);
            }
        }

        default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
        }

        default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
        }

        default void onPullFromStart(PullToRefreshBase<V> refreshView) {
        }

        default void onPullFromEnd(PullToRefreshBase<V> refreshView) {
        }
    }

    public interface OnRefreshListener2<V extends View> extends OnRefreshListener<V> {
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    public final T refreshableView;
    public FrameLayout refreshableViewWrapper;
    public LoadingLayout headerLayout;
    public LoadingLayout footerLayoutView;

    /**
     * mode is the configured set of pullable ends, while currentMode is the single end the current
     * or last pull used; under BOTH it is chosen per drag in onInterceptTouchEvent.
     */
    public Mode mode = Mode.PULL_FROM_START;
    public Mode currentMode = Mode.PULL_FROM_START;
    public State state = State.RESET;
    public boolean showIndicator = true;
    /**
     * When false, a refresh in progress swallows every move, and onTouchEvent takes all touches,
     * so the wrapped view cannot scroll.
     */
    public boolean scrollingWhileRefreshingEnabled = false;
    /**
     * Set when a drag is released into a refresh, and cleared by setRefreshing, so a refresh
     * started from code never counts as a long pull.
     */
    public boolean longPull = false;

    public OnRefreshListener<T> onRefreshListener;
    public OnPullEventListener<T> onPullEventListener;

    public int touchSlop;
    /**
     * initialMotion keeps the ACTION_DOWN point for the whole drag; lastMotion is the latest
     * point, and pullEvent measures the pull from one to the other.
     */
    public float lastMotionX, lastMotionY;
    public float initialMotionX, initialMotionY;
    public boolean isBeingDragged = false;
    /**
     * Kept so that a new smoothScrollTo can stop the animation that is still running.
     */
    public SmoothScrollRunnable currentSmoothScroll;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The abstract direction method runs here in the base constructor, before any subclass
        // field initializers, so it must not rely on subclass fields.
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The wrapper takes all of this view's length (the header and footer sit in the negative
        // padding), in the same layout pass as this view's size changes.
        super.addView(refreshableViewWrapper, -1, isVertical()
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
                : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        // These must exist before updateUIForMode, which adds or removes them according to the
        // mode.
        headerLayout = new LoadingLayout(context, Mode.PULL_FROM_START);
        footerLayoutView = new LoadingLayout(context, Mode.PULL_FROM_END);
        updateUIForMode();
    }

    /** 建出被包住的、可刷新的 view。 */
    public abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    /** 可刷新的 view 已滚到开头，再往下拉就是下拉刷新。 */
    public abstract boolean isReadyForPullStart();

    /** 可刷新的 view 已滚到末尾，再往上拉就是上拉刷新。 */
    public abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final State getState() {
        return state;
    }

    /**
     * Re-laying out happens only when the mode really changes; updateUIForMode also resets
     * currentMode.
     */
    public final void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    /**
     * Enabling always selects PULL_FROM_START, even if the mode was BOTH or PULL_FROM_END before
     * it was disabled.
     */
    public void setPullToRefreshEnabled(boolean enable) {
        setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public final boolean isPullToRefreshEnabled() {
        return mode.permitsPullToRefresh();
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    /** 这次刷新是否由一次拉得很长的下拉开始。 */
    public final boolean isLongPull() {
        return longPull;
    }

    /** 只有这个 mode 的加载布局显示状态文字。 */
    public final void setModeShowLabel(Mode mode) {
        // Under DISABLED both labels are hidden; under BOTH both are shown.
        headerLayout.textView.setVisibility(mode.showHeaderLoadingLayout() ? View.VISIBLE : View.GONE);
        footerLayoutView.textView.setVisibility(mode.showFooterLoadingLayout() ? View.VISIBLE : View.GONE);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        headerLayout.setSubText(label);
        footerLayoutView.setSubText(label);
    }

    /** 由代码开始一次刷新，显示头部的加载布局并通知监听者。 */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            // A refresh started from code is never a long pull, whatever the previous refresh was.
            longPull = false;
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    public final void onRefreshComplete() {
        // Does nothing unless a refresh is running, so calling it more than once is harmless.
        if (isRefreshing()) {
            setState(State.RESET, true);
        }
    }

    public final void completeRefresh() {
        onRefreshComplete();
    }

    /** 由代码开始一次刷新，与 setRefreshing 相同。 */
    public final void triggerRefresh() {
        setRefreshing();
    }

    /** 正在进行的是一次上拉加载（从尾部开始的刷新）。 */
    public final boolean isLoadingMore() {
        return isRefreshing() && currentMode == Mode.PULL_FROM_END;
    }

    public final boolean isLongPulling() {
        return isLongPull();
    }

    /**
     * The state is stored before the switch, because onRefreshing reads it to tell a manual
     * refresh from a dragged one; the pull-event listener sees every state, including RESET.
     */
    public void setState(State state, boolean doScroll) {
        this.state = state;
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                loadingLayoutFor(currentMode).pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                loadingLayoutFor(currentMode).releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing(doScroll);
                break;
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, this.state, currentMode);
        }
    }

    public void onReset() {
        isBeingDragged = false;
        headerLayout.reset();
        footerLayoutView.reset();
        // Animates back to scroll 0, where the negative padding hides both loading layouts again.
        smoothScrollTo(0);
    }

    public void onRefreshing(boolean doScroll) {
        // A manual refresh chooses its end from the mode: the footer only when the mode shows the
        // footer and not the header, otherwise the header, so BOTH uses the header.
        if (state == State.MANUAL_REFRESHING && !mode.showHeaderLoadingLayout() && mode.showFooterLoadingLayout()) {
            currentMode = Mode.PULL_FROM_END;
        } else if (state == State.MANUAL_REFRESHING) {
            currentMode = Mode.PULL_FROM_START;
        }
        LoadingLayout layout = loadingLayoutFor(currentMode);
        layout.refreshing();
        // Scrolling to minus the header size shows the whole header above the wrapped view; plus
        // the footer size shows the footer below it.
        int target = currentMode == Mode.PULL_FROM_END ? getFooterSize() : -getHeaderSize();
        // With an animation the listener waits until the scroll reaches its target, and runs only
        // if no other smoothScrollTo stops it first; without one, the jump and the callback happen
        // at once.
        if (doScroll) {
            smoothScrollTo(target, new Runnable() {
                @Override
                public void run() {
                    callRefreshListener();
                }
            });
        } else {
            setHeaderScroll(target);
            callRefreshListener();
        }
    }

    public void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    /**
     * Any mode other than PULL_FROM_END, DISABLED included, maps to the header.
     */
    public final LoadingLayout loadingLayoutFor(Mode mode) {
        return mode == Mode.PULL_FROM_END ? footerLayoutView : headerLayout;
    }

    public final int getHeaderSize() {
        return isVertical() ? headerLayout.getHeight() : headerLayout.getWidth();
    }

    public final int getFooterSize() {
        return isVertical() ? footerLayoutView.getHeight() : footerLayoutView.getWidth();
    }

    public final boolean isVertical() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL;
    }

    /** 按当前的 mode 放上或拿掉头部和尾部的加载布局。 */
    public void updateUIForMode() {
        // Both layouts are removed before they are added again, so a mode change never leaves a
        // duplicate child; the header goes at index 0 and the footer last, with the wrapper
        // between them.
        if (headerLayout.getParent() == this) {
            removeView(headerLayout);
        }
        if (mode.showHeaderLoadingLayout()) {
            super.addView(headerLayout, 0, loadingLayoutParams());
        }
        if (footerLayoutView.getParent() == this) {
            removeView(footerLayoutView);
        }
        if (mode.showFooterLoadingLayout()) {
            super.addView(footerLayoutView, -1, loadingLayoutParams());
        }
        // BOTH starts from the header end until a drag picks one.
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
        requestLayout();
    }

    public final LinearLayout.LayoutParams loadingLayoutParams() {
        return isVertical()
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** 头部和尾部平时藏在可见区域之外：用负的 padding 把它们推出去，拉动时再滚进来。 */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A hidden end gets 0 padding; for example a header 80 px high with no footer gives top
        // padding -80 and bottom padding 0.
        int header = mode.showHeaderLoadingLayout() ? getHeaderSize() : 0;
        int footer = mode.showFooterLoadingLayout() ? getFooterSize() : 0;
        if (isVertical()) {
            // Padding is set only when it differs, since setPadding asks for another layout and
            // would otherwise do so on every pass.
            if (getPaddingTop() != -header || getPaddingBottom() != -footer) {
                setPadding(getPaddingLeft(), -header, getPaddingRight(), -footer);
            }
        } else if (getPaddingLeft() != -header || getPaddingRight() != -footer) {
            setPadding(-header, getPaddingTop(), -footer, getPaddingBottom());
        }
    }

    public final void setHeaderScroll(int value) {
        if (isVertical()) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    /**
     * Under BOTH it is enough for either end to be reached; DISABLED is never ready.
     */
    public final boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        final int action = event.getAction();
        // Ending a gesture drops the drag, and the child keeps the event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once a drag has started, every later event of that gesture goes to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // Moves are taken away from the child while a refresh runs, unless scrolling
                // during refresh is enabled.
                if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    final float y = event.getY(), x = event.getX();
                    // diff is measured from the down point, because lastMotion is not updated
                    // until a drag starts; a positive diff is a move down (or right).
                    final float diff = isVertical() ? y - lastMotionY : x - lastMotionX;
                    final float oppositeDiff = isVertical() ? x - lastMotionX : y - lastMotionY;
                    final float absDiff = Math.abs(diff);
                    // The move must pass the touch slop and lean more along the pull axis; for
                    // example, with a slop of 16, a move of 20 px down and 5 px sideways
                    // qualifies.
                    if (absDiff > touchSlop && absDiff > Math.abs(oppositeDiff)) {
                        // Moving down pulls from the start and moving up pulls from the end, each
                        // only if the child has reached that end.
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_START;
                            }
                        } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_END;
                            }
                        }
                    }
                }
                break;
            }
            // Records the start point only when a pull is possible, and clears any earlier drag.
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            }
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        // Swallows all touches during a refresh so the content does not move under the loading
        // layout.
        if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        // A down on a screen edge is left to others.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    lastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Returning true on the down keeps the later moves and the up for this view.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH && onRefreshListener != null) {
                        // The pull is the scroll distance, which is half the finger travel; with
                        // an 80 px header, a long pull needs 200 px of scroll, that is 400 px of
                        // finger travel.
                        int pulled = Math.abs(isVertical() ? getScrollY() : getScrollX());
                        int size = currentMode == Mode.PULL_FROM_END ? getFooterSize() : getHeaderSize();
                        // A size of 0 (a loading layout not yet measured) never gives a long pull.
                        longPull = size > 0 && pulled >= size * LONG_PULL_RATIO;
                        setState(State.REFRESHING, true);
                        return true;
                    }
                    // A drag during a refresh, allowed only when scrolling while refreshing is
                    // enabled, just slides back to 0, and the refresh goes on.
                    if (isRefreshing()) {
                        smoothScrollTo(0);
                        return true;
                    }
                    setState(State.RESET, true);
                    return true;
                }
                break;
        }
        return false;
    }

    /** 跟着手指移动头部或尾部，越过它自身的大小时从“下拉刷新”变为“松开刷新”。 */
    public final void pullEvent() {
        // The scroll is the finger travel divided by FRICTION and clamped to the pulled side: from
        // the start it is never above 0, from the end never below 0.
        final float initial = isVertical() ? initialMotionY : initialMotionX;
        final float last = isVertical() ? lastMotionY : lastMotionX;
        final int newScrollValue;
        final int itemDimension;
        if (currentMode == Mode.PULL_FROM_END) {
            // Pulling from the end: down at 700 and now at 500 gives max(200, 0) / 2 = 100, so the
            // container scrolls 100 px past its end.
            newScrollValue = Math.round(Math.max(initial - last, 0) / FRICTION);
            itemDimension = getFooterSize();
        } else {
            // Pulling from the start: down at 500 and now at 700 gives min(-200, 0) / 2 = -100.
            newScrollValue = Math.round(Math.min(initial - last, 0) / FRICTION);
            itemDimension = getHeaderSize();
        }
        setHeaderScroll(newScrollValue);
        // With an 80 px header, 100 px of scroll moves PULL_TO_REFRESH to RELEASE_TO_REFRESH, and
        // pulling back to 80 or less returns it; RELEASE_TO_REFRESH is reached only from
        // PULL_TO_REFRESH.
        if (newScrollValue != 0 && !isRefreshing()) {
            if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH, true);
            } else if (state == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH, true);
            }
        }
    }

    public final void smoothScrollTo(int scrollValue) {
        smoothScrollTo(scrollValue, null);
    }

    public final void smoothScrollTo(int newScrollValue, Runnable onFinish) {
        // Only one animation runs at a time; the one it stops never calls its onFinish.
        if (currentSmoothScroll != null) {
            currentSmoothScroll.stop();
        }
        final int oldScrollValue = isVertical() ? getScrollY() : getScrollX();
        // When already at the target, onFinish runs at once on the calling thread instead of being
        // posted.
        if (oldScrollValue != newScrollValue) {
            currentSmoothScroll = new SmoothScrollRunnable(oldScrollValue, newScrollValue, onFinish);
            post(currentSmoothScroll);
        } else if (onFinish != null) {
            onFinish.run();
        }
    }

    /** 在 SMOOTH_SCROLL_DURATION_MS 内把头部从一个位置滚到另一个位置。 */
    public final class SmoothScrollRunnable implements Runnable {
        /**
         * The default interpolator starts fast and slows down; for an input of 0.5 it gives 0.75.
         */
        private final DecelerateInterpolator interpolator = new DecelerateInterpolator();
        private final int scrollToY;
        private final int scrollFromY;
        private final Runnable onFinish;
        private boolean continueRunning = true;
        /**
         * -1 means not started; the first run records the time and draws the start position.
         */
        private long startTime = -1;

        public SmoothScrollRunnable(int fromY, int toY, Runnable onFinish) {
            scrollFromY = fromY;
            scrollToY = toY;
            this.onFinish = onFinish;
        }

        @Override
        public void run() {
            int current;
            // The start time is taken on the first frame, so a delay before the post runs does not
            // cut the animation short.
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
                current = scrollFromY;
            } else {
                // Elapsed time is scaled to 0..1000 and clamped; for example, from -100 to 0 after
                // 100 ms: 500 gives 0.75, delta is round(-100 * 0.75) = -75, and the scroll is
                // -100 + 75 = -25.
                long normalized = (1000 * (System.currentTimeMillis() - startTime)) / SMOOTH_SCROLL_DURATION_MS;
                normalized = Math.max(Math.min(normalized, 1000), 0);
                final int delta = Math.round((scrollFromY - scrollToY)
                        * interpolator.getInterpolation(normalized / 1000f));
                current = scrollFromY - delta;
            }
            setHeaderScroll(current);
            // The scroll goes on frame by frame until it reaches the target, which happens once
            // 200 ms have passed and the input is 1.
            if (continueRunning && scrollToY != current) {
                postOnAnimation(this);
            } else if (onFinish != null && continueRunning) {
                onFinish.run();
            }
        }

        /**
         * Clearing the flag also stops a run that is already executing, so it neither posts again
         * nor calls onFinish.
         */
        public void stop() {
            continueRunning = false;
            removeCallbacks(this);
        }
    }

    /** 头部或尾部的加载布局：一个转圈的进度条，一行状态文字和一行副标题。 */
    public static class LoadingLayout extends FrameLayout {
        public final Mode mode;
        public final ProgressBar progressBar;
        public final TextView textView;
        public final TextView subTextView;

        public LoadingLayout(Context context, Mode mode) {
            super(context);
            this.mode = mode;
            // 16 dp turned into pixels for this screen's density.
            int padding = (int) (context.getResources().getDisplayMetrics().density * 16);
            LinearLayout inner = new LinearLayout(context);
            inner.setOrientation(LinearLayout.HORIZONTAL);
            inner.setGravity(Gravity.CENTER);
            inner.setPadding(padding, padding, padding, padding);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progressBar.setId(R.id.pull_to_refresh_progress);
            progressBar.setVisibility(View.GONE);
            inner.addView(progressBar);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            texts.setPadding(padding / 2, 0, 0, 0);
            textView = new TextView(context);
            textView.setId(R.id.pull_to_refresh_text);
            texts.addView(textView);
            subTextView = new TextView(context);
            subTextView.setId(R.id.pull_to_refresh_sub_text);
            subTextView.setVisibility(View.GONE);
            texts.addView(subTextView);
            inner.addView(texts);
            addView(inner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            reset();
        }

        public final void reset() {
            // The footer layout and the header layout show different pull labels; every reset also
            // hides the progress bar.
            textView.setText(mode == Mode.PULL_FROM_END
                    ? R.string.pull_to_refresh_from_bottom_pull_label : R.string.pull_to_refresh_pull_label);
            progressBar.setVisibility(View.GONE);
        }

        public final void pullToRefresh() {
            reset();
        }

        public final void releaseToRefresh() {
            textView.setText(R.string.pull_to_refresh_release_label);
        }

        public final void refreshing() {
            textView.setText(R.string.pull_to_refresh_refreshing_label);
            progressBar.setVisibility(View.VISIBLE);
        }

        public final void setSubText(CharSequence label) {
            subTextView.setText(label);
            // A null or empty label hides the second line.
            subTextView.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
