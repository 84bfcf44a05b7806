/*
 * The media store gallery helper delivers the albums through a callback, and loadInBackground
 * turns each one into an AlbumInfo in a list that it returns. onStartLoading asks for a new load
 * every time the loader starts.
 */
package com.qq.qcloud.plugin.albumbackup.activity;

import android.content.Context;

import com.qq.qcloud.picker.AlbumInfo;
import com.qq.qcloud.utils.BaseAsyncLoader;

import java.util.ArrayList;
import java.util.List;

import app.picker.MediaStoreHelper;
import app.picker.MediaStoreHelper.GalleryEntity;

/**
 * Loads the media store's albums on the loader thread.
 */
public class AlbumListLoader extends BaseAsyncLoader<List<AlbumInfo>> {

    public AlbumListLoader(Context context) {
        super(context);
    }

    @Override
    public List<AlbumInfo> loadInBackground() {
        final List<AlbumInfo> result = new ArrayList<>();
        MediaStoreHelper.startLoadGalleries(new MediaStoreHelper.GalleryCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoaded(List<GalleryEntity> galleries) {
                for (GalleryEntity gallery : galleries) {
                    // Each onLoaded batch is appended, so several batches add up in the one result
                    // list.
                    result.add(AlbumInfo.from(gallery));
                }
            }

            @Override
            public boolean isCancelled() {
                // An abandoned loader counts as cancelled, so the helper may stop a walk whose
                // result no one would take.
                return isAbandoned();
            }
        });
        return result;
    }

    @Override
    public void onStartLoading() {
        forceLoad();
    }
}
