package com.qq.qcloud;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Reads the photos or videos of the given media-store buckets off the main thread, then builds the
 * picker's grid.
 */
class LoadMediaTask extends AsyncTask<Void, Void, Void> {
    private final SelectPhotoActivity activity;
    private final ArrayList<String> bucketIds;

    LoadMediaTask(SelectPhotoActivity activity, ArrayList<String> bucketIds) {
        this.activity = activity;
        this.bucketIds = bucketIds;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SelectPhotoActivity.queryMedia(activity, bucketIds);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (!activity.isFinishing()) {
            SelectPhotoActivity.initGridView(activity);
        }
    }
}
