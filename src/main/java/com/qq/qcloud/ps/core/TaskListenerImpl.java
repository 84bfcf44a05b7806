package com.qq.qcloud.ps.core;

/**
 * The service's task listener: a change of the photos refreshes the photo stream.
 */
class TaskListenerImpl implements TaskListener {

    private final PSService service;

    TaskListenerImpl(PSService service) {
        this.service = service;
    }

    @Override
    public void onTaskChanged() {
        service.refreshPS();
    }
}
