package com.qq.qcloud.widget;

/**
 * Told by a {@link TencentGallery} when the user taps the picture once. The screens name the
 * callback differently (onSingleTap, toggleFullScreen, toggleFullscreen, toggleBars); each
 * overrides one of them and the tap reaches it through the chain of defaults below.
 */
public interface MotionListener {

    default void onSingleTap() {
        toggleFullScreen();
    }

    default void toggleFullScreen() {
        toggleFullscreen();
    }

    default void toggleFullscreen() {
        toggleBars();
    }

    default void toggleBars() {
    }
}
