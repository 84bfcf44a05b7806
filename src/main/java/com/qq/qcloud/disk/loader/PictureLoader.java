package com.qq.qcloud.disk.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.api.LocalFile;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.util.BitmapUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import download.DownloadJob;
import download.DownloadManager2;
import download.DownloadTask;
import util.DigestFormatter;

/**
 * Loads the pictures of the disk's files for the photo viewer: type {@link #TYPE_PREVIEW} the
 * picture shown while browsing, kept with the large thumbnails, type {@link #TYPE_SOURCE} the
 * original, kept in its own cache folder. A picture is downloaded once into the folder of its
 * parent path and then read from there, decoded at screen size.
 */
public class PictureLoader implements DownloadManager2.DownloadJobListener {

    public static final int TYPE_PREVIEW = 2;
    public static final int TYPE_SOURCE = 3;

    /**
     * Told how a load goes: the one given to a load on the given handler's thread, or the
     * download's when there is none; the added ones on the download's thread.
     */
    public interface Listener {
        void onProgress(FileInfo info, long loaded, long total);

        void onLoaded(FileInfo info, String localPath);

        void onFailed(FileInfo info, String reason);
    }

    private final AppContext appContext;
    private final int type;
    private final Map<String, Request> byFlowId = new HashMap<String, Request>();
    private final Map<Long, Request> byJobKey = new HashMap<Long, Request>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public PictureLoader(AppContext appContext, int type) {
        this.appContext = appContext;
        this.type = type;
    }

    /** Adds a listener told of every load of this loader, besides the one given to each load. */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** The folder the pictures of the disk folder parentPath are kept in, ending with "/". */
    public String getCacheDir(String parentPath) {
        LocalFile localFile = LocalFile.getInstance(appContext);
        String root = type == TYPE_SOURCE ? localFile.getThumbnailCacheDir("source")
                : localFile.getLargeThumbnailCacheRootDir();
        return parentPath == null ? root : (root + parentPath + "/").replace("//", "/");
    }

    /** The local copy of the picture name in the disk folder parentPath, or null when not loaded. */
    public String getCachedPath(String parentPath, String name) {
        File file = new File(getCacheDir(parentPath), name);
        return file.isFile() && file.length() > 0 ? file.getAbsolutePath() : null;
    }

    /** The local copy decoded at screen size, or null when there is none. */
    public Bitmap getCachedBitmap(String parentPath, String name) {
        String path = getCachedPath(parentPath, name);
        if (path == null) {
            return null;
        }
        return BitmapUtils.decodeFile(path, screenSize());
    }

    /**
     * Shows the picture of info: from the cache when loaded before, else once downloaded. The
     * bitmap goes onto imageView and loadingView shows while it downloads (either may be null);
     * the listener's calls are posted to handler when given.
     */
    public void load(FileInfo info, ImageView imageView, View loadingView, Handler handler, Listener listener) {
        Request request = new Request(info, imageView, loadingView, handler, listener);
        String cached = getCachedPath(info.parentPath, info.getName());
        if (cached != null) {
            request.done(cached);
            return;
        }
        request.showLoading(true);
        DownloadTask task = DownloadTask.create(UDCmdChannelImpl.UDCmdType.keyOf(UDCmdChannelImpl.UDCmdType.DOWNLOAD_COMMON),
                info.key, info.getName(), DigestFormatter.toBytes(info.sha), info.fileSize, 0,
                VelneliaApplication.getInstance().getLoginKey(), DigestFormatter.toBytes(info.pdirKey), null);
        String flowId = DownloadManager2.getInstance().nextIdString();
        synchronized (this) {
            byFlowId.put(flowId, request);
        }
        String dir = getCacheDir(info.parentPath);
        new File(dir).mkdirs();
        if (!DownloadManager2.getInstance().download(flowId, task, dir, false, false, this)) {
            synchronized (this) {
                byFlowId.remove(flowId);
            }
            request.fail(info.getName());
        }
    }

    @Override
    public synchronized void onDownloadJobAdded(String flowId, long key, DownloadJob.JobState state) {
        Request request = byFlowId.remove(flowId);
        if (request != null) {
            byJobKey.put(key, request);
        }
    }

    @Override
    public void onDownloadStatusChanged(String uid, long key, DownloadJob.JobState state, boolean changed) {
        Request request;
        synchronized (this) {
            request = byJobKey.get(key);
            if (request != null && (state.isCompleted() || state.hasFailed())) {
                byJobKey.remove(key);
            }
        }
        if (request == null) {
            return;
        }
        if (state.isCompleted()) {
            String path = getCachedPath(request.info.parentPath, request.info.getName());
            if (path != null) {
                request.done(path);
            } else {
                request.fail(request.info.getName());
            }
        } else if (state.hasFailed()) {
            request.fail(state.errorMsg != null ? state.errorMsg : request.info.getName());
        } else {
            request.progress(state.doneSize, request.info.fileSize);
        }
    }

    /** The longer side of the screen, the size pictures are decoded at. */
    private int screenSize() {
        return Math.max(appContext.getScreenWidth(), appContext.getScreenHeight());
    }

    private final class Request {
        final FileInfo info;
        final ImageView imageView;
        final View loadingView;
        final Handler handler;
        final Listener listener;

        Request(FileInfo info, ImageView imageView, View loadingView, Handler handler, Listener listener) {
            this.info = info;
            this.imageView = imageView;
            this.loadingView = loadingView;
            this.handler = handler;
            this.listener = listener;
        }

        void showLoading(final boolean show) {
            if (loadingView != null) {
                loadingView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }

        void done(final String path) {
            showLoading(false);
            if (imageView != null) {
                final Bitmap bitmap = BitmapUtils.decodeFile(path,
                        screenSize());
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
            for (Listener each : listeners) {
                each.onLoaded(info, path);
            }
            tell(new Runnable() {
                @Override
                public void run() {
                    listener.onLoaded(info, path);
                }
            });
        }

        void fail(final String reason) {
            showLoading(false);
            for (Listener each : listeners) {
                each.onFailed(info, reason);
            }
            tell(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(info, reason);
                }
            });
        }

        void progress(final long loaded, final long total) {
            for (Listener each : listeners) {
                each.onProgress(info, loaded, total);
            }
            tell(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(info, loaded, total);
                }
            });
        }

        private void tell(Runnable call) {
            if (listener == null) {
                return;
            }
            if (handler != null) {
                handler.post(call);
            } else {
                call.run();
            }
        }
    }
}
