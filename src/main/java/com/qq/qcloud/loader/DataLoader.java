package com.qq.qcloud.loader;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Loads a list from a DataSource and hands it on to a DataCallback on the main thread. While paused
 * the latest list is kept and handed on at resume. A loader built with a LoaderCallbackFactory gets
 * its source from each LoadRequest instead.
 */
public class DataLoader<T, R> implements DataSource.Listener<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RefreshPolicy policy;
    private final LoaderCallbackFactory factory;
    private DataSource<T, R> source;
    private DataCallback<T> callback;
    private boolean opened;
    private boolean paused;
    private List<T> data;
    private boolean dataPending;
    private long lastLoadTime;

    public DataLoader(DataSource<T, R> source, RefreshPolicy policy, DataCallback<T> callback) {
        this.source = source;
        this.policy = policy;
        this.factory = null;
        this.callback = callback;
    }

    public DataLoader(DataSource<T, R> source, LoaderCallbackFactory factory, DataCallback<T> callback) {
        this.source = source;
        this.policy = null;
        this.factory = factory;
        this.callback = callback;
    }

    /** Hears the whole loaded list at once, as a LoadResult. */
    public interface LoadCompleteListener<R> {
        void onLoadComplete(R data);
    }

    @SuppressWarnings("unchecked")
    public DataLoader(DataSource<T, R> source, LoaderCallbackFactory factory, final LoadCompleteListener<LoadResult> listener) {
        this(source, factory, new DataCallback<T>() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onDataChanged(List<T> all) {
                LoadResult result = new LoadResult();
                result.items = (List<com.qq.qcloud.model.CloudFileItem>) all;
                listener.onLoadComplete(result);
            }

            @Override
            public void onLoadFinished() {
            }
        });
    }

    public final void load() {
        if (source == null) {
            return;
        }
        if (!opened) {
            // Opened again after a stop the source may have missed changes, so it starts over.
            opened = true;
            source.open(this);
            source.reload();
        } else if (policy != null && policy.isDue(lastLoadTime)) {
            source.reload();
        } else {
            source.load();
        }
        lastLoadTime = System.currentTimeMillis();
    }

    /** Loads what the request asks for, in place of what was loaded before. */
    public final void load(LoadRequest<R> request) {
        close();
        data = null;
        source = factory.createSource(request);
        load();
    }

    public final void startLoading() {
        load();
    }

    public final void start() {
        load();
    }

    public final void reload() {
        if (source == null) {
            return;
        }
        if (opened) {
            source.reload();
            lastLoadTime = System.currentTimeMillis();
        } else {
            load();
        }
    }

    public final void refresh() {
        reload();
    }

    /** Drops what is loaded; the next load starts from the start. */
    public final void reset() {
        data = null;
        dataPending = false;
        if (opened) {
            source.reload();
            lastLoadTime = System.currentTimeMillis();
        }
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
        if (dataPending) {
            dataPending = false;
            if (callback != null) {
                callback.onDataChanged(data);
            }
        }
    }

    public final void stop() {
        pause();
        close();
    }

    /** Stops the load under way: nothing more is handed on until the loader is started again. */
    public final void cancel() {
        close();
    }

    public final void release() {
        close();
        callback = null;
        data = null;
        dataPending = false;
    }

    public final void setCallback(DataCallback<T> callback) {
        this.callback = callback;
    }

    public final void attach(DataCallback<T> callback) {
        setCallback(callback);
    }

    private void close() {
        if (opened && source != null) {
            source.close();
        }
        opened = false;
    }

    @Override
    public void onLoadStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !paused) {
                    callback.onLoadStart();
                }
            }
        });
    }

    @Override
    public void onLoadEnd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !paused) {
                    callback.onLoadFinished();
                }
            }
        });
    }

    @Override
    public void onDataChanged(final List<T> all) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                data = all;
                if (paused || callback == null) {
                    dataPending = true;
                } else {
                    callback.onDataChanged(all);
                }
            }
        });
    }
}
