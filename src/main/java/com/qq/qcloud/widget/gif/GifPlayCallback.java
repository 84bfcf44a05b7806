/*
 * Callback receiving whether a GIF is playing and its frame index.
 */
package com.qq.qcloud.widget.gif;

public interface GifPlayCallback {

    void onPlayStateChanged(boolean isPlaying, int frameIndex);

}
