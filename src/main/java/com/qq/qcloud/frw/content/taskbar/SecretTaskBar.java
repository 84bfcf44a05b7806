/*
 * Specializes the task bar for safe-box transfers. It installs SafeBoxTaskStats as the task
 * manager and accepts only the safe-box upload and download command types. Opening the transfer
 * screen reports event 4803 and then shows the secret task list.
 */
package com.qq.qcloud.frw.content.taskbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import com.qq.qcloud.activity.taskman.TaskManageActivity;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.report.ReportDispatcher;

import app.transfer.stats.SafeBoxTaskStats;

import java.util.ArrayList;
import java.util.List;

public class SecretTaskBar extends TaskBar {
    public SecretTaskBar(Context context) {
        super(context);
    }

    public SecretTaskBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecretTaskBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void openTransferActivity() {
        // The event is reported before the activity starts, so it is sent even if the launch
        // fails.
        ReportDispatcher.reportById(4803);
        TaskManageActivity.startSecretTasks(activity);
    }

    @Override
    public void createTaskManager() {
        // Replaces the inherited taskManager with a new safe-box stats object each time this is
        // called.
        taskManager = new SafeBoxTaskStats();
    }

    @Override
    public boolean matchesTransferType(boolean isUploadTask, int type) {
        // Upload and download are checked against separate keys, so a safe-box download type
        // passed with isUploadTask true returns false.
        if (isUploadTask) {
            return type == UDCmdChannelImpl.UDCmdType.UPLOAD_SAFE_BOX.getKey();
        } else {
            return type == UDCmdChannelImpl.UDCmdType.DOWNLOAD_SAFE_BOX.getKey();
        }
    }

    @Override
    public Pair<List<String>, List<String>> getMonitorTaskTypeList() {
        // Builds fresh lists on each call, each holding one key as a string. The upload key goes
        // first in the pair and the download key second.
        List<String> uploadTasks = new ArrayList<String>();
        List<String> downloadTasks = new ArrayList<String>();
        uploadTasks.add(String.valueOf(UDCmdChannelImpl.UDCmdType.UPLOAD_SAFE_BOX.getKey()));
        downloadTasks.add(String.valueOf(UDCmdChannelImpl.UDCmdType.DOWNLOAD_SAFE_BOX.getKey()));
        return new Pair<List<String>, List<String>>(uploadTasks, downloadTasks);
    }

    @Override
    public void reportVipEntryShown() {
        ReportDispatcher.reportById(4806);
    }
}
