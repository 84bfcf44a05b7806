/*
 * Shows a horizontal strip of text tabs built from a ViewPager's adapter and draws a bar under the
 * current tab that slides toward the next tab as the pager scrolls. setViewPager must be called
 * first: it registers an inner PageListener and calls notifyDataSetChanged, which builds one
 * TextView per page and colors them. The listener stores currentPosition and
 * currentPositionOffset, which onDraw reads to place the bar, and scrolls the strip so the tab
 * stays in view. Each page callback is passed on to an optional delegate listener, and tapping a
 * tab sets the pager's current item.
 */
package com.qq.qcloud.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager and titled by the adapter's page titles, with a line
 * under the current tab that follows the pager while it scrolls. Tapping a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * ARGB colors; the indicator and the selected text use the same value.
     */
    public static final int INDICATOR_COLOR = 0xFF1E6FFF;
    public static final int TEXT_COLOR = 0xFF666666;
    public static final int SELECTED_TEXT_COLOR = 0xFF1E6FFF;

    /**
     * Holds the tab views with child index equal to page position; onDraw, scrollToChild and
     * updateTabStyles all look tabs up by that index.
     */
    public final LinearLayout tabsContainer;
    public final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ViewPager pager;
    public ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Page at the left of the visible range as reported by the pager, with currentPositionOffset
     * the fraction from 0 up to 1 toward the next page.
     */
    public int currentPosition = 0;
    public float currentPositionOffset = 0f;
    public boolean shouldExpand = false;
    public int indicatorHeight;
    public int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, so the bar
     * would never be drawn; fillViewport stretches the container so weighted tabs can share the
     * full width.
     */
    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // dp to pixels with rounding: at density 3.0 the bar is (int)(2*3+0.5) = 6 px and the
        // padding (int)(16*3+0.5) = 48 px.
        indicatorHeight = (int) (2 * density + 0.5f);
        tabPadding = (int) (16 * density + 0.5f);
        indicatorPaint.setColor(INDICATOR_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Throws IllegalStateException when the pager has no adapter, before any listener is
        // added.
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /**
     * Only one delegate is kept; each call replaces it, and it hears every callback after the
     * strip has updated itself.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /** Tabs fill the width evenly when true, otherwise each is as wide as its title. */
    public void setShouldExpand(boolean shouldExpand) {
        // Rebuilds because the layout params are fixed when each tab is created.
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Before setViewPager there is no adapter to read, so nothing is built.
        if (pager == null) {
            return;
        }
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // Takes the pager's item so the right tab is colored even before any page event arrives.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per tab, so each tab opens its own page.
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 splits the width evenly: four tabs in 1080 px get 270 px each.
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Inserted at index position, keeping child index equal to page index.
        tabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(i == currentPosition ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            }
        }
    }

    /** Keeps the tab of the current page in view, a little past the left edge while scrolling. */
    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Example: tab 2 with left 400, offset 0 and padding 48 gives 400 - 144 = 256, so the tab
        // sits three paddings from the left edge; the first tab at rest scrolls to its own left
        // without that margin.
        int newScrollX = tab.getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= tabPadding * 3;
        }
        // HorizontalScrollView clamps the value to its scroll range, so a negative result scrolls
        // to 0.
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsContainer.getChildAt(currentPosition);
        // Skipped in the layout editor and when there is no tab for the position.
        if (isInEditMode() || current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (currentPositionOffset > 0f && next != null) {
            // Linear blend between the two tabs: offset 0.25 with current left 0 and next left 200
            // gives left 50.
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // The bar is indicatorHeight tall and sits on the bottom edge of the strip.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // The offset is a fraction of this tab's width, so the strip scrolls in step with
                // the pager.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            // Redraws so onDraw moves the bar to the new offset.
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops, snaps to the settled page with zero offset, replacing the
            // position left by the last scroll frame.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Text colors change only on selection, while the bar moves on every scroll frame.
            currentPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }
}
