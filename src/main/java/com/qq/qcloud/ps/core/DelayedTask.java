package com.qq.qcloud.ps.core;

/**
 * A refresh of the photo stream run once after a delay.
 */
class DelayedTask implements Runnable {

    private final PSService service;

    DelayedTask(PSService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.refreshPS();
    }
}
