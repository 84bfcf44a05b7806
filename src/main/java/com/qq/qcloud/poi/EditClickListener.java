package com.qq.qcloud.poi;

import android.view.View;

/**
 * The place screen's right title button: enters edit mode, or leaves it when already in it.
 */
public class EditClickListener implements View.OnClickListener {

    private final POIAddressActivity activity;

    public EditClickListener(POIAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.poiFragment != null && activity.poiFragment.isEditMode()) {
            activity.exitEditMode();
        } else {
            activity.enterEditMode();
        }
    }
}
