package com.qq.qcloud.ps.core;

/**
 * The periodic refresh: it records when it ran and sends the photos waiting.
 */
class PeriodicRefreshTask implements Runnable {

    private final PSService service;

    PeriodicRefreshTask(PSService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.lastRefreshTime = System.currentTimeMillis() / 1000;
        service.triggerTransfer();
    }
}
