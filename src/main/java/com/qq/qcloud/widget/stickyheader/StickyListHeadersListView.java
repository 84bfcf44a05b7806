/*
 * Groups list rows under headers and pins the current group's header over the top of the list.
 * setAdapter wraps a StickyHeaderProvider in HeaderAdapter, which builds a WrapperView per row
 * holding the row and, on a group's first row, the provider's header. After the children draw,
 * dispatchDraw runs updateStickyHeader. That method finds the first adapter row below the list's
 * own header views, fetches and lays out that group's header, and computes stickyOffset so the
 * next group's header pushes it up. dispatchTouchEvent decides on ACTION_DOWN whether a gesture
 * hits the pinned header; if so, the whole gesture goes to the header listeners instead of the
 * list. Data changes in the wrapped adapter drop the pinned header so the next draw rebuilds it.
 */
package com.qq.qcloud.widget.stickyheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.qq.qcloud.widget.dragSelectView.DragSelectListView;

/**
 * A list whose rows are grouped under headers. With a StickyHeaderProvider adapter each row is
 * wrapped so that the first row of a group carries the group's header above it, and the header of
 * the group at the top is drawn pinned over the list (pushed up by the next group's header).
 * Touches on the pinned header go to the header listeners instead of the list.
 */
public class StickyListHeadersListView extends DragSelectListView {

