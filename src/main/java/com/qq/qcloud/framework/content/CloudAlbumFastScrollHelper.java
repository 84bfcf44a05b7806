/*
 * Keeps a photo album list and a date-labelled fast-scroll thumb in step in both directions. When
 * the list scrolls, AlbumScrollListener moves the thumb to a ratio of rows scrolled. When the
 * thumb is dragged, AlbumFastScrollListener selects the row at that ratio, and
 * AlbumPanelTextCreator shows the date of the row under the thumb. The shared flags stop these two
 * paths from driving each other: a drag clears scrollUpdateFlag so the onScroll its selection
 * causes does not move the thumb back. updateSections gives the panel per-year row counts, newest
 * year first.
 */
package com.qq.qcloud.framework.content;

import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.AccessChecker;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.FastScrollerPanel;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;
import com.qq.qcloud.widget.zoom.StickyHeaderPullToZoomListView;
import grid.ColumnConfig;
import app.ui.listheader.PullHeaderOverlay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CloudAlbumFastScrollHelper {

    /**
     * scrollUpdating is the on/off switch set through setEnabled. scrollUpdateFlag is cleared by a
     * thumb drag and set again at the end of each onScroll, so it skips at most one list-driven
     * thumb update.
     */
    public boolean scrollUpdating;
    public boolean scrollUpdateFlag;

    /**
     * canScroll is recomputed on every list scroll. The outer scrolling flag is only written by
     * resetFlags, because AlbumScrollListener keeps its own field of the same name.
     */
    public boolean canScroll;
    public boolean scrolling;

    public final FastScrollerPanel fastScroller;
    public PullToRefreshListView listView;
    public final CloudAlbumAdapter adapter;

    public Rect visibleRect;
    public View headerView;

    public final AbsListView.OnScrollListener scrollListener;
    /**
     * Last row selected by a drag on a sticky-header list, or -1 when there is none. It is cleared
     * when scrolling goes idle, so the first selection of the next drag always runs.
     */
    public int stickyPosition = -1;

    public final PullHeaderOverlay listener;

    /**
     * Wires the panel's drag callback and date-text creator, and attaches the scroll listener to
     * the pull-to-refresh wrapper. The scroll listener is kept in a field so that setListView can
     * attach the same instance, with its scroll state, to a new list.
     */
    public CloudAlbumFastScrollHelper(FastScrollerPanel fastScroller, PullToRefreshListView listView, CloudAlbumAdapter adapter, PullHeaderOverlay listener, View header) {
        this.fastScroller = fastScroller;
        this.listView = listView;
        this.adapter = adapter;
        this.listener = listener;
        FastScrollerPanel.OnFastScrollListener fastScrollListener = new AlbumFastScrollListener();
        FastScrollerPanel.PanelViewCreator panelViewCreator = new AlbumPanelTextCreator();
        scrollListener = new AlbumScrollListener();
        fastScroller.setOnFastScrollListener(fastScrollListener);
        fastScroller.setPanelViewCreator(panelViewCreator);
        listView.setOnScrollListener(scrollListener);
        // Hides the list's own scrollbar so only the panel thumb is shown.
        listView.getRefreshableView().setVerticalScrollBarEnabled(false);

        this.headerView = header;
        this.visibleRect = new Rect();

        // resetFlags leaves scrollUpdating false, so the thumb does nothing until setEnabled(true)
        // is called.
        this.resetFlags();

        // When the thumb reaches either end, the label shows the first or last date group instead
        // of the group found by ratio.
        fastScroller.setSpecialPosition(new FastScrollerPanel.SpecialPositionListener() {

            @Override
            public void onReachTop() {
                updateDateLabel(adapter.getFirstGroup());
            }

            @Override
            public void end() {
                updateDateLabel(adapter.getLastGroup());
            }
        });
    }

    public void setListView(PullToRefreshListView listView) {
        this.listView = listView;
        listView.setOnScrollListener(scrollListener);
        listView.getRefreshableView().setVerticalScrollBarEnabled(false);
    }

    /**
     * Returns the on-screen pixel height of the header view, filled in through
     * getLocalVisibleRect. A top of 0 means nothing is clipped. A positive top means that many
     * pixels have scrolled off, so for a 200px header with top 150 the result is 50. A negative
     * top, or a header that is missing or not VISIBLE, gives 0.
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
     * Turns a thumb ratio into an adapter position using only the child views now on screen. The
     * ratio is clamped to [0,1] and scaled to a pixel offset in the list's height. The first child
     * whose bottom is at or below that offset is chosen. For example, height 1000 and ratio 0.3
     * give 300px; if the third child (i=2) ends at 320, with first visible position 40 and 1
     * header, the result is 41.
     */
    public final int getPositionForRatio(float pos) {
        if (pos < 0) {
            pos = 0;
        } else if (pos > 1) {
            pos = 1;
        }

        float height = listView.getRefreshableView().getHeight();
        int posInList = Math.round(height * pos);
        int firstVisibleItem = listView.getRefreshableView().getFirstVisiblePosition();
        int itemCount = listView.getRefreshableView().getChildCount();

        int selectItem = -1; //暂时获取不到有效的 position 时返回的数值
        int headerViewCount = listView.getRefreshableView().getHeaderViewsCount();
        for (int i = 0; i < itemCount; i++) {
            View view = listView.getRefreshableView().getChildAt(i);
            // A child that is a header view gives a negative index, for example first visible 0, i
            // 0 and 1 header give -1.
            if (view != null && posInList <= view.getBottom()) {
                selectItem = firstVisibleItem + i - headerViewCount;
                break;
            }
        }
        // Any result below 0 comes back as -1, as does an offset that no child reaches.
        selectItem = Math.max(selectItem, -1);
        return selectItem > -1 ? selectItem : -1;
    }

    /**
     * Ratio of rows scrolled to scrollable rows. With first 10, visible 5 and total 25, this is
     * 10/21 ≈ 0.48. At the last page (first 20) it is 20/21, so it stays below 1. The +1 keeps the
     * divisor at least 1 when everything fits on screen.
     */
    public final float computeRatio(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        return (float) firstVisibleItem / (float) (totalItemCount - visibleItemCount + 1);
    }

    public final void resetFlags() {
        scrollUpdating = false;
        scrolling = false;
        canScroll = true;
        scrollUpdateFlag = true;
    }

    /**
     * Needs setEnabled(true) and then either the outer scrolling flag or canScroll.
     */
    public boolean isFastScrollEnabled() {
        return scrollUpdating && (scrolling || canScroll);
    }

    public void setEnabled(boolean enabled) {
        if (scrollUpdating != enabled)
            scrollUpdating = enabled;
    }

    public void onStop() {
    }

    /**
     * Builds (year, row count) pairs for the panel. Each group counts its grid rows plus one for
     * its header. With 7 items and 3 columns, (7-1)/3+1 = 3 rows, so the group counts 4. Groups of
     * the same year are summed, and null groups are skipped.
     */
    public void updateSections(Context context, List<DataSourceGroups.DateGroup> sections, int column) {
        List<Pair<Integer, Integer>> infos = new ArrayList<Pair<Integer, Integer>>();
        Map<Integer, Integer> mCounts = new HashMap<Integer, Integer>();
        for (DataSourceGroups.DateGroup section : sections) {
            if (section != null) {
                int mYear = section.year;

                int s1 = (section.items.size() - 1) / ColumnConfig.columnsForMode(context, column) + 1;
                int indexSum = s1 + 1;

                Integer countTemp = mCounts.get(mYear);
                if (countTemp == null) {
                    countTemp = 0;
                }
                countTemp += indexSum;
                mCounts.put(mYear, countTemp);
            }
        }
        Iterator<Integer> tempIt = mCounts.keySet().iterator();
        while (tempIt.hasNext()) {
            int key = tempIt.next();
            Integer countTemp = mCounts.get(key);
            Pair<Integer, Integer> temp = new Pair<Integer, Integer>(key, countTemp);
            infos.add(temp);
        }
        // Sorts newest year first. With zero or one entry the HashMap order stands as is.
        if (infos.size() > 1) {
            Collections.sort(infos, new Comparator<Pair<Integer, Integer>>() {

                @Override
                public int compare(Pair<Integer, Integer> a, Pair<Integer, Integer> b) {
                    return b.first - a.first;
                }
            });
        }
        this.fastScroller.setSpecialPositions(infos);
    }

    public final void updateCanScroll(int visibleItemCount, int totalItemCount) {
        // True when the total is at least the visible count (integer division ≥ 1). For example,
        // visible 8 and total 7 give 0, so false, while total 8 gives true. A visible count of 0
        // gives false.
        boolean canScrolltmp = ((visibleItemCount > 0 ? totalItemCount / visibleItemCount : 0) >= 1);
        if (canScroll != canScrolltmp) {
            canScroll = canScrolltmp;
        }
    }

    /**
     * Fills the panel with year, month and day strings for a group, or with blanks for null.
     */
    public final void updateDateLabel(DataSourceGroups.DateGroup section) {
        if (section != null) {
            String mYear = VelneliaApplication.getInstance().getString(R.string.only_year, section.year);
            Calendar c = Calendar.getInstance();
            c.setTime(section.date);
            StringBuffer sb = new StringBuffer();

            // Calendar.MONTH counts from 0, so months 0–8 get a leading zero before the +1. March
            // (2) becomes "03" and October (9) becomes "10".
            int m = c.get(Calendar.MONTH);
            if (m < 9) {
                sb.append(0);
            }
            sb.append(m + 1);

            String mMonth = VelneliaApplication.getInstance().getString(R.string.only_month, sb.toString());

            sb.setLength(0);
            int d = c.get(Calendar.DAY_OF_MONTH);
            // Days 1–9 are padded too, so 5 becomes "05".
            if (d < 10) {
                sb.append(0);
            }
            sb.append(d);

            String mDay = VelneliaApplication.getInstance().getString(R.string.only_day, sb.toString());
            fastScroller.setPanelText(mYear, mMonth, mDay);
        } else {
            fastScroller.setPanelText("", "", "");
        }
    }

    public class AlbumScrollListener implements AbsListView.OnScrollListener {

        public boolean scrolling = false;
        public int lastFirstVisibleItem = -1;

        public int scrollState;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The scroll-speed helper gets every event first, even while fast scroll is off, so
            // its idle state stays current.
            adapter.getScrollSpeedHelper().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            //根据itemcount获取是否需要显示快速翻页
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
                // The thumb stays hidden while the first visible row is a header or the first data
                // row. For example, 1 header with first visible 1 gives 0, which hides it.
                fastScroller.setVisibility(View.INVISIBLE);
            } else {
                fastScroller.setVisibility(View.VISIBLE);
            }

            // While the speed helper reports motion, the thumb follows only during a touch or
            // fling, with more rows than a page, and when no drag has just set the row. Once it is
            // idle, the thumb is synced on every call.
            if (!adapter.getScrollSpeedHelper().isIdle()) {
                boolean totalMoreThanPage = (totalItemCount - visibleItemCount) > 0;
                // Here, scrolling is this listener's own field, set in onScrollStateChanged.
                if (scrolling && totalMoreThanPage && scrollUpdateFlag) {
                    if (fastScroller != null) {
                        int headerVisibleHeight = getHeaderVisibleHeight();
                        fastScroller.scrollToPosition(computeRatio(firstVisibleItem, visibleItemCount, totalItemCount), scrollState);
                        lastFirstVisibleItem = firstVisibleItem;
                    }
                }
            } else {
                float ratiotmp = computeRatio(firstVisibleItem, visibleItemCount, totalItemCount);
                fastScroller.scrollToPosition(ratiotmp, scrollState);
            }

            // Set back after every call so a drag suppresses only the one onScroll caused by its
            // own setSelection.
            scrollUpdateFlag = true;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            AccessChecker.canAccess("CloudAlbumFragment:", scrollState);
            // The stored state is passed on to scrollToPosition on the following onScroll calls.
            this.scrollState = scrollState;

            scrolling = scrollState != SCROLL_STATE_IDLE;
            if (!scrolling) {
                lastFirstVisibleItem = -1;
            }

            adapter.getScrollSpeedHelper().onScrollStateChanged(view, scrollState);
            if (scrollState == SCROLL_STATE_IDLE) {
                // Going idle starts the panel's auto-hide.
                fastScroller.scheduleAutoHide();
            }

            if (SCROLL_STATE_IDLE == scrollState && listView instanceof StickyHeaderPullToZoomListView) {
                stickyPosition = -1;
            }
        }
    }

    public class AlbumFastScrollListener implements FastScrollerPanel.OnFastScrollListener {

        @Override
        public void onFastScroll(float value) {
            // Cleared first so the onScroll that setSelection triggers does not move the thumb
            // against the drag.
            scrollUpdateFlag = false;
            ListView tlistView1 = listView.getRefreshableView();
            int itemCount = tlistView1.getCount();
            int listViewHeight = tlistView1.getHeaderViewsCount();
            int totalOfList = itemCount - listViewHeight;
            // Maps the ratio over data rows and truncates the result. With 101 rows, 1 header and
            // value 0.5, this gives 50. The clamp then keeps it within [0, count-1], so value 1
            // gives 100.
            int posToset = (int) (totalOfList * value);
            int totalExceptHead = itemCount - 1;
            if (posToset < 0) {
                posToset = 0;
            } else if (posToset > totalExceptHead) {
                posToset = totalExceptHead;
            }
            // 处理粘滞布局
            if (listView instanceof StickyHeaderPullToZoomListView) {
                // Repeated drag events on the same row do not call setSelection again on sticky
                // lists.
                if (stickyPosition != posToset) {
                    tlistView1.setSelection(posToset);
                    stickyPosition = posToset;
                }
            } else {
                tlistView1.setSelection(posToset);
            }

            // Reports a fling through the wrapper while dragging, and hides the sticky overlay
            // until the drag ends.
            listView.onScrollStateChanged(tlistView1, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            if (listener != null)
                listener.setStickyVisible(false);

        }

        @Override
        public void onFinishFastScroll(float value) {
            ListView tlistView1 = listView.getRefreshableView();
            // Reports idle at the end of the drag and shows the sticky overlay again.
            listView.onScrollStateChanged(tlistView1, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            if (listener != null)
                listener.setStickyVisible(true);
        }
    }


    public class AlbumPanelTextCreator implements FastScrollerPanel.PanelViewCreator {

        @Override
        public void onPanelScroll(float ratio) {
            // Finds the row under the thumb from the visible children, then formats its date group
            // the same way as updateDateLabel.
            int position = getPositionForRatio(ratio);
            LogUtils.logDebug("CloudAlbumFastScrollHelper:", "item index=" + position);

            DataSourceGroups.DateGroup section = adapter.getItem(position);
            if (section != null) {
                String mYear = VelneliaApplication.getInstance().getString(R.string.only_year, section.year);
                Calendar c = Calendar.getInstance();
                c.setTime(section.date);
                StringBuffer sb = new StringBuffer();

                int m = c.get(Calendar.MONTH);
                if (m < 9) {
                    sb.append(0);
                }
                sb.append(m + 1);

                String mMonth = VelneliaApplication.getInstance().getString(R.string.only_month, sb.toString());

                sb.setLength(0);
                int d = c.get(Calendar.DAY_OF_MONTH);
                if (d < 10) {
                    sb.append(0);
                }
                sb.append(d);

                String mDay = VelneliaApplication.getInstance().getString(R.string.only_day, sb.toString());
                fastScroller.setPanelText(mYear, mMonth, mDay);
            } else {
                fastScroller.setPanelText("", "", "");
            }
        }
    }

    /**
     * Passes the vertical offset on to the panel's style.
     */
    public void setPanelOffset(int offsetY) {
        fastScroller.setPanelStyle(offsetY);
    }

}
