/*
 * Lists the files grouped under one place name and handles their selection and bulk operations.
 * The name arrives in the arguments under "poi_title", and onCreateView builds the adapter and a
 * ListView in code before loading from GeoClusterUtils.groupsByName. Every change to the list, the
 * selection or edit mode ends in notifySelection. Deleting runs asynchronously: a copy of the
 * selection goes to the file system helper, and DeleteCallback updates the list afterwards on the
 * UI thread.
 */
package com.qq.qcloud.poi;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.frw.base.OperationCallback;
import com.qq.qcloud.frw.base.OperationListener;
import com.qq.qcloud.helper.DownloadHelper;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import geo.poi.GeoClusterUtils;
import geo.poi.PoiGroup;

/**
 * The files taken at one place, looked up by the place's name among the grouped places. Outside
 * edit mode a tap opens the file; in edit mode taps select, and the host's operation bar downloads
 * or deletes the selection. Selection changes are reported to the host activity when it is an
 * OperationCallback.
 */
public class POIFileFragment extends Fragment implements OperationListener, AdapterView.OnItemClickListener {

    private String poiTitle;
    private ListView listView;
    private POIFileAdapter adapter;
    /**
     * May be set before the view exists; onCreateView copies it into the adapter it creates.
     */
    private boolean editMode = false;

    public static POIFileFragment newInstance(String poiTitle) {
        POIFileFragment fragment = new POIFileFragment();
        Bundle args = new Bundle();
        args.putString("poi_title", poiTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments or no title, loadItems shows an empty list.
        poiTitle = getArguments() != null ? getArguments().getString("poi_title") : null;
        adapter = new POIFileAdapter(getActivity());
        // A new adapter is made on each onCreateView, so the current edit mode must be applied
        // again here.
        adapter.setEditMode(editMode);
        listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadItems();
        return listView;
    }

    /**
     * The place's files as the grouping left them; none when the name is not grouped (any more).
     */
    public final void loadItems() {
        // The lookup is by name at load time, so a name that is no longer a key gives an empty
        // list.
        PoiGroup group = poiTitle == null ? null : GeoClusterUtils.groupsByName.get(poiTitle);
        List<ListItems.CommonItem> items = group == null ? new ArrayList<ListItems.CommonItem>() : group.getItems();
        adapter.setItems(items);
        OperationCallback callback = getCallback();
        if (callback != null) {
            // The total is reported first, then notifySelection, so after a load the host sees the
            // new count with nothing selected and operations disabled.
            callback.onTotalCountChanged(adapter.getCount());
        }
        notifySelection();
    }

    private OperationCallback getCallback() {
        Activity activity = getActivity();
        return activity instanceof OperationCallback ? (OperationCallback) activity : null;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Before onCreateView there is no adapter, so only the flag is stored and applied later.
        if (adapter != null) {
            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }
    }

    public void onEnterEditMode() {
        notifySelection();
    }

    public void onExitEditMode() {
        // Leaving edit mode drops the selection, so no hidden selection survives into normal mode.
        clearSelection();
    }

    public void selectAll() {
        // Uses the adapter without a null check, so this needs onCreateView to have run first.
        adapter.selectAll();
        adapter.notifyDataSetChanged();
        notifySelection();
    }

    public void clearSelection() {
        if (adapter == null) {
            return;
        }
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        notifySelection();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions outside the adapter's items.
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        if (editMode) {
            adapter.toggleItemSelect(position);
            adapter.notifyDataSetChanged();
            notifySelection();
        } else {
            // Opens the detail screen for the tapped item alone, with no surrounding item list.
            ViewDetailActivity.startActivityWithItemList(getActivity(), adapter.getItem(position), null, false);
        }
    }

    /**
     * Tells the host the selected count and size; the operations are enabled only while something
     * is selected.
     */
    private void notifySelection() {
        OperationCallback callback = getCallback();
        if (callback == null || adapter == null) {
            return;
        }
        List<ListItems.CommonItem> selected = adapter.getSelectedItems();
        long size = 0;
        for (ListItems.CommonItem item : selected) {
            // Sizes add up as a long; for example, items of 1,500 and 2,500 bytes give 4,000,
            // which SizeFormatter turns into the text shown.
            size += item.getSize();
        }
        callback.onSelectedCountChanged(selected.size());
        // An empty selection sends "" instead of a formatted zero size.
        callback.onSelectionChanged(selected.size(), selected.isEmpty() ? "" : SizeFormatter.format(size));
        if (selected.isEmpty()) {
            callback.disableOperations();
        } else {
            callback.enableOperations();
        }
    }

    @Override
    public void onOperation(int operationId) {
        // Copied so that the clearSelection after a download, or any selection change while a
        // delete is running, leaves the list handed off unchanged.
        List<ListItems.CommonItem> selected = new ArrayList<ListItems.CommonItem>(adapter.getSelectedItems());
        if (selected.isEmpty()) {
            return;
        }
        switch (operationId) {
        case OPERATION_DOWNLOAD:
            DownloadHelper.startBatchDownload(getActivity(), null, selected, StorageUtils.getVelneliaDownloadDir());
            // A download clears the selection at once; a delete keeps it until DeleteCallback gets
            // its result.
            clearSelection();
            break;
        case OPERATION_DELETE:
            OperationCallback callback = getCallback();
            if (callback != null) {
                // Paired with onOperationFinished in DeleteCallback, which runs on success and on
                // failure alike.
                callback.onOperationStarted();
            }
            // The same copy is given to the callback, so the items removed from the list are
            // exactly the ones sent for deletion.
            FileSystemServiceHelper.deleteFiles(selected, false, new DeleteCallback(this, selected));
            break;
        default:
            break;
        }
    }

    /**
     * Drops the deleted files from the list on success; reports the result on the main thread.
     */
    public static class DeleteCallback extends WeakResultCallback<POIFileFragment> {
        /**
         * Removed from the adapter's items with removeAll, which matches them by equals.
         */
        private final List<ListItems.CommonItem> deleted;

        public DeleteCallback(POIFileFragment fragment, List<ListItems.CommonItem> deleted) {
            super(fragment);
            this.deleted = deleted;
        }

        @Override
        public void onReceiveResult(final POIFileFragment fragment, final int resultCode, PackMap resultData) {
            final Activity activity = fragment.getActivity();
            // A fragment whose activity is gone or finishing gets no update and no message.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The result may arrive off the main thread, so the adapter and host are touched only
            // inside this runnable.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (resultCode == 0) {
                        // The list is rebuilt by dropping the deleted items, not reloaded from the
                        // place group.
                        List<ListItems.CommonItem> rest = new ArrayList<ListItems.CommonItem>(fragment.adapter.getItems());
                        rest.removeAll(deleted);
                        fragment.adapter.setItems(rest);
                        // Only success clears the selection; after a failure the same files stay
                        // selected.
                        fragment.adapter.clearSelection();
                        if (activity instanceof BaseFragmentActivity) {
                            ((BaseFragmentActivity) activity).showBubbleSucc(R.string.batch_delete_success);
                        }
                    } else if (activity instanceof BaseFragmentActivity) {
                        ((BaseFragmentActivity) activity).showBubbleFail(R.string.batch_op_delete_file_fail);
                    }
                    // Whatever the outcome, the host is told the operation finished, gets the new
                    // total and then the new selection.
                    OperationCallback callback = fragment.getCallback();
                    if (callback != null) {
                        callback.onOperationFinished();
                        callback.onTotalCountChanged(fragment.adapter.getCount());
                    }
                    fragment.notifySelection();
                }
            });
        }
    }
}
