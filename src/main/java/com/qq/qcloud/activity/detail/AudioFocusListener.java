package com.qq.qcloud.activity.detail;

import android.media.AudioManager;

/** Gives the audio focus back once another app has taken it for good. */
final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager audioManager;

    AudioFocusListener(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            audioManager.abandonAudioFocus(this);
        }
    }
}
