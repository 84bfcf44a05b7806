/*
 * Saves a linked file into a disk folder. save hands the work to the TaskExecutor and turns the
 * boolean from fetchAndUpload into a TaskResult code. fetchAndUpload checks the link and the
 * target folder, downloads the file into the account's "weixin_save" cache folder, and only then
 * queues it for upload.
 */
package com.qq.qcloud.wxapi;

import android.net.Uri;
import android.text.TextUtils;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.data.DirItem;
import com.qq.qcloud.helper.FileSaver;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.task.TaskCallback;
import com.qq.qcloud.task.TaskExecutor;
import com.qq.qcloud.task.TaskResult;
import com.qq.qcloud.utils.AccountUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a linked file, as a WeChat "save to disk" link names it, into a folder of the disk: the
 * file is fetched over http(s) and queued for upload under its own name. The callback hears 106
 * when it is queued, -1 when it could not be fetched.
 */
public final class WeixinSaver {
    private WeixinSaver() {
    }

    /**
     * Returns at once; the callback is called from inside the task the executor runs.
     */
    public static void save(final AppContext app, final FileInfo dir, final String url, final TaskCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new TaskResult(fetchAndUpload(app, dir, url)
                        ? TaskResult.CODE_LINK_SAVED : TaskResult.CODE_FAILED));
            }
        });
    }

    static boolean fetchAndUpload(AppContext app, FileInfo dir, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A link with no scheme gives a null scheme, which fails both checks, so it is refused
        // before any folder lookup or download.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        // A folder with no key, or one not found in the metadata, stops the save before anything
        // is fetched.
        ListItems.DirItem target = dir.key == null ? null : MetaItemQuery.getDirItem(dir.key, false);
        if (target == null) {
            return false;
        }
        String name = uri.getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "link_" + System.currentTimeMillis();
        }
        File folder = new File(AccountUtils.getCacheDir(app.getUin()), "weixin_save");
        // The result of mkdirs is not checked; if the folder is missing, FileOutputStream throws
        // an IOException, which is caught below and returns false.
        folder.mkdirs();
        // Only the last part of a name that holds a separator is kept, so the file is created
        // directly in the folder.
        File file = new File(folder, new File(name).getName());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            // A partly written download is removed; delete is harmless when the failure came
            // before the file was created.
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The upload is only queued here, so true means queued, not uploaded.
        FileSaver.uploadFile(new DirItem(target, dir.path), file.getPath(), file.getName());
        return true;
    }
}
