package com.qq.qcloud.media.mediaserver;

import com.qq.qcloud.media.mediaserver.utils.MediaConst.State;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The player failed: shown as a player error, the failure being handled here. */
final class PlayerErrorListener implements IMediaPlayer.OnErrorListener {

    private final ExMediaView view;

    PlayerErrorListener(ExMediaView view) {
        this.view = view;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        view.setState(State.ERROR_PLAYER);
        view.notifyState();
        return true;
    }
}
