package com.qq.qcloud.activity.detail;

import java.util.List;

import app.thread.ThreadUtil2;

/**
 * Reads the gallery's image ids off the UI thread, then hands them to the pager and shows the
 * image the gallery was opened on.
 */
final class LoadImageTask implements Runnable {

    private final ViewImageGalleryFragment fragment;

    LoadImageTask(ViewImageGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final List<Long> ids = fragment.dataSource.queryImageIds();
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fragment.getActivity() == null) {
                    return;
                }
                fragment.galleryAdapter.setIds(ids);
                int position = fragment.galleryAdapter.indexOf(fragment.metaId);
                fragment.galleryPager.setCurrentItem(Math.max(position, 0), false);
            }
        });
    }
}
