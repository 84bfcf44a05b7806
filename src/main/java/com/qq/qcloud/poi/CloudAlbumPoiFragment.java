/*
 * Shows the photos and videos of one place cluster as a date-grouped list, topped by three
 * headers: location chips, a name and count line, and a map. initData takes the cluster list for
 * the "poi_key" argument and starts on its first group. reloadData runs at start, on ItemGroups
 * events, on menu choices and after a place edit. It filters timeline entries for currentPoi into
 * items, rebuilds the displayed groups and refreshes both headers. searchMapper, listProcessor and
 * the header views exist only after initViews has run, so data loading depends on it.
 */
package com.qq.qcloud.poi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.framework.content.ItemGroups;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.meta.datasource.DataSourceGroups.DateGroup;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.search.fragment.PoiIndexManager;
import com.qq.qcloud.service.args.GeoListItem;
import com.qq.qcloud.share.ui.ShareOptionsDialogFragment;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.LocationListView;
import com.qq.qcloud.widget.LocationsHeadView;
import com.qq.qcloud.widget.UnScrollMapView;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.tencentmap.mapsdk.map.UiSettings;

import ui.dialog.BottomMenuDialog;
import eventbus.EventDispatcher;
import geo.poi.GeoClusterUtils;
import geo.poi.PoiConstants;
import geo.poi.PoiGroup;
import geo.poi.PoiItem;

import java.util.ArrayList;
import java.util.List;

import vapor.event.Subscribe;

public class CloudAlbumPoiFragment extends CloudAlbumSubFragment implements BottomMenuDialog.ItemClickListener, LocationListView.OnLocationItemClickListener, PoiGridAdapter.OnToggleListener {

    /**
     * Copied from the "enable_more" argument into titleBarConfig.expandable during initData.
     */
    public boolean enableMore;

    public UnScrollMapView mapView;
    public TencentMap tencentMap;

    /**
     * poiList and poiItems are used as parallel lists: selectPoi maps a poiItems index to poiList,
     * and updateHeader2 maps the other way.
     */
    public List<PoiGroup> poiList;
    public List<PoiConstants> poiItems;

    /**
     * Group whose entries are shown; its level (1 or 2) picks which favorite preference set is
     * read and written.
     */
    public PoiGroup currentPoi;

    public LocationListView locationListView;
    public TextView locationNameView;
    public TextView locationInfoView;
    public BottomMenuDialog popupMenu;

    public PoiIndexManager searchMapper;

    /**
     * Keeps the sampled groups across reloads: refreshGroupList builds groupList once and merges
     * into it afterwards.
     */
    public AlbumCoverPicker listProcessor;
    public List<DateGroup> groupList;

    /**
     * Set in initData from preferences and flipped by toggleFavorite; it also picks the label of
     * menu entry 13.
     */
    public boolean favorited;
    /**
     * Passed to filterEntries on every reload; menu ids 11 and 12 set it to false and true.
     */
    public boolean showAll = true;


    /**
     * Any ItemGroups event causes a full reload; onDestroy unregisters this fragment from the
     * dispatcher.
     */
    @Subscribe
    private void updatePoiDataSource(ItemGroups groups) {
        reloadData();
    }

    /**
     * refreshGroupList and onToggle cast adapter to PoiAdapter, so this must stay the adapter
     * type.
     */
    @Override
    public void createAdapter() {
        PoiAdapter pc = new PoiAdapter(getApp());
        pc.setSelectChangeListener(dataChangeListener);
        pc.setActionListener(this);
        pc.setPoiListener(this);
        pc.setListener(this);
        adapter = pc;
    }

    @Override
    public void initData() {

        items.clear();

        String poiKey = getArguments().getString("poi_key");
        enableMore = getArguments().getBoolean("enable_more");
        titleBarConfig.expandable = enableMore;
        // Title bar params are re-applied so the new expandable value takes effect.
        onTitleBarBack(titleBarConfig);

        poiList = GeoClusterUtils.removeGroupList(poiKey);
        if (!CollectionUtils.isEmpty(poiList)) {

            poiItems = searchMapper.buildGroupKeys(poiList);

            // 默认显示第一级
            currentPoi = poiList.get(0);
            String name = currentPoi.getKey();
            // Level 2 reads city favorites and level 1 location favorites; any other level leaves
            // favorited at its previous value.
            if (currentPoi.getLevel() == 2) {
                favorited = PreferenceUtil.isPoiStarCity(name);
            } else if (currentPoi.getLevel() == 1) {
                favorited = PreferenceUtil.isPoiStarLocation(name);
            }

        } else {
            // Without clusters an empty placeholder group and no chips are used, so reloadData
            // still has a non-null currentPoi.
            currentPoi = new PoiGroup();
            poiItems = new ArrayList<>();
            favorited = false;
        }

        // Null until initViews has created the header.
        if (locationListView != null) {
            locationListView.setItemsOrdered(poiItems, true);
        }

        reloadData();
    }

