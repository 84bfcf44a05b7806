/*
 * Wraps a download callback in a weak reference so that a pending download does not keep the
 * callback alive. Results are forwarded only while the callback is still reachable.
 */
package app.boot;

import java.lang.ref.WeakReference;

import download.DownloadTask;
import transfer.DownloadCmdChannel;

/**
 * 弱引用的文件下载回调
 */
public class WeakTransferListener<T extends DownloadCmdChannel.DownloadCallback> implements DownloadCmdChannel.DownloadCallback {

    public WeakReference<T> listenerRef;

    public WeakTransferListener(T listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onResult(DownloadTask task, boolean success, int errorCode, String exitInfo) {
        // Once the callback has been collected, results are silently dropped.
        T listener = listenerRef.get();
        if (listener != null) {
            listener.onResult(task, success, errorCode, exitInfo);
        }
    }

}
