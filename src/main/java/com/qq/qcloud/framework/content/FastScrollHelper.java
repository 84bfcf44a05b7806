/*
 * Keeps a fast-scroll thumb and a list view in step: list scrolling moves the thumb to a ratio of
 * rows scrolled, and dragging the thumb selects the row at that ratio. A drag clears
 * scrollUpdateFlag so the onScroll caused by its selection does not move the thumb back, and
 * onScroll sets the flag again. Fast scroll starts off, because resetFlags clears scrollUpdating
 * until setEnabled(true). In PDF mode listView, adapter and listener are null and no list
 * listeners are made. There, reset, release, setActive, setPanelVisible and onPageScrolled act on
 * the panel.
 */
package com.qq.qcloud.framework.content;

import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.helper.AccessChecker;
import com.qq.qcloud.preview.DocumentPreviewFragment;
import com.qq.qcloud.widget.FastScrollerPanel;
import com.qq.qcloud.widget.PDFScrollerPanel;
import com.qq.qcloud.widget.StickyHeaderWithPullToRefreshListView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;
import app.filegrid.ListAdapter2;
import app.ui.listheader.PullHeaderOverlay;

/**
 * This helper keeps the fast-scroll thumb in step with a plain file list. It has no date panel;
 * the thumb only maps a ratio to a row and back.
 * Made with a PDF scroller panel, it instead links the panel to a document preview fragment and
 * tracks its fast-scroll flags and page count.
 */
public class FastScrollHelper {

    public final FastScrollerPanel fastScroller;
    public final PullToRefreshListView listView;
    public final ListAdapter2 adapter;

    public boolean scrollUpdating;
    public boolean scrollUpdateFlag;

    public boolean canScroll;
    public boolean scrolling;

    public Rect visibleRect;
    public View headerView;

    public final PullHeaderOverlay listener;

    /**
     * Set only by the PDF constructor. In that mode it is the same object as fastScroller.
     */
    public final PDFScrollerPanel panel;
    public Rect rect;
    /**
     * PDF-mode flags: reset sets enabled and autoHide to true and fromUser and pending to false.
     * count holds the last page total.
     */
    public boolean fromUser, pending, autoHide, enabled;
    public int count;

    /**
     * List mode. The panel stays null, so release and setPanelVisible do nothing.
     */
    public FastScrollHelper(FastScrollerPanel fastScroller, PullToRefreshListView listView, ListAdapter2 adapter, PullHeaderOverlay listener, View header) {
        this.fastScroller = fastScroller;
        this.listView = listView;
        this.adapter = adapter;
        this.listener = listener;
        this.panel = null;
        FastScrollerPanel.OnFastScrollListener fastScrollListener = new HelperFastScrollListener();
        AbsListView.OnScrollListener scrollListener = new HelperScrollListener();
        fastScroller.setOnFastScrollListener(fastScrollListener);

        // A sticky-header list gets the listener on its inner ListView. Any other list gets it
        // through the pull-to-refresh wrapper.
        if (listView instanceof StickyHeaderWithPullToRefreshListView) {
            listView.getRefreshableView().setOnScrollListener(scrollListener);
        } else {
            listView.setOnScrollListener(scrollListener);
        }
        listView.getRefreshableView().setVerticalScrollBarEnabled(false);

        this.headerView = header;
        this.visibleRect = new Rect();

        this.resetFlags();
    }

    /**
     * PDF mode. The fragment must be a DocumentPreviewFragment, because it is cast and set as the
     * panel's drag listener.
     */
    public FastScrollHelper(PDFScrollerPanel panel,Fragment fragment, int count) {
        this.fastScroller = panel;
        this.listView = null;
        this.adapter = null;
        this.listener = null;
        this.panel = panel;
        panel.setOnFastScrollListener((DocumentPreviewFragment)fragment);
        rect = new Rect();
        this.count = count ;
        reset();
    }

    public final void reset() {
        this.fromUser = false;
        this.pending = false;
        this.enabled = true;
        this.autoHide = true;
    }

    /**
     * Detaches the fragment from the panel. It does nothing in list mode.
     */
    public void release() {
        if (panel != null) {
            panel.setOnFastScrollListener(null);
        }
    }

    public void setActive(boolean active) {
        if (this.fromUser != active) {
            this.fromUser = active;
        }
    }

    /**
     * needShow true shows the panel, and does nothing when it is already visible; false hides it
     * (GONE).
     */
    public void setPanelVisible(boolean needShow) {
        if (panel == null) return;
        // A show request on a panel that is already visible returns early. Any other call sets the
        // visibility, so a hide request always runs.
        if (panel.getVisibility() == View.VISIBLE && needShow)
            return;
        panel.setVisibility(needShow ? View.VISIBLE : View.GONE);

    }

    /**
     * Needs the PDF constructor, since panel is dereferenced. It records the page total, moves the
     * thumb to progress with scroll state 0, and updates the page label.
     */
    public void onPageScrolled(int position ,float progress,int totalCount) {
        this.count = totalCount;
        panel.scrollToPosition(progress,0);
        panel.setPageProgress(position,count);
    }

