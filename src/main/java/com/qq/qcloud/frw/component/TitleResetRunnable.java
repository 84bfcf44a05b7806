package com.qq.qcloud.frw.component;

/**
 * Runs after a new title had its layout pass: measures the title again and restarts its scrolling
 * from the start, so a long title is shown from its first character.
 */
public class TitleResetRunnable implements Runnable {

    private final DiskTitleBar titleBar;

    public TitleResetRunnable(DiskTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void run() {
        titleBar.titleText.setSelected(false);
        titleBar.titleText.requestLayout();
        titleBar.titleText.setSelected(true);
        titleBar.titleContainer.invalidate();
    }
}
