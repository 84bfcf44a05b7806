package com.qq.qcloud.data;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.model.CloudFileItem;

/** One article (a saved web page) of the library list, read from the current app's list item. */
public class ArticleItem extends CloudFileItem {
    public ArticleItem(ListItems.ArticleItem item) {
        super(item);
    }
}
