/*
 * Shows local media in a list with sticky group headers and tracks the user's selection in a
 * PickerLocalMediaAdapter. onCreateView builds the list with a quality header row and an empty
 * footer whose height the activity sets; the activity then calls initAdapter and, after loading,
 * setMediaList. Taps on items and group headers change the selection, refresh the visible
 * group-header checkboxes through updateItemCheck, and report the count to the activity through
 * setDisplayMode. When a selection starts from empty, headerPosition records where it began so
 * setSortType can scroll the list if that row sits near the bottom. saveSelection and
 * restoreSelection pass selected items through the application's event tracker under keys 3 and 2.
 */
package com.qq.qcloud.activity.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.model.PickerBaseFragment;
import app.image4.ScrollPauseListener;
import app.picker.MediaStoreHelper.MediaItem;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.ListGridAdapter.DataItem;
import com.qq.qcloud.widget.ListGridAdapter.GroupInfo;
import com.qq.qcloud.widget.SelectBackupQualityHeader;
import com.qq.qcloud.widget.TimelineGridListView.GridClickListener;
import com.qq.qcloud.widget.TimelineGridListView.GridLongClickListener;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView.OnHeaderClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment that displays local media items for picking.
 * 
 */

public class PickerLocalMediaFragment extends PickerBaseFragment implements
                                                                OnHeaderClickListener,
                                                                GridClickListener,
                                                                GridLongClickListener {
    /**
     * Set in onActivityCreated; the null checks guard calls made before then.
     */
    public PickerActivity activity;

    public StickyListHeadersListView listView;

    public PickerLocalMediaAdapter adapter;

    public SelectBackupQualityHeader qualityHeader;

    public View footerView;

    /**
     * Read by readShowAllArg; true unless the "show_all" argument says otherwise.
     */
    public boolean showAll; // 优先显示未备份

    /**
     * A value of -1 means no pending scroll; it is set when a selection starts from empty and is
     * always reset to -1 by setSortType.
     */
    public int headerPosition = -1;

    /**
     * The flag travels in the arguments bundle so it survives recreation; readShowAllArg reads it
     * in onCreate.
     */
    public static PickerLocalMediaFragment newInstance(boolean showAll) {
        PickerLocalMediaFragment f = new PickerLocalMediaFragment();
        Bundle b = new Bundle();
        b.putBoolean("show_all", showAll);
        f.setArguments(b);
        return f;
    }


    @Override
    public void onGroupClick(View groupView, GroupInfo group) {

    }


    @Override
    public void setFooterHeight(int height) {
        // Called before onCreateView has built the footer, this does nothing; it also does nothing
        // when the footer has no layout params yet.
        if (footerView == null) {
            return;
        }
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) footerView
                .getLayoutParams();
        if (lp != null) {
            lp.height = height;
            footerView.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onItemLongClick(View groupView, DataItem item) {
        // Returns true so long presses are consumed without any action.
        return true;
    }

    @Override
    public void onItemClick(View itemView, DataItem item) {

        // The history or more row expands or collapses the list instead of being selected; the
        // count is still reported because the displayed items change.
        if (adapter.isHistoryKey(item.groupId)) { // 如果是历史、更多按钮
            adapter.toggleExpanded();
            adapter.notifyDataSetChanged();
            activity.setDisplayMode(adapter.getSelectedCount());
            return;
        }

        // Deselect path: the group header is unchecked, the item is removed from the selection,
        // then its own checkbox is cleared.
        if (adapter.isSelected(item)) {
            updateItemCheck(item.groupId, false);
            adapter.removeFromSelection(item);
            adapter.setItemChecked(itemView, false);
        } else {
            // Only the first pick of an empty selection records headerPosition, which setSortType
            // later reads.
            if (adapter.getSelectedCount() == 0) {  // 如果本次选择是从空变为非空
                headerPosition = adapter.positionOf(item.itemId, item.groupId);
            }
            adapter.addToSelection(item);
            updateItemCheck(item.groupId, true);
            // addToSelection may not select the item, so the checkbox is set only when the adapter
            // confirms it.
            if (adapter.isSelected(item)) {
                adapter.setItemChecked(itemView, true);
            }

        }


        if (activity != null)
            activity.setDisplayMode(adapter.getSelectedCount());

    }

    public boolean isQualityChecked() {
        // Each call while the header is visible saves the chosen quality to preferences before
        // returning it; a hidden header always yields false.
        if (qualityHeader.getVisibility() == View.VISIBLE) {
            PreferenceUtil.setImageHdUpload(qualityHeader.getSelectedQualityType());
            return qualityHeader.getSelectedQualityType();
        }
        return false;
    }

    @Override
    public List<String> getSelectedPaths() {
        return adapter.getSelectedPaths();
    }

    public List<String> getUploadPaths() {
        return adapter.getSelectedPhotoPaths();
    }


    public void hideQualityHeader() {
        qualityHeader.setVisibility(View.GONE);
    }

    public final void readShowAllArg() {
        if (getArguments() != null) {
            // A missing argument or a missing bundle both default to true.
            showAll = getArguments().getBoolean("show_all", true);
        } else {
            showAll = true;
        }
    }

    @Override
    public int getSelectedCount2() {
        return adapter.getSelectedCount();
    }

    public void setMediaList(List<MediaItem> mediaList) {
        // Clearing first makes this a full replacement, not an append; the empty view is updated
        // to match the new count.
        adapter.clear();
        adapter.addMediaList(mediaList);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @SuppressWarnings("unchecked")
    public void restoreSelection() {
        // Takes the list saveSelection stored under key 3; a null result leaves the current
        // selection untouched, otherwise the selection is replaced with it.
        List<DataItem> prev = (List<DataItem>) VelneliaApplication.getInstance().getEventTracker().take(3);
        if (null != prev) {
            adapter.clearSelected();
            for (DataItem item : prev) {
                adapter.addToSelection(item);
            }
            adapter.notifyDataSetChanged();
            if (activity != null)
                activity.setDisplayMode(adapter.getSelectedCount());
        }
    }

    public void initAdapter(boolean supportHistory) {
        // Uses listView, so onCreateView must have run before the activity calls this.
        adapter = new PickerLocalMediaAdapter(getActivity(), supportHistory, true, listView);
        listView.setOnScrollListener(new ScrollPauseListener(adapter, false, true));
        listView.setAdapter(adapter);

        adapter.setGroupClickListener(this);
        adapter.setItemLongClickListener(this);

    }

    public void updateEmptyView() {
        TextView emptyView = (TextView) getView().findViewById(R.id.empty_view);
        if (adapter.getCount() == 0) { // empty
            emptyView.setVisibility(View.VISIBLE);
            // When showAll is true an empty string fills the message placeholder; otherwise the
            // not_upload text is inserted.
            emptyView.setText(getString(R.string.no_media, showAll ? "" : getString(R.string.not_upload)));
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    public void toggleLoadingBar() {
        View loadingBar = getView().findViewById(R.id.loading_bar);
        if (loadingBar.getVisibility() == View.GONE) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }

    public final void updateItemCheck(long groupId, boolean checked) {
        if (adapter.containsId(groupId)) {
            // Subtracts the header rows to turn a list position into an adapter index; with the
            // one quality header row, first visible position 3 gives index 2, and a visible header
            // row gives -1.
            int startPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
            int count = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
            // When the top visible row belongs to the group, the pinned sticky header is updated
            // too, since it is not one of the list children.
            if (startPosition >= 0 && adapter.getItem(startPosition).groupId == groupId) {
                adapter.updateHeaderCheck(listView.headerView, checked);
            }
            for (int inc = 0; inc < count; inc++) {
                int curPos = startPosition + inc;
                if (curPos >= adapter.getCount() || curPos < 0) {
                    continue;
                }
                long curHeaderId = adapter.getItem(startPosition + inc).groupId;
                if (groupId == curHeaderId) {
                    // Child index inc matches adapter index startPosition + inc, because both
                    // count from the first visible row.
                    View headerView = listView.getListChildAt(inc);
                    if (headerView != null) {
                        adapter.updateHeaderCheck(headerView, checked);
                    }
                }
            }
        }
    }

    /**
     * Both lists are cut down to items whose MediaItem type is 1, and the selection is always
     * stored under key 3.
     */
    public final List<DataItem> saveSelection(boolean deep) {
        List<DataItem> selectedItems = adapter.getSelectedItems();
        List<DataItem> allItems = adapter.getVisibleItems();

        Iterator<DataItem> i = selectedItems.iterator();
        while (i.hasNext()) {
            if (((MediaItem) (i.next().payload)).type != 1) {
                i.remove();
            }
        }
        Iterator<DataItem> j = allItems.iterator();
        while (j.hasNext()) {
            if (((MediaItem) (j.next().payload)).type != 1) {
                j.remove();
            }
        }

        VelneliaApplication.getInstance().getEventTracker().put(3, selectedItems);
        // When deep is false, the visible type-1 items are stored under key 2 and returned; when
        // deep is true, a new list holding the selected items is stored there and the selection
        // itself is returned.
        if (!deep) {
            VelneliaApplication.getInstance().getEventTracker().put(2, allItems);
            return allItems;
        } else {
            List<DataItem> deepCopy = new ArrayList<DataItem>(selectedItems.size());
            deepCopy.addAll(selectedItems);
            VelneliaApplication.getInstance().getEventTracker().put(2, deepCopy);
            return selectedItems;
        }

    }


    @Override
    public boolean isSelectAll() {
        // An empty list never counts as fully selected, so the button keeps the select-all label.
        if (adapter.getCount() == 0) {
            return false;
        }
        // True when every displayed item is selected, or when the list is collapsed and the
        // history item count equals the displayed count.
        return adapter.getSelectedCount() == adapter.getDisplayCount()
                ||   (adapter.isExpanded() == false && adapter.getHistoryItemCount() == adapter.getDisplayCount() );
    }

    @Override
    public void clearSelection() {
        if (adapter == null)
            return;
        // Nothing is redrawn when the selection is already empty, but the count is still reported
        // so the activity can refresh its label.
        if (this.getSelectedCount2() > 0) {
            adapter.clearSelected();
            adapter.notifyDataSetChanged();
        }
        if (activity != null) {
            activity.setDisplayMode(this.getSelectedCount2());
        }
    }

    @Override
    public void refresh() {

        // Selecting everything here is what the activity's select-all button does when allSelected
        // is false.
        adapter.selectAll();
        adapter.notifyDataSetChanged();

        if(activity != null){
            activity.setDisplayMode(adapter.getSelectedCount());
        }

    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int position, long headerId,
            boolean currentlySticky) {
        // Clicking a header while the selection is empty records the row just after that group's
        // header, which is its first item, for setSortType.
        if (adapter.getSelectedCount() == 0) {  // 当点击之前处于空选择，执行滚动
            GroupInfo item = adapter.getItem(position);
            if (item != null) {
                headerPosition = adapter.positionOf(null, item.groupId) + 1;

            }
        }
        adapter.onHeaderClick(l, header, position, headerId, currentlySticky);
        if (activity != null) {
            activity.setDisplayMode(adapter.getSelectedCount());
        }
    }


    @Override
    public void setSortType(final int sortType) {
        // Example: headerPosition 10 and last visible position 11 give 1, which is within 0 to 2,
        // so the list scrolls by sortType pixels over 200 ms; the post lets the footer resize
        // first.
        int lastVisibleItem=listView.getLastVisiblePosition();
        int item =lastVisibleItem-headerPosition;
        // headerPosition must be positive, so -1 (nothing pending) and 0 never scroll.
        if (headerPosition > 0 && item >= 0 && item <= 2) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollBy(sortType, 200);
                }
            });
        }
        headerPosition = -1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Handing the fragment to the activity here sets the activity's adapter, which
        // setDisplayMode and select-all depend on.
        activity = (PickerActivity) getActivity();
        if (activity != null) {
            activity.onFragmentReady();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the arguments saved under "args" by onSaveInstanceState when the fragment is
        // recreated without them, so showAll keeps its value.
        if (savedInstanceState != null && getArguments() == null) {
            Bundle arg = savedInstanceState.getBundle("args");
            if (arg != null) {
                setArguments(arg);
            }
        }
        readShowAllArg();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_picker_local_media, null, false);
        listView = (StickyListHeadersListView) root.findViewById(R.id.listView);
        listView.setOnHeaderClickListener(this);
        listView.setDividerHeight(0);
        LinearLayout layoutHeader = new LinearLayout(this.getApp().getApplicationContext());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        layoutHeader.setLayoutParams(layoutParams);
        // The 55 dp quality header starts from the saved HD preference, which isQualityChecked
        // writes back.
        qualityHeader = new SelectBackupQualityHeader(this.getApp().getApplicationContext());

        AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, UIHelper2.dpToPx(this.getApp().getApplicationContext(), 55));
        qualityHeader.setLayoutParams(headerLayoutParams);
        qualityHeader.setSelectedQualityType(PreferenceUtil.isImageHdUpload());
        layoutHeader.addView(qualityHeader);
        listView.addHeaderView(layoutHeader);
        listView.setHeaderDividersEnabled(false);
        // Footer
        footerView = new View(inflater.getContext());
        // The footer is added as not selectable and starts without a set height; setFooterHeight
        // sizes it later.
        listView.addFooterView(footerView, null, false);
        listView.setFooterDividersEnabled(false);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The values stored under keys 2 and 3 are taken and discarded when the fragment is
        // destroyed.
        VelneliaApplication.getInstance().getEventTracker().take(2);
        VelneliaApplication.getInstance().getEventTracker().take(3);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the arguments into saved state so onCreate can restore them if the fragment comes
        // back without arguments.
        if (getArguments() != null) {
            outState.putBundle("args", getArguments());
        }
    }
}
