/*
 * Stacks guide rows vertically with itemSpacing pixels between them. setItemList inflates one row
 * per GuideInfo and fills its image, title and subtitle. The onMeasure and onLayout overrides
 * replace LinearLayout's own arrangement, placing each child at the left edge below the one
 * before. The measured height counts the gaps between rows but not one after the last.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.CollectionUtils;

import belbevel.GuideInfo;

import java.util.List;

public class GuideItemView extends LinearLayout {
    public Context context;
    public LayoutInflater inflater;

    /**
     * Gap in pixels between consecutive rows.
     */
    public int itemSpacing = 80;


    public GuideItemView(Context context) {
        super(context);
        initContext(context);
    }

    public GuideItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public final void initContext(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // layout children with spacing
        int childrenCount = getChildCount();
        // Rows are placed from y=0 without padding; for example, heights 100 and 120 with spacing
        // 80 give tops of 0 and 180.
        int top = 0;
        for (int i = 0; i < childrenCount; i++) {
            View child = getChildAt(i);
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + itemSpacing;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measure children with spacing
        int childrenCount =  getChildCount();
        // With no children, the size chosen by super.onMeasure stands.
        if (childrenCount == 0) return;
        // Every child is measured to exactly this view's measured width.
        int wms = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int totalHeight = 0;
        for (int i = 0; i < childrenCount; i++) {
            View child = getChildAt(i);
            measureChild(child, wms, heightMeasureSpec);
            totalHeight += child.getMeasuredHeight() + itemSpacing;
        }
        // The trailing gap is removed; for example, rows of 100 and 120 give 100+80+120+80-80 =
        // 300.
        setMeasuredDimension(widthMeasureSpec, totalHeight - itemSpacing);
    }

    public void setItemList(List<GuideInfo>  infoList) {
        // An empty list returns early and keeps the current rows instead of clearing them.
        if (CollectionUtils.isEmpty(infoList)) {
            return;
        }
        removeAllViews();
        for (GuideInfo info : infoList) {
            // Inflating with a null root ignores the row's layout_* attributes; addView then gives
            // it default layout params.
            View view = inflater.inflate(R.layout.new_guide_item, null);
            ImageView guideImage = (ImageView) view.findViewById(R.id.guide_image);
            TextView titleTextView = (TextView) view.findViewById(R.id.title_text_view);
            TextView subtitleTextView = (TextView) view.findViewById(R.id.sub_title_text_view);

            // info.code is used as the drawable resource id for the row's image.
            guideImage.setImageResource(info.code);
            titleTextView.setText(info.title);
            subtitleTextView.setText(info.message);

            addView(view);
        }

    }
}
