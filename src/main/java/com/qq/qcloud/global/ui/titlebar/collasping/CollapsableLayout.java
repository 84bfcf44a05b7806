/*
 * Hosts a collapsible title bar above scrolling content and acts as the nested-scroll parent that
 * collapses or expands the bar by scrolling itself between 0 and getMaxScrollHeight.
 * onStartNestedScroll accepts four child types and resets the per-gesture counters.
 * onNestedPreScroll then consumes the child's dy while the bar can still move, and once the bar is
 * fully expanded a further pull stretches the toolbar through scaleTitle. onStopNestedScroll turns
 * a stretched toolbar into a refresh call and animates it back, while onNestedPreFling and
 * onScroll start scrollAnimator to finish collapsing or expanding. scrollBy, setExpand and the
 * animator all go through the overridden scrollTo, which clamps the offset and updates the title
 * alpha.
 */
package com.qq.qcloud.global.ui.titlebar.collasping;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.qcloud.widget.stickyheader.StickyHeaderHelper;

import app.res.PullToRefreshAttrs;

public class CollapsableLayout extends LinearLayout implements NestedScrollingParent, AbsListView.OnScrollListener {
    // 列表第一个子 View 上次的 top
    public int lastChildTop = 0;

    /**
     * Snapshot of the layout's own vertical scroll offset. getCurState fills it and
     * setState/restoreScroll apply it; clone returns a shallow copy, or null if cloning throws.
     */
    public class ScrollState implements Cloneable {
        //  当前偏移
        public int offset = 0;

        @Override
        public ScrollState clone() {
            ScrollState newScrollState = null;
            try {
                newScrollState = (ScrollState) super.clone();
            }
            catch (CloneNotSupportedException e) {
                Log.i("CollapsableLayout", e.toString());
            }
            return newScrollState;
        }
    }

    public interface PullListener {

    }

    public Interpolator overshootInterpolator;
    public Interpolator decelerateInterpolator;

    /**
     * Both views are looked up in findViews from the ids read in init. onMeasure and
     * onInterceptTouchEvent use titleBar without a null check, so the inflated layout must contain
     * it.
     */
    public CollapsingTitleBar titleBar;
    public View contentView;

    public NestedScrollingParentHelper nestedHelper;

    // titleBar 与内容 View 的资源 id
    public int titleBarId, contentId;
    public ScrollState scrollState;

    // 保存一个toolBar base高度 （隐藏区域的高度）
    public int toolBarBaseHeight = 0;
    /**
     * Measured toolbar height, re-read in onMeasure only while needMeasure is true. It is
     * subtracted from the content's height and, when pinned, from the collapse range.
     */
    public int toolBarHeight;

    /**
     * Created lazily in animateScroll and reused for every collapse or expand animation. While it
     * runs, scrollTo accepts negative offsets, so an overshoot stretches the toolbar.
     */
    public ValueAnimator scrollAnimator;

    // 是否被拉伸
    public boolean titleScaled = false;
    // 缩放的基值
    public float titleScale;
    /**
     * Sign of the last fling velocity; onScroll checks it for a downward fling (negative).
     */
    public float lastFlingVy = 0;
    public boolean nestedFlinging = false;
    /**
     * Sum of every dy seen by onNestedPreScroll since the last onStartNestedScroll; its sign
     * selects the fling animation direction.
     */
    public int totalVy = 0;
    /**
     * Previous dy, compared with the next one so that the first event after a reversal is not
     * consumed.
     */
    public int lastDy;
    public boolean needMeasure;
    public boolean pinned;
    /**
     * Accumulated pull distance past the top, capped at 500 in scaleTitle and reset to 0 after a
     * refresh.
     */
    public float totalDy;

    public int bottom;

    // nested fling 时列表第一个子 View 的位移
    public int scrollDelta = 0;

