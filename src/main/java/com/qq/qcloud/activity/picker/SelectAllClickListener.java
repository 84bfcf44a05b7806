/*
 * Finds the image picker's content fragment by its tag and selects every image it shows.
 */
package com.qq.qcloud.activity.picker;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The image picker's right title button: selects every image the timeline shows.
 */
public class SelectAllClickListener implements View.OnClickListener {

    private final PickerImageActivity activity;

    public SelectAllClickListener(PickerImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Fragment content = activity.getSupportFragmentManager().findFragmentByTag("tag_content");
        // Any other fragment under that tag, or none at all, makes the click do nothing.
        if (content instanceof PickerMediaTimelineFragment) {
            ((PickerMediaTimelineFragment) content).selectAll();
        }
    }
}
