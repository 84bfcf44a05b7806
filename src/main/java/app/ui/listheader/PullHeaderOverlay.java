/*
 * Keeps a sticky view pinned over a pull-to-refresh list. It adds an empty header of the sticky
 * view's height to the list and a container of the same height at the top of a root FrameLayout,
 * then moves the sticky view between the two as the list scrolls. createOverlay must run first: it
 * measures the height, adds the overlay, hooks scrolling and adds the headers. Offsets from
 * ListScrollDelegate slide the overlay up to headerHeight pixels off the top, and scroll events go
 * back to the pull-to-refresh view while enabled.
 */
package app.ui.listheader;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

public class PullHeaderOverlay implements ViewTreeObserver.OnGlobalLayoutListener {
    public Context context;

    public ViewGroup parentContainer;
    public FrameLayout.LayoutParams overlayParams;
    public Animation overlayAnimation;
    public FrameLayout extraWrapper, headerWrapper;
    public ViewGroup overlayContainer, headerContainer;
    public PullToRefreshListView pullListView;
    public ListView listView;
    public View stickyView;
    public View extraView;

    /**
     * scrollOffset is the overlay's top margin, kept between -headerHeight and 0; awaitingLayout
     * stays true until the header container first lays out with a real height.
     */
    public boolean awaitingLayout = true;
    public boolean autoScroll = true;
    public boolean scrolledUp;
    public int headerHeight;
    public int scrollOffset;
    public boolean enabled = true;

    public PullHeaderOverlay(Context context, FrameLayout rootView, PullToRefreshListView pullListView, View stickyView) {
        this.context = context;
        parentContainer = rootView;
        this.pullListView = pullListView;
        listView = pullListView.getRefreshableView();
        this.stickyView = stickyView;
    }

    public PullHeaderOverlay(Context context, FrameLayout rootView, PullToRefreshListView pullListView, View stickyView, View extView) {
        this.context = context;
        parentContainer = rootView;
        this.pullListView = pullListView;
        listView = pullListView.getRefreshableView();
        this.stickyView = stickyView;
        extraView = extView;
    }

