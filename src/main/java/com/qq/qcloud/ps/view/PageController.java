package com.qq.qcloud.ps.view;

import java.util.List;

/**
 * Reads the photos the viewer pages through; called off the main thread.
 */
interface PageController {

    /** The photos of the group, in the order they are shown. */
    List<PSViewerTencentGallery$Item> loadItems(int groupId);
}