    @Override
    public boolean onTitleClick(View view, BaseTitleBar.TitleClickType type) {
        // Only the right image opens the menu; other clicks go to the base class.
        if (type == BaseTitleBar.TitleClickType.RIGHT_IMAGE_CLICK_TYPE) {
            showMenu();
            return true;
        }
        return super.onTitleClick(view, type);
    }

    @Override
    public void setupView() {
        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
        // Set to true here; initData later overwrites it with enableMore.
        titleBarConfig.expandable = true;
        titleBarConfig.rightImageVisibility = 0;
        titleBarConfig.leftIconVisibility = 3;
        titleBarConfig.backVisibility = 0;
        titleBarConfig.taskStateVisibility = 3;
        titleBarConfig.mainTitleVisibility = 0;
        titleBarConfig.searchVisibility = 0;
        onTitleBarBack(titleBarConfig);
    }

    @Override
    public void onItemClick(int id) {

        // Ignores clicks that arrive after the activity is gone.
        if (!ActivityHelper.isActivityAlive(this)) {
            return;
        }

        // The menu is closed before any action, so a reload or share dialog is not shown beneath
        // it.
        if (popupMenu != null) {
            popupMenu.getDialog().dismiss();
        }

        // Ids 10 and 13 match the entries built in showMenu; each report call fires before its
        // action.
        switch (id) {
            case 11:
                showAll = false;
                reloadData();
                break;

            case 12:
                showAll = true;
                reloadData();
                break;

            case 13:
                ReportDispatcher.reportById(32035);
                toggleFavorite();
                break;

            case 10:
                ReportDispatcher.reportById(32034);
                sharePois();
                break;
        }
    }

