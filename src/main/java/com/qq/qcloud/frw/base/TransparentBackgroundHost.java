package com.qq.qcloud.frw.base;

/**
 * An activity that covers its content with a transparent layer while a popup of it is shown.
 */
public interface TransparentBackgroundHost {

    void showTransparentBackground();

    void hideTransparentBackground();
}
