package com.qq.qcloud.data;

import android.widget.BaseAdapter;

import com.qq.qcloud.model.CloudFileItem;

import java.util.List;

/**
 * A list's adapter as the list screen holds it, so the screen can tell it that its data changed.
 */
public interface AdapterHolder {
    BaseAdapter getAdapter();

    /** The files the list now holds, in list order; replaces what it held. */
    void setItems(List<CloudFileItem> items);
}
