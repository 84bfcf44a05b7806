package com.qq.qcloud.ps.view;

import com.qq.qcloud.ps.core.PSDataCenter;

import java.io.File;

/**
 * Makes the viewer's item of a photo from what the device keeps of it.
 */
final class ItemLoader {

    private ItemLoader() {
    }

    /** The photo's item: its id and, when the device has it, its file. */
    static PSViewerTencentGallery$Item loadItem(long id) {
        return toItem(id, PSDataCenter.getInstance().getLocalPath(id), null, 0);
    }

    static PSViewerTencentGallery$Item toItem(long id, String localPath, String fileName, long modifyTime) {
        PSViewerTencentGallery$Item item = new PSViewerTencentGallery$Item();
        item.id = id;
        item.localPath = localPath;
        item.fileName = fileName != null ? fileName : localPath != null ? new File(localPath).getName() : null;
        item.modifyTime = modifyTime;
        return item;
    }
}