    public final void resetFlags() {
        scrollUpdating = false;
        scrolling = false;
        canScroll = true;
        scrollUpdateFlag = true;
    }

    /**
     * Pixel height of the header still on screen. A top of 0 gives the full height, and a positive
     * top subtracts the clipped part, so a 120px header with top 20 gives 100. A missing or hidden
     * header gives 0.
     */
    public final int getHeaderVisibleHeight() {
        int visibleHeight = 0;
        if (headerView != null && headerView.getVisibility() == View.VISIBLE) {
            headerView.getLocalVisibleRect(visibleRect);
            if (visibleRect.top == 0) {
                visibleHeight = headerView.getHeight();
            } else if (visibleRect.top >= 0) {
                visibleHeight = headerView.getHeight() - visibleRect.top;
            }
        }
        return visibleHeight;
    }

    /**
     * With first 10, visible 5 and total 25, this gives 10/21 ≈ 0.48. The +1 keeps the divisor at
     * least 1 when every row fits on screen.
     */
    public final float computeRatio(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        return (float) firstVisibleItem / (float) (totalItemCount - visibleItemCount + 1);
    }


    public boolean isFastScrollEnabled() {
        return scrollUpdating && (scrolling || canScroll);
    }

    public void setEnabled(boolean enabled) {
        if (scrollUpdating != enabled)
            scrollUpdating = enabled;
    }
    
    public final void updateCanScroll(int visibleItemCount, int totalItemCount) {
        // True once the total reaches the visible count, so visible 8 with total 8 gives 1, which
        // is true. A visible count of 0 gives false.
        boolean canScrolltmp = ((visibleItemCount > 0 ? totalItemCount / visibleItemCount : 0) >= 1);
        if (canScroll != canScrolltmp) {
            canScroll = canScrolltmp;
        }
    }
    
    public class HelperScrollListener implements AbsListView.OnScrollListener {

        public boolean scrolling = false;
        public int lastFirstVisibleItem = -1;

        public int scrollState;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            updateCanScroll(visibleItemCount, totalItemCount);

            if (!isFastScrollEnabled()) {
                return;
            }

            int paddingChildCount = 0;
            if (view instanceof ListView) {
                ListView listView = (ListView) view;
                //列表第一行之前的item数量
                paddingChildCount = listView.getHeaderViewsCount();
            }
            //在第一页则不显示
            if (firstVisibleItem - paddingChildCount <= 0) {
                fastScroller.setVisibility(View.INVISIBLE);
            } else {
                fastScroller.setVisibility(View.VISIBLE);
            }

            boolean totalMoreThanPage = (totalItemCount - visibleItemCount) > 0;
            // This uses the listener's own scrolling field. The thumb follows only during a touch
            // or fling with more rows than a page, and never right after a drag set the row.
            if (scrolling && totalMoreThanPage && scrollUpdateFlag) {
                if (fastScroller != null) {
                    int headerVisibleHeight = getHeaderVisibleHeight();
                    fastScroller.scrollToPosition(computeRatio(firstVisibleItem, visibleItemCount, totalItemCount), scrollState);
                    lastFirstVisibleItem = firstVisibleItem;
                }
            }

            scrollUpdateFlag = true;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            AccessChecker.canAccess("DiskFragment", scrollState);
            this.scrollState = scrollState;

            // The stored scrollState is passed on to scrollToPosition in the following onScroll
            // calls.
            scrolling = scrollState != SCROLL_STATE_IDLE;
            if (!scrolling) {
                lastFirstVisibleItem = -1;
            }

            if (scrollState == SCROLL_STATE_IDLE) {
                fastScroller.scheduleAutoHide();
            }

        }
    }

    public class HelperFastScrollListener implements FastScrollerPanel.OnFastScrollListener {

        @Override
        public void onFastScroll(float value) {
            scrollUpdateFlag = false;
            ListView tlistView1 = listView.getRefreshableView();
            int itemCount = tlistView1.getCount();
            int listViewHeight = tlistView1.getHeaderViewsCount();
            // Maps the ratio over data rows and truncates the result. With 51 rows, 1 header and
            // value 0.5, it gives 25. The clamp keeps it within [0, count-1].
            int totalOfList = itemCount - listViewHeight;
            int posToset = (int) (totalOfList * value);
            int totalExceptHead = itemCount - 1;
            if (posToset < 0) {
                posToset = 0;
            } else if (posToset > totalExceptHead) {
                posToset = totalExceptHead;
            }
            tlistView1.setSelection(posToset);

            // Reports a fling through the wrapper and hides the sticky overlay. onFinishFastScroll
            // reports idle and shows it again.
            listView.onScrollStateChanged(tlistView1, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            if (listener != null)
                listener.setStickyVisible(false);

        }

        @Override
        public void onFinishFastScroll(float value) {
            ListView tlistView1 = listView.getRefreshableView();
            listView.onScrollStateChanged(tlistView1, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            if (listener != null)
                listener.setStickyVisible(true);
        }
    }

}
