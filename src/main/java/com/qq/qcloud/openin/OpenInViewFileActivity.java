/*
 * Displays a file received through the open-in share flow, downloads it, and lets the user open
 * it, play it or save it. Setup reads the share result that the previous screen left in slot 11 of
 * the application's object cache and fills the file info view. Unless the intent says otherwise,
 * setup then starts a two-stage download. First a command-channel request resolves a download URL.
 * Then a DownloadRequest built from that URL is run through DownloadManager2 on the thread pool.
 * Both stages report back through weakly referenced callbacks that send messages, and handleMsg
 * turns those messages into UI updates; userCancelled, downloadTask and downloadCallback are
 * shared by the click handlers, the callbacks and handleMsg.
 */
package com.qq.qcloud.openin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.boot.WeakTransferListener;

import app.download.DownloadListener2;
import app.download.DownloadRequest;
import app.download.DownloadResponse;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.widget.DownloadFileControlView;
import com.qq.qcloud.widget.ShowFilesInfoView;
import com.tencent.weiyun.lite.download.DownloadType;

import download.DownloadStatusHelper;
import download.DownloadTask;

import app.collect.CursorUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import download.DownloadManager2;

import app.provider.UserActivityTracker;

import transfer.DownloadCmdChannel.DownloadCallback;

