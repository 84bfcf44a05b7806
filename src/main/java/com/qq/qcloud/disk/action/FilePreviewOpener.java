package com.qq.qcloud.disk.action;

import android.os.Handler;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.disk.adapter.FileListAdapter;

/** "Open" of a file's menu in the older disk browser: its preview, on the app's detail screen, as FileOpener. */
public class FilePreviewOpener extends FileOpener {

    public FilePreviewOpener(BaseActivity activity, Handler handler, FileListAdapter adapter) {
        super(activity, handler, adapter);
    }
}
