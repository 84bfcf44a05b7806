package com.qq.qcloud.meta.datasource;

import com.qq.qcloud.adapter.ListItems;

/** Reads one stored image by its row id. */
public class ImageItemLoader {

    /** The image with this row id, or null when none is stored. Reads the database. */
    public ListItems.CommonItem getImageItem(long id) {
        return MetaItemQuery.getItemById(id);
    }
}
