/*
 * Feeds a grid from the galleries list and checks the gallery whose bucket id equals
 * selectedBucketId. getView draws each cover from the covers cache. On a miss with a nonzero cover
 * id, and no fling going on, loadCover queues a media-store thumbnail read on the single loader
 * thread. That read stores the bitmap under the map's lock and posts notifyDataSetChanged to the
 * main thread, which redraws the row from the cache. setFlinging redraws once a fling ends, and
 * release stops the thread and empties the cache.
 */
package com.qq.qcloud.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The grid of the device's galleries: cover, name and count, with a check on the selected one.
 * Covers are read from the media store off the main thread, and not while the grid is flung.
 */
public class GalleryAdapter extends BaseAdapter {
    private final Context context;
    private final List<GalleryItem> galleries = new ArrayList<GalleryItem>();
    /**
     * Keyed by media-store image id; read on the main thread and written on the loader thread, so
     * every access locks on this map.
     */
    private final Map<Long, Bitmap> covers = new HashMap<Long, Bitmap>();
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String selectedBucketId;
    /**
     * While true, getView shows only cached covers and queues no reads.
     */
    private boolean flinging;

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public List<GalleryItem> getGalleries() {
        return galleries;
    }

    public void setSelectedBucketId(String bucketId) {
        selectedBucketId = bucketId;
    }

    /** The default gallery always comes first. */
    public void addDefaultGallery(GalleryItem gallery) {
        galleries.add(0, gallery);
    }

    public void addGallery(GalleryItem gallery) {
        if (gallery != null) {
            galleries.add(gallery);
        }
    }

    /** The gallery with this id, or null. */
    public GalleryItem findGallery(String bucketId) {
        if (bucketId == null) {
            return null;
        }
        for (GalleryItem gallery : galleries) {
            if (bucketId.equals(gallery.getBucketId())) {
                return gallery;
            }
        }
        return null;
    }

    /** Covers are loaded again once the fling ends. */
    public void setFlinging(boolean flinging) {
        // Only a true-to-false change redraws: true then false queues the covers of the visible
        // rows, while false then true, or a repeated value, does nothing.
        boolean ended = this.flinging && !flinging;
        this.flinging = flinging;
        if (ended) {
            notifyDataSetChanged();
        }
    }

    /** Stops loading covers and frees them; the adapter is not used afterwards. */
    public void release() {
        // shutdownNow drops queued reads; loadCover checks isShutdown first, so later getView
        // calls submit nothing.
        loader.shutdownNow();
        synchronized (covers) {
            covers.clear();
        }
    }

    @Override
    public int getCount() {
        return galleries.size();
    }

    @Override
    public Object getItem(int position) {
        return galleries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gallery_grid_item, parent, false);
        }
        GalleryItem gallery = galleries.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(gallery.getName());
        ((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(gallery.getCount()));
        // A recycled row still holds the previous gallery's values, so name, count, check and
        // cover are all set on every call.
        boolean selected = gallery.getBucketId() != null && gallery.getBucketId().equals(selectedBucketId);
        convertView.findViewById(R.id.select_gallery).setVisibility(selected ? View.VISIBLE : View.GONE);
        ImageView cover = (ImageView) convertView.findViewById(R.id.thumb);
        // A null cover id counts as 0, which is never loaded.
        long coverId = gallery.getCoverImageId() == null ? 0L : gallery.getCoverImageId();
        Bitmap bitmap;
        synchronized (covers) {
            bitmap = covers.get(coverId);
        }
        // A null bitmap clears the old cover from a recycled row until the load finishes.
        cover.setImageBitmap(bitmap);
        if (bitmap == null && coverId != 0L && !flinging) {
            loadCover(coverId);
        }
        return convertView;
    }

    private void loadCover(final long coverId) {
        if (loader.isShutdown()) {
            return;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (covers) {
                    // The same id can be queued several times before its first read ends; later
                    // runs return here without reading again.
                    if (covers.containsKey(coverId)) {
                        return;
                    }
                }
                Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), coverId,
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
                // A null thumbnail is not cached, so a later getView queues the read again.
                if (bitmap != null) {
                    synchronized (covers) {
                        covers.put(coverId, bitmap);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }
}
