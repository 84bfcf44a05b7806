/*
 * Tells the gallery's callback which image is shown each time the pager settles on a page, reading
 * the image from that page's fragment.
 */
package com.qq.qcloud.activity.detail;

import androidx.viewpager.widget.ViewPager;

/** Tells the gallery's screen which image is shown once the user pages to it. */
final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final ViewImageGalleryFragment fragment;

    PageChangeListener(ViewImageGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // Nothing listens without a callback, and a position at or past the adapter's count has no
        // page, so both are skipped.
        if (fragment.callback == null || position >= fragment.galleryAdapter.getCount()) {
            return;
        }
        // instantiateItem returns the fragment already made for this position, or makes one
        // through getItem.
        ViewImageGalleryItemFragment page = (ViewImageGalleryItemFragment) fragment.galleryAdapter
                .instantiateItem(fragment.galleryPager, position);
        fragment.callback.onCurrentItemChanged(page.getFileItem());
    }
}
