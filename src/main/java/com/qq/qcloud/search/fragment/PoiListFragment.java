/*
 * Shows POI groups in a sticky-header list with a city entry row, a letter bar and a sort menu.
 * onCreate builds the index manager and adapter before onCreateView attaches the adapter.
 * onActivityCreated snapshots group 1 from TimelineManager, and onLoadReady fills the list from
 * that snapshot before subscribing to ItemGroups events, which then replace it with thirdGroup.
 * Every fill goes through updateData, which rebuilds the index and then refreshListUi.
 * refreshListUi recounts matches, sorts, copies the items into the adapter, resets the letter bar
 * and toggles the empty view.
 */
package com.qq.qcloud.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.framework.content.ItemGroups;
import com.qq.qcloud.framework.content.TabContent;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.AppLaunchHelper;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.poi.CloudAlbumSubActivity;
import com.qq.qcloud.poi.PoiActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.FragmentLoadUtils;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.LetterBar;
import com.qq.qcloud.widget.StickyHeaderWithPullToRefreshListView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;

import app.titlebar.TitleBarFragment;
import ui.dialog.ActionSheetDialog;
import geo.poi.PoiGroup;
import eventbus.EventBus;
import load.LoadConfig;
import load.LoadManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import vapor.event.Subscribe;

