package com.qq.qcloud.pref;

import android.view.View;

/**
 * Keeps whether transfers run without sound, as the check box now shows.
 */
class MuteClickListener implements View.OnClickListener {

    private final QDiskPrefActivity activity;

    MuteClickListener(QDiskPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        QDiskPrefActivity.setTransferMuted(activity.muteCheckBox.isChecked());
    }
}
