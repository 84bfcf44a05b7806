package com.qq.qcloud.activity.detail;

import com.qq.qcloud.model.CloudFileItem;

/**
 * The screen that shows one cloud file in an older detail fragment or dialog: it holds the item
 * shown and hears when the fragment's content is ready.
 */
public interface ActivityHost {

    CloudFileItem getCurrentItem();

    /** The dialogs' name for the item shown. */
    default CloudFileItem getCloudFileItem() {
        return getCurrentItem();
    }

    /** The item shown, of the kind the fragment shows (an offline file, a url note...). */
    default Object getItem() {
        return getCurrentItem();
    }

    /** The fragment has its content up. */
    default void onContentReady() {
    }
}
