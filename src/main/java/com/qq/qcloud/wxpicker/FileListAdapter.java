package com.qq.qcloud.wxpicker;

import android.content.Context;

import com.qq.qcloud.adapter.ItemAdapter;
import com.qq.qcloud.model.CloudFileItem;

/**
 * The WeChat picker's list of the cloud folder on screen: its folders and files, one row each,
 * with the picked file shown picked. The style is the disk's list style (1 by name, 2 by time).
 */
public class FileListAdapter extends ItemAdapter<CloudFileItem> {
    private int listStyle;

    public FileListAdapter(Context context) {
        super(context);
    }

    public void setListStyle(int listStyle) {
        this.listStyle = listStyle;
        notifyDataSetChanged();
    }

    /** Drops the rows shown; the caller redraws the list. */
    public void clearItems() {
        items.clear();
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }
}
