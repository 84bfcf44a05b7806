/*
 * Specializes the task bar for group-share transfers. It installs GroupShareTaskStats as the task
 * manager and accepts only the group-share upload and download command types. Opening the transfer
 * screen reports event 4804 and then shows the upload list.
 */
package com.qq.qcloud.frw.content.taskbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import com.qq.qcloud.activity.taskman.TaskManageActivity;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.report.ReportDispatcher;

import app.transfer.stats.GroupShareTaskStats;

import java.util.ArrayList;
import java.util.List;

public class GroupTaskBar extends TaskBar {
    public GroupTaskBar(Context context) {
        super(context);
    }

    public GroupTaskBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupTaskBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void openTransferActivity() {
        // The event is reported before the activity starts, so it is sent even if the launch
        // fails.
        ReportDispatcher.reportById(4804);
        TaskManageActivity.startUploadList(activity);
    }

    @Override
    public void createTaskManager() {
        // Replaces the inherited taskManager with a new group-share stats object each time this is
        // called.
        taskManager = new GroupShareTaskStats();
    }

    @Override
    public boolean matchesTransferType(boolean isUploadTask, int type) {
        // Upload and download are checked against separate keys, so a group-share download type
        // passed with isUploadTask true returns false.
        if (isUploadTask) {
            return type == UDCmdChannelImpl.UDCmdType.UPLOAD_GROUP_SHARE.getKey();
        } else {
            return type == UDCmdChannelImpl.UDCmdType.DOWNLOAD_GROUP_SHARE.getKey();
        }
    }

    @Override
    public Pair<List<String>, List<String>> getMonitorTaskTypeList() {
        // Builds fresh lists on each call, each holding one key as a string. The upload key goes
        // first in the pair and the download key second.
        List<String> uploadTasks = new ArrayList<String>();
        List<String> downloadTasks = new ArrayList<String>();
        uploadTasks.add(String.valueOf(UDCmdChannelImpl.UDCmdType.UPLOAD_GROUP_SHARE.getKey()));
        downloadTasks.add(String.valueOf(UDCmdChannelImpl.UDCmdType.DOWNLOAD_GROUP_SHARE.getKey()));
        return new Pair<List<String>, List<String>>(uploadTasks, downloadTasks);
    }

    @Override
    public void reportVipEntryShown() {
        ReportDispatcher.reportById(4807);
    }
}
