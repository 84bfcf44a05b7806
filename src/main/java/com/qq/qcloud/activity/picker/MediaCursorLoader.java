package com.qq.qcloud.activity.picker;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;

/**
 * Loads the media picker's items off the main thread: clears the picker's list and runs its
 * MediaStore query for the given buckets (all buckets when empty), which fills the list again.
 */
public class MediaCursorLoader extends AsyncTaskLoader<Void> {

    private final PickerMediaActivity activity;
    private final ArrayList<String> bucketIds;

    public MediaCursorLoader(PickerMediaActivity activity, ArrayList<String> bucketIds) {
        super(activity);
        this.activity = activity;
        this.bucketIds = bucketIds;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Void loadInBackground() {
        activity.items.clear();
        activity.loadMedia(bucketIds);
        return null;
    }
}
