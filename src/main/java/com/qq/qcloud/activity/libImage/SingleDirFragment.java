/*
 * When the activity is created, the fragment takes its folder from the host, which must be a
 * SingleDirViewActivity or the cast throws. A plain thread then loads the folder's entries through
 * DiskNameSortDataSource and turns them into display names. It posts an ArrayAdapter of those
 * names back to the UI thread. getActivity is checked on the worker thread and isAdded on the UI
 * thread, so a fragment detached in the meantime sets no adapter.
 */
package com.qq.qcloud.activity.libImage;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.fragment.app.ListFragment;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.DiskNameSortDataSource;
import com.qq.qcloud.model.CloudFileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the names of what the folder of its SingleDirViewActivity holds, read by name from the
 * meta table off the main thread.
 */
public class SingleDirFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read on the main thread before the worker starts; the worker only uses this captured
        // value.
        final CloudFileItem dir = ((SingleDirViewActivity) getActivity()).getDirInfo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = getActivity();
                // The fragment was detached before the thread ran, so there is no Context to load
                // with.
                if (activity == null) {
                    return;
                }
                List<ListItems.CommonItem> items =
                        new DiskNameSortDataSource(activity, dir.id, dir.cloudKey).loadRange(null, null);
                final List<String> names = new ArrayList<String>();
                for (ListItems.CommonItem item : items) {
                    names.add(item.getDisplayName());
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Also guards against a detach that happens while the load is running.
                        if (isAdded()) {
                            setListAdapter(new ArrayAdapter<String>(activity,
                                    android.R.layout.simple_list_item_1, names));
                        }
                    }
                });
            }
        }).start();
    }
}
