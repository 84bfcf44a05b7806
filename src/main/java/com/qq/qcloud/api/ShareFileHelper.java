package com.qq.qcloud.api;

import android.app.Activity;
import android.os.Handler;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps copies of the pictures the older share screens hand to other apps, in the share folder,
 * and tells the screen's handler when one is ready: message 50000 with the request type in arg1
 * and the copy's path in obj (null when none could be made).
 */
public class ShareFileHelper {
    private final Activity activity;
    private Handler handler;

    public ShareFileHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /** Where the copy of the file is kept, by its key and name. */
    public String getCachedImagePath(FileInfo file) {
        return new File(StorageUtils.getShareImageDir(AppContext.getInstance().getUinString()),
                file.key + "_" + file.getName()).getPath();
    }

    public boolean hasCachedImage(FileInfo file) {
        return new File(getCachedImagePath(file)).exists();
    }

    /**
     * Makes the copy of the file from its local original, off the main thread, and tells the
     * handler. url, when given, is where the picture is read instead.
     */
    public void requestShareImage(final FileInfo file, final String url, final int requestType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String source = url != null ? url : file.srcPath != null ? file.srcPath : file.path;
                String path = null;
                if (source != null && new File(source).exists()) {
                    File target = new File(getCachedImagePath(file));
                    target.getParentFile().mkdirs();
                    try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                        path = target.getPath();
                    } catch (IOException e) {
                        target.delete();
                    }
                }
                Handler h = handler;
                if (h != null) {
                    h.obtainMessage(50000, requestType, 0, path).sendToTarget();
                }
            }
        }, "ShareFileHelper").start();
    }

    /** Stops telling the screen; it is going away. */
    public void release() {
        handler = null;
    }
}
