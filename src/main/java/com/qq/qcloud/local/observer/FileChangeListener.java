package com.qq.qcloud.local.observer;

/**
 * Told when files under the watched storage change.
 */
public interface FileChangeListener {
    void onFileChanged();
}
