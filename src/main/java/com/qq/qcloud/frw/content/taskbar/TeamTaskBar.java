/*
 * Specializes the task bar for team transfers. It installs TeamTaskStats as the task manager and
 * accepts only the team upload and download command types. Opening the transfer screen reports
 * event 48002 and then shows the other-task list; showing the VIP entry sends no report.
 */
package com.qq.qcloud.frw.content.taskbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import com.qq.qcloud.activity.taskman.TaskManageActivity;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.report.ReportDispatcher;

import app.transfer.stats.TeamTaskStats;

import java.util.ArrayList;
import java.util.List;

public class TeamTaskBar extends TaskBar {
    public TeamTaskBar(Context context) {
        super(context);
    }

    public TeamTaskBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeamTaskBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void openTransferActivity() {
        // The event is reported before the activity starts, so it is sent even if the launch
        // fails.
        ReportDispatcher.reportById(48002);
        TaskManageActivity.startOtherList(activity);
    }

    @Override
    public void createTaskManager() {
        // Replaces the inherited taskManager with a new team stats object each time this is
        // called.
        taskManager = new TeamTaskStats();
    }

    @Override
    public boolean matchesTransferType(boolean isUploadTask, int type) {
        // Upload and download are checked against separate keys, so a team download type passed
        // with isUploadTask true returns false.
        if (isUploadTask) {
            return type == UDCmdChannelImpl.UDCmdType.UPLOAD_TEAMS.getKey();
        } else {
            return type == UDCmdChannelImpl.UDCmdType.DOWNLOAD_TEAMS.getKey();
        }
    }

    @Override
    public Pair<List<String>, List<String>> getMonitorTaskTypeList() {
        // Builds fresh lists on each call, each holding one key as a string. The upload key goes
        // first in the pair and the download key second.
        List<String> uploadTasks = new ArrayList<String>();
        List<String> downloadTasks = new ArrayList<String>();
        uploadTasks.add(String.valueOf(UDCmdChannelImpl.UDCmdType.UPLOAD_TEAMS.getKey()));
        downloadTasks.add(String.valueOf(UDCmdChannelImpl.UDCmdType.DOWNLOAD_TEAMS.getKey()));
        return new Pair<List<String>, List<String>>(uploadTasks, downloadTasks);
    }

    @Override
    public void reportVipEntryShown() {
        // do nothing
    }
}
