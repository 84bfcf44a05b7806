/*
 * Shows photos the scanner judged similar, grouped by day, so the user can pick which to clean.
 * onCreate registers this screen as the progress listener and starts matching. onProgress turns
 * counts into a percentage message 9001, and handleMsg shows it on the progress bar and calls
 * loadSimilarFiles once it reaches 100. That method fills the shared CleanItemStore in the
 * background, then reloadAdapterData builds sorted day groups from it. While paused, the screen
 * watches the photo category for deletions; on resume it reloads if any were reported after the
 * scan finished.
 */
package com.qq.qcloud.cleanup.cleanVelnelia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.CloudAlbumFragment;
import com.qq.qcloud.meta.datasource.CloudAlbumGroupHelper;
import com.qq.qcloud.meta.datasource.CloudAlbumGroupHelper.DayGroupComparator;
import com.qq.qcloud.meta.datasource.DataSourceGroups.DateGroup;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SortedListUtils;

import app.cleanup.scan.CleanItemStore;
import app.cleanup.scan.SelectableAdapter;
import app.cleanup.scan.SelectableDuplicateAdapter;

import app.datachange.DataChangeObserver;
import app.datachange.DataKey;
import app.datachange.DataObserverRegistry;

import zalrarix.ZalraRixManager;

import tasks.TaskRunner;

