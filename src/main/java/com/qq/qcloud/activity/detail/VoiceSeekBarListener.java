package com.qq.qcloud.activity.detail;

import com.qq.qcloud.widget.verticalSeekBar.VerticalSeekBarByView;

/**
 * The player screen's volume bar: dragging it sets the volume; the volume window stays open while
 * it is touched and closes 5 seconds after (message 3).
 */
final class VoiceSeekBarListener implements VerticalSeekBarByView.OnSeekBarChangeListener {
    private final ViewVideoPlayActivity activity;

    VoiceSeekBarListener(ViewVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(VerticalSeekBarByView seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            activity.setVolume(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBarByView seekBar) {
        activity.getHandler().removeMessages(3);
    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBarByView seekBar) {
        activity.getHandler().sendEmptyMessageDelayed(3, 5000L);
    }
}
