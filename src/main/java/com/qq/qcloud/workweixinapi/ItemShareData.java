package com.qq.qcloud.workweixinapi;

import com.qq.qcloud.adapter.ListItems;

import app.share.wording.WeixinShareWording;

import java.util.List;

/**
 * Title and description of a Work Weixin share of some items: the first item's name (with the
 * count of the others) as title and the link validity text as description.
 */
public class ItemShareData {
    private final String title;
    private final String description;

    public ItemShareData(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public static ItemShareData create(List<ListItems.CommonItem> items, String shareKey) {
        WeixinShareWording wording = new WeixinShareWording(items, shareKey);
        wording.build();
        return new ItemShareData(wording.getTitle(), wording.getDescription());
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
