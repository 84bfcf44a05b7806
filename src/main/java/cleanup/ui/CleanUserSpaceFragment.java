/*
 * Shows the results of a storage scan as counts on four tabs (duplicate, big, empty and similar
 * items) and opens a result screen when a tab is clicked. onActivityCreated starts a ScanManager
 * whose listener, holding the fragment only weakly, posts message 1 when the scan ends. handleMsg
 * then reads CleanItemStore through loadStats, writes the counts into the views and swaps the
 * placeholder tabs for the clickable ones. A result screen that returns RESULT_OK for request 1001
 * starts a fresh scan, so this path runs again and the counts follow what was cleaned.
 */
package cleanup.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.cleanup.cleanVelnelia.CleanResultActivity;
import com.qq.qcloud.cleanup.cleanVelnelia.CleanSimilarActivity;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.action.ServiceActions;
import app.cleanup.scan.CleanItemStore;
import app.cleanup.scan.ScanManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CleanUserSpaceFragment extends BaseFragment implements View.OnClickListener {

    public RelativeLayout duplicateTab, bigFileTab, emptyItemTab, similarItemTab;
    public RelativeLayout duplicateMarkTab, bigFileMarkTab, emptyItemMarkTab;
    public TextView duplicateInfoText, bigFileInfoText, emptyItemInfoText;
    public TextView duplicateNumText, bigFileNumText, emptyItemNumText, similarNumText;
    public View similarRedDot;
    public long duplicateSize;
    public int emptyItemCount, similarCount, duplicateCount, bigFileCount;
    public long bigFileSize;
    public ScanManager scanner;

    /**
     * Scan callback that reaches the fragment only through a WeakReference, so a running scan does
     * not keep a closed fragment in memory.
     */
    public static class WeakScanListener implements ScanManager.ScanListener {

        public WeakReference<CleanUserSpaceFragment> activityRef;

        public WeakScanListener(CleanUserSpaceFragment activity) {
            activityRef = new WeakReference<CleanUserSpaceFragment>(activity);
        }

        @Override
        public void onFinished(boolean success) {
            CleanUserSpaceFragment activity = activityRef.get();
            // A finished scan is dropped when the fragment was collected, is not added or is
            // detached, since the message handler writes to its views.
            if (activity == null || !activity.isAdded() || activity.isDetached()) {
                return;
            }
            // Message 1 is handled by handleMsg, which reloads and shows all counts.
            activity.sendMessage(1, success);
        }

        @Override
        public void onProgress(int energy, String msg) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clean_user_space_manager, container, false);
        duplicateTab = (RelativeLayout) view.findViewById(R.id.tab_duplicate_file);
        bigFileTab = (RelativeLayout) view.findViewById(R.id.tab_big_file);
        emptyItemTab = (RelativeLayout) view.findViewById(R.id.tab_empty_item);
        similarItemTab = (RelativeLayout) view.findViewById(R.id.tab_similar_item);
        duplicateMarkTab = (RelativeLayout) view.findViewById(R.id.tab_duplicate_file_mark);
        bigFileMarkTab = (RelativeLayout) view.findViewById(R.id.tab_big_file_mark);
        emptyItemMarkTab = (RelativeLayout) view.findViewById(R.id.tab_empty_item_mark);
        // Until a scan finishes, each clickable tab stays hidden behind its mark placeholder, and
        // updateTabVisibility reverses these six calls. The similar tab has no placeholder and can
        // be clicked from the start.
        duplicateTab.setVisibility(View.GONE);
        duplicateMarkTab.setVisibility(View.VISIBLE);
        bigFileTab.setVisibility(View.GONE);
        bigFileMarkTab.setVisibility(View.VISIBLE);
        emptyItemTab.setVisibility(View.GONE);
        emptyItemMarkTab.setVisibility(View.VISIBLE);
        duplicateTab.setOnClickListener(this);
        bigFileTab.setOnClickListener(this);
        emptyItemTab.setOnClickListener(this);
        similarItemTab.setOnClickListener(this);
        duplicateInfoText = (TextView) view.findViewById(R.id.duplicate_file_info);
        bigFileInfoText = (TextView) view.findViewById(R.id.big_file_info);
        emptyItemInfoText = (TextView) view.findViewById(R.id.empty_item_info);
        duplicateNumText = (TextView) view.findViewById(R.id.duplicate_file_num);
        bigFileNumText = (TextView) view.findViewById(R.id.big_file_num);
        emptyItemNumText = (TextView) view.findViewById(R.id.empty_item_num);
        similarNumText = (TextView) view.findViewById(R.id.similar_file_num);
        similarRedDot = view.findViewById(R.id.clean_similarity_red_dot);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHandlerSticky(true);
        startScan();
    }

    /**
     * One ScanManager is reused across rescans, and a new weak listener is installed before each
     * start so it is in place when the result arrives.
     */
    public final void startScan() {
        if (scanner == null) {
            scanner = new ScanManager();
        }
        scanner.setListener(new WeakScanListener(this));
        scanner.startScan();
    }

    /**
     * Derives the counts from the store's current lists: empty items from getSearchableItems, big
     * files from getItems with their sizes summed, and duplicates from getGroupsByName. Each
     * branch resets its fields, so a null or empty list gives zero and no value from an earlier
     * scan survives.
     */
    public final void loadStats() {
        CleanItemStore store = CleanItemStore.getInstance();
        List<ListItems.CommonItem> searchableFiles = store.getSearchableItems();
        List<ListItems.CommonItem> items = store.getItems();
        Map<String, List<ListItems.CommonItem>> groups = store.getGroupsByName();
        if (CollectionUtils.isNotEmpty(searchableFiles)) {
            emptyItemCount = searchableFiles.size();
        } else {
            emptyItemCount = 0;
        }
        if (CollectionUtils.isNotEmpty(items)) {
            bigFileCount = items.size();
            bigFileSize = 0;
            for (ListItems.CommonItem file : items) {
                bigFileSize += file.getFileSize(file);
            }
        } else {
            bigFileCount = 0;
            bigFileSize = 0;
        }
        if (groups != null) {
            duplicateCount = 0;
            duplicateSize = 0;
            // Iterates over a copy of the entry set; the order does not matter since only totals
            // are built.
            Set<Entry<String, List<ListItems.CommonItem>>> files = new HashSet<Entry<String, List<ListItems.CommonItem>>>(groups.entrySet());
            for (Entry<String, List<ListItems.CommonItem>> entry : files) {
                List<ListItems.CommonItem> entryListit = entry.getValue();
                // A group of one file, or none, has nothing to count as a duplicate.
                if (entryListit == null || entryListit.size() <= 1) {
                    continue;
                }
                // every file of a group except the last one counts as a duplicate
                for (int j = 0; j < entryListit.size() - 1; j++) {
                    ListItems.CommonItem file = entryListit.get(j);
                    duplicateSize += file.getFileSize(file);
                }
                // Example: for a group of three files of 10, 20 and 30 bytes, the loop adds 10 +
                // 20 = 30 to duplicateSize and this line adds 2 to duplicateCount.
                duplicateCount += entryListit.size() - 1;
            }
        } else {
            duplicateSize = 0;
            duplicateCount = 0;
        }
        // similarCount takes the store's getMode() value as it stands, and updateSimilarCount
        // displays it.
        similarCount = store.getMode();
    }

    /**
     * Reads the fields filled by loadStats, so it must run after loadStats. Only counts are shown
     * here, each formatted with R.string.file_num.
     */
    public final void refreshCountTexts() {
        duplicateNumText.setText(getString(R.string.file_num, duplicateCount));
        duplicateInfoText.setText(getString(R.string.clean_duplicate_files_desc));
        duplicateInfoText.setVisibility(View.VISIBLE);
        bigFileNumText.setText(getString(R.string.file_num, bigFileCount));
        emptyItemNumText.setText(getString(R.string.file_num, emptyItemCount));
    }

    /**
     * Shows the clickable tabs and hides their placeholders once real counts are in place,
     * mirroring the setup in onCreateView.
     */
    public final void updateTabVisibility() {
        duplicateTab.setVisibility(View.VISIBLE);
        duplicateMarkTab.setVisibility(View.GONE);
        bigFileTab.setVisibility(View.VISIBLE);
        bigFileMarkTab.setVisibility(View.GONE);
        emptyItemTab.setVisibility(View.VISIBLE);
        emptyItemMarkTab.setVisibility(View.GONE);
    }

    public final void updateSimilarCount() {
        similarNumText.setText(String.valueOf(similarCount));
        similarRedDot.setVisibility(View.GONE);
    }

    /**
     * Guards onClick against reentry; it is set and cleared within the same call.
     */
    public boolean clickBusy = false;

    @Override
    public void onClick(View view) {
        if (clickBusy) {
            return;
        }
        clickBusy = true;
        switch (view.getId()) {
        case R.id.tab_duplicate_file:
            ReportDispatcher.reportById(46001);
            // Each tab opens CleanResultActivity with its own mode (2 for duplicates, 0 for big
            // files, 1 for empty items). Request code 1001 is what onActivityResult matches to
            // trigger a rescan.
            CleanResultActivity.startForResult(getActivity(), this, 2, 1001);
            break;
        case R.id.tab_big_file:
            ReportDispatcher.reportById(46002);
            CleanResultActivity.startForResult(getActivity(), this, 0, 1001);
            break;
        case R.id.tab_empty_item:
            ReportDispatcher.reportById(46003);
            CleanResultActivity.startForResult(getActivity(), this, 1, 1001);
            break;
        case R.id.tab_similar_item:
            ReportDispatcher.reportById(46017);
            // The red dot is cleared on screen and in preferences only while it is visible, so
            // later clicks skip the preference write.
            if (similarRedDot.getVisibility() == View.VISIBLE) {
                similarRedDot.setVisibility(View.GONE);
                PreferenceUtil.clearSimilarityRedDot();
            }
            // Uses the same request code 1001, so returning from the similar screen with RESULT_OK
            // also triggers a rescan.
            CleanSimilarActivity.launchForResult(getActivity(), this, 1001);
        default:
            break;
        }
        clickBusy = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, even for request codes that would otherwise
        // go to the superclass.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case 1001:
            startScan();
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
        case 0:
            break;
        case 1:
            // Order matters: loadStats fills the fields that the next two calls display, and the
            // tabs become clickable only after their counts are set.
            loadStats();
            refreshCountTexts();
            updateSimilarCount();
            updateTabVisibility();
            ServiceActions.queryUserInfo(null, false);
            break;
        default:
            super.handleMsg(msg);
        }
    }
}
