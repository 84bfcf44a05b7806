/*
 * Shared helpers for the TaskStats classes. They fetch the download and upload task lists from
 * their manager singletons and classify each entry into a slice. They also map upload error codes
 * to shortage checks. Each slice check compares the task's cmdType with the key of one
 * UDCmdChannelImpl.UDCmdType constant, and only uploads have a picture-backup check.
 * getFailureReason turns failed tasks into an error kind and a display message, reading string
 * resources through the application instance.
 */
package app.transfer.stats;

import android.content.Context;
import android.util.Pair;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.List;

import app.space.SpaceLackDialogs;
import download.DownloadJob;
import download.DownloadTask;
import download.DownloadManager2;
import transfer.BackgroundTaskManager;
import upload.ProgressStatistics;
import upload.UploadTask2;

/**
 * Type checks sort tasks into slices by comparing task.cmdType with a UDCmdType key. A null job, or a
 * job with no task, always belongs to no slice.
 */
public class TaskFilters {

    public static boolean isDownloadTeams(DownloadJob s) {
        if (s == null)
            return false;

        DownloadTask task = s.getTask();
        if (task == null)
            return false;

        return task.cmdType == UDCmdChannelImpl.UDCmdType.DOWNLOAD_TEAMS.getKey();
    }

    public static boolean isUploadTeams(ProgressStatistics s) {
        if (s == null)
            return false;

        UploadTask2 task = s.getTask();
        if (task == null)
            return false;

        return task.cmdType == UDCmdChannelImpl.UDCmdType.UPLOAD_TEAMS.getKey();
    }

    public static boolean isDownloadGroupShare(DownloadJob s) {
        if (s == null)
            return false;

        DownloadTask task = s.getTask();
        if (task == null)
            return false;

        return task.cmdType == UDCmdChannelImpl.UDCmdType.DOWNLOAD_GROUP_SHARE.getKey();
    }

    public static boolean isUploadGroupShare(ProgressStatistics s) {
        if (s == null)
            return false;

        UploadTask2 task = s.getTask();
        if (task == null)
            return false;

        return task.cmdType == UDCmdChannelImpl.UDCmdType.UPLOAD_GROUP_SHARE.getKey();
    }

    public static boolean isUploadSafeBox(ProgressStatistics s) {
        if (s == null)
            return false;

        UploadTask2 task = s.getTask();
        if (task == null)
            return false;

        return task.cmdType == UDCmdChannelImpl.UDCmdType.UPLOAD_SAFE_BOX.getKey();
    }

    public static boolean isDownloadSafeBox(DownloadJob s) {
        if (s == null)
            return false;

        DownloadTask task = s.getTask();
        if (task == null)
            return false;

        return task.cmdType == UDCmdChannelImpl.UDCmdType.DOWNLOAD_SAFE_BOX.getKey();
    }

    public static boolean isUploadPicBackup(ProgressStatistics s) {
        if (s == null)
            return false;

        UploadTask2 task = s.getTask();
        if (task == null)
            return false;

        return task.cmdType == UDCmdChannelImpl.UDCmdType.UPLOAD_PIC_BACKUP.getKey();
    }

    /**
     * A snapshot of the manager's jobs; the stats classes only read from it.
     */
    public static List<DownloadJob> getDownloadTaskList() {
        return DownloadManager2.getInstance().getTasks();
    }

    public static List<ProgressStatistics> getUploadTaskList() {
        // The stats classes iterate this result with a for-each and no null check, so it must
        // return a list, possibly empty.
        return BackgroundTaskManager.getInstance().getTasks();
    }

    public static boolean isSpaceExhausted(int code) {
        // Space exhaustion is decided by SpaceLackDialogs.isOtherSpaceErrorCode, while the flow
        // check below delegates to isSpaceErrorCode.
        return SpaceLackDialogs.isOtherSpaceErrorCode(code);
    }

    public static boolean isFlowExhausted(int code) {
        return SpaceLackDialogs.isSpaceErrorCode(code);
    }

    /**
     * Returns the error kind (0 generic, -1 no space, -2 no flow today) and a message
     * taken from the first failed download task, then the failed upload tasks.
     */
    public static Pair<Integer, String> getFailureReason(List<ProgressStatistics> uploadTasks, List<DownloadJob> downloadTasks) {
        // The result starts as the generic message with kind 0. It is returned unchanged when
        // neither list yields a failed task.
        String message = VelneliaApplication.getInstance().getString(R.string.tasks_error);
        int errorCode = 0;

        if (CollectionUtils.isNotEmpty(downloadTasks)) {
            // Only the first failed download sets the message, and the loop stops there. Downloads
            // never change the error kind.
            for (DownloadJob task : downloadTasks) {
                if (task != null
                        && task.getTask() != null
                        && task.getState().hasFailed()) {
                    message = task.getState().errorMsg;
                    break;
                }
            }
        }

        // Uploads are scanned after downloads, so any failed upload's message replaces a download
        // message.
        if (CollectionUtils.isNotEmpty(uploadTasks)) {
            boolean firstError = true;
            for (ProgressStatistics task : uploadTasks) {
                if (task != null
                        && task.getTask() != null
                        && task.getState().hasFailed()) {
                    // The first failed upload's message is kept unless this or a later failed
                    // upload carries a shortage code.
                    if (firstError) {
                        message = task.getState().errorMsg;
                        firstError = false;
                    }
                    int uploadErrCode = task.getState().errorCode;
                    Context context = VelneliaApplication.getInstance();
                    // The space check runs before the flow check, so a code matching both yields
                    // -1. Example: uploads that failed with a plain code and then a no-space code
                    // end with -1 and the no-space text. With only the plain code, the kind stays
                    // 0 and that upload's own message is returned.
                    if (TaskFilters.isSpaceExhausted(uploadErrCode)) {
                        message = context.getString(R.string.msg_no_space);
                        errorCode = -1;
                        break;
                    } else if (TaskFilters.isFlowExhausted(uploadErrCode)) {
                        message = VelneliaApplication.getInstance().getString(R.string.msg_no_flow_today);
                        errorCode = -2;
                        break;
                    }
                }
            }
        }
        return Pair.create(errorCode, message);
    }
}
