package com.qq.qcloud.framework.content;

/**
 * Marks a fragment that is shown as one page of a tab host.
 */
public interface TabContent {
    void openTab();

    void onRefreshRequested();

    void onTabUnselected();

    void onTitleBarClickLeft();
}
