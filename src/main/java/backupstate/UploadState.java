/*
 * Upload step of the backup state machine, which also listens to its own AlbumBackupCondition.
 * onComplete starts the helper, posts the selection on the event bus, runs the upload task
 * synchronously, then stops the helper and hands the result to a FinishState. While the upload
 * runs, onProgress and onBlocked record status 5 for progress 0, or 7 for a nonzero code. onError
 * and onReady return to status 4 when the current status and code match and the helper reports no
 * block. uploadStatus is volatile and is read once more at the end of onComplete.
 */
package backupstate;

import android.content.Context;
import android.util.Log;

import com.qq.qcloud.plugin.backup.album.model.RequestParams;
import com.qq.qcloud.utils.LogUtils;

import album.backup2.AlbumBackupAgent;
import app.album.backup.AlbumBackupCondition;
import app.collect.model.CollectSelection;
import app.request.RequestContext;
import app.request.RequestListenerAdapter;
import app.transfer.RequestExecutor;
import backup.model.BackupFileInfo;
import backup.progress.BackupSession;
import event.EventBus;

/**
 * 执行上传并反馈进度
 */
public class UploadState extends RequestListenerAdapter<RequestParams, CollectSelection> implements AlbumBackupCondition.StateListener {

    /**
     * Last status passed to setUploadStatus, one of 4, 5 or 7; it stays 0 until the first call.
     */
    public volatile int uploadStatus;

    public AlbumBackupCondition uploadHelper;

    public RequestExecutor<CollectSelection, BackupFileInfo> uploadTask;

    public Context context4;

    public UploadState(RequestContext context, BackupSession sender, Context c) {
        super(context, sender);
        this.uploadHelper = new AlbumBackupCondition(c);
        this.uploadHelper.setListener(this);
        this.context4 = c;
        this.uploadTask = new AlbumBackupAgent(this.context4, sender.getUin());
        sender.reportProgress(4, 0);
    }

    @Override
    public int getStatus() {
        return 4;
    }

    @Override
    public void onError(int errorCode) {
        // Resuming is allowed from 7 only with a nonzero code, and from 5 only with code 0; for
        // example status 5 with code 3 returns at once.
        boolean canUpload = (uploadStatus == 7 && errorCode != 0)
                || (uploadStatus == 5 && errorCode == 0);

        // canContinueUpload has a side effect: a nonzero block reason is fed to onProgress, which
        // can set status 7.
        if (!canUpload || !canContinueUpload()) {
            return;
        }

        // The error code goes to setTimeout before status 4 is reported with code 0.
        uploadTask.setTimeout(errorCode);
        setUploadStatus(0, 4);
    }

    @Override
    public void onStart(RequestParams params) {
        uploadHelper.applyParams(params);
    }

    @Override
    public void onReady(int errorCode) {
        onError(errorCode);
    }

    @Override
    public void onBlocked(int errorCode) {
        onProgress(errorCode);
    }

    @Override
    public void onProgress(int progress) {
        uploadTask.setPriority(progress);
        // Progress 0 always sets 5; a nonzero value sets 7 only when the status is not already 5,
        // so a block never replaces 5.
        if (progress == 0) {
            setUploadStatus(0, 5);
        } else if (uploadStatus != 5) {
            setUploadStatus(progress, 7);
        }
    }

    @Override
    public void finish() {
        super.finish();
        uploadTask.cancel();
    }

    public final boolean canContinueUpload() {
        // Returns false, and records the block through onProgress, when the helper reports a
        // nonzero reason.
        int errorCode = uploadHelper.getBlockReason();
        if (errorCode != 0) {
            onProgress(errorCode);
            return false;
        }

        return true;
    }

    public final void setUploadStatus(int errorCode, int status) {
        // The field is updated before the session is told.
        uploadStatus = status;
        sender.reportProgress(status, errorCode);
    }

    /**
     * 执行上传，完成后转入结束状态
     *
     * @param params        参数
     * @param data          数据
     * @param manuallyPause 手动暂停
     */
    @Override
    public void onComplete(RequestParams params, CollectSelection data, boolean manuallyPause) {
        uploadHelper.setParams(params);
        uploadHelper.start();
        Log.i("PerflibLog", "autoBackUp start," + System.currentTimeMillis());
        EventBus.getInstance().post(data);
        sender.notifyStatus(0, 0, data.getRetryCount());

        // When collection saw progress 0, the upload starts in status 5 by way of onProgress(0).
        if (manuallyPause) {
            onProgress(0);
        }
        // Returns only when the upload task is done; the helper's callbacks can change
        // uploadStatus in the meantime.
        BackupFileInfo uploadedInfo = uploadTask.execute(data);
        Log.i("PerflibLog", "autoBackUp end," + System.currentTimeMillis());
        uploadHelper.stop();
        // The state is switched before done is read, so both branches run on the new FinishState.
        context.setState(new FinishState(context, sender, context4));

        if (done) {
            // With done set, FinishState gets finishedOrBlocked true, and pausedOrWaited true when
            // the status is 5, in which case it only notifies the session.
            context.getState().onStep(uploadedInfo, params, 0, true, uploadStatus == 5);
        } else {
            LogUtils.logDebug("UploadState", "tryUpload finish successcount=" + uploadedInfo.fileType);
            context.getState().onStep(uploadedInfo, params, 0, false, false);
        }
    }
}
