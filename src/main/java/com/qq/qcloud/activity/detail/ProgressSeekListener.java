package com.qq.qcloud.activity.detail;

import android.widget.SeekBar;

/** Seeks the video to where the user leaves the progress bar, keeping the controls up meanwhile. */
final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final ViewVideoOfflineActivity activity;

    ProgressSeekListener(ViewVideoOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.getHandler().removeMessages(3);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.seekMedia(seekBar.getProgress());
        activity.scheduleControlsHide();
    }
}
