package com.qq.qcloud.ps.view;

import com.qq.qcloud.ps.core.PSDataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through every photo the account put into the photo stream on this device, newest first.
 */
class DefaultPageController implements PageController {

    private final long userId;

    DefaultPageController(long userId) {
        this.userId = userId;
    }

    @Override
    public List<PSViewerTencentGallery$Item> loadItems(int groupId) {
        List<PSViewerTencentGallery$Item> items = new ArrayList<PSViewerTencentGallery$Item>();
        for (PSDataCenter.Record record : PSDataCenter.getInstance().list(userId)) {
            items.add(ItemLoader.toItem(record.id, record.localPath, null, record.time));
        }
        return items;
    }
}
