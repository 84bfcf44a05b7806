/*
 * Calls go in the order open, then load or reload, then close; a load with no listener does
 * nothing. Each reload reads the entries on the app's thread pool and reports start, data and end
 * to the listener captured at call time.
 */
package com.qq.qcloud.loader;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.service.file.archive.ArchiveCache;

import java.util.List;

/** The entries of one folder inside an archive file, as the ArchiveCache reads them, loaded all at once. */
public class ArchiveDataSource extends DataSource<CloudFileItem, LoadResult> {
    private final long sourceId;
    private final String path;
    /**
     * Volatile because the pool thread reads it to see whether close or a new open happened.
     */
    private volatile Listener<CloudFileItem> listener;

    public ArchiveDataSource(long sourceId, String path) {
        this.sourceId = sourceId;
        this.path = path;
    }

    @Override
    public void open(Listener<CloudFileItem> listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        reload();
    }

    @Override
    public void reload() {
        final Listener<CloudFileItem> target = listener;
        if (target == null) {
            return;
        }
        VelneliaApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                target.onLoadStart();
                List<CloudFileItem> items = new ArchiveCache(VelneliaApplication.getInstance()).listEntries(sourceId, path);
                // The data is dropped when close or another open replaced the listener during the
                // read, though start and end still reach the old listener.
                if (listener == target) {
                    target.onDataChanged(items);
                }
                target.onLoadEnd();
            }
        });
    }

    @Override
    public void close() {
        listener = null;
    }
}
