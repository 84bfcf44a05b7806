/*
 * Turns the player's prepared callback into the view's PREPARED state.
 */
package com.qq.qcloud.media.mediaserver;

import com.qq.qcloud.media.mediaserver.utils.MediaConst.State;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The video is ready to play. */
final class PlayerPreparedListener implements IMediaPlayer.OnPreparedListener {

    private final ExMediaView view;

    PlayerPreparedListener(ExMediaView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // setState comes first, so the state is already PREPARED when notifyState runs.
        view.setState(State.PREPARED);
        view.notifyState();
    }
}
