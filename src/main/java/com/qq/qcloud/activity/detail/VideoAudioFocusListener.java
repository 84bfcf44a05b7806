package com.qq.qcloud.activity.detail;

import android.media.AudioManager;

import com.qq.qcloud.R;

/** Pauses the player screen's video, as its pause button does, when another app takes the sound. */
final class VideoAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    private final ViewVideoPlayActivity activity;

    VideoAudioFocusListener(ViewVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if ((focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
                && activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.onClick(activity.findViewById(R.id.play_layout));
        }
    }
}
