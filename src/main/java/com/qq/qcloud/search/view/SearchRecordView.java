/*
 * Flow layout for search history items: children go left to right and wrap to a new row when the
 * space left cannot hold the next child, with at most three rows. placeRows does the walk for both
 * measuring and layout, so the height from onMeasure matches where onLayout puts the children.
 * setGridAdapter replaces all children with the adapter's views.
 */
package com.qq.qcloud.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/*
* 历史列表手动布局，
* 剩余空间不足以放置下一个元素即视为超界
* */
public class SearchRecordView extends ViewGroup {
    public final String TAG = "SearchRecordView";

    public int measuredMaxWidth = 0;
    public int measuredMaxHeight = 0;

    /**
     * Gap in pixels, used both between children in a row and between rows.
     */
    public int spacing = 20;

    public SearchRecordView(Context context) {
        this(context, null);
    }

    public SearchRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        placeRows(r - l, true);
    }

    /**
     * Walks the rows for the given width and returns the bottom of the last row placed; children
     * are laid out only when place is true.
     */
    private int placeRows(int width, boolean place) {
        int count = getChildCount();
        int bottom = 0;
        int curRow = 0;
        int left = getPaddingLeft();
        int ll = left;
        int right = width - getPaddingRight();
        int top = getPaddingTop();
        int tt = top;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A wrap happens when the child would pass the right padding edge. The third wrap ends
            // the walk, so later children are neither placed nor counted in the height.
            if ((ll + childWidth) > right) {
                curRow++;
                if (curRow >= 3) {
                    break;
                }
                ll = left;
                // Moves down by the height of the child that wrapped, not the tallest in the row
                // above. Example: width 300, no padding, three children 100x40: they sit at x 0
                // and 120; the third needs 340 > 300, so it wraps to y 60 and the bottom becomes
                // 100.
                tt += spacing + childHeight;
            }
            // bottom stays 0 when no child is visible, and it already includes the top padding
            // through tt.
            bottom = Math.max(bottom, tt + childHeight);
            if (place) {
                child.layout(ll, tt, ll + childWidth, tt + childHeight);
                Log.d(TAG, "left: " + (ll + childWidth + spacing) + " top: " + tt);
            }
            ll += (childWidth + spacing);
        }
        return bottom;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredMaxWidth = 0;
        measuredMaxHeight = 0;
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // Children are measured with at-most specs of the parent's full width and height.
        int spec0 = View.MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
        int spec1 = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize
                (heightMeasureSpec), MeasureSpec.AT_MOST);
        int childCount = getChildCount();
        if (childCount == 0) {
            // With no children, the default ViewGroup measuring applies.
            super.onMeasure(spec0, spec1);
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            child.measure(spec0, spec1);
            measuredMaxWidth = Math.max(measuredMaxWidth, child.getMeasuredWidth());
            measuredMaxHeight = Math.max(measuredMaxHeight, child.getMeasuredHeight());

        }
        // The measured height covers the rows placed by onLayout for the resolved width.
        int width = resolveSize(measuredMaxWidth, widthMeasureSpec);
        // Bottom padding is added here because placeRows counts only the top padding.
        measuredMaxHeight = placeRows(width, false) + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(measuredMaxHeight, heightMeasureSpec));
    }

    public void setGridAdapter(GridAdapter gridAdapter) {
        removeAllViews();
        // Views are added in position order, so each child's index matches its adapter position.
        int length = gridAdapter.getCount();
        for (int i = 0; i < length; i++) {
            addView(gridAdapter.getView(i));
        }
        for (int i = 0; i < gridAdapter.getCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    throw null;
                }
            });
        }
    }

    public interface GridAdapter {

        // return the number of your items
        public int getCount();

        // return the view at each position
        public View getView(int position);
    }
}
