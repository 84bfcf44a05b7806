package com.qq.qcloud.ps.view;

import android.content.Context;

import com.qq.qcloud.ps.core.GroupDataStore;
import com.qq.qcloud.ps.core.PSDataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the photos of one group, as the device last kept the group's list; a photo the
 * device has gets its file.
 */
class FilteredPageController implements PageController {

    private final Context context;
    private final long userId;
    /** The viewer mode it was made for (any but -1). */
    private final int mode;

    FilteredPageController(Context context, long userId, int mode) {
        this.context = context;
        this.userId = userId;
        this.mode = mode;
    }

    @Override
    public List<PSViewerTencentGallery$Item> loadItems(int groupId) {
        List<PSViewerTencentGallery$Item> items = new ArrayList<PSViewerTencentGallery$Item>();
        PSDataCenter dataCenter = PSDataCenter.getInstance();
        for (GroupDataStore.Image image : new GroupDataStore(context).getImages(userId, groupId)) {
            items.add(ItemLoader.toItem(image.id, dataCenter.getLocalPath(image.id), image.name, 0));
        }
        return items;
    }
}
