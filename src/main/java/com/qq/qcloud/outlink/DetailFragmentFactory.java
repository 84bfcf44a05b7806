package com.qq.qcloud.outlink;

import android.os.Bundle;

import com.qq.qcloud.activity.detail.BaseDetailFragment;
import com.qq.qcloud.adapter.ListItems;

import app.outlink.OutLinkVideoFragment;

/**
 * Builds the detail view of an outlink item: the link's video, played from the link's fields.
 */
public class DetailFragmentFactory {

    /**
     * @param bundle the opening intent's extras, holding the link under "outlink_item"; null when
     *               it holds none
     */
    public static BaseDetailFragment newInstance(Bundle bundle) {
        bundle.setClassLoader(OutlinkItem.class.getClassLoader());
        OutlinkItem outlinkItem = bundle.getParcelable("outlink_item");
        if (outlinkItem == null) {
            return null;
        }
        ListItems.VideoItem videoItem = new ListItems.VideoItem();
        videoItem.setPassword(outlinkItem.password);
        videoItem.setName(outlinkItem.fileName);
        videoItem.setTitle(outlinkItem.title);
        videoItem.setCreateTime(outlinkItem.createTime);
        videoItem.setSize(outlinkItem.fileSize);
        videoItem.setShareKey(outlinkItem.shareKey);
        videoItem.setThumbUrl(outlinkItem.thumbUrl);
        // Mode 1 on the link starts playing at once, as in OutLinkVideoActivity.
        return OutLinkVideoFragment.newInstance(videoItem, outlinkItem.mode == 1);
    }
}
