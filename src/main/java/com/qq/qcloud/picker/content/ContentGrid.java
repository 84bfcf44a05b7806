package com.qq.qcloud.picker.content;

import android.content.Context;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * The pictures as a grid of four thumbnails a row.
 */
public class ContentGrid extends PickerContent {

    public static ContentGrid newInstance(Bundle args) {
        ContentGrid fragment = new ContentGrid();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected AbsListView createListView(Context context) {
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        return grid;
    }

    @Override
    protected boolean showsThumbnails() {
        return true;
    }
}
