package com.qq.qcloud.frw.toolbar;

/**
 * Carries out an action tapped on the operation bar.
 */
public interface ToolbarActionListener {
    void onMenuAction(int action);
}
