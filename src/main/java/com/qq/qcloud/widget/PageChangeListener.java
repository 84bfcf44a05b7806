package com.qq.qcloud.widget;

/**
 * Told which page of a {@link OneByOneWidget} is shown once the user moved to it.
 */
public interface PageChangeListener {
    void onPageSelected(int index);
}
