/*
 * Browses the user's cloud folders one at a time and lets the user tick files, keeping the host
 * share activity's title and action bars in step with the selection count. The dirKeys stack
 * drives navigation: onActivityCreated seeds it with the root key, a folder tap pushes a key, back
 * pops one, and every step calls loadDir for the key on top. Each load replaces the data source,
 * whose DirListener posts a copy of the items to the UI thread for setItems. The host drives
 * select-all through onDataReset and clear-all through onDataRefreshed.
 */
package app.picker.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.DiskTimeSortDataSource2;
import com.qq.qcloud.picker.PickerActivityForShare;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.picker2.CloudFilePickerAdapter;
import app.thread.ThreadUtil2;
import picker.share.BaseSelectFragment;
import picker.title.PickerTitleBaseFragment;

/**
 * 选择云端文件: lists the user's cloud folders starting at the root. Tapping a folder opens it, the
 * check box or a tap on a file picks it; back goes up one folder until the root.
 */
public class PickerCloudFileFragment extends PickerBaseFragment implements AdapterView.OnItemClickListener,
        CloudFilePickerAdapter.OnItemSelectListener {

    public ListView listView;

    public TextView emptyView;

    /**
     * Null until onActivityCreated; getItems, isAllSelected and isEmpty answer as for an empty
     * list until then.
     */
    public CloudFilePickerAdapter adapter;

    /**
     * The one live source, for the folder on top of dirKeys; it is replaced on each loadDir and
     * detached in onDestroyView.
     */
    public DiskTimeSortDataSource2 dataSource;

    /** Cloud keys of the opened folders, the root at the bottom. */
    public final Stack<String> dirKeys = new Stack<String>();

    public PickerTitleBaseFragment titleFragment;

    public BaseSelectFragment selectFragment;

    public static PickerCloudFileFragment newInstance(Bundle args) {
        PickerCloudFileFragment f = new PickerCloudFileFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mns_fragment_picker_cloud_file, container, false);
        listView = (ListView) v.findViewById(R.id.listView);
        emptyView = (TextView) v.findViewById(R.id.empty_view);
        emptyView.setText(R.string.no_file);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a PickerActivityForShare, or these casts throw
        // ClassCastException.
        titleFragment = ((PickerActivityForShare) getActivity()).getTitleFragment();
        selectFragment = ((PickerActivityForShare) getActivity()).getActionFragment();
        adapter = new CloudFilePickerAdapter(getActivity());
        adapter.setOnItemSelectListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The stack is a field of the fragment, so if it already holds keys when this runs, the
        // last opened folder is loaded again instead of the root.
        if (dirKeys.isEmpty()) {
            CloudNode root = INodeFactory.getInstance(getApp()).loadRootChildDir(getApp().getCurrentUin());
            dirKeys.push(root.getCloudKey());
        }
        loadDir(dirKeys.peek());
    }

    @Override
    public void onDestroyView() {
        // Detaching stops further results for a view that no longer exists; clearing the field
        // keeps loadDir from detaching this source a second time.
        if (dataSource != null) {
            dataSource.detach();
            dataSource = null;
        }
        super.onDestroyView();
    }

    /**
     * The previous folder's source is detached first, so its late results no longer reach the list.
     */
    public final void loadDir(String dirKey) {
        if (dataSource != null) {
            dataSource.detach();
        }
        // The listener is attached before tryLoad, so the load's results have somewhere to go.
        dataSource = new DiskTimeSortDataSource2(getApp(), getUin(), dirKey);
        dataSource.attach(new DirListener(this));
        dataSource.tryLoad();
    }

    public final void setItems(List<ListItems.CommonItem> items) {
        // setItems keeps only the selected keys still listed, so a new folder starts unselected.
        adapter.setItems(items);
        updateEmptyView();
        // The count is refreshed here because the new item list can leave fewer items selected
        // than before.
        updateSelectionBar(adapter.getSelectedCount());
    }

    public final void updateEmptyView() {
        // INVISIBLE keeps the view's space in the layout; for example, a folder with 0 items shows
        // the no_file text.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public final void updateSelectionBar(int count) {
        if (titleFragment != null) {
            titleFragment.updateSelectCount(count, R.string.common_footer_content);
        }
        if (selectFragment != null) {
            selectFragment.updateSelectCount(count);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListItems.CommonItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (item.isDirectory()) {
            // The key is pushed before loading, so dirKeys.peek always names the folder on screen
            // and back can pop it.
            dirKeys.push(item.getCloudKey());
            loadDir(item.getCloudKey());
        } else {
            onSelect(item);
        }
    }

    @Override
    public void onSelect(ListItems.CommonItem item) {
        // Toggles the item: a selected key is unselected and vice versa; the notify redraws the
        // check boxes.
        adapter.setSelected(item, !adapter.isKeySelected(adapter.getItemKey(item)));
        adapter.notifyDataSetChanged();
        updateSelectionBar(adapter.getSelectedCount());
    }

    @Override
    public boolean onBackPressed() {
        // The root at the bottom is never popped. For example, with [root, A, B] back pops B,
        // loads A and returns true; with [root] it returns false and the host handles back.
        if (dirKeys.size() > 1) {
            dirKeys.pop();
            loadDir(dirKeys.peek());
            return true;
        }
        return false;
    }

    @Override
    public List<ListItems.CommonItem> getItems() {
        return adapter == null ? new ArrayList<ListItems.CommonItem>() : adapter.getSelectedItems();
    }

    @Override
    public List<String> getItemKeys() {
        List<String> keys = new ArrayList<String>();
        for (ListItems.CommonItem item : getItems()) {
            keys.add(item.getCloudKey());
        }
        return keys;
    }

    @Override
    public boolean isSelectionMode() {
        // The page is always in multi-select; there is no separate browse mode.
        return true;
    }

    @Override
    public boolean isAllSelected() {
        int count = adapter == null ? 0 : adapter.getCount();
        // For example, 5 listed and 5 selected gives true; an empty folder gives false, so it
        // never counts as all selected.
        return count > 0 && adapter.getSelectedCount() == count;
    }

    @Override
    public boolean isEmpty() {
        return adapter == null || adapter.getCount() == 0;
    }

    @Override
    public void onDataRefreshed() {
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        // The count is passed as 0 directly, since the selection was just cleared.
        updateSelectionBar(0);
    }

    @Override
    public void onDataReset() {
        adapter.selectAll();
        adapter.notifyDataSetChanged();
        updateSelectionBar(adapter.getSelectedCount());
    }

    /**
     * Holds the page weakly; the folder's items arrive on any thread and are shown on the UI thread.
     */
    public static class DirListener implements BaseDataSource.DataSourceListener<ListItems.CommonItem> {
        /**
         * Held weakly so a pending load does not keep a destroyed fragment alive.
         */
        public final WeakReference<PickerCloudFileFragment> fragmentRef;

        public DirListener(PickerCloudFileFragment fragment) {
            fragmentRef = new WeakReference<PickerCloudFileFragment>(fragment);
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadEnd2() {
        }

        @Override
        public void onItemsChanged(final List<ListItems.CommonItem> all, List<ListItems.CommonItem> change) {
            // The list is copied on the calling thread, so later changes the source makes to its
            // own list do not reach what the UI shows; a null list becomes empty.
            final List<ListItems.CommonItem> items = all == null ? new ArrayList<ListItems.CommonItem>() : new ArrayList<ListItems.CommonItem>(all);
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PickerCloudFileFragment fragment = fragmentRef.get();
                    // A result that arrives after the fragment was removed, or before its adapter
                    // exists, is dropped.
                    if (fragment != null && fragment.isAdded() && fragment.adapter != null) {
                        fragment.setItems(items);
                    }
                }
            });
        }
    }
}
