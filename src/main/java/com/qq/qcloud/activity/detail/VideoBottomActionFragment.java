/*
 * Offers download and save actions for a single video, either downloading it through
 * DownloadManager2 or, in lite mode, saving a shared video into a folder the user picks. onCreate
 * reads liteMode from the arguments and requires the item to be a ListItems.VideoItem.
 * dispatchAction(1) then calls loadDownloadState to recover any existing job, and resumeOrDownload
 * to choose a path, pause or resume according to downloadState. Queued tasks are matched to their
 * job through pendingTaskId, and the listener copies each reported status into downloadState.
 * onStart and onStop attach and detach that listener, and asynchronous share-save results return
 * through the fragment's handler as messages.
 */
package com.qq.qcloud.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.NetworkHelper;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.widget.ToastUtil;

import java.lang.ref.WeakReference;

import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import ui.dialog.AlertDialogFragment;
import download.DownloadManager2;
import app.action.FileSystemServiceHelper;
import app.collect.CursorUtils;
import app.media.WifiTransferWarning;
import download.DownloadJob;
import download.DownloadTask;

public class VideoBottomActionFragment extends FileOperateDialogFragment {
    private static final String TAG = "VideoBottomActionFragment";
    /**
     * Message codes read in handleMsg: MSG_DOWNLOAD_STATE carries a DownloadStatusMessage in obj,
     * and MSG_SHARE_SAVE_RESULT carries success in arg1 and any error text in obj.
     */
    private static final int MSG_DOWNLOAD_STATE = 76;
    private static final int MSG_SHARE_SAVE_RESULT = 78;
    /**
     * onActivityResult matches the picked folder result against this request code.
     */
    private static final int REQUEST_SHARE_DEST = 103;

    /**
     * While downloadJobId holds this value, adding or removing the listener and pausing the job
     * are all skipped.
     */
    private static final long INVALID_JOB_ID = -1L;

    // download job state values
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_WAITING = 2;
    private static final int STATE_PAUSED = 3;
    /**
     * downloadState is copied straight from the job's status, so a value other than these five
     * leaves resumeOrDownload with no branch to take.
     */
    private static final int STATE_FAILED = 5;

    /**
     * Button ids reported to onDialogClick by the net-type dialog shown under DIALOG_TAG_NET_TYPE.
     */
    private static final int DIALOG_BUTTON_CONTINUE = 6;
    private static final int DIALOG_BUTTON_CANCEL = 7;
    private static final String DIALOG_TAG_NET_TYPE = "download_net_type";

    /**
     * Cleared each time a task is queued and set again only when onDownloadJobAdded reports a job
     * whose task id equals pendingTaskId.
     */
    public long downloadJobId = INVALID_JOB_ID;
    /**
     * Written when a task is queued and read in onDownloadJobAdded; volatile makes the latest id
     * visible to whichever thread runs that callback.
     */
    public volatile String pendingTaskId;
    public String localDir;
    public boolean liteMode;
    public DownloadManager2.DownloadJobListener downloadListener;
    /**
     * Holds one of the STATE_* values or whatever status the download manager last reported.
     */
    public int downloadState = STATE_IDLE;
    public ListItems.VideoItem videoItem;

    /**
     * Payload of MSG_DOWNLOAD_STATE, holding a copy of the arguments of onDownloadStatusChanged.
     */
    public static class DownloadStatusMessage {
        public String jobKey;
        public long jobId;
        public DownloadJob.JobState jobState;
        public boolean completed;

        public DownloadStatusMessage(String jobKey, long jobId, DownloadJob.JobState jobState, boolean completed) {
            this.jobKey = jobKey;
            this.jobId = jobId;
            this.jobState = jobState;
            this.completed = completed;
        }
    }

    /**
     * Holds the fragment weakly so that a pending request does not keep a closed dialog alive;
     * each callback posts a message only while the fragment is added, not removing and not
     * detached.
     */
    public static class ShareSaveCallback implements ProtoCallback<VelneliaClient.VelneliaShareSaveDataRsp> {

        public WeakReference<VideoBottomActionFragment> fragment;

        public ShareSaveCallback(VideoBottomActionFragment fragment) {
            this.fragment = new WeakReference<VideoBottomActionFragment>(fragment);
        }

        @Override
        public void onError(int errorCode, String errorDesc, VelneliaClient.VelneliaShareSaveDataRsp rsp) {
            LogUtils.logInfo(TAG, "share save data error code:" + errorCode);
            VideoBottomActionFragment tmp;
            tmp = fragment.get();
            if (tmp != null && tmp.isAdded() && !tmp.isRemoving() && !tmp.isDetached()) {
                // Posts failure as 0, with the error description that handleMsg shows as the
                // result message.
                tmp.sendMessage(MSG_SHARE_SAVE_RESULT, 0, errorCode, errorDesc, 0L);
            }
        }

