package com.qq.qcloud.ps.core;

/**
 * Told when a photo of the photo stream changes state: one of the {@link PSDataCenter} states, or
 * -1 when it left the photo stream.
 */
public interface PsListener {

    void onPhotoStateChanged(long id, int state);
}
