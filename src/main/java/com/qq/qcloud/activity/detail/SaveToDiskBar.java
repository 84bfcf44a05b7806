/*
 * Shows a cloud file's save-to-disk state as a bar: a size hint before any download, a percentage
 * with a cancel button while one runs, and nothing once a local copy exists. setData binds the
 * activity and item and runs CheckDownloadTask on the app work thread. That task fills
 * offlinePath, progressPercent, inDownloading and currentJobKey from the local path or a stored
 * download record, then posts message 106. Handling 106 registers DownloadListenerImpl with
 * DownloadManager2, which turns job status changes for this item's cloud key into messages 100 to
 * 105. handleMessage updates the shared fields and then redraws through updateView.
 */
package com.qq.qcloud.activity.detail;

import com.qq.qcloud.adapter.ListItems;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.AssertUtil;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;

import java.lang.ref.WeakReference;

import digest.DigestFormatter;
import download.DownloadManager2;
import app.action.FileSystemServiceHelper;
import app.cache.OfflineFileHelper;
import app.download3.DownloadRecord;
import app.download3.DownloadRecordStore;
import task.TaskRunner;
import download.DownloadTask;
import download.DownloadJob;
import app.media.WifiTransferWarning;

public class SaveToDiskBar extends FrameLayout implements View.OnClickListener, Handler.Callback {

    /** store cloud item uin */
    public String uinKey = null;

    /** cloud item */
    public ListItems.CommonItem item;

    /** attach activity */
    public BaseFragmentActivity activity;

    /** save disk percent */
    public TextView progressText;

    /**
     * Shown only while a download runs; a click suspends the current job.
     */
    public ImageView cancelButton;

    /** save offline file path */
    public String offlinePath;

    /**
     * Last download percentage, 0 to 100, shown as text while inDownloading is true.
     */
    public long progressPercent = 0;

    /**
     * Created once in initViews and registered with DownloadManager2 only after the initial state
     * check posts 106.
     */
    public DownloadManager2.DownloadJobListener downloadListener;

    /** flowId for first download */
    public volatile String currentFlowId = null;

    /** download job key */
    public volatile long currentJobKey = -1;

    /** action after a finished download: 2 opens the file, 0 and 1 show a success bubble */
    public int finishState = 0;

    /** mark view is visible */
    public boolean visibleFlag;

    /** mark when save to disk action is downloading */
    public boolean inDownloading = false;

    /**
     * Created in initViews with no Looper argument, so it runs messages on the looper of the
     * thread that builds the view; the worker task and the listener post here instead of touching
     * views.
     */
    public Handler handler;

    /**
     * Notified after a successful download once message 104 is handled; may be null, in which case
     * nothing is called.
     */
    public DownloadStateListener stateListener;

    public SaveToDiskBar(Context context) {
        this(context, null);
    }