        @Override
        public void onSuccess(VelneliaClient.VelneliaShareSaveDataRsp response, CmdContext.CallbackInfo info) {
            VideoBottomActionFragment tmp;
            tmp = fragment.get();
            if (tmp != null && tmp.isAdded() && !tmp.isRemoving() && !tmp.isDetached()) {
                tmp.sendMessage(MSG_SHARE_SAVE_RESULT, 1, 0);
            }
        }
    }

    /**
     * Shows a bubble, then sends an asynchronous request that stores the shared item under its
     * share key and name in dstPdirKey without overwriting; the grandparent key is set only when
     * one is given, and the result arrives in ShareSaveCallback.
     */
    public final void saveVideoToVelnelia(ListItems.VideoItem videoItem, String dstPdirKey, String dstPpdirKey) {
        showBubble(getString(R.string.video_start_save_2_velnelia));
        QQDiskReqArg.VelneliaShareSaveDataReq_Arg arg = new QQDiskReqArg.VelneliaShareSaveDataReq_Arg();
        arg.setShare_key(videoItem.getShareKey());
        arg.setNew_name(videoItem.getName());
        arg.setOver_write(false);
        arg.setDst_pdir_key(StringUtil.encodeKey(dstPdirKey));
        if(dstPpdirKey != null) {
            arg.setDst_ppdir_key(StringUtil.encodeKey(dstPpdirKey));
        }

        CmdChannel.getInstance().sendArgAsync(arg, new ShareSaveCallback(this));
    }

    /**
     * Queues a download of commonItem into localDir. Both network branches create a new task id,
     * reset downloadJobId and store the id in pendingTaskId, so that onDownloadJobAdded can
     * recognise its own job among all reported jobs.
     */
    public void startDownload(ListItems.CommonItem commonItem, String localDir) {
        DownloadTask task;
        //没开启转存时需要通知
        if (!liteMode){
            FileSystemServiceHelper.notifyUserOperItem(commonItem, 4);
        }
        this.localDir = localDir;
        // Only IDLE is moved to RUNNING; a WAITING, PAUSED or FAILED state stays until the
        // listener overwrites it.
        if (downloadState == STATE_IDLE) {
            downloadState = STATE_RUNNING;
        }
        // A fresh listener is created on every start; the previous one is first detached from the
        // current job.
        if (downloadListener != null && downloadJobId != INVALID_JOB_ID) {
            DownloadManager2.getInstance().removeJobListener(downloadJobId, downloadListener);
        }
        createDownloadListener();


        task = liteMode ? TransferCmdFactory.createShareDownloadCmd(commonItem) : TransferCmdFactory.createDownloadCmd(commonItem);

        if (task != null) {
            if (!NetworkUtils2.isNetworkAvailable(getApp())) {
                showBubbleFail(R.string.network_disconnected);
                String taskId = DownloadManager2.getInstance().createTaskId();
                downloadJobId = INVALID_JOB_ID;
                pendingTaskId = taskId;
                DownloadManager2.getInstance().download(taskId, task, localDir, true, false, downloadListener);
            } else {
                // With a network, queuing is deferred until WifiTransferWarning calls back; a task
                // that the user did not force waits for Wi-Fi.
                new WifiTransferWarning(getApp()).showWarning(getFragmentManager(), new WifiTransferWarning.TransferCallback() {
                    @Override
                    public void forceTransfer(boolean force) {
                        String taskId = DownloadManager2.getInstance().createTaskId();
                        downloadJobId = INVALID_JOB_ID;
                        pendingTaskId = taskId;
                        DownloadManager2.getInstance().download(taskId, task, VideoBottomActionFragment.this.localDir, true, !force, downloadListener);
                    }
                });
            }
        }
    }

    /**
     * Stores the item, the action and the lite flag in the arguments and also sets liteMode
     * directly; onCreate rereads the flag from the arguments so that it survives re-creation,
     * falling back to the field.
     */
    public static VideoBottomActionFragment newInstance(ListItems.CommonItem item, int action, boolean issaveFlow) {
        Bundle data = new Bundle();
        data.putParcelable("item", item);
        data.putInt("action", action);
        data.putBoolean("liteMode", issaveFlow);
        VideoBottomActionFragment fragment = new VideoBottomActionFragment();
        fragment.setArguments(data);
        fragment.liteMode = issaveFlow;

        return fragment;
    }

    @Override
    public void onOperationResult(int action, boolean success, int errorCode, String message, ListItems.CommonItem item) {
        super.onOperationResult(action, success, errorCode, message, item);
    }

