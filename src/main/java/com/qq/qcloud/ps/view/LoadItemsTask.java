package com.qq.qcloud.ps.view;

import android.os.Handler;
import android.os.Message;

import com.qq.qcloud.ps.PageInfo;

import java.util.List;

/**
 * Reads the viewer's photos off the main thread and hands them to the screen's handler (message 1
 * with the page). On the first load, when nothing was selected yet, the photo the viewer was opened
 * on is selected once the list is in.
 */
class LoadItemsTask implements Runnable {

    private final PSViewerTencentGallery gallery;
    private final long selectedId;

    LoadItemsTask(PSViewerTencentGallery gallery, long selectedId) {
        this.gallery = gallery;
        this.selectedId = selectedId;
    }

    @Override
    public void run() {
        List<PSViewerTencentGallery$Item> items = gallery.pageController.loadItems(gallery.groupId);
        Handler handler = gallery.handler;
        handler.sendMessage(Message.obtain(handler, 1, new PageInfo<PSViewerTencentGallery$Item>(items, items.size())));
        if (selectedId == Long.MIN_VALUE) {
            final long target = gallery.currentEntry.getKey();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < gallery.getCount(); i++) {
                        if (gallery.getItemId(i) == target) {
                            gallery.setSelection(i);
                            break;
                        }
                    }
                }
            });
        }
    }
}