public class OpenInViewFileActivity extends BaseFragmentActivity implements View.OnClickListener, DownloadFileControlView.ControlListener {
    /**
     * Set by the cancel button and cleared by continue. While true, a pending
     * MSG_START_DOWNLOAD_TASK is dropped and the back button skips its own cancel call.
     */
    public boolean userCancelled = false;
    /**
     * Mirrors the "file_download_task" intent extra, which defaults to true; false means the
     * screen opens straight in the finished state without fetching.
     */
    public boolean fileDownloadTask = true;
    public ListItems.FileItem fileItem;
    /**
     * Built by ShareInfoCallback once a URL is resolved and null until then; onContinueClick uses
     * the null check to choose between redoing URL resolution and restarting the transfer.
     */
    public DownloadRequest downloadTask;
    public DownloadFileControlView downloadControl;
    public ShowFilesInfoView fileInfoView;
    public OpenInUtils.OpenInResult shareInfo;
    /**
     * Created by startDownload only when null and reset to null by ShareInfoCallback after each
     * result, so each URL request gets a new callback.
     */
    public DownloadCallback downloadCallback;
    /**
     * Made visible by updateState only when the finished file's extension counts as video.
     */
    public Button playButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openin_view_file);
        // Views are bound first because initShareData writes into fileInfoView and the download
        // control.
        initViews();
        // Without usable share data there is nothing to show, so the screen closes before
        // initTitleBar, which reads fileItem, can run.
        if (!initShareData(getIntent())) {
            LogUtils.logError(TAG, "init Data failed!");
            finish();
            return;
        }
        initTitleBar();
        setShieldMessageWhenPaused(false);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_DOWNLOAD_SUCCESS:
                updateState(STATE_DOWNLOAD_FINISH);
                break;
            case MSG_DOWNLOAD_PROGRESS:
                // Payload is {bytes done, total bytes} as built in
                // DownloadTaskListener.onProgress; for example, a 2,000,000-byte file at 0.25
                // arrives as {500000, 2000000}.
                long[] data = (long[]) msg.obj;
                downloadControl.updateProgress(data[0], data[1]);
                break;
            case MSG_DOWNLOAD_FAILED:
                // Two specific server codes get their own messages. Any other failure is shown as
                // a network problem when no network is available, and otherwise as a busy system.
                if (msg.arg1 == 114302) {
                    showBubble(R.string.scan_text_expire);
                } else if (msg.arg1 == 114200) {
                    showBubble(R.string.scan_file_delete);
                } else if (!NetworkUtils2.isNetworkAvailable(VelneliaApplication.getInstance())) {
                    showBubble(R.string.tips_network_unavailable);
                } else {
                    showBubble(R.string.tips_system_busy);
                }
                // Every failure leaves the control stopped, so the user can press continue.
                updateState(STATE_STOPPED);
                break;
            case MSG_SAVE_TO_DISK:
                // Hand the share data over to the save screen
                VelneliaApplication.getInstance().getObjectCache().put(11, shareInfo);
                startActivity(new Intent(this, HandleOpenInActivity.class));
                break;
            case MSG_START_DOWNLOAD_TASK:
                // A cancel that lands between URL resolution and this message wins, and the
                // transfer is not started.
                if (!userCancelled) {
                    startDownloadTask();
                }
                break;
            default:
                break;
        }
    }

    public final void initTitleBar() {
        setTitleText(fileItem.getName());

        setRightTextBtn(R.string.operation_save_to_disk, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(MSG_SAVE_TO_DISK, null);
            }
        });
    }

    /**
     * Runs downloadTask through DownloadManager2 on the application's thread pool rather than on
     * the calling thread; downloadTask must already have been built by ShareInfoCallback.
     */
    public final void startDownloadTask() {
        VelneliaApplication.getInstance().getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                DownloadManager2.getInstance().start(downloadTask, true);
            }
        });
    }

    /**
     * First stage: asks the transfer command channel for the share package's download URL, and
     * ShareInfoCallback receives the answer.
     */
    public final void startDownload() {
        // The same resolved name also keys the local paths used by the finish and play handlers.
        String uuidString = OpenInUtils.resolveName(shareInfo);
        if (downloadCallback == null) {
            downloadCallback = new ShareInfoCallback(this);
        }
        DownloadTask downloadTask = TransferCmdFactory.createSharePackageDownloadCmd(uuidString);
        // When no command can be built, nothing is sent and the state is left as it was.
        if (downloadTask != null) {
            UDCmdChannelImpl.getInstance().download(downloadTask, DownloadType.FILE_ORDINARY, new WeakTransferListener<DownloadCallback>(downloadCallback));
            updateState(STATE_DOWNLOADING);
        }
    }

    /**
     * Returns false, which makes onCreate close the screen, when the intent or the cached result
     * is missing, when a list result fails isValid, or when the type is neither 1 nor 2.
     */
    public final boolean initShareData(Intent intent) {
        // Share data left by the previous screen
        shareInfo = (OpenInUtils.OpenInResult) VelneliaApplication.getInstance().getObjectCache().get(11);

        if (intent == null || shareInfo == null) {
            LogUtils.logError(TAG, "[OpenIn] intent:" + intent + " shareFileInfo:" + shareInfo);
            return false;
        }
        fileItem = new ListItems.FileItem();
        // Type 2 is read as a single sized item. Type 1 is read as a share list, and its first
        // file supplies the name and size.
        if (shareInfo.getType() == 2) {
            OpenInUtils.SizedItemInfo shareFileInfo = (OpenInUtils.SizedItemInfo) shareInfo;
            fileItem.setName(shareFileInfo.getName());
            fileItem.setSize(shareFileInfo.getLength());
            fileInfoView.setItem(fileItem);
        } else if (shareInfo.getType() == 1) {
            OpenInUtils.ShareListResult data = (OpenInUtils.ShareListResult) shareInfo;
            if (!data.isValid()) {
                LogUtils.logError(TAG, "check you data");
                return false;
            }
            fileItem.setName(data.getFiles().get(0).file_name.get());
            fileItem.setSize(data.getFiles().get(0).file_size.get());
            fileInfoView.setShareInfo(data);
        } else {
            LogUtils.logError(TAG, "wrong type data");
            return false;
        }
        // Only reached with valid data; this flag decides between fetching now and showing the
        // file as already finished.
        fileDownloadTask = intent.getBooleanExtra("file_download_task", true);
        if (fileDownloadTask) {
            startDownload();
        } else {
            updateState(STATE_DOWNLOAD_FINISH);
        }
        return true;
    }

    @Override
    public boolean onBackBtnClick() {
        // Stops any running transfer on back unless the user has already cancelled it, then leaves
        // navigation to the base class.
        if (!userCancelled) {
            DownloadManager2.getInstance().cancel(downloadTask);
        }
        return super.onBackBtnClick();
    }

    public final void initViews() {
        fileInfoView = (ShowFilesInfoView) findViewById(R.id.show_files_info);
        downloadControl = (DownloadFileControlView) findViewById(R.id.download_control);
        downloadControl.setControlListener(this);
        playButton = (Button) findViewById(R.id.action_play);
        playButton.setOnClickListener(this);
    }

    /**
     * Pushes the state to the control view. On finish, an "apk" extension relabels the action
     * button and a video extension reveals the play button; for example, "setup.apk" gets the apk
     * label.
     */
    public final void updateState(int state) {
        LogUtils.logDebug(TAG, "[OpenIn] state:" + state);
        downloadControl.setState(state);
        if (state == STATE_DOWNLOAD_FINISH) {
            String ext = FileUtils2.getExtension(fileItem.getName());
            if ("apk".equals(ext)) {
                downloadControl.actionButton.setText(R.string.download_finish_apk);
            }
            if (FileIconHelper.getInstance().isVideo(FileUtils2.getExtension(fileItem.getName()))) {
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onContinueClick() {
        userCancelled = false;
        if (downloadTask == null) {
            startDownload();
        } else {
            startDownloadTask();
        }
        // Set right away for the UI; startDownload also sets this state when it builds a command.
        updateState(STATE_DOWNLOADING);
    }

    @Override
    public void onCancelClick() {
        // Setting the flag before cancelling also blocks a MSG_START_DOWNLOAD_TASK that an
        // in-flight URL result may still send.
        userCancelled = true;
        DownloadManager2.getInstance().cancel(downloadTask);
        updateState(STATE_STOPPED);
    }

    @Override
    public void onFinishClick() {
        String destPath = StorageUtils.getLocalFilePath(OpenInUtils.resolveName(shareInfo), fileItem.getName());
        File target = new File(destPath);
        if (target.exists()) {
            FileIntent.openFileWithSystemApp(this, target.getPath());
        } else {
            LogUtils.logWarn(TAG, "[OpenIn] can't open file with null return");
            showBubble(getString(R.string.view_local_file_not_exist));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the play button is registered with this listener; it opens the same local path as
        // onFinishClick.
        if (v == playButton) {
            String downloadPath = StorageUtils.getLocalFilePath(OpenInUtils.resolveName(shareInfo), fileItem.getName());
            File target = new File(downloadPath);
            if (target.exists()) {
                FileIntent.openFileWithSystemApp(this, downloadPath);
            } else {
                LogUtils.logWarn(TAG, "[OpenIn] can't open offline file with null return");
                showBubble(getString(R.string.view_local_file_not_exist));
            }
        }
    }

    /**
     * Receives the URL-resolution result from the command channel and turns it into the
     * second-stage DownloadRequest.
     */
    public class ShareInfoCallback implements DownloadCallback {
        /**
         * Held weakly, so a pending result does not keep a closed activity reachable.
         */
        public WeakReference<OpenInViewFileActivity> activityRef;

        public ShareInfoCallback(OpenInViewFileActivity activity) {
            activityRef = new WeakReference<OpenInViewFileActivity>(activity);
        }

        @Override
        public void onResult(DownloadTask task, boolean success, int errorCode, String errMsg) {
            OpenInViewFileActivity activity = activityRef.get();
            // Results for a gone or finishing activity are dropped, but downloadCallback is still
            // cleared below.
            if (activity != null && !activity.isFinishing()) {
                String url = task.urlInfo == null ? null : task.urlInfo.url;
                // A missing URL counts as a failure even when the error code is 0.
                if (TextUtils.isEmpty(url) || errorCode != 0) {
                    LogUtils.logError(TAG, "[OpenIn] download share file failed, errorCode:" + errorCode + ", errorMsg:" + errMsg);
                    activity.sendMessage(MSG_DOWNLOAD_FAILED, errorCode, 0);
                } else {
                    // A temp folder named from getUin() is created before the request is built,
                    // and the request receives it alongside the final download path.
                    String errorFolder = StorageUtils.getTempDir(Long.toString(VelneliaApplication.getInstance().getUin()));
                    CursorUtils.prepareDirectory(new File(errorFolder), true);
                    String destPath = StorageUtils.getDownloadFilePath(OpenInUtils.resolveName(shareInfo), fileItem.getName());
                    downloadTask = DownloadStatusHelper.createDownloadRequest(url, task.urlInfo.host,
                            errorFolder, destPath, true, new DownloadTaskListener(OpenInViewFileActivity.this));
                    // The transfer starts only when handleMsg processes this message, which gives
                    // a cancel the chance to stop it first.
                    activity.sendMessage(MSG_START_DOWNLOAD_TASK, null);
                }
            }
            // Cleared on every result, so the next startDownload builds a new callback.
            downloadCallback = null;
        }
    }

    /**
     * Forwards transfer progress and outcome from DownloadManager2 to the activity as messages.
     */
    public class DownloadTaskListener implements DownloadListener2 {
        public WeakReference<OpenInViewFileActivity> activityRef;

        public DownloadTaskListener(OpenInViewFileActivity activity) {
            activityRef = new WeakReference<OpenInViewFileActivity>(activity);
        }

        @Override
        public void onProgress(DownloadRequest task, long fileSize, float percent, long speed, long dpInterval, long timeSpan) {
            // Bytes done are fileSize times percent, truncated to long; for example, a 1,000-byte
            // file at 0.5 gives {500, 1000}.
            long[] data = new long[]{(long) (fileSize * percent), fileSize};
            OpenInViewFileActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.sendMessage(MSG_DOWNLOAD_PROGRESS, data);
            }
        }

        @Override
        public void onFinish(DownloadRequest task, boolean success, DownloadResponse info) {
            // A transfer reported as successful still counts as failed if the response carries a
            // nonzero error code, and both failure paths pass that code to handleMsg.
            if (success) {
                OpenInViewFileActivity activity = activityRef.get();
                int errorCode = DownloadStatusHelper.getErrorCode(info);
                if (errorCode == 0) {
                    if (activity != null && !activity.isFinishing()) {
                        activity.sendMessage(MSG_DOWNLOAD_SUCCESS, null);
                    }
                } else {
                    LogUtils.logError(TAG, "[OpenIn] download share file failed, errorCode:" + errorCode);
                    if (activity != null && !activity.isFinishing()) {
                        activity.sendMessage(MSG_DOWNLOAD_FAILED, errorCode, 0);
                    }
                }
            } else {
                OpenInViewFileActivity activity = activityRef.get();
                int errorCode = DownloadStatusHelper.getErrorCode(info);
                LogUtils.logError(TAG, "[OpenIn] download share file failed, errorCode:" + errorCode);
                if (activity != null && !activity.isFinishing()) {
                    activity.sendMessage(MSG_DOWNLOAD_FAILED, errorCode, 0);
                }
            }
        }

        @Override
        public void onRemoved(DownloadRequest task) {
        }
    }

    private static final String TAG = "OpenInViewFileActivity";

    /**
     * Message codes handled by handleMsg, sent by the callbacks and the title-bar button.
     */
    private static final int MSG_DOWNLOAD_SUCCESS = 1;
    private static final int MSG_DOWNLOAD_PROGRESS = 2;
    private static final int MSG_DOWNLOAD_FAILED = 3;
    private static final int MSG_SAVE_TO_DISK = 4;
    private static final int MSG_START_DOWNLOAD_TASK = 5;

    /**
     * States passed to DownloadFileControlView.setState.
     */
    private static final int STATE_DOWNLOADING = 0;
    private static final int STATE_STOPPED = 1;
    private static final int STATE_DOWNLOAD_FINISH = 2;
}