    /**
     * A null intent is ignored, and a missing item closes the host activity. Otherwise the chosen
     * LOCAL_DIR path is shown in a toast and the download is started there.
     */
    @Override
    public void doDownload(Intent data) {
        String localDir;
        if (data == null) {
            return;
        }

        if (commonItem == null) {
            getActivity().finish();
            showBubbleFail(R.string.select_item_is_empty);
            return;
        }
        localDir = data.getStringExtra("LOCAL_DIR");
        ToastUtil.showToast(getContext(), getString(R.string.storage_tip_download_dir, CursorUtils.getDisplayPath(localDir)), Toast.LENGTH_LONG);
        startDownload(commonItem, localDir);
    }

	@Override
	public void handleMsg(Message msg) {
		DownloadStatusMessage downloadStatus;
	    switch (msg.what) {
            case MSG_DOWNLOAD_STATE:
                downloadStatus = (DownloadStatusMessage) msg.obj;
                break;
            // Ignored once the fragment has gone; otherwise the loading dialog is closed and the
            // outcome goes to onOperationResult with action 7, carrying either the success string
            // or the error text from obj.
            case MSG_SHARE_SAVE_RESULT:
                if (!isAdded() || isDetached() || isRemoving()) {
                    return;
                }

                dismissLoadingDialog();
                boolean succ = msg.arg1 == 1;
                String resultMessage = succ ? getString(R.string.view_unload_succ) : (String) msg.obj;

                onOperationResult(7, succ, 0, resultMessage, commonItem);
                break;
            default:
                super.handleMsg(msg);
                break;
        }
	}
	
	/**
     * 替换弹出的{@link FileOperateDialogFragment}行为
     */
    @Override
    public void dispatchAction(int action) {
        switch (action) {
            // Refreshes downloadState from any existing job before deciding, so a repeated tap
            // pauses or resumes the job instead of starting it over.
            case 1:
                loadDownloadState();
                resumeOrDownload();
                break;
            //其他 action交给父类处理
            default:
                super.dispatchAction(action);
                break;
        }
    }

    /**
     * 接收文件夹返回的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SHARE_DEST:
                // Outside liteMode this case falls through to default, and the parent class
                // handles the result.
                if (liteMode) {
                    // A cancelled pick, no network or a missing video item closes the dialog
                    // instead.
                    if (resultCode != Activity.RESULT_OK || !checkAndShowNetworkStatus() || videoItem == null) {
                        dismissAllowingStateLoss();
                        break;
                    }

                    // The picked folder's key and parent key become the destination keys of the
                    // save request.
                    CommonBean commonBean = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
                    saveVideoToVelnelia(videoItem, commonBean.key, commonBean.parentKey);
                    break;
                }

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		liteMode = getArguments().getBoolean("liteMode", liteMode);

		// Both checks must pass; otherwise the activity is closed and videoItem stays null, which
		// onStart, loadDownloadState and onActivityResult each check before using it.
		if (!commonItem.isVideo() || !(commonItem instanceof ListItems.VideoItem)) {
            getActivity().finish();
            showBubbleFail(R.string.file_type_not_matched);
            return;
        }

        videoItem = (ListItems.VideoItem) commonItem;
    }

    /**
     * Returns true only for the two net-type buttons; Continue forces the download into the last
     * localDir and then closes the dialog by its tag.
     */
    @Override
	public boolean onDialogClick(int buttontype, Bundle args) {
        switch (buttontype) {
            case DIALOG_BUTTON_CONTINUE:
                forceDownload(videoItem, localDir);
                dismissDialog(DIALOG_TAG_NET_TYPE);
                break;
            case DIALOG_BUTTON_CANCEL:
                dismissDialog(DIALOG_TAG_NET_TYPE);
                break;
            default:
                super.onDialogClick(buttontype, args);
                return false;
        }
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();

        LogUtils.logInfo(TAG, "onStart");

		// Reattaches the listener that onStop detached, so status updates resume after the
		// fragment returns to the foreground.
		if (downloadJobId != INVALID_JOB_ID) {
			DownloadManager2.getInstance().addJobListener(downloadJobId, downloadListener);
		}

        // A job left in WAITING is queued again through startDownload.
        if ( downloadState == STATE_WAITING && videoItem != null) {
            startDownload(videoItem, localDir);
        }
	}

	@Override
	public void onStop() {
		super.onStop();

        LogUtils.logInfo(TAG, "onStop");

		// Detaches the listener while stopped, so no status messages are posted to the handler in
		// that time.
		if (downloadJobId != INVALID_JOB_ID) {
			DownloadManager2.getInstance().removeJobListener(downloadJobId, downloadListener);
		}
	}

