/*
 * A static map shared across the process, emptied whenever onStart reaches any instance;
 * onProgress does nothing.
 */
package app.memcache;

import java.util.HashMap;

import app.action.ProgressListener;

/**
 * 共享的内存缓存，{@link #onStart()} 时清空
 */
public class MemoryCache2 implements ProgressListener {

    public final static HashMap<String, Object> cache = new HashMap<String, Object>();

    @Override
    public void onStart() {
        cache.clear();
    }

    @Override
    public void onProgress(long uniKey) {
    }
}
