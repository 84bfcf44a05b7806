package com.qq.qcloud.activity.detail;

import com.qq.qcloud.widget.verticalSeekBar.VerticalSeekBarByView;

/** The volume bar's listener; the bar reports no changes of its own, the volume keys set it. */
final class VolumeSeekListener implements VerticalSeekBarByView.OnSeekBarChangeListener {

    private final ViewVideoOfflineActivity activity;

    VolumeSeekListener(ViewVideoOfflineActivity activity) {
        this.activity = activity;
    }
}