    /**
     * Called from headerClicked, both on ACTION_UP inside the pinned header (currentlySticky true)
     * and for a click on a header shown in the list (false).
     */
    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                boolean currentlySticky);
    }

    /** Gets every touch event on the pinned header, in the header's own coordinates. */
    public interface OnHeaderActionClickListener {
        /**
         * The event is a copy shifted into header coordinates and recycled right after this call
         * returns, so listeners must not keep it. headerOffset is stickyOffset.
         */
        void onHeaderActionClick(StickyListHeadersListView l, View header, MotionEvent event, int itemPosition,
                long headerId, float headerOffset, boolean currentlySticky);
    }

    /**
     * Also notified by headerClicked, after onHeaderClickListener.
     */
    public interface SwitchHeaderListener {
        void onHeaderClick(View header, int position);
    }

    /**
     * When false, dispatchDraw clears headerView and pins nothing, so touches fall through to the
     * list.
     */
    public boolean areHeadersSticky = true;
    public HeaderAdapter headerAdapter;
    public OnHeaderClickListener onHeaderClickListener;
    public OnHeaderActionClickListener onHeaderActionClickListener;
    public SwitchHeaderListener switchHeaderListener;

    /** The pinned header, its row position, group id and its offset from the top (0 or less). */
    public View headerView;
    /**
     * An adapter position, not counting the list's own header views. It stays -1 until a header is
     * first pinned.
     */
    public int headerPosition = -1;
    /**
     * Reset together with headerView wherever the pinned header must be fetched again.
     */
    public long stickyHeaderId = Long.MIN_VALUE;
    /**
     * 0 or negative. It is how far the next group's header pushes the pinned one up.
     */
    public int stickyOffset = 0;
    /** Distance of the pinned header below the top of the list. */
    public int stickyTopMargin = 0;
    /**
     * Set on ACTION_DOWN and kept for the whole gesture, then cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    public boolean stickyTouched = false;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        onHeaderClickListener = listener;
    }

    public void setOnHeaderActionClickListener(OnHeaderActionClickListener listener) {
        onHeaderActionClickListener = listener;
    }

    public void setSwitchHeaderListener(SwitchHeaderListener listener) {
        switchHeaderListener = listener;
    }

    public void setStickyHeaderTopMargin(int topMargin) {
        stickyTopMargin = topMargin;
        // Redraws so the pinned header moves. isInStickyHeader uses the same margin for hit tests.
        invalidate();
    }

    public void setAreHeadersSticky(boolean sticky) {
        if (areHeadersSticky != sticky) {
            areHeadersSticky = sticky;
            // Dropping the header makes a re-enabled list fetch it again, and stops touches
            // matching the old one until the next draw.
            headerView = null;
            invalidate();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        headerView = null;
        stickyHeaderId = Long.MIN_VALUE;
        if (headerAdapter != null) {
            // Unregisters the old wrapper's observer so changes in the previous adapter no longer
            // reset the pinned header.
            headerAdapter.release();
            headerAdapter = null;
        }
        // Only providers are wrapped. Other adapters show plain rows, and dispatchDraw pins
        // nothing because headerAdapter stays null.
        if (adapter instanceof StickyHeaderProvider) {
            headerAdapter = new HeaderAdapter(adapter);
            super.setAdapter(headerAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    /** The row view of child i of the list, without the header wrapped around it. */
    public View getListChildAt(int index) {
        View child = getChildAt(index);
        // Child indices count visible views, including the list's own header views, which are not
        // WrapperViews.
        return child instanceof WrapperView ? ((WrapperView) child).item : child;
    }

    /** The header of the group at the top: the one in the list if it shows, else the pinned one. */
    public View getHeaderUnderSticky() {
        // This skips the list's header views still on screen. With 2 of them and first visible
        // position 0, child 2 is the first adapter row; at first visible position 5, max(0, -3)
        // gives child 0.
        int childIndex = Math.max(0, getHeaderViewsCount() - getFirstVisiblePosition());
        View child = getChildAt(childIndex);
        if (child instanceof WrapperView && ((WrapperView) child).header != null) {
            return ((WrapperView) child).header;
        }
        return headerView;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The pinned header is drawn after the children, so it covers the rows beneath it.
        super.dispatchDraw(canvas);
        if (!areHeadersSticky || headerAdapter == null) {
            headerView = null;
            return;
        }
        updateStickyHeader();
        if (headerView != null) {
            int top = getPaddingTop() + stickyTopMargin;
            canvas.save();
            // Clipping to the header's slot hides the part pushed above it. For example, with a
            // header height of 40 and the next group's header at 30, stickyOffset is 30 - 40 =
            // -10. The header is drawn from -10 to 30, and only its lower 30 px show, ending where
            // the next header starts.
            canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + headerView.getHeight());
            canvas.translate(getPaddingLeft(), top + stickyOffset);
            headerView.draw(canvas);
            canvas.restore();
        }
    }

    /** Picks the header to pin for the first visible row and how far the next group pushes it up. */
    public final void updateStickyHeader() {
        int headerCount = getHeaderViewsCount();
        int childIndex = Math.max(0, headerCount - getFirstVisiblePosition());
        View first = getChildAt(childIndex);
        // This is the adapter position of the first visible row, with the list's header views
        // subtracted.
        int position = getFirstVisiblePosition() + childIndex - headerCount;
        // Nothing is pinned when the list is empty or when the view at that index is a list header
        // or footer view rather than an adapter row.
        if (!(first instanceof WrapperView) || position < 0 || position >= headerAdapter.getCount()) {
            headerView = null;
            return;
        }
        // A group's first row lying fully below the pin line shows its own header in place.
        if (((WrapperView) first).header != null && first.getTop() >= getPaddingTop() + stickyTopMargin) {
            // The group's own header is fully in place; nothing to pin.
            headerView = null;
            return;
        }
        long headerId = headerAdapter.provider().getHeaderId(position);
        // A header is fetched only when the group changes. The previous header is passed as
        // convertView for reuse.
        if (headerView == null || headerId != stickyHeaderId) {
            headerView = headerAdapter.provider().getHeaderView(position, headerView, this);
            if (headerView.getLayoutParams() == null) {
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Remembering the id lets later draws of the same group keep the current view.
            stickyHeaderId = headerId;
        }
        headerPosition = position;
        // headerView is never added as a child of the list, so it is measured at the list's inner
        // width with unbounded height, and laid out at the origin on every draw.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());

        stickyOffset = 0;
        // This scans the rows below for the next group's header, whose top decides how far the
        // pinned header is pushed up.
        for (int i = childIndex + 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof WrapperView && ((WrapperView) child).header != null) {
                int pushed = child.getTop() - getPaddingTop() - stickyTopMargin - headerView.getHeight();
                stickyOffset = Math.min(0, pushed);
                break;
            }
            // Once a row starts below the pinned header's bottom, no later header can reach it, so
            // the scan stops.
            if (child.getTop() > getPaddingTop() + stickyTopMargin + headerView.getHeight()) {
                break;
            }
        }
    }

    public final boolean isInStickyHeader(MotionEvent ev) {
        if (headerView == null) {
            return false;
        }
        // y is measured from the pinned header's drawn top. With no padding or margin, an offset
        // of -10 and a height of 40, a touch at 25 gives 35 (inside), and a touch at 32 gives 42
        // (outside).
        float y = ev.getY() - getPaddingTop() - stickyTopMargin - stickyOffset;
        return y >= 0 && y < headerView.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The hit test is made only on ACTION_DOWN; the rest of the gesture follows that
            // decision.
            stickyTouched = isInStickyHeader(ev);
        }
        if (!stickyTouched) {
            return super.dispatchTouchEvent(ev);
        }
        View header = headerView;
        if (header != null) {
            MotionEvent local = MotionEvent.obtain(ev);
            // The shift matches the translation in dispatchDraw, giving listeners the header's own
            // coordinates.
            local.offsetLocation(-getPaddingLeft(), -getPaddingTop() - stickyTopMargin - stickyOffset);
            if (onHeaderActionClickListener != null) {
                onHeaderActionClickListener.onHeaderActionClick(this, header, local, headerPosition,
                        stickyHeaderId, stickyOffset, true);
            }
            local.recycle();
            // A click counts only if the finger lifts still inside the pinned header.
            if (action == MotionEvent.ACTION_UP && isInStickyHeader(ev)) {
                headerClicked(header, headerPosition, stickyHeaderId, true);
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stickyTouched = false;
        }
        // Every event of a gesture that started on the pinned header is consumed, so the list
        // neither scrolls nor clicks a row under it.
        return true;
    }

    public final void headerClicked(View header, int position, long headerId, boolean sticky) {
        // The click listener is told before the switch listener.
        if (onHeaderClickListener != null) {
            onHeaderClickListener.onHeaderClick(this, header, position, headerId, sticky);
        }
        if (switchHeaderListener != null) {
            switchHeaderListener.onHeaderClick(header, position);
        }
    }

    /** One row: the group's header (only on the group's first row) above the adapter's row. */
    public static class WrapperView extends LinearLayout {
        /**
         * Always the first child, so the header sits above the row added after it.
         */
        public final FrameLayout headerFrame;
        public View header;
        public View item;

        public WrapperView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            headerFrame = new FrameLayout(context);
            addView(headerFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        public final void setItem(View newItem) {
            if (item != newItem) {
                if (item != null) {
                    removeView(item);
                }
                // The row keeps its own height from its layout params, but its width is forced to
                // match the wrapper.
                ViewGroup.LayoutParams lp = newItem.getLayoutParams();
                int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
                addView(newItem, new LayoutParams(LayoutParams.MATCH_PARENT, height));
                item = newItem;
            }
        }

        public final void setHeader(View newHeader) {
            if (header != newHeader) {
                headerFrame.removeAllViews();
                if (newHeader != null) {
                    // A view can have only one parent, so a header still held by another wrapper
                    // must be detached before it is added here.
                    if (newHeader.getParent() instanceof ViewGroup) {
                        ((ViewGroup) newHeader.getParent()).removeView(newHeader);
                    }
                    headerFrame.addView(newHeader);
                }
                header = newHeader;
            }
            // On rows that are not a group start, the frame is GONE, so it takes no space and gets
            // no touches. The frame's visibility is set even when the header is unchanged.
            headerFrame.setVisibility(newHeader != null ? VISIBLE : GONE);
        }
    }

    /** Wraps the provider's rows in WrapperViews, adding a header above each group's first row. */
    public class HeaderAdapter extends BaseAdapter {
        public final ListAdapter delegate;
        /**
         * Forwards changes in the wrapped adapter to the list. Header ids may differ afterwards,
         * so the pinned header is dropped and fetched again on the next draw.
         */
        public final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                headerView = null;
                stickyHeaderId = Long.MIN_VALUE;
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                headerView = null;
                notifyDataSetInvalidated();
            }
        };

        public HeaderAdapter(ListAdapter delegate) {
            this.delegate = delegate;
            // Registered here and removed only by release, which setAdapter calls when the adapter
            // is replaced.
            delegate.registerDataSetObserver(observer);
        }

        public final StickyHeaderProvider provider() {
            // HeaderAdapter is only created for StickyHeaderProvider adapters, as setAdapter
            // checks.
            return (StickyHeaderProvider) delegate;
        }

        public final void release() {
            delegate.unregisterDataSetObserver(observer);
        }

        public final boolean isGroupStart(int position) {
            // A row starts a group when its id differs from the row before it. For ids 7, 7, 9,
            // positions 0 and 2 start groups.
            return position == 0 || provider().getHeaderId(position) != provider().getHeaderId(position - 1);
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through, so a recycled wrapper's item has the same type as the row
            // being bound, and the delegate can reuse it.
            return delegate.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return delegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return delegate.isEnabled(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            WrapperView wrapper = convertView instanceof WrapperView
                    ? (WrapperView) convertView : new WrapperView(parent.getContext());
            // The wrapper's previous row is passed as convertView and the wrapper as parent.
            View item = delegate.getView(position, wrapper.item, wrapper);
            wrapper.setItem(item);
            if (isGroupStart(position)) {
                final View header = provider().getHeaderView(position, wrapper.header, wrapper);
                wrapper.setHeader(header);
                final long headerId = provider().getHeaderId(position);
                // The listener is rebound on each bind with this row's position and id.
                wrapper.headerFrame.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        headerClicked(header, position, headerId, false);
                    }
                });
            } else {
                wrapper.setHeader(null);
            }
            return wrapper;
        }
    }
}
