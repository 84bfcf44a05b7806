package com.qq.qcloud.media.mediaserver;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** Hands the buffered percent to the view's buffering listener, when it has one. */
final class PlayerBufferingUpdateListener implements IMediaPlayer.OnBufferingUpdateListener {

    private final ExMediaView view;

    PlayerBufferingUpdateListener(ExMediaView view) {
        this.view = view;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (view.bufferingUpdateListener != null) {
            view.bufferingUpdateListener.onBufferingUpdate(percent);
        }
    }
}
