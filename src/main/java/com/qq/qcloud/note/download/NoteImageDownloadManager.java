package com.qq.qcloud.note.download;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.note.NoteContent;
import com.qq.qcloud.utils.Md5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the web images of the old notes in a cache folder, one file per image named by the md5
 * of its normalized url, and downloads the ones not cached yet.
 */
public class NoteImageDownloadManager {

    private final File mCacheDir;

    public NoteImageDownloadManager(Context context) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        mCacheDir = new File(root, "note_images");
    }

    /** The file an image's url is cached in, whether it is there yet or not. */
    private File getCacheFile(String url) {
        return new File(mCacheDir, Md5Utils.md5(NoteContent.normalizeUrl(url)));
    }

    /** The path of the cached copy of the image, or null when it isn't downloaded yet. */
    public String getCachedPath(String url) {
        if (url == null) {
            return null;
        }
        File file = getCacheFile(url);
        return file.exists() && file.length() > 0 ? file.getAbsolutePath() : null;
    }

    public void download(ListItems.NoteItem note, String url, NoteImageDownloader.DownloadListener listener) {
        download(note, Collections.singletonList(url), listener);
    }

    /**
     * Fetches the note's images; the cached ones are reported at once as succeeded.
     */
    public void download(ListItems.NoteItem note, List<String> urls, NoteImageDownloader.DownloadListener listener) {
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        List<String> toFetch = new ArrayList<String>();
        List<String> paths = new ArrayList<String>();
        for (String url : urls) {
            String cached = getCachedPath(url);
            if (cached != null) {
                listener.onDownloadSucceed(url, cached, false);
            } else if (!toFetch.contains(url)) {
                toFetch.add(url);
                paths.add(getCacheFile(url).getAbsolutePath());
            }
        }
        new NoteImageDownloader(toFetch, paths, listener).start();
    }
}
