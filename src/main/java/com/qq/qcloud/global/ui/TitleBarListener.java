package com.qq.qcloud.global.ui;

/**
 * Told of taps on the main title bar's items.
 */
public interface TitleBarListener {

    void onTitleClick();

    void onLoadingClick();

    void onTaskStateClick();

    void onPlusClick();

    void onEditClick();

    void onGiftClick();

    void onSelectAllClick();

    void onBackClick();

    void onCancelClick();
}
