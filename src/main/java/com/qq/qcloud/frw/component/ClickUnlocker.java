package com.qq.qcloud.frw.component;

/**
 * Lets the operation bar take clicks again once the debounce time is over.
 */
public class ClickUnlocker implements Runnable {
    private final OperationBarComponent bar;

    public ClickUnlocker(OperationBarComponent bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        bar.clickLocked = false;
    }
}
