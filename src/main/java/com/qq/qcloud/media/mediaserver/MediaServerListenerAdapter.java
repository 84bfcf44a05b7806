package com.qq.qcloud.media.mediaserver;

import com.qq.qcloud.media.mediaserver.utils.MediaConst.State;

/** Shows a media server failure on the view as a server error. */
final class MediaServerListenerAdapter implements MediaServerListener {

    private final ExMediaView view;

    MediaServerListenerAdapter(ExMediaView view) {
        this.view = view;
    }

    @Override
    public void onServerError(String path) {
        view.setState(State.ERROR_SERVER);
        view.notifyState();
    }
}
