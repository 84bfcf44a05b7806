package com.qq.qcloud.widget;

/**
 * One cell of a picker list: the media id, the key the screens hand around (the id as text) and,
 * as a DataItem, the payload the image preview reads.
 */
public class ListItemInfo extends ListGridAdapter.DataItem {
    public long id;
    public String key;
}
