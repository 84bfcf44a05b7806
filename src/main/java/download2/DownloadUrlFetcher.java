/*
 * Gets download URLs on its own background thread. enqueue posts a job with its download type in
 * arg1, handleMessage hands it to fetchUrl, and fetchUrl passes a clone of the task to the command
 * channel. The channel's callback reports either onUrlReady or onError to UrlFetchListener.
 * setCmdChannel must be called before the first job is handled, or fetchUrl throws on the handler
 * thread.
 */
package download2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.weiyun.lite.download.DownloadType;

import download.DownloadJob;
import download.DownloadTask;

import transfer.DownloadCmdChannel;

/**
 * Worker for download url fetching
 */
public class DownloadUrlFetcher implements Handler.Callback {
    public final Handler handler;
    public final UrlFetchListener listener;
    public DownloadCmdChannel cmdChannel;

    public static final int FETCH = 0x01;

    public DownloadUrlFetcher(UrlFetchListener listener) {
        this.listener = listener;
        HandlerThread localProcessHandlerThread = new HandlerThread("download-url-fetcher");
        localProcessHandlerThread.start();
        this.handler = new Handler(localProcessHandlerThread.getLooper(), this);
    }

    public void cancelPending() {
        handler.removeMessages(FETCH);
    }

    public void enqueue(DownloadJob job, int bizType) {
        if (job == null) {
            return;
        }
        // bizType is used later as an index into DownloadType.values(), so it must lie within that
        // enum's range.
        Message.obtain(handler, FETCH, bizType, 0, job).sendToTarget();
    }

    public void setCmdChannel(DownloadCmdChannel cmdChannel) {
        this.cmdChannel = cmdChannel;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == FETCH) {
            fetchUrl((DownloadJob) msg.obj, msg.arg1);
        }
        return true;
    }

    public final void fetchUrl(DownloadJob job, int downloadType) {
        if (job == null) {
            return;
        }

        // The id and URL are captured before the asynchronous call so that the callback can tie
        // its result back to this job.
        final long id = job.getDbId();
        final String url = job.getTask().url;

        if (job.isCanceled()) {
            return;
        }

        if (cmdChannel == null) {
            throw new IllegalStateException("IUDCmdChannel not init.");
        }

        // A clone is sent, so changes the channel makes to the task do not reach the job's own
        // task.
        cmdChannel.download(job.getTask().clone(), DownloadType.values()[downloadType],
                new DownloadCmdChannel.DownloadCallback() {
                    @Override
                    public void onResult(DownloadTask task, boolean success, int errCode, String errMsg) {
                        // Results with no task, or with a URL other than the one requested, are
                        // dropped without any listener call.
                        if (task == null || !TextUtils.equals(url, task.url)) {
                            return;
                        }
                        if (success) {
                            if (task.urlInfo == null) {
                                // A success without URL info is reported as an error with a fixed
                                // code and an empty message.
                                listener.onError(id, 1810024, "");
                            } else {
                                listener.onUrlReady(id, task.urlInfo);
                            }
                        } else {
                            listener.onError(id, errCode, errMsg);
                        }
                    }
                });
    }

    public interface UrlFetchListener {
        void onError(long id, int errCode, String errMsg);

        void onUrlReady(long id, DownloadTask.DownloadUrlInfo urlInfo);
    }
}
