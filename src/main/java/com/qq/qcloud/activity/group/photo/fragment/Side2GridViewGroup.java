package com.qq.qcloud.activity.group.photo.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.utils.DensityUtils;

public class Side2GridViewGroup extends ViewGroup {
    public int itemSize; // 每个item的size
    public int gap; // 每个item之间的间隔

    public Side2GridViewGroup(Context context) {
        this(context, null);
    }

    public Side2GridViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Side2GridViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGap(context);
    }

    public final void initGap(Context context) {
        gap = DensityUtils.dpToPx(context, 3.0f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Two columns with one gap: for 300px width and a 9px gap, each item is 145px.
        itemSize = (maxWidth - gap) >> 1;
        int count = this.getChildCount();
        // An odd count rounds up, so the last line may hold a single item;
        // e.g. 3 children give 2 lines.
        int line = (count + 1) / 2;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            child.measure(childWidthSpec, childWidthSpec);
        }
        // The super call's size is overwritten by setMeasuredDimension right after.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width from the column count, height from the line count: 2 lines of 145px with a 9px gap give 299px.
        setMeasuredDimension((itemSize + gap) * Math.min(count, 2) - gap, (itemSize + gap) * line - gap);
    }

    @Override
    public void addView(View child) {
        int itemCount = this.getChildCount();
        // At most four children are kept; extra addView(View) calls are silently ignored.
        if (itemCount >= 4) {
            return;
        }
        super.addView(child);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count > 4) {
            count = 4;
        }
        // Cases fall through on purpose so that n children lay out items n-1 down to 0. Cells 1
        // and 3 extend to the group's width and cells 2 and 3 extend to its height.
        switch (count) {
            default:
                break;
            case 4:
                View item3 = getChildAt(3);
                item3.layout(itemSize + gap, itemSize + gap, r - l, b - t);
            case 3:
                View item2 = getChildAt(2);
                item2.layout(0, itemSize + gap, itemSize, b - t);
            case 2:
                View item1 = getChildAt(1);
                item1.layout(itemSize + gap, 0, r - l, itemSize);
            case 1:
                View item0 = getChildAt(0);
                item0.layout(0, 0, itemSize, itemSize);
        }
    }
}