public class PoiListFragment extends TitleBarFragment implements AdapterView.OnItemClickListener,
        LetterBar.OnLetterChangedListener, LoadManager.LoadListener, TabContent {
    public StickyHeaderWithPullToRefreshListView pullListView;
    public EmptyView emptyView;

    public View cityHeader;
    public LetterBar letterBar;
    public ActionSheetDialog sortMenu;

    public PoiListAdapter adapter;
    public PoiIndexManager dataManager;

    /**
     * Result of the last countMatching. onLetterSelected adds it because getLetterPosition skips
     * matched rows.
     */
    public int matchCount;
    /**
     * true gives name order with letter sections and a visible letter bar; false gives
     * TopFirstComparator order with seven-day sections and a hidden bar.
     */
    public boolean groupByLetter = true;

    public MainFrameTitleBarAdapter.MainFrameTitleBarParams titleBarOption;

    public List<PoiGroup> poiList;

    @Override
    public void setupView() {
        // Title bar params are built only on the first call; later calls, and logVisible, reuse
        // the same object.
        if (titleBarOption == null) {
            titleBarOption = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
            titleBarOption.mainTitle = getString(R.string.tab_cloud_album);
            titleBarOption.mainTitleVisibility = 1;
            titleBarOption.editVisibility = View.VISIBLE;
            titleBarOption.cancelVisibility = View.VISIBLE;
            titleBarOption.pullRefreshEnable = false;
            titleBarOption.pagerTabVisibility = 3;
            titleBarOption.searchVisibility = 3;
            titleBarOption.sortMode = 1;
            onTitleBarBack(titleBarOption);
        }
    }

    public final View createCityHeader() {
        // The list view is passed as parent only for layout params; with attachToRoot false the
        // row is added later as a header view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_simple_center,
                pullListView.getRefreshableView(), false);
        final ImageBox icon = (ImageBox) view.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_city);
        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        titleTextView.setText(R.string.poi_city);
        view.findViewById(R.id.ll_sub_title).setVisibility(View.GONE);
        view.findViewById(R.id.ll_main_info).findViewById(R.id.ll_main_info).setBackgroundResource(
                R.drawable.transparent);
        // Tapping the city row reports an event and opens PoiActivity; it does not go through
        // onItemClick.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDispatcher.reportById(32025);
                Intent intent = new Intent(getActivity(), PoiActivity.class);
                getActivity().startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void logVisible() {
        super.logVisible();
        onTitleBarBack(titleBarOption);
        // Each time the fragment becomes visible, matches are recounted from the current
        // preferences and the list is rebound.
        refreshListUi();
    }

    @Override
    public void openTab() {
        AppLaunchHelper.TabLaunchHelper.tryRecordPhotosTab();
    }

    @Override
    public void showViewIfHidden() {
        super.showViewIfHidden();
        FragmentLoadUtils.INSTANCE.jumpQueueIfNeeded(new LoadConfig(0L), this,
                resolveTaskQueue());
    }

    /**
     * Target row = unmatched rows before the letter + 1 (the withMatched offset) + matchCount + 1.
     * Example: 3 unmatched A groups and 2 matched groups; selecting "B" gives 4, so row 7 is
     * selected. "★" gives 0, which scrolls to the top.
     */
    @Override
    public void onLetterSelected(String letter) {
        ReportDispatcher.reportById(32031);
        int position = dataManager.getLetterPosition(letter, true);
        int letterBarHeight = (int) getResources().getDimension(R.dimen.bottom_bar_divider_height);
        if (position == 0)
            pullListView.getRefreshableView().setSelection(0);
        else
            pullListView.getRefreshableView().setSelectionFromTop(position + matchCount + 1, -letterBarHeight);
    }

    public void initDataManager() {
        dataManager = new PoiIndexManager();
        adapter = new PoiListAdapter(getContext());
    }

    /**
     * Does nothing before onCreate has run. countMatching runs before sorting and binding, so
     * headers and letters see the result of each group's updateMatched call.
     */
    public final void refreshListUi() {
        if (dataManager != null) {
            matchCount = dataManager.countMatching();
            dataManager.sortItems(groupByLetter);
            List<PoiGroup> itemsShouldBeDisplay = new ArrayList<>(dataManager.getItems());
            adapter.setData(itemsShouldBeDisplay, groupByLetter);

            updateLetterBar(dataManager.getItems());
            // emptyView exists only after onCreateView. The city row is hidden together with the
            // list when it is empty.
            if (emptyView != null) {
                emptyView.setVisibility(ListUtils.isEmpty(itemsShouldBeDisplay) ? View.VISIBLE
                        : View.GONE);
                if (cityHeader != null)
                    cityHeader.setVisibility(ListUtils.isEmpty(itemsShouldBeDisplay) ? View.GONE
                            : View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial snapshot, shown later by onLoadReady; the ArrayList copy keeps it apart from the
        // timeline's own list.
        poiList = new ArrayList<>(TimelineManager.getInstance().getItemsOfGroup(1));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    private void updatePoiDataSource(ItemGroups datas) {
        // Events that arrive while the fragment is inactive are dropped and not queued.
        if (!isActive()) {
            return;
        }
        poiList = new ArrayList<>(datas.thirdGroup);
        updateData(poiList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View content = getApp().getViewCache().obtainView(R.layout.layout_poi_list, inflater, container, false);
        pullListView = (StickyHeaderWithPullToRefreshListView) content.findViewById(R.id.poi_list);
        // The list is first set to pull from end; mode is later set to DISABLED, which is what
        // finally applies.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullListView.getRefreshableView().setVerticalScrollBarEnabled(false);
        letterBar = (LetterBar) content.findViewById(R.id.letter_bar);
        letterBar.setOnTouchingLetterChangedListener(this);

        pullListView.setAdapter(adapter);
        pullListView.setOnItemClickListener(this);
        // 设置divider height
        pullListView.getRefreshableView().setDividerHeight(0);

        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Subtracts 2 to turn a list position into an adapter index past the leading rows;
            // getItem clamps, so header positions map to the first group.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (adapter.getCount() > 0) {
                    PoiGroup poi = adapter.getItem(firstVisibleItem - 2);
                    if (poi != null)
                        letterBar.setLetter(poi.getSortKey());
                }
            }
        });
        cityHeader = createCityHeader();
        pullListView.getRefreshableView().addHeaderView(cityHeader);
        // Pull-to-refresh ends up turned off.
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);

        emptyView = (EmptyView) content.findViewById(R.id.list_empty_view);
        emptyView.setEmptyPicture(R.drawable.poi_empty_view);
        emptyView.setEmptyTextFirst(getString(R.string.poi_fragment_empty_text));
        sortMenu = new ActionSheetDialog(getActivity());
        // Paired with removeTask in onDestroyView.
        enqueueTask(this);
        return content;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeTask(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onLoadReady.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Same minus-2 offset as the scroll listener. Matched and unmatched taps report different
        // ids before the sub-activity opens.
        PoiGroup poi = adapter.getItem(position - 2);
        if (poi == null)
            return;

        if (poi.matched) {
            ReportDispatcher.reportById(32030);
        } else {
            ReportDispatcher.reportById(32029);
        }
        CloudAlbumSubActivity.startPoiAddressActivity(getActivity(), poi, true);
    }

    /**
     * The snapshot is shown before registering, so events received afterwards replace it. proceed
     * lets the load manager continue.
     */
    @Override
    public void onLoadReady(@NotNull LoadManager.LoadResult loadResult) {
        updateData(poiList);
        EventBus.getInstance().register(this);
        showViewIfHidden();
        loadResult.proceed();
    }

    @Override
    public void onRefreshRequested() {
    }

    @Override
    public void onTabUnselected() {
    }

    public final void updateData(List<PoiGroup> datas) {
        dataManager.setItems(datas);
        refreshListUi();
    }

    /**
     * Passes withMatched as true whenever the list has any header view, which adds "★" to the bar.
     * The bar is updated only in letter mode.
     */
    public final void updateLetterBar(List<PoiGroup> itemsData) {
        List<String> letters = dataManager.getLetters(pullListView != null && (pullListView
                .getRefreshableView()).getHeaderViewsCount() > 0);
        if (groupByLetter) {
            letterBar.setLetters(letters);
        }
    }

    @Override
    public boolean onTitleClick(View v, BaseTitleBar.TitleClickType clickType) {
        // Only the right-image click is consumed; every other click type returns false.
        switch (clickType) {
            case RIGHT_IMAGE_CLICK_TYPE:
                ReportDispatcher.reportById(32028);
                showSortMenu();
                return true;
        }
        return false;
    }

    @Override
    public void onTitleBarClickLeft() {
        showSortMenu();
    }

    /**
     * Builds three entries: a non-selectable title and two options whose checked flags mirror
     * groupByLetter. Index 0 selects letter mode and 1 selects time mode; choosing the current
     * mode only dismisses the menu. Switching only re-sorts and rebinds the adapter, and leaves
     * matchCount and the letter list as they were.
     */
    public void showSortMenu() {
        List<ActionSheetDialog.ActionSheetItem> menuItems = new ArrayList<ActionSheetDialog.ActionSheetItem>(3);
        String tip = getString(R.string.search_order);
        ActionSheetDialog.ActionSheetItem action = new ActionSheetDialog.ActionSheetItem(true, 2, tip, false, false,
                false);
        menuItems.add(action);
        tip = getString(R.string.rank_by_letter);
        action = new ActionSheetDialog.ActionSheetItem(false, 0, tip, groupByLetter, groupByLetter, true);
        menuItems.add(action);
        tip = getString(R.string.rank_by_modify_time);
        action = new ActionSheetDialog.ActionSheetItem(false, 1, tip, !groupByLetter, !groupByLetter, true);
        menuItems.add(action);
        sortMenu.show(getActivity(), menuItems, new ActionSheetDialog.ItemClickListener() {
            @Override
            public void onItemClick(int itemIndex) {
                // The activity is checked first because the menu can call back after the
                // fragment's host is gone.
                if (ActivityHelper.isActivityAlive(PoiListFragment.this)) {
                    switch (itemIndex) {
                        case 0:
                            ReportDispatcher.reportById(32032);
                            if (!groupByLetter) {
                                letterBar.setVisibility(View.VISIBLE);
                                groupByLetter = true;
                                dataManager.sortItems(groupByLetter);
                                adapter.setData(new ArrayList<>(dataManager.getItems()), groupByLetter);
                            }
                            break;
                        case 1:
                            ReportDispatcher.reportById(32033);
                            if (groupByLetter) {
                                letterBar.setVisibility(View.GONE);
                                groupByLetter = false;
                                dataManager.sortItems(groupByLetter);
                                adapter.setData(new ArrayList<>(dataManager.getItems()), groupByLetter);
                            }
                            break;
                        default:
                            break;
                    }
                    if (sortMenu != null && sortMenu.getDialog() != null) {
                        sortMenu.getDialog().dismiss();
                    }
                }
            }
        }, null);
    }
}
