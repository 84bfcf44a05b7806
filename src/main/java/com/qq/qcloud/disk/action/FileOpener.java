package com.qq.qcloud.disk.action;

import android.os.Handler;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.concurrent.TaskExecutor;
import com.qq.qcloud.disk.adapter.FileListAdapter;
import com.qq.qcloud.meta.datasource.MetaItemQuery;

/**
 * Opens a file of the older disk browser on the app's detail screen, which previews it or
 * downloads and opens it: the file is looked up by its key among the app's items, off the main
 * thread; the browser's rows are shown again afterwards, a local copy having perhaps come.
 */
public class FileOpener {
    protected final BaseActivity activity;
    protected final Handler handler;
    protected final FileListAdapter adapter;

    public FileOpener(BaseActivity activity, Handler handler, FileListAdapter adapter) {
        this.activity = activity;
        this.handler = handler;
        this.adapter = adapter;
    }

    public void execute(final FileInfo file) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ListItems.CommonItem item = MetaItemQuery.getItemByKey(file.key);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (item == null) {
                            activity.showToastResource(R.string.preview_get_error);
                        } else {
                            com.qq.qcloud.helper.FileOpener.openFile(activity, item);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }
}
