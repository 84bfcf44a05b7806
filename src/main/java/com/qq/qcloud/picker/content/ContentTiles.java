package com.qq.qcloud.picker.content;

import android.content.Context;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * The pictures as large tiles, two a row.
 */
public class ContentTiles extends PickerContent {

    public static ContentTiles newInstance(Bundle args) {
        ContentTiles fragment = new ContentTiles();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected AbsListView createListView(Context context) {
        GridView grid = new GridView(context);
        grid.setNumColumns(2);
        return grid;
    }

    @Override
    protected boolean showsThumbnails() {
        return true;
    }
}
