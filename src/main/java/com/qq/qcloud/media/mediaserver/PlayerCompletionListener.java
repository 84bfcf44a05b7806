/*
 * Turns the player's completion callback into the view's END state.
 */
package com.qq.qcloud.media.mediaserver;

import com.qq.qcloud.media.mediaserver.utils.MediaConst.State;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The video played to its end. */
final class PlayerCompletionListener implements IMediaPlayer.OnCompletionListener {

    private final ExMediaView view;

    PlayerCompletionListener(ExMediaView view) {
        this.view = view;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // setState comes first, so the state is already END when notifyState runs.
        view.setState(State.END);
        view.notifyState();
    }
}
