package com.qq.qcloud.wxapi;

import com.qq.qcloud.adapter.ListItems;

import app.share.wording.WeixinShareWording;

import java.util.List;

/**
 * Title and description of a Weixin share of some items.
 */
public class ShareInfos {

    public static class ShareInfo {
        public final String title;
        public final String description;

        public ShareInfo(String title, String description) {
            this.title = title;
            this.description = description;
        }

        /**
         * The wording is the same for every scene (type) and share source: the first item's name
         * (with the count of the others) as title and the link validity text as description.
         */
        public static ShareInfo create(int type, List<ListItems.CommonItem> items, String shareSource) {
            WeixinShareWording wording = new WeixinShareWording(items, null);
            wording.build();
            return new ShareInfo(wording.getTitle(), wording.getDescription());
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
