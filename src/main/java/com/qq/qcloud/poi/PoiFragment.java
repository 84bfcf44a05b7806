/*
 * Shows the photos of one place group, taken from GeoClusterUtils by the key in its arguments,
 * with a non-interactive map above the list and a menu to share or star the place. initData
 * fetches the group and calls reloadData, which filters timeline entries into items. updateFilter
 * then builds the display groups through AlbumCoverPicker and passes them to the adapter, and
 * updateHeader sets the empty view, fast scroll, title and map. ItemGroups events, menu choices
 * and location edits all lead back to reloadData, while a toggle in the adapter rebuilds the
 * display groups from filteredItems and the adapter's selected ids.
 */
package com.qq.qcloud.poi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.framework.content.ItemGroups;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.meta.datasource.DataSourceGroups.DateGroup;
import com.qq.qcloud.service.args.GeoListItem;
import com.qq.qcloud.share.ui.ShareOptionsDialogFragment;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.StickyHeaderWithPullToRefreshListView;
import com.qq.qcloud.widget.UnScrollMapView;
import com.qq.qcloud.widget.stickyheader.StickyHeaderRelativeLayout;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.tencentmap.mapsdk.map.UiSettings;

import ui.dialog.BottomMenuDialog;

import event.EventCenter;

import geo.poi.GeoClusterUtils;
import geo.poi.PoiGroup;
import geo.poi.PoiItem;

