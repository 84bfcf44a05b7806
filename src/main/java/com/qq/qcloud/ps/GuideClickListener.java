package com.qq.qcloud.ps;

import android.view.View;

/**
 * The gallery row opens the choice of the gallery to sync.
 */
class GuideClickListener implements View.OnClickListener {

    private final PSSettingActivity activity;

    GuideClickListener(PSSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onChooseGallery(v);
    }
}
