package com.qq.qcloud.picker.content;

import android.content.Context;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The pictures as a plain list of their names.
 */
public class ContentSimple extends PickerContent {

    public static ContentSimple newInstance(Bundle args) {
        ContentSimple fragment = new ContentSimple();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected AbsListView createListView(Context context) {
        return new ListView(context);
    }

    @Override
    protected boolean showsThumbnails() {
        return false;
    }
}
