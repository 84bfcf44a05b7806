package com.qq.qcloud.poi;

import android.view.View;

/**
 * The place screen's left title button after select-all: clears the selection and offers select-all again.
 */
public class DeselectAllClickListener implements View.OnClickListener {

    private final POIAddressActivity activity;

    public DeselectAllClickListener(POIAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setSelectAllState(true);
    }
}
