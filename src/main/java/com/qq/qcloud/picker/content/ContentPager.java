package com.qq.qcloud.picker.content;

import android.content.Context;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * The pictures as pages of three thumbnails a row, scrolled by pages.
 */
public class ContentPager extends PickerContent {

    public static ContentPager newInstance(Bundle args) {
        ContentPager fragment = new ContentPager();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected AbsListView createListView(Context context) {
        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        grid.setFastScrollEnabled(true);
        return grid;
    }

    @Override
    protected boolean showsThumbnails() {
        return true;
    }
}