import vapor.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class PoiFragment extends CloudAlbumSubFragment implements BottomMenuDialog.ItemClickListener, PoiGridAdapter
        .OnToggleListener, StickyListHeadersListView.OnHeaderActionClickListener {
    public StickyHeaderWithPullToRefreshListView stickyListView;
    public BottomMenuDialog shareMenu;
    public PoiGroup poiInfo;
    public boolean starred;
    public List<DateGroup> filteredItems;
    public AlbumCoverPicker dataProcessor;
    public UnScrollMapView mapView;
    public TencentMap tencentMap;
    public boolean showHidden = true;
    public boolean enableMore;

    /**
     * These are the argument keys that initData reads back.
     */
    public static PoiFragment newInstance(String key, String title, boolean enableMore) {
        PoiFragment fragment = new PoiFragment();
        Bundle args = new Bundle();
        args.putString("poi_key", key);
        args.putString("sub_title", title);
        args.putBoolean("enable_more", enableMore);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any ItemGroups event reloads the whole view.
     */
    @Subscribe
    private void updatePoiDataSource(ItemGroups groups) {
        reloadData();
    }

    @Override
    public void onItemPreview(ListItems.CommonItem entry, float[] boundF, int thumbOffsetY) {
        List<ListItems.CommonItem> allItems = collectItems();
        if (entry.isAudio()) {
            ArrayList<ListItems.CommonItem> items = ListItemUtils.filterByKind(allItems, 5);
            ViewDetailActivity.startActivityWithPlayBatchId(getActivity(), entry, items, false, true);
        } else if (entry.isVideo() || entry.isLiveVideo()) {
            List<Integer> kinds = new ArrayList<>();
            kinds.add(2);
            kinds.add(4);
            List<ListItems.CommonItem> items = ListItemUtils.filterByKinds(allItems, kinds);//收集所有视频
            LogUtils.logDebug("CloudAlbumPOIFragment", "openViewActivity --- list size = " + items.size());
            ViewDetailActivity.startActivityWithItemList(getActivity(), entry, items, false);
        } else {
            ViewDetailActivity.startActivityWithItemList(getActivity(), entry, null, false);
        }
    }

    /**
     * 收集所有分组中的文件
     */
    public List<CommonItem> collectItems() {
        List<CommonItem> items = new ArrayList<CommonItem>();
        // Flattens all groups in order; used for preview lists and for the empty-view check.
        for (DateGroup group : this.items) {
            items.addAll(group.items);
        }
        return items;
    }

    @Override
    public boolean onTitleClick(View v, BaseTitleBar.TitleClickType titleClickType) {
        // The right image opens the share and star menu.
        if (titleClickType == BaseTitleBar.TitleClickType.RIGHT_IMAGE_CLICK_TYPE) {
            showShareMenu();
            return true;
        }
        return super.onTitleClick(v, titleClickType);
    }

    @Override
    public void setupView() {
        MainFrameTitleBarAdapter.MainFrameTitleBarParams p = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
        titleBarConfig = p;
        // rightImageVisibility is set again in initData from the enable_more argument.
        p.rightImageVisibility = 3;
        p.leftIconVisibility = 0;
        p.backVisibility = 3;
        p.taskStateVisibility = 0;
        p.expandable = false;
        p.searchVisibility = 0;
        applyTitleBarParams(p);
    }

    @Override
    public void onToggle(int position, DateGroup vDateGroup) {
        ((PoiGridAdapter) adapter).toggleSelectAll(vDateGroup.id);
        List<DateGroup> groups = dataProcessor.replaceGroups(filteredItems, items, ((PoiGridAdapter) adapter).getSelectedIds());
        adapter.setGroups(groups);
    }

    @Override
    public void createAdapter() {
        // Several methods cast adapter to PoiGridAdapter, so the adapter must stay of this type.
        PoiGridAdapter adapter = new PoiGridAdapter(getApp());
        adapter.setSelectChangeListener(dataChangeListener);
        adapter.setActionListener(this);
        adapter.setPoiListener(this);
        adapter.setToggleListener(this);
        this.adapter = adapter;
    }

    @Override
    public void onHeaderActionClick(StickyListHeadersListView listView, View header, MotionEvent event, int touchX, long rowId,
                            float headerY, boolean headerIsSticky) {
        // Only StickyHeaderRelativeLayout headers receive the touch.
        if (header instanceof StickyHeaderRelativeLayout) {
            StickyHeaderRelativeLayout layout = (StickyHeaderRelativeLayout) header;
            layout.handleHeaderTouch(event);
        }
    }

    @Override
    public void findListView(View rootView) {
        FrameLayout frameRoot = (FrameLayout) rootView.findViewById(R.id.quick_return_header_listview_container);
        stickyListView = (StickyHeaderWithPullToRefreshListView) frameRoot.findViewById(R.id.list_view);
        stickyListView.getRefreshableView().setDividerHeight(0);
        stickyListView.setOnHeaderActionClickListener(this);
        // initMapView adds its header through listView, so listView must be assigned before that
        // call.
        listView = stickyListView;
    }

    /**
     * 这里做框选的准备
     */
    @Override
    public boolean beginEdit() {
        if (adapter instanceof PoiGridAdapter) {
            // Drag select is enabled only when the adapter already has selected ids.
            listView.setDragSelectEnable(CollectionUtils.isNotEmpty(((PoiGridAdapter) adapter).getSelectedIds()));
        }
        return super.beginEdit();
    }

    @Override
    public void initData() {
        items.clear();
        Bundle args = getArguments();
        String poikey = args.getString("poi_key");
        enableMore = args.getBoolean("enable_more");
        // With enable_more false the title's right image, and so the menu, uses value 0 instead of
        // 3.
        this.titleBarConfig.rightImageVisibility = enableMore ? 3 : 0;
        applyTitleBarParams(this.titleBarConfig);
        PoiGroup group = GeoClusterUtils.removeGroup(poikey);
        LogUtils.logDebug("CloudAlbumPOIFragment", "initListData poiInfo key=" + poikey + ", poiInfo==null?" +
                (group == null));
        // When no group is found for the key, nothing is loaded and poiInfo is left unchanged.
        if (group != null) {
            poiInfo = group;
            // The initial star state comes from the group's matched flag.
            this.starred = group.matched;
            reloadData();
        }
    }

    @Override
    public void onItemClick(int position) {
        if (!ActivityHelper.isActivityAlive(this)) {
            return;
        }
        // The menu is dismissed before the chosen action runs.
        if (shareMenu != null) {
            shareMenu.getDialog().dismiss();
        }
        // Ids 10 and 13 match the entries added in showShareMenu; 11 and 12 set showHidden, which
        // reloadData passes on to filterEntries.
        switch (position) {
            case 10:
                sharePois();
                break;
            case 11:
                showHidden = false;
                reloadData();
                break;
            case 12:
                showHidden = true;
                reloadData();
                break;
            case 13:
                toggleStar();
                break;
            default:
        }
    }

    /**
     * 取消编辑，这里取消框选的准备
     */
    @Override
    public boolean endEdit() {
        listView.setDragSelectEnable(false);
        return super.endEdit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 30000 && resultCode == Activity.RESULT_OK) {
            GeoListItem item = data.getParcelableExtra("modify_geo_item");
            // An empty country is replaced by the string resource for China before the names are
            // stored.
            String country = TextUtils.isEmpty(item.country) ? getString(R.string.china) : item.country;
            poiInfo.setNames(country, item.province, item.city);
            poiInfo.setSortKeys(item.countrySortKey, item.provinceSortKey, item.citySortKey);
            this.reloadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // initMapView adds a header through listView, so listView must already be assigned when
        // this runs.
        initLists();
        initMapView();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the subscribed method from being called after destroy.
        EventCenter.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // mapView is null if initMapView never ran.
        if (mapView != null)
            mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (mapView != null) {
            mapView.onStop();
        }
        super.onStop();
    }

    @Override
    public void onPoiTimeChanged(PoiGroup poiGroup, long timeTag) {

    }

    /**
     * Inflates the map as a list header with zoom, scale and scroll disabled; it stays hidden
     * until updateHeader decides to show it.
     */
    public final void initMapView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mapview, null);
        mapView = (UnScrollMapView) view.findViewById(R.id.map);
        tencentMap = mapView.getMap();
        listView.getRefreshableView().addHeaderView(view);
        UiSettings settings = mapView.getUiSettings();
        settings.setZoomGesturesEnabled(false);
        settings.setScaleControlsEnabled(false);
        settings.setScrollGesturesEnabled(false);
        mapView.setVisibility(View.GONE);
    }

    public final void initLists() {
        // Starts empty so the first updateFilter builds sampled groups.
        filteredItems = new ArrayList<>();
        dataProcessor = new AlbumCoverPicker();
    }

    public void showShareMenu() {
        shareMenu = new BottomMenuDialog(getActivity());
        // Only the share (10) and star (13) entries are added; the star label follows starred.
        ArrayList<BottomMenuDialog.MenuItem2> data = new ArrayList<>(3);
        data.add(new BottomMenuDialog.MenuItem2(10, getString(R.string.poi_menu_item_share),
                true));
        data.add(new BottomMenuDialog.MenuItem2(13, getString(this.starred ? R.string
                .poi_menu_item_star_poi_cancel :
                R.string.poi_menu_item_star_poi), true));
        shareMenu.show(getActivity(), data, this, null);
    }

    public final void sharePois() {
        if (CollectionUtils.isNotEmpty(items)) {
            List<ListItems.CommonItem> shareItemList = new ArrayList<ListItems.CommonItem>();
            // Iterates over a copy of items.
            ArrayList<DateGroup> groupsCopy = new ArrayList<DateGroup>(items);
            for (DateGroup group : groupsCopy) {
                shareItemList.addAll(group.items);
            }
            ShareOptionsDialogFragment.showShareDialogIndexed(shareItemList, getActivity().getSupportFragmentManager(),
                    "share", 0);
        }
    }

    public final void updateFilter() {
        // On the first load the sampled groups are built from items; later calls pass the previous
        // filteredItems to mergeGroups together with the new items.
        if (CollectionUtils.isEmpty(filteredItems)) {
            filteredItems = dataProcessor.buildSampledGroups(items);
        } else {
            filteredItems = dataProcessor.mergeGroups(filteredItems, items);
        }
        // The adapter's selected ids decide how replaceGroups combines filtered and full groups.
        List<DateGroup> groups = dataProcessor.replaceGroups(filteredItems, items, ((PoiGridAdapter) adapter).getSelectedIds());
        adapter.setGroups(groups);
    }

    public final void updateHeader(List<DateGroup> groupsToShow) {
        // Only video and live-video items are counted. The empty view shows only when no group
        // holds any item.
        int videoCount = 0, liveVideoCount = 0;
        //统计数量
        for (DateGroup vDateGroup : items) {
            for (CommonItem entry : vDateGroup.items) {
                if (entry.isVideo()) videoCount++;
                else if (entry.isLiveVideo()) liveVideoCount++;
            }
        }
        if (videoCount + liveVideoCount > 0 || !collectItems().isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // Fast scroll is turned off when there are fewer than 8 groups and fewer than 50 videos;
        // e.g. 5 groups holding 10 videos turn it off. It is never turned back on here.
        if (items == null || (items.size() < 8 && videoCount + liveVideoCount < 50)) {
            fastScrollHelper.setEnabled(false);
        }
        // sub title
        subTitle = poiInfo.getDisplayName(false);
        this.titleBarConfig.mainTitle = subTitle;
        applyTitleBarParams(this.titleBarConfig);
        // map
        PoiItem item = poiInfo.getFirstPoi();
        // The map is shown when there are groups and the first place has an empty country or the
        // country "中国". It is then centered on that place at zoom 15 with one fixed marker
        // anchored at its middle.
        if (CollectionUtils.isNotEmpty(groupsToShow) && item != null && (TextUtils.isEmpty(item.country)
                || TextUtils.equals(item.country, "中国"))) {
            mapView.setVisibility(View.VISIBLE);
            LatLng latlng = new LatLng(item.latitude, item.longitude);
            tencentMap.setCenter(latlng);
            tencentMap.setZoom(15);
            tencentMap.addMarker(new MarkerOptions().position(latlng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory
                    .defaultMarker()).draggable(false));
        } else {
            mapView.setVisibility(View.GONE);
        }
    }

    public final void reloadData() {
        if (poiInfo == null) {
            return;
        }
        // showHidden decides whether filterEntries includes hidden entries.
        List<DateGroup> groupsToShow = TimelineManager.getInstance().filterEntries(poiInfo, 0, showHidden);
        items.clear();
        items.addAll(groupsToShow);
        // Level 2 places hide the memory view; every other level hides the location view.
        if (poiInfo.getLevel() == 2) {
            adapter.setHideMemory(true);
        } else {
            adapter.setHideLocation(true);
        }
        // items must be filled before updateFilter and updateHeader, since both read it.
        updateFilter();
        adapter.notifyDataSetChanged();
        updateHeader(groupsToShow);
        updateFooterText();
    }

    /**
     * Level 1 keys are stored as star locations and level 2 keys as star cities. For other levels
     * only the flag and the bubble change.
     */
    public final void toggleStar() {
        String key = poiInfo.getKey();
        if (starred) {
            if (poiInfo.getLevel() == 1) {
                PreferenceUtil.removePoiStarLocation(key);
            } else if (poiInfo.getLevel() == 2) {
                PreferenceUtil.removePoiStarCity(key);
            }
            starred = false;
            showBubble(getString(R.string.poi_menu_item_star_poi_cancel_suc));
        } else {
            if (poiInfo.getLevel() == 2) {
                PreferenceUtil.addPoiStarCity(key);
            } else if (poiInfo.getLevel() == 1) {
                PreferenceUtil.addPoiStarLocation(key);
            }
            starred = true;
            showBubble(getString(R.string.poi_menu_item_star_poi_suc));
        }
    }
}
