package com.qq.qcloud.ps.util;

import android.graphics.Bitmap;

import com.velnelia.sdk.util.LruCache;

/**
 * A cache of pictures within a budget of bytes: each bitmap counts its bytes, anything else 1.
 */
public class ImageLruCache<K, V> extends LruCache<K, V> {

    public ImageLruCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(K key, V value) {
        return value instanceof Bitmap ? ((Bitmap) value).getByteCount() : 1;
    }
}
