package com.qq.qcloud.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.qq.qcloud.VelneliaApplication;

import java.io.File;

/**
 * Loads the images of one account into bitmaps off the UI thread and hands each to its
 * {@link ImageLoadCallback} on the UI thread: files already on the device (loadImage,
 * loadThumbnail) or files the loader's {@link Fetcher} first brings to their path
 * (downloadImage). When a view is given, the request is tagged on it and only the view's latest
 * request is answered.
 */
public class ImageLoader2 {

    /** Brings the image of a url (or source) to a local path; false when it could not. */
    public interface Fetcher {
        boolean fetch(String url, String path);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final long uin;
    private final String dir;
    private final Fetcher fetcher;

    /**
     * @param uin the account the images belong to
     * @param dir where the account's images of this loader are kept
     * @param fetcher brings images that are not on the device yet
     */
    public ImageLoader2(long uin, String dir, Fetcher fetcher) {
        this.uin = uin;
        this.dir = dir;
        this.fetcher = fetcher;
    }

    /** Decodes the image file at path. */
    public void loadImage(int id, String path, ImageView view, ImageLoadCallback callback) {
        submit(id, null, path, view, callback);
    }

    /** Fetches url to path, then decodes it. */
    public void downloadImage(int id, String url, String path, ImageView view, ImageLoadOptions options,
            ImageLoadCallback callback) {
        submit(id, url, path, view, callback);
    }

    /** Decodes the thumbnail file at path of the item with this id. */
    public void loadThumbnail(long id, String path, ImageView view, ImageLoadCallback callback) {
        submit(id, null, path, view, callback);
    }

    private void submit(final long id, final String url, final String path, final ImageView view,
            final ImageLoadCallback callback) {
        if (view != null) {
            view.setTag(id);
        }
        VelneliaApplication.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (path != null) {
                    if (url != null && fetcher != null) {
                        File parent = new File(path).getParentFile();
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs();
                        }
                        fetcher.fetch(url, path);
                    }
                    if (new File(path).exists()) {
                        bitmap = BitmapFactory.decodeFile(path);
                    }
                }
                deliver(id, bitmap, view, callback);
            }
        });
    }

    private static void deliver(final long id, final Bitmap bitmap, final ImageView view,
            final ImageLoadCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null || (view != null && !Long.valueOf(id).equals(view.getTag()))) {
                    return;
                }
                if (bitmap != null) {
                    callback.onImageLoaded(id, bitmap);
                } else {
                    callback.onImageLoadFailed(id);
                }
            }
        });
    }
}
