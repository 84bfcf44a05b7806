package com.qq.qcloud.activity.TaskManage;

import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.dialog.AlertDialogBuilder;
import com.qq.qcloud.dialog.DialogAlertFragment;

/**
 * The title bar's clear button on the finished page: asks to clear the finished tasks (dialog 3,
 * which the activity hands to the page's fragment).
 */
public class ClearFinishedClickListener implements View.OnClickListener {
    private final TaskManageActivity activity;

    public ClearFinishedClickListener(TaskManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogAlertFragment dialog = DialogAlertFragment.newInstance(new AlertDialogBuilder()
                .setMessage(activity.getString(R.string.cancel_all_tasks_suc)).setButtonType(2)
                .setDialogId(3));
        dialog.show(activity.getSupportFragmentManager(), "clear_all_tasks");
    }
}
