package com.qq.qcloud.ps.view;

/**
 * Told when the photo space switches between automatic and manual backup.
 */
public interface ModeChangeListener {
    void setAutoMode(boolean auto);

    default void onModeChanged(boolean auto) {
        setAutoMode(auto);
    }
}
