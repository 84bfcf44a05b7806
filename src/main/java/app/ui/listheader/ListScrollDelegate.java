/*
 * Turns list scroll callbacks into pixel offsets. Each onScroll compares the first visible child's
 * top and height with those saved from the previous call, derives how far the content moved, adds
 * that to scrollOffset and reports it to one ScrollListener along with the raw scroll and state
 * events. The constructor registers this delegate as the list's scroll listener.
 */
package app.ui.listheader;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

public class ListScrollDelegate implements AbsListView.OnScrollListener, ViewTreeObserver.OnScrollChangedListener {

    public ScrollListener listener;
    //记录列表在滑动后上一个顶部显示item的位置
    public int lastFirstVisible;
    /**
     * lastTop and lastHeight belong to the first visible child at the previous onScroll;
     * scrollOffset sums the negated offsets, so it goes negative as content moves up.
     */
    public int lastTop;
    public int scrollOffset;
    public int lastHeight;

    public ListScrollDelegate(ListView listView) {
        listView.setOnScrollListener(this);
    }

    public void setScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (listener != null && scrollState == SCROLL_STATE_IDLE) {
            listener.onScrollIdle();
        }
        if (listener != null) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        boolean isBack = false;
        if (first != null) {

            int top = first.getTop();
            int height = first.getHeight();
            //偏移量
            int offset = 0;
            //滑动的数目
            int scrollCount = 0;

            // Same first item: the offset is the change in its top, e.g. top going from 0 to -20
            // gives offset 20 and reports dy -20.
            if (lastFirstVisible == firstVisibleItem) {
                offset = (lastTop - top);
            } else if (firstVisibleItem > lastFirstVisible) {
                // Moving forward adds the rest of the old first row (lastTop + lastHeight) plus
                // skipped rows, estimated with the new first row's height.
                scrollCount = firstVisibleItem - lastFirstVisible - 1;
                offset = lastTop + lastHeight + (height * scrollCount)
                        - top;
            } else if (lastFirstVisible < totalItemCount) {
                scrollCount = lastFirstVisible - firstVisibleItem - 1;
                offset = lastTop + (-height * scrollCount)
                        - (top + height);
            }
            // isBack is set only when at least one whole row was skipped between calls, in either
            // direction.
            if (scrollCount > 0) {
                isBack = true;
            }
            scrollOffset += -offset;
            if (listener != null) {
                listener.onOffsetChanged(-offset, scrollOffset, isBack);
            }
            lastFirstVisible = firstVisibleItem;
            lastTop = top;
            lastHeight = first.getHeight();
        }
        if (listener != null) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface ScrollListener {
        void onScrollIdle();

        void onOffsetChanged(int dy, int totalScrollDy, boolean isBack);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(AbsListView view, int scrollState);
    }

    @Override
    public void onScrollChanged() {
    }
}
