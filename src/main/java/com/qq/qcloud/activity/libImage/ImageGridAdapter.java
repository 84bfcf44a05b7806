package com.qq.qcloud.activity.libImage;

import android.content.Context;
import android.view.View;

import com.qq.qcloud.activity.timeline.ImageTimelineAdapter;
import com.qq.qcloud.list.ItemClickListener;

/**
 * The photo list of a screen: the photo timeline, whose taps go to an item click listener.
 */
public class ImageGridAdapter extends ImageTimelineAdapter {

    public ImageGridAdapter(Context context) {
        super(context);
    }

    /** Whether the photos can be picked; a picked list has its rows marked. */
    public void setSelectable(boolean selectable) {
        setSelectMode(selectable);
    }

    public void setItemClickListener(final ItemClickListener listener) {
        setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.onItemClick(view, position);
            }
        });
    }
}
