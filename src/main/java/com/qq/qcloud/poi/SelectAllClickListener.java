package com.qq.qcloud.poi;

import android.view.View;

/**
 * The place screen's left title button in edit mode: selects every file.
 */
public class SelectAllClickListener implements View.OnClickListener {

    private final POIAddressActivity activity;

    public SelectAllClickListener(POIAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSelectAllClick();
    }
}
