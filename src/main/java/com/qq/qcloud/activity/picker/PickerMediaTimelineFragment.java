/*
 * Loads one bucket's images from MediaStore when the fragment is created, keeps every row in
 * allItems and derives shownItems from it through the showAll filter; the grid adapter reads only
 * shownItems. The selection is a list of ListItemInfo entries that each filter pass trims to what
 * is still shown. Every selection change goes through notifyChanged, which redraws the grid and
 * reports the count to the host activity. Preview lists travel through the application's resource
 * holder, and refresh reads back slot 3, which preparePreviewItems fills.
 */
package com.qq.qcloud.activity.picker;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.local.MediaSelectionStore;
import com.qq.qcloud.widget.ListItemInfo;

import app.picker.MediaStoreHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The images of one bucket, newest first, in a grid. Clicks toggle selection, long presses go to
 * the host (MediaPickerCallback) with the cell's key. With showAll off, images already confirmed
 * in a picker are hidden.
 */
public class PickerMediaTimelineFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private static final String ARG_BUCKET_ID = "bucket_id";

    /**
     * Null means no bucket condition in the query, so the whole image library is listed.
     */
    private String bucketId;
    /**
     * Starts true, so the first load in onCreate shows every image.
     */
    private boolean showAll = true;
    private final List<ListItemInfo> allItems = new ArrayList<ListItemInfo>();
    private final ArrayList<ListItemInfo> shownItems = new ArrayList<ListItemInfo>();
    /**
     * Not final because refresh may replace it with the list held in resource slot 3.
     */
    private ArrayList<ListItemInfo> selectedItems = new ArrayList<ListItemInfo>();
    private ImageAdapter adapter;

    public static PickerMediaTimelineFragment newInstance(String bucketId) {
        PickerMediaTimelineFragment fragment = new PickerMediaTimelineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BUCKET_ID, bucketId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the bucket id stays null and the grid lists all buckets.
        bucketId = getArguments() == null ? null : getArguments().getString(ARG_BUCKET_ID);
        // Loaded here, before onCreateView, so the adapter has items when the grid is first drawn;
        // the query runs on the calling thread.
        loadImages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(3);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        grid.setOnItemLongClickListener(this);
        return grid;
    }

    private void loadImages() {
        allItems.clear();
        // Rows with no file path or a zero size never reach the grid.
        String selection = "_data IS NOT NULL AND _size > 0";
        String[] selectionArgs = null;
        if (bucketId != null) {
            selection += " AND bucket_id = ?";
            selectionArgs = new String[]{bucketId};
        }
        String[] projection = {"_id", "_data", "_size", "date_added", "_display_name"};
        // Sorted by date_added descending, so the newest image is the first cell.
        Cursor cursor = VelneliaApplication.getInstance().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, "date_added DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaStoreHelper.MediaItem media = new MediaStoreHelper.MediaItem();
                // Column indexes follow the projection order: 0 id, 1 path, 2 size, 3 date_added,
                // 4 display name.
                media.id = cursor.getInt(0);
                media.path = cursor.getString(1);
                media.size = cursor.getLong(2);
                // MediaStore stores date_added in seconds; for example 1,700,000,000 becomes
                // 1,700,000,000,000 milliseconds.
                media.dateAdded = cursor.getLong(3) * 1000L;
                media.displayName = cursor.getString(4);
                ListItemInfo info = new ListItemInfo();
                info.id = media.id;
                // The MediaStore id as a string serves as both key and itemId; the key is what a
                // long press hands to the host.
                info.key = String.valueOf(media.id);
                info.itemId = info.key;
                info.payload = media;
                allItems.add(info);
            }
            cursor.close();
        }
        filterItems();
    }

    private void filterItems() {
        shownItems.clear();
        // A null set stands for showing all and lets every item through the check below.
        Set<String> picked = showAll ? null : MediaSelectionStore.getInstance(getActivity()).getPickedPaths();
        for (ListItemInfo info : allItems) {
            if (picked == null || !picked.contains(((MediaStoreHelper.MediaItem) info.payload).path)) {
                shownItems.add(info);
            }
        }
        // Drops any selected entry the filter now hides, so the count and getSelectedItems never
        // include hidden images.
        selectedItems.retainAll(shownItems);
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        filterItems();
        // The count is reported after filtering because retainAll may have shrunk the selection.
        notifyChanged();
    }

    public void selectAll() {
        // Cleared first so that entries already selected are not added twice.
        selectedItems.clear();
        selectedItems.addAll(shownItems);
        notifyChanged();
    }

    /**
     * Hands the preview screen its lists (resource holder slot 2: the images to page through,
     * slot 3: the selection it edits) and returns the first.
     */
    public List<ListItemInfo> preparePreviewItems(boolean selectedOnly) {
        // A new list is built here, so later refiltering of shownItems or selection changes do not
        // alter slot 2.
        ArrayList<ListItemInfo> previews = new ArrayList<ListItemInfo>(selectedOnly ? selectedItems : shownItems);
        VelneliaApplication.getInstance().getResourceHolder().put(2, previews);
        VelneliaApplication.getInstance().getResourceHolder().put(3, selectedItems);
        return previews;
    }

    /** Paths of the selected images, in grid order. */
    public ArrayList<String> getSelectedItems() {
        ArrayList<String> paths = new ArrayList<String>();
        // Walks the grid list rather than the selection, so paths come out in grid order, not tap
        // order.
        for (ListItemInfo info : shownItems) {
            if (selectedItems.contains(info)) {
                paths.add(((MediaStoreHelper.MediaItem) info.payload).path);
            }
        }
        return paths;
    }

    /** Takes back the selection as the preview screen left it. */
    @SuppressWarnings("unchecked")
    public void refresh() {
        Object selected = VelneliaApplication.getInstance().getResourceHolder().get(3);
        // If slot 3 holds anything else, or nothing, the current selection stays; the grid and
        // count are still refreshed.
        if (selected instanceof ArrayList) {
            selectedItems = (ArrayList<ListItemInfo>) selected;
        }
        notifyChanged();
    }

    private void notifyChanged() {
        // The adapter is null until onCreateView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        Activity activity = getActivity();
        if (activity instanceof MediaPickerCallback) {
            ((MediaPickerCallback) activity).onSelectionCountChanged(selectedItems.size());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListItemInfo info = shownItems.get(position);
        // remove returns false when the entry was not selected, so a single click toggles it.
        if (!selectedItems.remove(info)) {
            selectedItems.add(info);
        }
        notifyChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = getActivity();
        if (activity instanceof MediaPickerCallback) {
            ((MediaPickerCallback) activity).onItemLongClick(shownItems.get(position).key);
            // Returning true consumes the long press; when the host is not a MediaPickerCallback
            // the press is left unhandled.
            return true;
        }
        return false;
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shownItems.size();
        }

        @Override
        public Object getItem(int position) {
            return shownItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the MediaStore id of the image.
            return shownItems.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            // Only a newly created view gets scale type, size and padding; a recycled view keeps
            // what it was given.
            if (imageView == null) {
                imageView = new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A third of the grid width matches the three columns, for example 1080 px gives
                // 360 px cells; before layout the width is 0 and the height falls back to
                // WRAP_CONTENT.
                int size = parent.getWidth() / 3;
                imageView.setLayoutParams(new AdapterView.LayoutParams(AdapterView.LayoutParams.MATCH_PARENT,
                        size > 0 ? size : AdapterView.LayoutParams.WRAP_CONTENT));
                // The padding leaves a 4 px border in which the background colour shows.
                imageView.setPadding(4, 4, 4, 4);
            }
            ListItemInfo info = shownItems.get(position);
            ImageLoader.getInstance().displayImage("file://" + ((MediaStoreHelper.MediaItem) info.payload).path, imageView);
            // Transparent is set explicitly because a recycled view may still carry the blue of a
            // selected cell.
            imageView.setBackgroundColor(selectedItems.contains(info) ? Color.BLUE : Color.TRANSPARENT);
            return imageView;
        }
    }
}
