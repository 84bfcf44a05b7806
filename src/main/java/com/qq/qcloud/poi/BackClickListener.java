package com.qq.qcloud.poi;

import android.view.View;

/**
 * The place screen's left title button outside edit mode: closes the screen.
 */
public class BackClickListener implements View.OnClickListener {

    private final POIAddressActivity activity;

    public BackClickListener(POIAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
