package com.qq.qcloud.frw.content;

/**
 * Shows the guide to the album's time line, a moment after the user first opened it, if the disk
 * is still on screen.
 */
class TimeLineGuideTask implements Runnable {
    private final DiskComponent component;

    TimeLineGuideTask(DiskComponent component) {
        this.component = component;
    }

    @Override
    public void run() {
        if (component.getActivity() != null && component.isResumed()) {
            DiskComponent.showTimeLineGuidePopup(component);
        }
    }
}
