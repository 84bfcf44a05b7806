package com.qq.qcloud.api;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.helper.DownloadHelper;

import java.util.Collections;

/**
 * The older screens' client of the disk: the screen in front sets its handler and context on the
 * shared instance, and downloads hand on to the current download queue, which shows their
 * progress itself.
 */
public class ApiClient {
    private static ApiClient instance;

    private Handler handler;
    private Context context;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized Handler getHandler() {
        return handler;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    /**
     * Downloads the remote file into the local folder localDir. extra: what the older callers
     * passed beside the file; the queue needs nothing more.
     */
    public synchronized void download(FileInfo fileInfo, Object extra, String localDir) {
        FragmentActivity activity = context instanceof FragmentActivity ? (FragmentActivity) context : null;
        DownloadHelper.downloadByKeys(activity, null, Collections.singletonList(fileInfo.key), localDir);
    }
}
