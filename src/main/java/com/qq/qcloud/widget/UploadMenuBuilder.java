package com.qq.qcloud.widget;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/** Makes the menu of what to upload (pictures, videos, files) as a ListMenuDialog. */
public class UploadMenuBuilder {
    private final Context context;
    private String title;
    private List<String> items = new ArrayList<String>();

    public UploadMenuBuilder(Context context) {
        this.context = context;
    }

    public UploadMenuBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public UploadMenuBuilder setItems(List<String> items) {
        this.items = items;
        return this;
    }

    /** The listener hears the index of the item chosen. */
    public ListMenuDialog create(DialogInterface.OnClickListener listener) {
        return new ListMenuDialog(context, title, items, listener);
    }
}
