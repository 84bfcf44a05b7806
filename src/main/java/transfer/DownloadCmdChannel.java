/*
 * Declares the command channel asked before an upload or download starts; each request carries a
 * callback that reports success, an error code and a message for the task.
 */
package transfer;

import com.tencent.weiyun.lite.download.DownloadType;
import com.tencent.weiyun.lite.upload.UploadType;

import download.DownloadTask;
import upload.UploadTask2;

/**
 * 上传、下载前向服务器换取传输地址的命令通道
 */
public interface DownloadCmdChannel {

    void upload(UploadTask2 task, UploadType type, UploadCallback callback);

    void download(DownloadTask task, DownloadType type, DownloadCallback callback);

    interface DownloadCallback {
        void onResult(DownloadTask task, boolean success, int errCode, String errMsg);
    }

    interface UploadCallback {
        void onResult(UploadTask2 task, boolean success, int errCode, String errMsg);
    }
}
