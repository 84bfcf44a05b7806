package com.qq.qcloud.media.mediaserver;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves remote videos to the player: the player is given the video's own address, and the
 * listeners of a video hear when it cannot be served. The original path bound to a cache key is
 * kept until the cache is released.
 */
public final class MediaServer {

    private static final MediaServer INSTANCE = new MediaServer();

    private final Map<String, List<MediaServerListener>> listeners =
            new ConcurrentHashMap<String, List<MediaServerListener>>();
    private final Map<String, String> originPaths = new ConcurrentHashMap<String, String>();

    private MediaServer() {
    }

    public static MediaServer getInstance() {
        return INSTANCE;
    }

    public void addListener(String path, MediaServerListener listener) {
        List<MediaServerListener> list = listeners.get(path);
        if (list == null) {
            list = new CopyOnWriteArrayList<MediaServerListener>();
            listeners.put(path, list);
        }
        list.add(listener);
    }

    public void removeListener(String path, MediaServerListener listener) {
        List<MediaServerListener> list = listeners.get(path);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void bindOriginPath(String cacheKey, String originPath) {
        if (cacheKey != null && originPath != null) {
            originPaths.put(cacheKey, originPath);
        }
    }

    /** The address the player plays the remote video from. */
    public String getPlayUrl(String path, String cacheKey, String[] extras) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path;
    }

    public void releaseCache(String cacheKey) {
        if (cacheKey != null) {
            originPaths.remove(cacheKey);
        }
    }

    /** Forgets the listeners of every video. */
    public void release() {
        listeners.clear();
    }

    /** Forgets every video served so far. */
    public void reset() {
        listeners.clear();
        originPaths.clear();
    }
}
