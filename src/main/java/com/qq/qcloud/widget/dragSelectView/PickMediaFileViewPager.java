package com.qq.qcloud.widget.dragSelectView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager holding the pages of the local media picker (fragment_picker_view_pager).
 */
public class PickMediaFileViewPager extends ViewPager {

    public PickMediaFileViewPager(Context context) {
        super(context);
    }

    public PickMediaFileViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
