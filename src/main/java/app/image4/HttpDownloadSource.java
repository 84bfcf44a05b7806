/*
 * Downloads one image URI into a temporary file for the Graffito loader and reports the outcome
 * through the loader's Handler. loadAsync checks the URL, creates the temp file and builds a
 * download request. The request's listener forwards progress, the finished file or a failure, and
 * the request is queued with the shared download manager. cancel removes that queued request.
 * close forgets the request and deletes the temp file, so the file given to handleData can only be
 * used until close runs.
 */
package app.image4;

import android.net.Uri;
import android.text.TextUtils;

import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.UrlUtils;

import app.download.DownloadListener2;
import app.download.DownloadRequest;
import app.download.DownloadResponse;
import download.DownloadManager2;

import corona.graffito.Graffito;
import corona.graffito.load.Priority;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnits;
import corona.graffito.source.Source;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class HttpDownloadSource implements Source {
    public static String TAG= "HttpSource";
    public static String getTag() {
        return TAG;
    }

    public final Uri uri;

    public HttpDownloadSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public boolean isAsynchronous() {
        return true;
    }

    @Override
    public Object load() throws IOException {
        return null;
    }

    /**
     * Each loadAsync call sets both fields, so cancel and close act on the request and file from
     * the latest call.
     */
    public File tempFile;
    public DownloadRequest downloadTask;

    @Override
    public void loadAsync(Priority priority, final Handler handler) {

        // A null URI becomes an empty string, which the check below rejects.
        String url = uri == null ? "" : UrlUtils.normalizeUrl(uri.toString());
        // A bare scheme with no host is also rejected, without regard to case. The error goes to
        // the handler instead of being thrown, so it reaches the loader the same way a download
        // error does.
        if (TextUtils.isEmpty(url) || TextUtils.equals(url.toLowerCase(), "http://")
                || TextUtils.equals(url.toLowerCase(), "https://")) {

            handler.handleFailure(new IllegalArgumentException("error: illegal uri:" + url));
            return;
        }

        HashMap<String, String> extendInfo = new HashMap<String, String>();
        extendInfo.put("report", "Velnelia-Report");
        extendInfo.put("isThumb","true");

        tempFile = Graffito.get().newTempFile();
        // The URL also serves as the request key. The only output path is the temp file, which
        // onFinish later hands on.
        downloadTask = new DownloadRequest.RequestBuilder().setUrl(url).setPaths(
                new String[]{tempFile.getAbsolutePath()}).setRequestKey(
                url).setAutoResume(true).setRetryCount(0).setPriority(DownloadManager2.getInstance().getBufferSize()).setBusinessData(extendInfo)
                .setListener(new DownloadListener2() {
                    @Override
                    public void onProgress(DownloadRequest task, long current, float speed, long total, long max, long leftTime) {
                        // Forwards the speed value with a fixed 1.0 in percent units; current and
                        // total are not passed on.
                        handler.handleProgress(speed,1.0f, DataUnits.PERCENT);
                    }

                    @Override
                    public void onFinish(DownloadRequest task, boolean success, DownloadResponse response) {
                        if (success) {
                            handler.handleData(getTempFile(HttpDownloadSource.this));
                            LogUtils.logInfo(HttpDownloadSource.getTag(),"httpsource download success:"+task.getUrl()+"    "+response.getCode());
                        } else {
                            LogUtils.logError(HttpDownloadSource.getTag(),"htppsource download error:"+task.getUrl()+"    "+response.getCode());
                            handler.handleFailure(new IOException("error: "));
                        }
                    }

                    @Override
                    public void onRemoved(DownloadRequest task) {
                        LogUtils.logInfo(HttpDownloadSource.getTag(), "httpsource download cancel:" + task.getUrl());
                    }

                }).build();

        DownloadManager2.getInstance().addDownloadRecord(downloadTask, true);
        LogUtils.logDebug(TAG,"image download start:"+url);
    }

    /**
     * Lets the anonymous listener read the outer instance's temp file when the download finishes,
     * after loadAsync has set it.
     */
    public static File getTempFile(HttpDownloadSource dest) {
        return dest.tempFile;
    }

    @Override
    public void cancel() {
        // There is nothing to remove when loadAsync never queued a request or close already
        // cleared it.
        if (downloadTask == null)
            return;
        DownloadManager2.getInstance().removeDownloadRecord(downloadTask);
        LogUtils.logDebug(TAG,"image download cancel:"+downloadTask.getUrl());
    }

    @Override
    public void close() {
        downloadTask = null;

        if (tempFile != null) {
            tempFile.delete();
        }
    }

    @Override
    public DataFrom getFrom() {
        return DataFrom.REMOTE;
    }
}