    /**
     * Shown through the child fragment manager under DIALOG_TAG_NET_TYPE so that onDialogClick can
     * dismiss it by the same tag.
     */
    public final void showDownloadNetTypeDialog() {
        AlertDialogFragment.Builder.create()
                .setMessage(getString(R.string.transfer_net_type_not_match_tips))
                .setNegativeId(DIALOG_BUTTON_CANCEL)
                .setPositiveButton(getString(R.string.contitue), DIALOG_BUTTON_CONTINUE)
                .setNegativeButton(getString(R.string.cancel_text), DIALOG_BUTTON_CANCEL)
                .build()
                .show(getChildFragmentManager(), DIALOG_TAG_NET_TYPE);
    }

    /**
     * 不管是否wifi都下载
     * 用于从手机非wifi环境，弹窗点确定
     */
    public final void forceDownload(ListItems.CommonItem item, String localDir) {
        DownloadTask task;
        this.localDir = localDir;
        if (downloadState == STATE_IDLE) {
            downloadState = STATE_RUNNING;
        }

        // Unlike startDownload, this keeps an existing listener rather than replacing it, and it
        // skips both the user-operation notice and the Wi-Fi warning.
        if (downloadListener == null) {
            createDownloadListener();
        }
        task = liteMode ? TransferCmdFactory.createShareDownloadCmd(item) : TransferCmdFactory.createDownloadCmd(item);

        if (task != null) {
            String taskId = DownloadManager2.getInstance().createTaskId();
            downloadJobId = INVALID_JOB_ID;
            pendingTaskId = taskId;
            // The final false lets this task run whether or not the device is on wifi; this is the
            // path taken after the user confirms the network dialog.
            DownloadManager2.getInstance().download(taskId, task, this.localDir, true, false, downloadListener);
        }
    }

    /**
     * Pauses the job rather than removing it; nothing happens between queueing and
     * onDownloadJobAdded, because the job id is not known yet.
     */
    public final void cancelDownload() {
        if (downloadJobId != INVALID_JOB_ID) {
            DownloadManager2.getInstance().pauseJob(downloadJobId);
        }
    }

    /**
     * Example: loadDownloadState finds a job with status 3 (PAUSED). On a connected device the
     * net-type dialog is shown and Continue calls forceDownload; with no connection, startDownload
     * queues the job again.
     */
    public void resumeOrDownload() {
        if (downloadState == STATE_IDLE) {
            chooseDownloadPath();
        } else if (downloadState == STATE_RUNNING
                || downloadState == STATE_WAITING) { // pause
            cancelDownload();
        } else if (downloadState == STATE_PAUSED
                || downloadState == STATE_FAILED) { // resume
           // 如果是非wifi网络给出下载提示

            if (NetworkHelper.getInstance().isNetworkConnected()) {
                showDownloadNetTypeDialog();
            } else {
                startDownload(videoItem, localDir);
            }
        }
    }

    /**
     * onDownloadJobAdded binds the job id before the lifecycle check, so the id is kept even after
     * the fragment has left. onDownloadStatusChanged writes downloadState directly and forwards
     * the full status to the handler.
     */
    public final void createDownloadListener() {
        downloadListener = new DownloadManager2.DownloadJobListener() {

            @Override
            public void onDownloadJobAdded(String taskId, long jobId, DownloadJob.JobState jobState) {
                // TextUtils.equals treats two nulls as equal, so a null task id matches while
                // pendingTaskId is still unset.
                if (TextUtils.equals(taskId, pendingTaskId)) {
                    downloadJobId = jobId;
                }

                if (!isAdded() || isDetached() || isRemoving()) {
                    return;
                }

                showBubble(R.string.video_start_download);
            }

            @Override
            public void onDownloadStatusChanged(String taskId, long jobId, DownloadJob.JobState jobState, boolean completed) {
                downloadState = jobState.status;
                Message msg = Message.obtain();
                DownloadStatusMessage downloadStatus = new DownloadStatusMessage(taskId, jobId, jobState, completed);
                msg.what = MSG_DOWNLOAD_STATE;
                msg.obj = downloadStatus;
                getHandler().sendMessage(msg);
            }
        };
    }

    /**
     * Resets the state to IDLE, then looks up a job by the video's file id and copies its status,
     * directory and id; with no video or no job the state stays IDLE.
     */
    public final void loadDownloadState() {
        downloadState = STATE_IDLE;
        if (videoItem == null)
            return;

        DownloadJob downloadJob = DownloadManager2.getInstance().findJob(videoItem.getFileId());
        if (downloadJob == null) {
            return;
        }
        downloadState = downloadJob.getState().status;
        localDir = downloadJob.getLocalDir();
        downloadJobId = downloadJob.getJobId();

        // A job found in WAITING is restarted immediately, which replaces the listener and queues
        // it under a new task id.
        if (downloadState == STATE_WAITING) {
            startDownload(videoItem, localDir);
        }
    }


}
