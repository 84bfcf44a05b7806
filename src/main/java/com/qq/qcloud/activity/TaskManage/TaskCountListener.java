package com.qq.qcloud.activity.TaskManage;

/**
 * Hears the task count of a page's list after each reload: the uploading page shows it in its tab
 * title, and the page's buttons follow it.
 */
public class TaskCountListener {
    private final TaskManageActivity$UploadFragment fragment;

    public TaskCountListener(TaskManageActivity$UploadFragment fragment) {
        this.fragment = fragment;
    }

    public void onCountChanged(int count) {
        if (fragment.getActivity() == null) {
            return;
        }
        TaskManageActivity$UploadFragment.updateTabCount(fragment, count);
        fragment.updateButtonStates();
    }
}