    public CollapsableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }


    public void setPullListener(PullListener pullListener) {
    }

    /**
     * Sets vertical orientation, builds the two interpolators used by animateScroll and the
     * nested-scroll helper, and reads the view ids. Because pinned is set to true,
     * getMaxScrollHeight leaves the toolbar visible when the bar collapses.
     */
    public final void init(AttributeSet attrs) {
        setOrientation(VERTICAL);
        overshootInterpolator = new OvershootInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
        nestedHelper = new NestedScrollingParentHelper(this);

        //  这个地方要处理一下，是否要支持自动 ？？
        pinned = true;

        TypedArray arr = getContext().obtainStyledAttributes(attrs, PullToRefreshAttrs.CollapsableLayout);
        // Attribute index 1 gives the title bar id and index 0 the content id; either is 0 when
        // the attribute is absent.
        titleBarId = arr.getResourceId(1, 0);
        contentId = arr.getResourceId(0, 0);
    }

    /**
     * Reuses a single instance, so each call overwrites the offset of the object returned earlier;
     * clone it to keep a snapshot.
     */
    public ScrollState getCurState() {
        if (scrollState == null) {
            scrollState = new ScrollState();
        }
        scrollState.offset = getScrollY();
        return scrollState;
    }

    /**
     * Applies the saved offset at once through restoreScroll, which calls super.scrollTo, so the
     * value is neither clamped nor reflected in the title alpha.
     */
    public void setState(ScrollState state) {
        scrollState = state;
        restoreScroll();
    }

    @Override
    public int getNestedScrollAxes() {
        return super.getNestedScrollAxes();
    }

    public final void findViews() {
        titleBar = (CollapsingTitleBar) findViewById(titleBarId);
        contentView = findViewById(contentId);

        // Forces the next onMeasure to re-read the toolbar height for the newly found title bar.
        needMeasure = true;
    }

    /**
     * 判断这个额差值方向是否发生了变化
     */
    public final boolean isDirectionChange(int dy, int lastDy) {
        // True only when the two values have strictly opposite signs. For example 5 after -3 is a
        // change, while 5 after 0 is not.
        return (dy > 0 && lastDy < 0) || (dy < 0 && lastDy > 0);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }


    /**
     * 这个地方拦截列表头部的点击之类的touch事件
     */

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 点击的区域在toolBar内的话，交给toolBar处理
        ToolBarView toolBar = titleBar.getToolBar();
        if (toolBar != null ) {
            int top = toolBar.getHeight();
            if (event.getY() <= top ) {
                StickyHeaderHelper.textBuilder.setLength(0);
                StickyHeaderHelper.dispatchTouch(toolBar, event, getScrollX(), getScrollY());
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the normal pass, the content is re-measured with at most the layout's height minus
        // the toolbar height, so it fits below the pinned toolbar. For example, 1000 minus 150
        // gives at most 850. An offset beyond the new maximum is then pulled back to the maximum,
        // or to 0 when expanding is disabled.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (needMeasure) {
            // 保证层叠需要重新measure
            toolBarHeight = (titleBar.getToolBar()) != null ? titleBar.getToolBar().getMeasuredHeight() : 0;
        }
        contentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() - toolBarHeight, MeasureSpec.AT_MOST));
        // 禁用展开， 需要重置高度
        if (getScrollY() > getMaxScrollHeight()) {
            if (titleBar.isExpandEnable()) {
                scrollTo(0, getMaxScrollHeight());
            } else {
                scrollTo(0, 0);
            }
        }
        // 每次measure需要更新titleBar的透明度
        updateTitleAlpha(getScrollY(), getMaxScrollHeight());
    }

    /**
     * 根据当前的overScrollY 来计算计算咋们的title左侧图标的大小
     */
    public final void scaleTitle(int dy, View target) {
        // 插值算法
        ToolBarView toolBar = titleBar.getToolBar();
        if (toolBar == null) {
            return;
        }
        int targetH = target.getHeight();

        int thresholdX = 500;
        // 500 范围
        totalDy = Math.min(totalDy + (-dy), thresholdX);
        titleScale = Math.max(1.0f, 1 + (totalDy * 1.0f) / thresholdX);

        Log.i("CollapsableLayout", " title scale , totalDy :" + totalDy + " mLastScal :" + titleScale + " targetViewH : " + targetH + " bottom :" + bottom);

        // 如果不可刷新.不做属性变化
        if (!titleBar.isPullRefreshEnable()) {
            return;
        }
        // 根据偏移放大，最多 200%
        ViewGroup.LayoutParams params = toolBar.getLayoutParams();
        // The base height is captured on the first stretch and reused afterwards, so later
        // stretches scale the original height rather than the already stretched one.
        if (toolBarBaseHeight == 0) {
            toolBarBaseHeight = toolBar.getHeight();
        }

        params.height = (int) (toolBarBaseHeight * titleScale);

        toolBar.setLayoutParams(params);

        // you need to know, this function was called from onNestedPreScroll;

        titleScaled = true;
        needMeasure = false;
    }


    /**
     * Stretches the toolbar from the overshoot offset that scrollTo receives during the expand
     * animation. |dy| is capped at 500, so y = -100 gives a scale of 1.2. It does not set
     * titleScaled, so it never triggers a refresh.
     */
    public final void scaleToolBar(int dy) {
        ToolBarView toolBar = titleBar.getToolBar();
        if (toolBar == null) {
            return;
        }
        int thresholdX = 500;
        int absDy = Math.abs(dy);

        absDy = Math.min(absDy, thresholdX);
        ViewGroup.LayoutParams params = toolBar.getLayoutParams();
        if (toolBarBaseHeight == 0) {
            toolBarBaseHeight = toolBar.getHeight();
        }
        titleScale = Math.max(1.0f, 1 + (absDy * 1.0f) / thresholdX);

        params.height = (int) (toolBarBaseHeight * titleScale);

        toolBar.setLayoutParams(params);

        needMeasure = false;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawToolBar(canvas);
    }

    /**
     * Collapse range. When pinned it is the title bar height minus the toolbar height minus 2; for
     * example 400 and 150 give 248. Otherwise it is the whole title bar height.
     */
    private int getMaxScrollHeight() {
        return pinned? getTopViewHeight() - toolBarHeight - 2 : getTopViewHeight();
    }

    /**
     * pinned : 一直固定的高度,不是全部隐藏掉，而是只隐藏到相应的top部分.
     *
     */
    private int getTopViewHeight() {
        return titleBar == null ? 0: titleBar.getMeasuredHeight();
    }

    public final void drawToolBar(Canvas canvas) {
        View toolBar = titleBar.getToolBar();
        if (toolBar == null) {
            return;
        }
        // The clip spans the full width and exactly the toolbar height, starting at the current
        // scroll offset, and the translate moves the toolbar's own coordinates to that visible
        // top. save and restore undo both for the rest of the drawing.
        Rect rect = new Rect();
        rect.left = 0;
        rect.right = getWidth();
        rect.bottom = getScrollY()+toolBar.getMeasuredHeight();
        rect.top = getScrollY();

        canvas.save();
        canvas.clipRect(rect);
        canvas.translate(0, getScrollY());
        toolBar.draw(canvas);

        canvas.restore();
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        Log.i("CollapsableLayout", "onNestedFling vY : " + velocityY);

        nestedFlinging = true;
        lastFlingVy = velocityY;

        if (titleBar == null || !titleBar.isExpandEnable()) {
            return false;
        }
        //  向上 fling 时收起标题栏
        if (totalVy > 0 && lastFlingVy > 0) {
            animateScroll(totalVy, computeDuration(lastFlingVy));
        }
        // 查询类型动态监听Scroll事件
        if (target instanceof NestedListView) {
            Log.i("CollapsableLayout", " onstart set listener ");
            NestedListView listView = (NestedListView) target;
            lastChildTop = listView.getChildAt(0).getTop();
            listView.setNestedScrollListener(this);
        }
        return false;
    }

    /**
     * Only the sign of velocityY is used. If it is zero or positive, the offset decelerates
     * towards the title bar height, and scrollTo clamps that to the collapse range; nothing starts
     * if the offset is already past the height. If it is negative, the offset overshoots back to
     * 0, and the overshoot below 0 stretches the toolbar through scrollTo.
     */
    public final void animateScroll(float velocityY, final int duration) {
        final int startPos = getScrollY();
        final int rangeExpanded = 0;
        final int height = titleBar.getHeight();
        if (scrollAnimator == null) {
            scrollAnimator = new ValueAnimator();
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                public void onAnimationUpdate(ValueAnimator animator)
                {
                    if (animator.getAnimatedValue() instanceof Integer) {
                        scrollTo(0, (Integer) animator.getAnimatedValue());
                    }
                }
            });
        } else {
            // Stops a running animation before its values are replaced.
            scrollAnimator.cancel();
        }

        scrollAnimator.setDuration(duration);
        if (velocityY >= 0) {
            scrollAnimator.setInterpolator(decelerateInterpolator);
            //     up ;
            Log.i("CollapsableLayout", "up, duration : " + duration + " cur : " + startPos);
            if (startPos <= height) {
                scrollAnimator.setIntValues(startPos, height);
                scrollAnimator.start();
            }
        } else {
            //   down
            Log.i("CollapsableLayout", "down , duration : " + duration + " cur : " + startPos);
            if (startPos > rangeExpanded) {
                scrollAnimator.setInterpolator(overshootInterpolator);
                // When the expand animation ends or is cancelled, needMeasure is set so the next
                // onMeasure re-reads the toolbar height after the overshoot stretch.
                scrollAnimator.addListener(
                    new Animator.AnimatorListener() {
                        public void onAnimationCancel(Animator animation){
                          setNeedMeasure(CollapsableLayout.this, true);
                        }

                        public void onAnimationEnd(Animator animation){
                          setNeedMeasure(CollapsableLayout.this, true);
                        }

                        public void onAnimationRepeat(Animator animation) {
                        }

                        public void onAnimationStart(Animator animation) {
                        }
                    });
                scrollAnimator.setIntValues(startPos, rangeExpanded);
                scrollAnimator.start();
            }
        }
    }

    /**
     * overScroll 的基准处理还是: dy
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
      // log first .

      Log.i("CollapsableLayout", "onNestedPreScroll  dy : " + dy);
      // dy > 0 means the child's content moves up. Both flags are computed before the enable check
      // but are only used after it.
      final boolean needExpand = (dy > 0) && getScrollY() < getMaxScrollHeight();
      final boolean needReset = (dy < 0) && getScrollY() >= 0 && !ViewCompat.canScrollVertically(target, -1);

      if (titleBar == null || !titleBar.isExpandEnable()) {
            return;
      }

      if (scrollAnimator != null && scrollAnimator.isRunning()) {
          scrollAnimator.cancel();
      }

      // Consumes the scroll while collapsing with room left, or while scrolling down with a child
      // already at its top. The first event after a direction flip is passed through. For example,
      // dy 20 at offset 100 with a maximum of 248 moves to 120 and reports 20 consumed; the full
      // dy is reported even if scrollTo clamps it.
      if ((needExpand || needReset) && !isDirectionChange(dy, lastDy)) {
          scrollBy(0, dy);
          consumed[1] = dy;
      }

      // Outside an animation scrollTo never goes below 0, so an offset of 0 or less means fully
      // expanded; further pulling stretches the toolbar instead.
      if (dy < 0 && getScrollY() <= 0) {
          // over scroll offset ;// delta V dpi ;
          scaleTitle(dy, target);
      }
      totalVy += dy;
      Log.i("CollapsableLayout", " mTotalVy : " + totalVy);
      lastDy = dy;
    }

    /**
     * Leftover scroll from the child is ignored; all handling happens in onNestedPreScroll.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        nestedHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Each new gesture clears the fling flag and the dy total before the target type is
        // checked. Any axis is accepted.
        resetNestedState();
        return target instanceof NestedListView || target instanceof NestedScrollView || target instanceof RecyclerView || target instanceof CollapseEmptyView;
    }

    public final void resetNestedState() {
        nestedFlinging = false;
        totalVy = 0;
    }

    @Override
    public void onStopNestedScroll(View target) {
        nestedHelper.onStopNestedScroll(target);
        // 停止 滑动，需要开启拉回
        if (titleScaled) {
            if (titleBar != null) {  // 初始化OK 的时候。 才会触发 ；
                titleBar.showLoading();
                if (titleBar.getRefreshListener() != null) {
                  titleBar.getRefreshListener().onRefresh();
                }
            }
            restoreToolBar();
            titleScaled = false;
            totalDy = 0;
        }
        Log.i("CollapsableLayout", "onStopNestedScroll");
    }


    /**
     * Animates the scale from titleScale back to 1 over 300 ms, setting the toolbar height to base
     * times the value on each frame. For example, 1.5 with a 120 px base starts at 180 px. At
     * exactly 1.0 the height returns to WRAP_CONTENT and needMeasure is set, so onMeasure re-reads
     * the toolbar height.
     */
    public final void restoreToolBar() {
      final ToolBarView toolBar = titleBar.getToolBar();
      if (toolBar == null) {
          return;
      }
      ValueAnimator animator = ValueAnimator.ofFloat(titleScale, 1);
      animator.setInterpolator(new DecelerateInterpolator(2.0f));
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
              float cur = (float) animation.getAnimatedValue();
              ViewGroup.LayoutParams params = toolBar.getLayoutParams();
              params.height = (int) (getToolBarBaseHeight(CollapsableLayout.this) * cur);
              toolBar.setLayoutParams(params);
              getTitleBar(CollapsableLayout.this).requestLayout();
              if (cur == 1.0f) {
                  ViewGroup.LayoutParams oParams = toolBar.getLayoutParams();
                  params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                  toolBar.setLayoutParams(oParams);
                  setNeedMeasure(CollapsableLayout.this, true);
              }
          }
      });
      animator.setDuration(300);
      animator.start();
    }

    /**
     * Static accessors give the anonymous listeners access to the layout's state; setNeedMeasure
     * returns the value it stores.
     */
    public static int getToolBarBaseHeight(CollapsableLayout collapsableLayout) {
        return collapsableLayout.toolBarBaseHeight;
    }

    public static CollapsingTitleBar getTitleBar(CollapsableLayout collapsableLayout) {
        return collapsableLayout.titleBar;
    }

    public static boolean setNeedMeasure(CollapsableLayout collapsableLayout,boolean need){
        collapsableLayout.needMeasure = need;
        return need;
    }

    /**
     * 处理 onScroll 不在 nestedParent中被执行 问题
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (titleBar == null || !titleBar.isExpandEnable()) {
            return;
        }
        if (nestedFlinging && view.getChildCount() > 0) {
            int curTop = view.getChildAt(0).getTop();
            scrollDelta = lastChildTop - curTop;
            lastChildTop = curTop;
            int first = firstVisibleItem;
            if (first == 0 && lastFlingVy < 0 && totalVy < 0) {
                // 速度时间要缩放
                animateScroll(totalVy, computeDuration(scrollDelta));
                // 只需要生效一次。在这个地方回弹
                resetNestedState();
            }
        }
    }

    // 强制滚动的时候 。。。需要计算时间

    public final int computeDuration(float vy) {
        final int duration;
        if (vy > 0) {
            duration = Math.round((float)Math.sqrt(Math.abs((titleBar.getHeight() - getScrollY())) * 5000000L / vy));
        } else if (vy < 0){
            duration = Math.round((float)Math.pow(3 * 256 * Math.abs(getScrollY())/-vy, 0.6666666666666666));
        } else {
            duration = 0;
        }
        return duration;
    }

    // fire by nested list's dispatch
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 动态设置滚动区域
     */
    @Override
    public void scrollTo(int x, int y) {

        // A negative offset is kept, stretching the toolbar, only while scrollAnimator runs (the
        // overshoot of an expand). Otherwise it is clamped to 0, and any value is then capped at
        // the collapse range.
        if (y < 0) {
            if (scrollAnimator != null && scrollAnimator .isRunning()) {
                scaleToolBar(y);
            } else {
                y = 0;
            }
        }
        int maxY = getMaxScrollHeight();

        if (y > maxY) {
            y = maxY;
        }

        // Alpha updates and the real scroll happen only when the clamped offset differs from the
        // current one.
        if (y != getScrollY()) {
            updateTitleAlpha(y, maxY);
            super.scrollTo(x, y);
        }
    }

    /**
     * 渐隐动画效果的实现
     */
    public final void updateTitleAlpha(int scrollY, int maxScrollY){
        if (titleBar == null) {
            return;
        }
        ToolBarView toolBar = titleBar.getToolBar();
        if (toolBar != null) {
            if (!titleBar.isExpandEnable()) {
                toolBar.setTitleAlpha(1.0f);
            }  else {
                toolBar.setTitleAlpha((float) scrollY / maxScrollY);
            }
        }
    }

    /**
     * A missing state becomes a fresh one with offset 0. The offset is applied with
     * super.scrollTo, which skips the clamp and the alpha update.
     */
    public final void restoreScroll() {
        if (scrollState == null) {
            scrollState = new ScrollState();
        }
        // 恢复保存的偏移
        super.scrollTo(0, scrollState.offset);
    }

    /**
     * Expanding scrolls to 0 and collapsing scrolls to the collapse range, both through the
     * clamping scrollTo.
     */
    public void setExpand(boolean expand) {
        if (expand) {
            scrollTo(0, 0);
        } else {
            scrollTo(0, getMaxScrollHeight());
        }
    }
}
