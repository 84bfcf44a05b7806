package com.qq.qcloud.frw.component;

import android.view.View;

import com.qq.qcloud.frw.base.DisplayStyleHost;

/**
 * The disk list as its title bar and its display style popup see it: the title bar's buttons are
 * carried out by the disk's own actions, and a style picked in the popup becomes the list's style.
 */
public interface DiskTitleBarListener extends TitleBarListener, DisplayStyleHost {
    void onCreateDir();

    /** Shows the display style popup under the anchor. */
    void onStyleClick(View anchor);

    void onCancelEdit();

    void onBack();

    void onEdit();

    void setStyle(int style);

    @Override
    default void onNewDirClick() {
        onCreateDir();
    }

    @Override
    default void onTitleClick(DiskTitleBar titleBar) {
        onStyleClick(titleBar);
    }

    @Override
    default void onCancelClick() {
        onCancelEdit();
    }

    @Override
    default void onBackClick() {
        onBack();
    }

    @Override
    default void onMoreClick() {
        onEdit();
    }

    @Override
    default void setDisplayStyle(int style) {
        setStyle(style);
    }
}