    public SaveToDiskBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * visibleFlag starts true, so if no caller has set visibility yet, the redraw after message
     * 106 may show the bar.
     */
    public SaveToDiskBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        visibleFlag = true;
        initViews();
    }

    /**
     * Inflates the layout into this frame and wires both clickable views to onClick; the handler
     * must exist before any task or listener posts to it.
     */
    public final void initViews() {
        handler = new Handler(this);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.fragment_save_to_disk, this);
        progressText = (TextView) root.findViewById(R.id.progress_percent);
        cancelButton = (ImageView) root.findViewById(R.id.downloading_cancel);
        progressText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        downloadListener = new DownloadListenerImpl(this);
    }

    /**
     * Must be called before any click or download, because startDownload, updateView and the check
     * task all read item and activity. The uin is converted once here and reused for every new
     * job.
     */
    public void setData(BaseFragmentActivity activity, ListItems.CommonItem item) {
        this.activity = activity;
        this.item = item;
        AssertUtil.checkItem(item);
        uinKey = FileUtils2.toFileName(Long.toString(activity.getUin()));
        checkDownloadState();
    }

    public final void checkDownloadState() {
        // The record lookup runs off the calling thread; its results come back only through
        // message 106.
        VelneliaApplication.getInstance().getWorkThread().execute(new CheckDownloadTask(this));
    }

    /**
     * Resumes a known job when currentJobKey is set, for example one found by CheckDownloadTask or
     * reported by onDownloadJobAdded; otherwise builds a new task from the item.
     */
    public void startDownload() {
        if (item == null) {
            LogUtils.logError("DetailItemDownloadView", "download item is NULL");
            activity.showBubbleFail(R.string.file_not_availible_hint);
            return;
        }
        LogUtils.logDebug("DetailItemDownloadView", "startDownload  currentJobKey:  " + currentJobKey);
        if (currentJobKey != -1) {
            DownloadManager2.getInstance().restartJob(currentJobKey, false, false, false, false);
        } else {
            FileSystemServiceHelper.notifyUserOperItem(item, 4);
            final DownloadTask task = TransferCmdFactory.createDownloadCmd(item);
            if (task != null) {
                final String flowId = DownloadManager2.getInstance().nextIdString();
                // The key is cleared and a fresh flow id stored before queuing; the real job key
                // arrives later in onDownloadJobAdded.
                currentJobKey = -1;
                currentFlowId = flowId;
                WifiTransferWarning warning = new WifiTransferWarning(getContext());
                // Nothing is queued until the warning's callback runs; the download then starts
                // with the negated isForce as its fifth argument.
                warning.showWarning(activity.getSupportFragmentManager(), new WifiTransferWarning.TransferCallback() {

                    @Override
                    public void forceTransfer(boolean isForce) {
                        DownloadManager2.getInstance().download(flowId, task, uinKey, true, !isForce, null);
                    }
                });
                LogUtils.logDebug("DetailItemDownloadView", "download file:" + item.getName());
            } else {
                // No job is created and no message is sent, so the view stays as it was.
                LogUtils.logWarn("DetailItemDownloadView", "start download fail");
            }
        }
    }

    /**
     * There are three outcomes. A local copy hides the bar. A running download shows text such as
     * 42% and the cancel button, whatever show is. Otherwise the size hint appears only when show
     * is true, and item must then be a ListItems.FileItem.
     */
    public void updateView(boolean show) {
        visibleFlag = show;
        if (TextUtils.isEmpty(offlinePath)) {
            if (inDownloading) {
                progressText.setText(progressPercent + "%");
                setVisibility(VISIBLE);
                cancelButton.setVisibility(VISIBLE);
            } else {
                String fileText = ((ListItems.FileItem) item).getSizeText();
                progressText.setText(VelneliaApplication.getInstance().getString(R.string.operation_view_origin_image_info,
                        fileText));
                setVisibility(show ? VISIBLE : GONE);
                cancelButton.setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every case below reaches updateView, so unlisted codes such as 100 still redraw the bar.
        switch (msg.what) {
            case 106:
                // download state checked, start listening to job changes
                LogUtils.logDebug("DetailItemDownloadView", "handleMsg msg:MSG_CHECK_DOWNLOAD_FINISH");
                DownloadManager2.getInstance().addListener(downloadListener);
                break;
            case 101:
                // download started
                inDownloading = true;
                break;
            case 102:
                // download suspended
                inDownloading = false;
                break;
            case 103:
                // download failed
                inDownloading = false;
                ListItems.CommonItem fileItem = (ListItems.FileItem) item;
                // Error code 1810002 clears the busy state without a failure bubble; any other
                // code shows one built from the item name and msg.obj.
                if (1810002 != msg.arg1) {
                    activity.showBubbleFail(VelneliaApplication.getInstance()
                            .getString(R.string.view_save_download_fail, fileItem.getName(), msg.obj));
                }
                break;
            case 105:
                // download progress
                inDownloading = true;
                // msg.obj carries the percent, the done size and the total size; only the percent
                // is kept.
                progressPercent = ((long[]) msg.obj)[0];
                break;
            case 104:
                // download succeeded
                inDownloading = false;
                // finishState 3, and any value outside 0 to 3, only reaches the state listener
                // below.
                if (finishState == 2) {
                    FileIntent.openFileWithSystemApp(activity, item == null ? null : item.getLocalPath());
                } else if (finishState == 1 || finishState == 0 || finishState == 3) {
                    if (finishState == 1 || finishState == 0) {
                        activity.showBubbleSucc(VelneliaApplication.getInstance().getString(R.string.view_save_to_disk_suc));
                    }
                }
                if (stateListener != null) {
                    stateListener.onDownloadCompleted();
                }
                break;
            default:
                break;
        }

        updateView(visibleFlag);
        // Returning false lets the Handler run its own handleMessage too, which a plain Handler
        // leaves empty.
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.progress_percent) {
            LogUtils.logDebug("DetailItemDownloadView", "onClick inDownloading: " + inDownloading);
            // Clicks are ignored while a download runs, so a busy bar cannot queue a second job.
            if (!inDownloading) {
                ReportDispatcher.reportById(35007);
                FileSystemServiceHelper.notifyUserOperItem(item, 3);
                startDownload();
            }
        } else if (id == R.id.downloading_cancel) {
            LogUtils.logDebug("DetailItemDownloadView", "onClick downloading_cancel: " + currentJobKey);
            // State changes only for a known job that DownloadManager2 agrees to suspend. Posting
            // 102 here updates the bar without waiting for the listener's status 3.
            if (currentJobKey != -1 && DownloadManager2.getInstance().suspendJob(currentJobKey)) {
                LogUtils.logDebug("DetailItemDownloadView", "onClick suspendJob: " + currentJobKey);
                handler.sendEmptyMessage(102);
            }
        }
    }

    public void setDownloadStateListener(DownloadStateListener downloadStateListener) {
        this.stateListener = downloadStateListener;
    }

    /**
     * Runs on the work thread and holds the bar weakly, so a pending check does not keep a
     * discarded view alive.
     */
    public static class CheckDownloadTask implements TaskRunner.Task<Void> {

        public WeakReference<SaveToDiskBar> barRef;

        public CheckDownloadTask(SaveToDiskBar bar) {
            barRef = new WeakReference<SaveToDiskBar>(bar);
        }

        @Override
        public Void run(TaskRunner.TaskContext ctx) {
            SaveToDiskBar bar = barRef.get();
            if (bar == null) {
                return null;
            }

            // A non-empty local path skips the record lookup and makes the later redraw hide the
            // bar.
            bar.offlinePath = bar.item.getLocalPath();
            if (TextUtils.isEmpty(bar.offlinePath)) {
                DownloadRecord downloadBean = DownloadRecordStore.getValidDownload(VelneliaApplication.getInstance()
                        .getLoginKey(), bar.item.getCloudKey());
                if (downloadBean != null) {
                    // Only states other than 3 and 4 mark the bar busy. The percent uses integer
                    // division: curSize 30 of totalSize 120 gives 25, and a zero total gives 0.
                    if (downloadBean.state != 4 && downloadBean.state != 3) {
                        long totalSize = downloadBean.totalSize;
                        bar.progressPercent = (int) (totalSize > 0 ? (downloadBean.curSize * 100 / totalSize) : 0);
                        bar.inDownloading = true;
                    }
                    // A record in state 3 still keeps its rowId, so a later click restarts that
                    // job instead of creating a new one.
                    if (downloadBean.state != 4) {
                        bar.currentJobKey = downloadBean.rowId;
                    }
                    LogUtils.logDebug("DetailItemDownloadView", "CheckDownloadBeanThread downloadBean.rowId: " + downloadBean.rowId);
                }
            }
            LogUtils.logDebug("DetailItemDownloadView", "CheckDownloadBeanThread mCurrentJobKey: " + bar.currentJobKey
                    + "  offLine: " + bar.offlinePath + "  name: " + bar.item.getName());
            // Posted even when no record was found, so the listener is registered after every
            // check that gets past the null test.
            bar.handler.sendEmptyMessage(106);
            return null;
        }

    }

    /**
     * Listens to download job state
     */
    public static class DownloadListenerImpl implements DownloadManager2.DownloadJobListener {

        /**
         * Held weakly; once the bar is collected, every callback returns early.
         */
        public WeakReference<SaveToDiskBar> barRef;

        public DownloadListenerImpl(SaveToDiskBar bar) {
            barRef = new WeakReference<SaveToDiskBar>(bar);
        }

        /**
         * Matches jobs by cloud key rather than by flow id, so any job for the same file is
         * adopted. It sets the bar busy without posting a message, so the view changes only on the
         * next handled message.
         */
        @Override
        public void onDownloadJobAdded(String itemNameKey, long jobKey, final DownloadJob.JobState jobState) {
            SaveToDiskBar bar = barRef.get();
            if (bar != null) {
                LogUtils.logDebug("DetailItemDownloadView", "DownloadListener onDownloadJobAdded flowId = " + itemNameKey
                        + " mCurrentFlowId = " + bar.currentFlowId + " jobKey = " + jobKey);
            }
            if (bar == null || bar.item == null || !TextUtils.equals(bar.item.getCloudKey(), jobState.fileId)) {
                return;
            }
            bar.currentFlowId = itemNameKey;
            bar.currentJobKey = jobKey;
            bar.inDownloading = true;
        }

        /**
         * Turns status changes for this item into handler messages: 1 to 100, 2 to 101 or 105, 3
         * to 102, 4 to 104 and 5 to 103. Other statuses are dropped.
         */
        @Override
        public void onDownloadStatusChanged(String itemNameKey, long jobKey, DownloadJob.JobState jobState, boolean isBackup) {
            SaveToDiskBar bar = barRef.get();
            if (bar == null) {
                return;
            }
            long totalSize = jobState.totalSize;
            // Computed before the item check only for the log line; for example, 512 done of 2048
            // gives 25.
            int percent = (int) (totalSize != 0 ? (jobState.doneSize * 100 / totalSize) : 0);
            LogUtils.logInfo("DetailItemDownloadView", "download fild fileId:" + jobState.fileId + "  curKey: "
                    + bar.item.getCloudKey() + " stateChanged: " + isBackup + "  percent: " + percent);
            if (!jobState.fileId.equals(bar.item.getCloudKey())) {
                return;
            }

            LogUtils.logInfo("DetailItemDownloadView", "download fild cloud key:" + jobState.fileId);
            switch (jobState.status) {
                case 1: {
                    Message.obtain(bar.handler, 100, jobState.errorCode, 0,
                            jobState.errorMsg).sendToTarget();
                    break;
                }
                case 2: {
                    // A backup change sends only the started message, without a percentage.
                    if (isBackup) {
                        bar.handler.sendEmptyMessage(101);
                    } else {
                        long totalSize2 = jobState.totalSize;
                        int percent2 = (int) (totalSize2 != 0 ? (jobState.doneSize * 100 / totalSize2) : 0);
                        Message msg = Message.obtain(bar.handler, 105, new long[] {percent2,
                                jobState.doneSize, totalSize2});
                        msg.sendToTarget();
                    }
                    break;
                }
                case 4: {
                    LogUtils.logInfo("DetailItemDownloadView", "download success id:" + jobState.fileId);
                    // A failure to record the offline copy is logged and does not stop the success
                    // message.
                    try {
                        OfflineFileHelper.insertOfflineRecord(
                                jobState.fileId,
                                0,
                                jobState.fileName,
                                DigestFormatter.format(jobState.job.getFileInfo().sha),
                                jobState.localPath);
                    } catch (Exception e) {
                        LogUtils.logErrorThrowable("DetailItemDownloadView", "markOffline", e);
                    }

                    // Re-reading the local path before 104 makes the following updateView hide the
                    // bar.
                    bar.offlinePath = bar.item.getLocalPath();
                    bar.handler.sendEmptyMessage(104);

                    break;
                }
                case 5: {
                    LogUtils.logInfo("DetailItemDownloadView", "download fail id:" + jobState.fileId);
                    Message.obtain(bar.handler, 103, jobState.errorCode, 0,
                            jobState.errorMsg).sendToTarget();
                    break;
                }
                case 3: {
                    bar.handler.sendEmptyMessage(102);
                    break;
                }
                default:
                    break;
            }
        }

    }

    /**
     * Called on the handler's thread after message 104 has been handled.
     */
    public static interface DownloadStateListener {
        void onDownloadCompleted();
    }
}