    @Override
    public void onItemClick(PoiConstants poi) {
        selectPoi(poi);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 30000 returns an edited place under "modify_geo_item". An empty country becomes
        // the China string, and currentPoi's names and sort keys are updated in place before
        // reloading.
        if (requestCode == 30000 && resultCode == Activity.RESULT_OK) {
            GeoListItem item = data.getParcelableExtra("modify_geo_item");
            currentPoi.setNames(TextUtils.isEmpty(item.country) ? getString(R.string.china) : item.country, item.province, item.city);
            currentPoi.setSortKeys(item.countrySortKey, item.provinceSortKey, item.citySortKey);

            reloadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews adds headers to listView, so it runs only after the base view exists.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Map lifecycle calls are forwarded only once initViews has created mapView.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
    }

    @Override
    public void onStop() {
        if (mapView != null) {
            mapView.onStop();
        }
        super.onStop();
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
    public void onItemPreview(CommonItem i, float[] c, int idx) {
        List<CommonItem> group = collectAllItems();
        if (i.isBatchPhoto()) {
            ArrayList<CommonItem> list = ListItemUtils.filterByKind(group, 5);
            ViewDetailActivity.startActivityWithPlayBatchId(getActivity(), i, list, false, true);
        } else if (i.isPhoto() || i.isVideo()) {
            List<Integer> kinds = new ArrayList<>();
            kinds.add(2);
            kinds.add(4);
            List<CommonItem> list = ListItemUtils.filterByKinds(group, kinds);
            LogUtils.logDebug("CloudAlbumPOIFragment", "openViewActivity --- list size = " + list.size());
            ViewDetailActivity.startActivityWithItemList(getActivity(), i, list, false);
        } else {
            ViewDetailActivity.startActivityWithItemList(getActivity(), i, null, false);
        }
    }

    @Override
    public void onPoiTimeChanged(PoiGroup poi, long time) {

    }

    @Override
    public void onToggle(int position, DateGroup dateGroup) {

        ((PoiAdapter)adapter).toggleGroup(dateGroup.id);
        if (((PoiAdapter)adapter).isVisibleItem(dateGroup.id)) {
            ReportDispatcher.reportById(32014);
        } else {
            ReportDispatcher.reportById(32015);
        }

        List<DateGroup> temp = listProcessor.replaceGroups(groupList, items, ((PoiAdapter)adapter).getHiddenIds());
        adapter.setGroups(temp);
    }

    /**
     * With 3 photos and 2 videos this gives the total prefix, then the photo text for 3, "，" and
     * the video text for 2. When both are zero the prefix is dropped and the result is an empty
     * string.
     */
    public final String buildCountText(int photoNum, int videoNum) {

        StringBuilder sb = new StringBuilder(getString(R.string.cloud_total));
        if (photoNum > 0 || videoNum > 0) {
            if (photoNum > 0) {
                sb.append(getString(R.string.cloud_foot_photo_text, photoNum));
            }
            if (videoNum > 0) {
                if (photoNum > 0) {
                    sb.append("，");
                }
                sb.append(getString(R.string.cloud_foot_video_text, videoNum));
            }
        } else {
            // clear
            sb.setLength(0);
            sb.append("");
        }

        return sb.toString();
    }

    /**
     * Flattens items in group order; preview and sharing build on this order.
     */
    public List<CommonItem> collectAllItems() {
        List<CommonItem> list = new ArrayList<>();
        for (DateGroup g : items) {
            list.addAll(g.items);
        }
        return list;
    }

    public final void toggleFavorite() {

        // Levels other than 1 and 2 change only the flag and the bubble, not the stored
        // preferences.
        String name = currentPoi.getKey();
        if (favorited) {

            if (currentPoi.getLevel() == 2) {
                PreferenceUtil.removePoiStarCity(name);
            } else if (currentPoi.getLevel() == 1) {
                PreferenceUtil.removePoiStarLocation(name);
            }

            favorited = false;
            showBubble(getString(R.string.remove_favorite_succeed));

        } else {

            if (currentPoi.getLevel() == 2) {
                PreferenceUtil.addPoiStarCity(name);
            } else if (currentPoi.getLevel() == 1) {
                PreferenceUtil.addPoiStarLocation(name);
            }

            favorited = true;
            showBubble(getString(R.string.add_favorite_succeed));
        }
    }

    public final void initViews() {

        // Headers are added in order: chips, then name and info, then map. The map has gestures
        // off and stays hidden until updateHeader finds a suitable place.
        listProcessor = new AlbumCoverPicker();

        groupList = new ArrayList<>();

        searchMapper = new PoiIndexManager();

        locationListView = new LocationsHeadView(getActivity());
        locationListView.setOnLocationItemClickListener(this);
        int marginRight = UIHelper2.dpToPx(getContext(), 15);
        locationListView.setLayoutPadding(marginRight);
        listView.getRefreshableView().addHeaderView(locationListView);

        View locationInfoLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_poi_detail_header, null);
        locationNameView = (TextView) locationInfoLayout.findViewById(R.id.location_name);
        locationInfoView = (TextView) locationInfoLayout.findViewById(R.id.location_info);
        listView.getRefreshableView().addHeaderView(locationInfoLayout);

        View mapLayout = LayoutInflater.from(getContext()).inflate(R.layout.mapview, null);

        mapView = (UnScrollMapView) mapLayout.findViewById(R.id.map);
        tencentMap = mapView.getMap();

        listView.getRefreshableView().addHeaderView(mapLayout);

        UiSettings uiSettings = mapView.getUiSettings();
        uiSettings.setZoomGesturesEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setScrollGesturesEnabled(false);
        mapView.setVisibility(View.GONE);

        // Tapping the map only reports an event.
        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDispatcher.reportById(32037);
            }
        });
    }

    public void showMenu() {
        popupMenu = new BottomMenuDialog(getActivity());
        // Builds two entries: share (10) and a favorite entry (13) whose label depends on
        // favorited.
        List<BottomMenuDialog.MenuItem2> menuItem2s = new ArrayList<>(3);
        menuItem2s.add(new BottomMenuDialog.MenuItem2(10, getString(R.string.poi_menu_item_share), true));
        menuItem2s.add(new BottomMenuDialog.MenuItem2(13, getString(favorited ? R.string.poi_menu_item_star_poi_cancel : R.string.poi_menu_item_star_poi), true));
        popupMenu.show(getActivity(), menuItem2s, this, null);
    }

    public final void sharePois() {
        // Nothing happens when items is empty; otherwise every item of every group is shared in
        // list order.
        if (CollectionUtils.isNotEmpty(items)) {
            List<CommonItem> shareList = new ArrayList<>();
            List<DateGroup> dateGroups = new ArrayList<>(items);
            for (DateGroup dateGroup : dateGroups) {
                shareList.addAll(dateGroup.items);
            }
            ShareOptionsDialogFragment.showShareDialogIndexed(shareList,
                    getActivity().getSupportFragmentManager(),
                    "share",
                    0);
        }
    }

    public final void selectPoi(PoiConstants poiItem) {
        // Finds the first chip with the same type and takes the group at that index. With no
        // match, currentPoi stays as it was and is simply reloaded.
        for (int i = 0; i < poiItems.size(); i++) {
            if (poiItems.get(i).type == poiItem.type) {
                currentPoi = poiList.get(i);
                break;
            }
        }

        // Runs the same steps as reloadData after currentPoi changes.
        List<DateGroup> list = TimelineManager.getInstance().filterEntries(currentPoi, 0, showAll);
        items.clear();
        items.addAll(list);

        adapter.setHideLocation(true);
        refreshGroupList();
        adapter.notifyDataSetChanged();

        updateHeader();
        updateHeader2();
    }

    public final void updateHeader() {
        // Counts only photos and videos; other item kinds affect neither the empty view nor the
        // info text.
        int photoNum = 0;
        int videoNum = 0;
        for (DateGroup g : items) {
            for (CommonItem i : g.items) {
                if (i.isPhoto()) {
                    photoNum++;
                } else if (i.isVideo()) {
                    videoNum++;
                }
            }
        }
        int mediaNum = photoNum + videoNum;
        if (mediaNum > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        fastScrollHelper.setEnabled(true);
        // This reads as items == null || (size < 8 && mediaNum < 50). So 5 groups with 40 media
        // turn fast scroll off, while 5 groups with 60 media keep it on.
        if (items == null || items.size() < 8 && mediaNum < 50)
            fastScrollHelper.setEnabled(false);

        if (locationNameView != null) {
            locationNameView.setText(currentPoi.getDisplayName(false));
        }

        if (locationInfoView != null) {
            locationInfoView.setText(getString(R.string.daynum_and_photo_info, buildCountText(photoNum, videoNum)));
        }

        // The map is only shown for places without a country or inside China
        PoiItem poiItem = currentPoi.getFirstPoi();
        // Uses the group's first place for the map; with no first place the map stays hidden.
        if (poiItem != null && (TextUtils.isEmpty(poiItem.country) ||
                TextUtils.equals(poiItem.country, getString(R.string.china)))) {
            mapView.setVisibility(View.VISIBLE);
            LatLng point = new LatLng(poiItem.latitude, poiItem.longitude);
            tencentMap.setCenter(point);
            // Fixed zoom level 15 centred on the place, with a non-draggable default marker at the
            // same point.
            tencentMap.setZoom(15);

            tencentMap.addMarker(new MarkerOptions()
                    .position(point)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker())
                    .draggable(false));
        } else {
            mapView.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the chip of currentPoi in the location header; poiItems follows poiList's order.
     */
    public final void updateHeader2() {
        // Only LocationsHeadView supports highlighting, and both lists must have been built.
        if (!(locationListView instanceof LocationsHeadView) || poiList == null || poiItems == null) {
            return;
        }
        // The placeholder group from initData is not in poiList, so indexOf returns -1 and nothing
        // is highlighted.
        int index = poiList.indexOf(currentPoi);
        if (index >= 0 && index < poiItems.size()) {
            ((LocationsHeadView) locationListView).highlightHeadItem(poiItems.get(index));
        }
    }

    public final void reloadData() {
        // The second argument is always 0 here and in selectPoi; showAll is the only filter that
        // changes.
        List<DateGroup> list = TimelineManager.getInstance().filterEntries(currentPoi, 0, showAll);
        items.clear();
        items.addAll(list);

        // The location label is hidden on items because the whole list belongs to one place.
        adapter.setHideLocation(true);
        refreshGroupList();
        adapter.notifyDataSetChanged();

        updateHeader();
        updateHeader2();
    }

    public final void refreshGroupList() {
        // The first call, or one after groupList becomes empty, builds fresh sampled groups. Later
        // calls merge the new items into the existing ones.
        if (CollectionUtils.isEmpty(groupList)) {
            groupList = listProcessor.buildSampledGroups(items);
        } else {
            groupList = listProcessor.mergeGroups(groupList, items);
        }

        // Groups the user has collapsed stay hidden after each reload because the adapter's hidden
        // ids are applied again.
        List<DateGroup> temp = listProcessor.replaceGroups(groupList, items, ((PoiAdapter)adapter).getHiddenIds());
        adapter.setGroups(temp);
    }

    /**
     * Argument keys must match those read in initData.
     */
    public static CloudAlbumPoiFragment newInstance(String poiKey, boolean enableMore) {
        CloudAlbumPoiFragment fragment = new CloudAlbumPoiFragment();
        Bundle args = new Bundle();
        args.putString("poi_key", poiKey);
        args.putBoolean("enable_more", enableMore);
        fragment.setArguments(args);
        return fragment;
    }
}
