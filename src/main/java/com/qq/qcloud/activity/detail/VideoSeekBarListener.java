package com.qq.qcloud.activity.detail;

import android.widget.SeekBar;

import com.qq.qcloud.utils.TimeFormatter;

/**
 * The player screen's progress bar: the played time follows it, and letting go of it moves the
 * video there.
 */
final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final ViewVideoPlayActivity activity;

    VideoSeekBarListener(ViewVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.playedLengthText.setText(TimeFormatter.formatDuration(progress / 1000));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // the progress tick stops so it does not move the bar under the finger
        activity.getHandler().removeMessages(1);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.mediaPlayer != null) {
            ViewVideoPlayActivity.seekMedia(activity, seekBar.getProgress());
        }
    }
}
