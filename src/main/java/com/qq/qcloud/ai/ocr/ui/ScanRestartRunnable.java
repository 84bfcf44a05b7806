/*
 * Starts the next scan pass from half the finished pass's start offset, for example -0.5 after -1.
 */
package com.qq.qcloud.ai.ocr.ui;

public class ScanRestartRunnable implements Runnable {
    public final ScanAnimationListener listener;

    public ScanRestartRunnable(ScanAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.scannerLayout.animateScanLine(listener.offset / 2);
    }
}
