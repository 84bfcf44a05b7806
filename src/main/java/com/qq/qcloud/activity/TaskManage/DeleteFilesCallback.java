package com.qq.qcloud.activity.TaskManage;

import com.qq.qcloud.cloud.DeleteCallback;

/** When the cancelled tasks' records are gone, the page reloads its list. */
public class DeleteFilesCallback implements DeleteCallback {
    private final TaskManageActivity$UploadFragment fragment;

    public DeleteFilesCallback(TaskManageActivity$UploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeleteFinished(int deletedCount) {
        fragment.getHandler().sendEmptyMessage(1);
    }
}
