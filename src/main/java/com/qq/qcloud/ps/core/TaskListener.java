package com.qq.qcloud.ps.core;

/**
 * Told when the photos to back up may have changed, so that the photo stream refreshes.
 */
public interface TaskListener {

    void onTaskChanged();
}