    public final void measureHeaderHeight() {
        if (stickyView != null) {
            // context must be an Activity, since the screen height is read from its window
            // manager; if the first measure yields no height or one taller than the screen, it
            // measures again with AT_MOST specs.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.EXACTLY);
            stickyView.measure(widthSpec, heightSpec);
            headerHeight = stickyView.getMeasuredHeight();
            DisplayMetrics outMetrics = new DisplayMetrics();
            ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            if (headerHeight <= 0 || outMetrics.heightPixels < headerHeight) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.AT_MOST);
                heightSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.AT_MOST);
                stickyView.measure(widthSpec, heightSpec);
                headerHeight = stickyView.getMeasuredHeight();
            }
        }
    }

    public final void bindScrollListener(ListView listView) {
        // The layout listener lets onGlobalLayout correct headerHeight from the real header; the
        // new ListScrollDelegate takes over the list's scroll listener.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        new ListScrollDelegate(listView).setScrollListener(new ListScrollDelegate.ScrollListener() {

            @Override
            public void onScrollIdle() {
            }

            @Override
            public void onOffsetChanged(int dy, int totalOffset, boolean isBackUp) {
                refreshStickyView();
                scrollOverlayBy(dy);
                // autoScroll is true only while the clamped overlay offset still equals the list's
                // unclamped running total.
                autoScroll = getScrollOffset() == totalOffset;
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isEnabled()) {
                    // Because the delegate replaced the list's scroll listener, events are
                    // forwarded so the pull-to-refresh view still sees them; setEnabled(false)
                    // stops that.
                    getPullListView().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isEnabled()) {
                    getPullListView().onScrollStateChanged(view, scrollState);
                }
            }
        });
    }


    public final void clearOverlayAnimation() {
        if (overlayAnimation != null) {
            overlayContainer.clearAnimation();
            overlayAnimation = null;
        }
    }

    public void setPullListView(PullToRefreshListView pullListView) {
        // Switching lists unhooks the old list's layout listener and headers, then rebuilds
        // headers, scroll hooks and sticky placement on the new one; the same view does nothing.
        if (this.pullListView == pullListView) return;
        if (listView != null) {
            listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            if (headerWrapper != null) {
                listView.removeHeaderView(headerWrapper);
            }
            if (extraWrapper != null) {
                listView.removeHeaderView(extraWrapper);
            }
        }
        this.pullListView = pullListView;
        listView = pullListView.getRefreshableView();
        addHeaderViews();
        bindScrollListener(listView);
        attachStickyView();
    }

    public final void addHeaderViews() {

        // headerContainer is sized to headerHeight so the list reserves room for the sticky view;
        // its wrapper is the view actually added as a header.
        headerContainer = new FrameLayout(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                headerHeight);
        headerContainer.setLayoutParams(params);
        headerWrapper = new FrameLayout(context);
        headerWrapper.addView(headerContainer);
        listView.addHeaderView(headerWrapper);
        if (extraView != null) {
            // extraView is detached from its previous wrapper before being wrapped again, since a
            // view can have only one parent.
            if (extraWrapper != null) {
                extraWrapper.removeView(extraView);
            }
            extraWrapper = new FrameLayout(context);
            extraWrapper.addView(extraView);
            params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            extraWrapper.setLayoutParams(params);
            listView.addHeaderView(extraWrapper);
        }
    }

    public View createOverlay() {
        measureHeaderHeight();
        overlayContainer = new FrameLayout(context);
        overlayParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                headerHeight);
        overlayParams.gravity = Gravity.TOP;
        parentContainer.addView(overlayContainer, overlayParams);

        if (listView != null) {
            bindScrollListener(listView);
            addHeaderViews();
        }
        attachStickyView();
        return parentContainer;
    }

    public final void scrollOverlay(int dy) {
        clearOverlayAnimation();
        // dy is clamped so scrollOffset stays within -headerHeight to 0. Example: with
        // headerHeight 100 and scrollOffset -90, dy -30 becomes -10, ending at -100; dy 0 returns
        // at once.
        if (dy > 0) {//向上滑动
            if (scrollOffset + dy > 0) {
                dy = -scrollOffset;
            }
        } else if (dy < 0) {
            if (scrollOffset + dy < -headerHeight) {
                dy = -(headerHeight + scrollOffset);
            }
        } else {
            return;
        }
        // scrolledUp records whether the clamped step was negative; layout params are reset only
        // when the margin actually changes.
        scrolledUp = dy < 0;
        scrollOffset += dy;
        if (overlayParams.topMargin != scrollOffset) {
            overlayParams.topMargin = scrollOffset;
            overlayContainer.setLayoutParams(overlayParams);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStickyVisible(boolean visible) {
        if (stickyView == null || headerContainer == null) return;
        if (visible) {
            stickyView.setVisibility(View.VISIBLE);
            headerContainer.setVisibility(View.VISIBLE);
        } else {
            stickyView.setVisibility(View.GONE);
            headerContainer.setVisibility(View.GONE);
        }
        attachStickyView();
    }

    // OnGlobalLayoutListener
    @Override
    public void onGlobalLayout() {
        // Runs once: the first nonzero height of the header container replaces headerHeight and is
        // written back into its layout params.
        if (awaitingLayout && headerContainer != null && headerContainer.getHeight() > 0) {
            headerHeight = headerContainer.getHeight();
            awaitingLayout = false;
            ViewGroup.LayoutParams layoutParams = headerContainer.getLayoutParams();
            layoutParams.height = headerHeight;
            headerContainer.setLayoutParams(layoutParams);
        }
    }

    private boolean isEnabled() {
        return enabled;
    }

    private int getScrollOffset() {
        return scrollOffset;
    }

    private PullToRefreshListView getPullListView() {
        return pullListView;
    }

    private void refreshStickyView() {
        attachStickyView();
    }

    private void scrollOverlayBy(int dy) {
        scrollOverlay(dy);
    }

    public final void attachStickyView() {
        ViewGroup target;
        int firstItem = listView.getFirstVisiblePosition();
        // The sticky view sits in the list header at position 0, or when a header row is still
        // first visible, the header is shown and the overlay is fully scrolled off; otherwise it
        // goes to the overlay. && binds tighter than ||, so position 0 alone is enough.
        if (firstItem == 0
                || listView.getHeaderViewsCount() - 1 >= firstItem
                && headerContainer.isShown()
                && scrollOffset <= -headerHeight) {
            target = headerContainer;
        } else {
            target = overlayContainer;
        }

        // listView is read before this check, so it must already be set; headerContainer must be
        // set too unless position 0 decides the target.
        if (stickyView == null) return;

        ViewGroup parent = (ViewGroup) stickyView.getParent();
        if (parent != null) {
            // If the view is already in the target nothing changes; otherwise it leaves its old
            // parent first, since a view can have only one parent.
            if (parent.equals(target)) return;
            parent.removeView(stickyView);
        }
        target.addView(stickyView);
    }
}
