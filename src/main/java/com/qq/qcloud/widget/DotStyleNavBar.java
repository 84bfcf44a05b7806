/*
 * Acts as a dot page indicator for a ViewPager. setViewPager reads the page count from the pager's
 * adapter, builds one ImageView dot per page and installs its own page listener. That listener
 * highlights the selected dot through setCurrent and forwards every callback to the listener kept
 * by setOnPageChangeListener. Dot size and margin are read only while the dots are built, so
 * setDotWidth and setDotMargin must come before setViewPager.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.UIHelper2;

/**
 * 点点导航条.
 * 此view相当于ViewPager的 indicator，这里使用的是ImageView，有点大材小用。
 */
public class DotStyleNavBar extends LinearLayout {

    /**
     * Number of dots built; updateDots assumes the first dotCount children are those dots.
     */
    public int dotCount;

    public int currentIndex = 0;

    // dotWidth是dot的宽度与高度，宽度和高度一样
    public int dotWidth = 8;

    // 每个dot间的间距
    public int dotMargin = 3;

    public ViewPager viewPager;

    public ViewPager.OnPageChangeListener pageChangeListener;

    public DotStyleNavBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DotStyleNavBar(Context context) {
        super(context);
    }

    public void setDotMargin(int margin) {
        dotMargin = margin;
    }

    /**
     * 动态设置dot的宽度，dot都是圆的，那么宽与高都一样.
     */
    public void setDotWidth(int width) {
        dotWidth = width;
    }

    private void setDotCnt(int dotCount) {
        this.dotCount = dotCount;
        // Clearing first keeps repeated calls from stacking a second set of dots.
        removeAllViews();
        createDots();
    }

    public final void createDots() {
        // Width and margin are dp values converted to pixels; the margin goes on both sides, so
        // with the default 3 two neighbouring dots sit 6dp apart.
        int dotViewWidth = UIHelper2.dpToPx(getContext(), dotWidth);
        int margin = UIHelper2.dpToPx(getContext(), dotMargin);

        ImageView dot;

        for (int i = 0; i < dotCount; i++) {
            dot = new ImageView(getContext());

            if (i == currentIndex) {
                dot.setImageResource(R.drawable.guide_dot_current);
            } else {
                dot.setImageResource(R.drawable.guide_dot_normal);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotViewWidth, dotViewWidth);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            addView(dot, lp);
        }
    }

    public final void updateDots() {
        ImageView dot;

        for (int i = 0; i < dotCount; i++) {
            dot = (ImageView) getChildAt(i);

            if (i == currentIndex) {
                dot.setImageResource(R.drawable.guide_dot_current);
            } else {
                dot.setImageResource(R.drawable.guide_dot_normal);
            }
        }

        this.postInvalidate();
    }

    public void setCurrent(int current) {
        // Clamps into range: with 5 dots, 7 becomes 4 and -2 becomes 0; with no dots the result is
        // 0 and no dot changes.
        if (current + 1 > dotCount) {
            current = dotCount - 1;
        }

        if (current < 0) {
            current = 0;
        }

        this.currentIndex = current;
        updateDots();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        // The pager needs an adapter before this call.
        int cnt = viewPager.getAdapter().getCount();
        setDotCnt(cnt);

        // This replaces any listener set on the pager directly, which is why callers hand theirs
        // to setOnPageChangeListener to be forwarded.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The dot is updated before the forwarded call, so that listener already sees the
                // new highlight.
                setCurrent(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
    }
}