import app.provider.UserActivityTracker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CleanSimilarActivity extends CleanResultActivity implements CloudAlbumFragment.DataChangedListener, ZalraRixManager.ProgressListener, DataChangeObserver {

    /**
     * Set while a load is running so that repeated 100% messages or resumes cannot start a second
     * background query.
     */
    public boolean busy = false;
    /**
     * Stays false until the first load finishes; reloadAdapterData does nothing before then
     * because the store has not been filled.
     */
    public boolean resultReady = false;
    public TextView progressNum;
    public ProgressBar progressBar;
    public View progressContainer;
    /**
     * Set by onProgress when done equals total; onResume reloads only after this, because an
     * unfinished scan loads by itself when it reaches 100%.
     */
    public volatile boolean scanComplete = false;
    /**
     * Set together with scanComplete; when true, onProgress has already removed the listener, so
     * onDestroy does not remove it again.
     */
    public volatile boolean scanResultDelivered = false;
    /**
     * Set by deletion notices received while paused; consumed by onResume.
     */
    public volatile boolean hasPendingSelection = false;
    public final Comparator<DateGroup> entryComparator = new DayGroupComparator<>();

    /**
     * The extra makes onCreate set returnResult. When a fragment is given, it starts the screen,
     * so that fragment receives the result rather than the activity.
     */
    public static void launchForResult(Activity activity, Fragment fragment, int requestCode) {
        Intent intent;
        intent = new Intent(activity, CleanSimilarActivity.class);
        intent.putExtra("intent_key_return_result", true);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public String getSelectLabel(int numSelected) {
        // Shows the cancel label while anything is selected and the smart-select label when
        // nothing is.
        return getString(numSelected > 0 ? R.string.cancel_select : R.string.smart_select);
    }

    @Override
    public SelectableAdapter<ListItems.CommonItem> createAdapter() {
        SelectableDuplicateAdapter adapter = new SelectableDuplicateAdapter(this);
        adapter.setSimilarMode(true);
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public void onDeleted(List<String> deleted) {
        // A null or empty list clears the flag, so only real deletions trigger a reload on the
        // next resume.
        hasPendingSelection = deleted != null && !deleted.isEmpty();
    }

    @Override
    public void onInserted(List<String> inserted) {
    }

    @Override
    public void onUpdated(List<String> updated) {
    }

    @Override
    public void applySelectAll(boolean allSelected) {
        // When the adapter has items, the list is cleared; otherwise deselectDuplicates runs.
        // Either way the selection UI is refreshed afterwards.
        if (listAdapter.getItemCount() > 0) {
            if (allSelected) {
                ReportDispatcher.reportById(46020);
            }
            listAdapter.resetItems();
        } else {
            if (allSelected) {
                ReportDispatcher.reportById(46018);
            }
            ((SelectableDuplicateAdapter) listAdapter).deselectDuplicates();
        }
        updateSelectionUi();
    }

    @Override
    public void reloadAdapterData() {
        if (!resultReady) {
            return;
        }
        // Each map key is used as the group's day timestamp. Each non-empty list becomes one
        // DateGroup built from its first item. Groups are kept in comparator order as they are
        // inserted. For example, keys for two days with 3 and 5 photos give two groups titled with
        // counts 3 and 5.
        CleanItemStore store = CleanItemStore.getInstance();
        Map<Long, List<ListItems.CommonItem>> groupsById = store.getGroupsById();
        List<DateGroup> groups = new ArrayList<>();
        if (groupsById != null && !groupsById.isEmpty()) {
            for (Map.Entry<Long, List<ListItems.CommonItem>> entry : groupsById.entrySet()) {
                if (entry == null) {
                    continue;
                }
                long timestamp = entry.getKey();
                List<ListItems.CommonItem> items = entry.getValue();
                if (items == null || items.isEmpty()) {
                    continue;
                }
                ListItems.CommonItem head = items.get(0);
                // Only an image with a positive taken time counts as timestamped; any other first
                // item is grouped without one.
                boolean hasTimestamp = head instanceof ListItems.ImageItem && ((ListItems.ImageItem) head).takenTime > 0;
                DateGroup group = CloudAlbumGroupHelper.createDayGroup(timestamp, head, hasTimestamp);
                group.items = items;
                group.title = getString(R.string.several_image, items.size());
                SortedListUtils.insertSorted(groups, group, entryComparator);
            }
        }
        // The old selection is dropped before the new groups go in; the selection is then restored
        // from the store's item-by-id index.
        listAdapter.resetItems();
        ((SelectableDuplicateAdapter) listAdapter).setGroups(groups);
        ((SelectableDuplicateAdapter) listAdapter).setSelectedItems(store.getItemsById());
    }

    public final void loadSimilarFiles() {
        // Ignored while a load is already in flight; busy is cleared only in onPostExecute.
        if (busy) {
            return;
        }
        busy = true;
        AsyncJob.execute(new AsyncJob<Void>() {
            @Override
            public Void doInBackground(TaskRunner.TaskContext task) {
                ScanDataSource.ScanResult2 result = ScanDataSource.queryZalraRix();
                CleanItemStore store = CleanItemStore.getInstance();
                // The store is a singleton that other screens also read, so the mode and all three
                // indexes are replaced together before the UI is touched.
                store.setMode(result.duplicateCount);
                store.setIndexes(result.groupsById, result.groupsByKey, result.representatives);
                return null;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext context, Void result) {
                // resultReady must be set before reloadAdapterData, or that method would return
                // without building any groups.
                resultReady = true;
                busy = false;
                reloadAdapterData();
                updateEmptyState();
                dismissLoadingDialog();
                progressContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDataChanged() {
        super.updateSelectionUi();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onProgress(final int total, int done, int currentIndex, int step) {
        // Integer percent of done over total; for example 10 of 40 gives 25. A total of 0 reports
        // 100, so an empty scan still moves on to loading.
        int percent = total > 0 ? (int) ((done * 100.0f) / total) : 100;
        sendMessage(9001, percent, 0);
        LogUtils.debug("CleanSimilarActivity", "progress=" + percent);
        // When done equals total, the percent is also 100 (for total above 0), so handleMsg starts
        // the load; the listener is removed here so that no later callbacks arrive.
        if (total == done) {
            scanComplete = true;
            scanResultDelivered = true;
            ZalraRixManager.getInstance().setProgressListener(null);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // 9001 carries the scan progress percentage in arg1
        if (msg.what == 9001) {
            int progress = msg.arg1;
            // Clamped so the bar and label never pass 100; any value of 100 or more starts
            // loading, and the busy flag absorbs repeats.
            if (progress > 100) {
                progress = 100;
            }
            progressBar.setProgress(progress);
            progressNum.setText(getString(R.string.scanning_similar_progress, progress));
            if (progress >= 100) {
                loadSimilarFiles();
            }
        } else {
            super.handleMsg(msg);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1999 returns a selection through the event tracker under key 3; the adapter is
        // cleared and then reselects exactly that list.
        if (requestCode == 1999) {
            List selected = (List) VelneliaApplication.getInstance().getEventTracker().get(3);
            listAdapter.resetItems();
            if (selected != null) {
                ((SelectableDuplicateAdapter) listAdapter).selectItems(selected);
            }
            onDataChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These views must exist before the listener is set and matching starts, since progress
        // messages update them.
        progressContainer = findViewById(R.id.progress_container);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressNum = (TextView) findViewById(R.id.progress_num);
        scanComplete = false;
        scanResultDelivered = false;
        ZalraRixManager.getInstance().setProgressListener(this);
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.setMax(100);
        if (!scanComplete) {
            progressNum.setText(getString(R.string.scanning_similar_progress, 0));
            // Results are loaded later, when a progress message reaches 100.
            ZalraRixManager.getInstance().startMatching();
        } else {
            progressNum.setText(getString(R.string.scanning_similar_progress, 100));
            loadSimilarFiles();
        }
        // Read after the scan starts; it only tells the base class whether to hand back a result.
        returnResult = getIntent().getBooleanExtra("intent_key_return_result", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the scan never finished, the listener still points at this screen and is removed
        // here.
        if (!scanResultDelivered) {
            ZalraRixManager.getInstance().setProgressListener(null);
        }
        VelneliaApplication.getInstance().getDataSync().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        DataObserverRegistry observer = VelneliaApplication.getInstance().getDataSync();
        // Registers with the current version, so only changes to the photo category made after
        // this point are reported while the screen is in the background.
        observer.register(this, observer.getVersion(), new DataKey.CategoryKey(Long.toString(Category.CategoryKey.PHOTO.getKey())));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stops watching while visible, since deletions made here are handled through the adapter.
        VelneliaApplication.getInstance().getDataSync().unregister(this);
        if (hasPendingSelection) {
            hasPendingSelection = false;
            // If the scan is still running, the flag is dropped without a reload, because the scan
            // loads fresh data when it finishes.
            if (scanComplete) {
                showLoadingDialog(getString(R.string.loading_wait));
                loadSimilarFiles();
            }
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public List<ListItems.CommonItem> getSelectedItems() {
        // Each file item in the adapter stands for its whole name-index group, so the result
        // contains every item sharing that file key. Non-file items, keys without a group, and a
        // missing index add nothing, so the result may be empty.
        List<ListItems.CommonItem> selected = listAdapter.getItems();
        List<ListItems.CommonItem> result = new ArrayList<>();
        Map<String, List<ListItems.CommonItem>> nameIndex = CleanItemStore.getInstance().getNameIndex();
        for (ListItems.CommonItem item : selected) {
            if (item instanceof ListItems.FileItem) {
                List<ListItems.CommonItem> group = nameIndex == null ? null : nameIndex.get(((ListItems.FileItem) item).getFileKey());
                if (group != null) {
                    result.addAll(group);
                }
            }
        }
        return result;
    }

    @Override
    public View createHeaderView(int count, boolean selectAll) {
        View header = getLayoutInflater().inflate(R.layout.layout_cleanup_result_header, null);
        ImageView icon = (ImageView) header.findViewById(R.id.ic_clean);
        TextView title = (TextView) header.findViewById(R.id.text_clean_title);
        TextView desc = (TextView) header.findViewById(R.id.text_clean_desc);
        icon.setImageResource(R.drawable.ic_clear_similar_l);
        // Kept in currentTitle, so the base class can reuse the same title text.
        currentTitle = getString(R.string.clean_similar_file);
        title.setText(currentTitle);
        desc.setText(getString(R.string.clean_similar_tips));
        header.findViewById(R.id.text_clean_dir).setVisibility(View.GONE);
        return header;
    }

    @Override
    public ListView findListView() {
        // The sticky list is shown and the plain list hidden; the base class uses whichever view
        // is returned here.
        ListView stickyListView = (ListView) findViewById(R.id.sticky_listview_items);
        stickyListView.setVisibility(View.VISIBLE);
        findViewById(R.id.listview_items).setVisibility(View.GONE);
        return stickyListView;
    }

}
