package com.qq.qcloud.activity.TaskManage;

/** On the UI thread after a task changed state: the page's buttons and its working header follow the queue. */
public class StateChangedRunnable implements Runnable {
    private final TaskManageActivity$UploadFragment fragment;
    private final int state;

    public StateChangedRunnable(TaskManageActivity$UploadFragment fragment, int state) {
        this.fragment = fragment;
        this.state = state;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.updateButtonStates();
        fragment.updateHeaderVisibility();
    }
}
