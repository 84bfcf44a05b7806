package com.qq.qcloud.picker.content;

import android.content.Context;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The pictures as a list of their names, with dividers between them.
 */
public class ContentList extends PickerContent {

    public static ContentList newInstance(Bundle args) {
        ContentList fragment = new ContentList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected AbsListView createListView(Context context) {
        ListView list = new ListView(context);
        list.setDividerHeight(1);
        return list;
    }

    @Override
    protected boolean showsThumbnails() {
        return false;
    }
}
