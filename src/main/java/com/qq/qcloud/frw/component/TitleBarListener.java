/*
 * Click callbacks of the disk title bar; DiskTitleBarListener maps each to a disk action.
 */
package com.qq.qcloud.frw.component;

/**
 * 网盘标题栏的点击回调
 */
public interface TitleBarListener {

    void onMoreClick();

    void onBackClick();

    void onNewDirClick();

    void onCancelClick();

    void onTitleClick(DiskTitleBar titleBar);
}
