/*
 * Specializes the transfer task bar for group-share transfers. It builds its task queue from the
 * factory and starts work, and it saves the latest transfer under group-prefixed settings keys so
 * restoreLastTransfer can show it again. Failed, suspended, waiting and running totals are sums of
 * the group fields of the upload and download counter instances. The task-type filter and matcher
 * accept only the group-share upload and download command values.
 */
package com.qq.qcloud.frw.content;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import com.qq.qcloud.activity.taskman.TaskManageActivity;
import com.qq.qcloud.activity.taskman.taskbar.TaskBarFactory;
import com.qq.qcloud.lite.LiteDownloadCounter;
import com.qq.qcloud.lite.LiteUploadCounter;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.stat.StatReporter;
import com.qq.qcloud.utils.AppSettings;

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

    /**
     * Sets taskQueue first and only then calls startWork.
     */
    @Override    protected void initTaskQueue() {
        taskQueue = TaskBarFactory.createTaskQueue(1);
        startWork();
    }

    /**
     * Type 1, the value read when nothing was saved, or any unknown value shows the saved path;
     * type 0 shows the saved file task. Every string key defaults to empty, so with nothing saved
     * this ends in showPathTask("").
     */
    @Override
    protected void restoreLastTransfer() {
        //恢复最后一次传输任务
        // 1 = path task, 0 = file task
        int groupTransferType = AppSettings.getInt("key_menu_group_transfer_type",
                true,
                1);
        String cloudKey = AppSettings.getString("key_menu_group_transfer_cloudkey",
                "");
        String pdirKey = AppSettings.getString("key_menu_group_transfer_pdirkey",
                "");
        String path = AppSettings.getString("key_menu_group_transfer_path",
                "");
        String name = AppSettings.getString("key_menu_group_transfer_name",
                "");
        if (groupTransferType == 1) {
            showPathTask(path);
        } else if (groupTransferType == 0) {
            showFileTask(cloudKey, pdirKey, path, name);
        } else {
            showPathTask(path);
        }
    }

    /**
     * Keeps the base retry behaviour and then reports this bar's stat event.
     */
    @Override
    protected void retryBoost() {
        super.retryBoost();
        StatReporter.report(4807);
    }

    /**
     * Writing type 1 switches restore to path mode. Cloud and parent-dir keys from an earlier file
     * task stay stored, but restore ignores them in this mode.
     */
    @Override
    protected void saveTransferPath(String path) {
        AppSettings.putInt(
                "key_menu_group_transfer_type", true, 1);
        AppSettings.putString(
                "key_menu_group_transfer_path",
                path);
    }

    /**
     * Writes type 0 and all four values. The local path goes under the same key saveTransferPath
     * uses, so whichever save ran last decides what that key holds.
     */
    @Override
    protected void saveTransferTask(String cloudKey, String pdirKey, String localPath,
            String name) {
        AppSettings.putInt(
                "key_menu_group_transfer_type", true, 0);
        AppSettings.putString(
                "key_menu_group_transfer_cloudkey",
                cloudKey);
        AppSettings.putString(
                "key_menu_group_transfer_pdirkey",
                pdirKey);
        AppSettings.putString(
                "key_menu_group_transfer_path",
                localPath);
        AppSettings.putString(
                "key_menu_group_transfer_name",
                name);
    }

    /**
     * The fail, suspend and wait totals each add the upload counter's group field to the download
     * counter's; e.g. 2 failed uploads and 1 failed download give 3.
     */
    @Override
    protected int getFailTaskCount() {
        LiteUploadCounter uploadCounter = LiteUploadCounter.getInstance();
        LiteDownloadCounter downloadCounter = LiteDownloadCounter.getInstance();
        return uploadCounter.groupFailCount + downloadCounter.groupFailCount;
    }

    @Override
    protected int getSuspendTaskCount() {
        LiteUploadCounter uploadCounter = LiteUploadCounter.getInstance();
        LiteDownloadCounter downloadCounter = LiteDownloadCounter.getInstance();
        return uploadCounter.groupSuspendCount + downloadCounter.groupSuspendCount;
    }

    @Override
    protected int getWaitTaskCount() {
        LiteUploadCounter uploadCounter = LiteUploadCounter.getInstance();
        LiteDownloadCounter downloadCounter = LiteDownloadCounter.getInstance();
        return uploadCounter.groupWaitCount + downloadCounter.groupWaitCount;
    }

    /**
     * An upload counts as running in any of three stages: preparing, checking or uploading.
     */
    @Override
    protected int getRunningUploadCount() {
        LiteUploadCounter uploadCounter = LiteUploadCounter.getInstance();
        int runningCnt = uploadCounter.groupUploadPreparingCount + uploadCounter.groupUploadCheckingCount
                + uploadCounter.groupUploadingCount;
        return runningCnt;
    }

    /**
     * Only two download stages are summed: downloading and preparing.
     */
    @Override
    protected int getRunningDownloadCount() {
        LiteDownloadCounter downloadCounter = LiteDownloadCounter.getInstance();
        return downloadCounter.groupDownloadingCount + downloadCounter.groupDownloadPreparingCount;
    }


    /**
     * Reports a stat event, then opens the task manager scoped to group share from the inherited
     * activity.
     */
    @Override
    public void openTaskManager() {
        StatReporter.report(4804);
        TaskManageActivity.startForGroupShare(activity);
    }


    /**
     * True only when type equals the group-share upload value (isUpload) or the group-share
     * download value; e.g. a group-share download type passed with isUpload true gives false.
     */
    @Override
    protected boolean isTransferType(boolean isUpload, int type) {
        if (isUpload) {
            return type == UDCmdChannelImpl.UDCmdType.UPLOAD_GROUP_SHARE.getValue();
        } else {
            return type == UDCmdChannelImpl.UDCmdType.DOWNLOAD_GROUP_SHARE.getValue();
        }
    }

    /**
     * The pair's first list holds upload types and the second download types, each with one
     * group-share value as a string.
     */
    @Override
    protected Pair<List<String>, List<String>> getMonitorTaskTypeList() {
        List<String> taskTypeListU = new ArrayList<String>();
        List<String> taskTypeListD = new ArrayList<String>();
        taskTypeListU.add(String.valueOf(UDCmdChannelImpl.UDCmdType.UPLOAD_GROUP_SHARE.getValue()));
        taskTypeListD.add(String.valueOf(UDCmdChannelImpl.UDCmdType.DOWNLOAD_GROUP_SHARE.getValue()));
        return new Pair<List<String>, List<String>>(taskTypeListU, taskTypeListD);
    }

}
