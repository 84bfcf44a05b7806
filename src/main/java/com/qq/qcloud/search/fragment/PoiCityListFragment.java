/*
 * Shows the POI city list with a header row of location choices and a side letter bar. City data
 * comes from TimelineManager when the activity is created, and later from ItemGroups events. The
 * first group feeds the location row through updateLocations. The second group is filtered by the
 * chosen location in loadCities. refreshList sorts the manager's items, hands a copy to the
 * adapter, rebuilds the letters and toggles the empty view. It relies on initManagers having
 * created poiManager and cityAdapter in onCreate. Scrolling, letter taps and item taps keep the
 * list, letter bar and detail screen in step.
 */
package com.qq.qcloud.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.framework.content.ItemGroups;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.helper.DeviceUtils;
import com.qq.qcloud.poi.CloudAlbumSubActivity;
import com.qq.qcloud.poi.PoiActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.LetterBar;
import com.qq.qcloud.widget.LocationListView;
import com.qq.qcloud.widget.StickyHeaderWithPullToRefreshListView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import eventbus.EventBus;
import geo.poi.PoiConstants;
import geo.poi.PoiGroup;
import vapor.event.Subscribe;

public class PoiCityListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        LocationListView.OnLocationItemClickListener ,
        LetterBar.OnLetterChangedListener{

    public StickyHeaderWithPullToRefreshListView poiListView;
    public PoiIndexManager poiManager;
    public LocationListView locationList;
    public LetterBar letterBar;
    public PoiListAdapter cityAdapter;
    /**
     * Count returned by poiManager.countMatching at the last refresh; onLetterSelected adds it to
     * a letter position to get the list row.
     */
    public int listOffset;
    /**
     * Groups that feed the location row; allCityItems holds the groups that are filtered into the
     * city list.
     */
    public List<PoiGroup> cityItems;
    public List<PoiGroup> allCityItems;
    public final String allLabel = VelneliaApplication.getInstance().getString(R.string.all);
    /**
     * Label of the chosen location, passed to filterItems; selectedCityId is the id highlighted in
     * the location row.
     */
    public String currentCity;
    /**
     * For the "all" entry this is the label's hashCode, matching the type that updateLocations
     * gives that entry.
     */
    public int selectedCityId;
    public EmptyView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
        // Creates the manager and adapter before onCreateView, which binds cityAdapter to the
        // list.
        initManagers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_poi_list, null);
        poiListView = view.findViewById(R.id.poi_list);
        letterBar = view.findViewById(R.id.letter_bar);
        letterBar.setOnTouchingLetterChangedListener(this);
        poiListView.setAdapter(cityAdapter);
        poiListView.setOnItemClickListener(this);
        poiListView.getRefreshableView().setDividerHeight(0);
        poiListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Maps the first visible row to an adapter item by subtracting 2 leading rows, so
                // the letter bar follows the group at the top; rows that give no item leave the
                // letter unchanged.
                if (cityAdapter.getCount() > 0) {
                    PoiGroup item = cityAdapter.getItem(firstVisibleItem - 2);
                    if (item != null) {
                        letterBar.setLetter(item.getSortKey());
                    }
                }
            }
        });
        locationList = new LocationListView(getActivity());
        locationList.setOnLocationItemClickListener(this);
        int boundPadding = DeviceUtils.dpToPx(getContext(), 15.0F);
        locationList.setLayoutPadding(boundPadding);
        // The location row is added as a list header, which is why positions are shifted before
        // adapter lookups.
        poiListView.getRefreshableView().addHeaderView(locationList);
        poiListView.setMode(PullToRefreshBase.Mode.DISABLED);
        emptyView = view.findViewById(R.id.list_empty_view);
        emptyView.setEmptyPicture(R.drawable.img_poi_city_empty);
        emptyView.setEmptyTextFirst( getString(R.string.no_city_empty_view));
        view.setVisibility(View.VISIBLE);
       return view;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getInstance().register(this);
        //获取全部城市列表
        cityItems = new ArrayList<>(TimelineManager.getInstance().getItemsOfGroup(3));
        allCityItems = new ArrayList<>(TimelineManager.getInstance().getItemsOfGroup(2));

        // The location pass runs first because it may reset currentCity, which loadCities then
        // uses as its filter.
        updateLocations(cityItems);
        loadCities(allCityItems);
        updateTitle(allCityItems);

    }

    @Subscribe
    private void updatePoiDataSource(ItemGroups itemGroups){

        cityItems = new ArrayList<>(itemGroups.firstGroup);
        allCityItems = new ArrayList<>(itemGroups.secondGroup);

        updateLocations(cityItems);
        loadCities(allCityItems);
        updateTitle(allCityItems);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the leading rows, so 2 is subtracted; a position with no group
        // returns without opening anything.
        PoiGroup poiGroup = cityAdapter.getItem(position - 2);
        if(poiGroup == null){
            return;
        }
        CloudAlbumSubActivity.startPoiAddressActivity(getActivity(), poiGroup, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-sorts and rebinds on every resume so the adapter, letters and empty view match
        // poiManager.
        refreshList();
    }

    public final PoiActivity getPoiActivity(){
        PoiActivity activity = null;
        FragmentActivity temp = getActivity();
        if(temp instanceof PoiActivity){
            activity = (PoiActivity)temp;
        }
        return activity;
    }

    /**
     * Filters the groups by currentCity, stores the result in poiManager and redraws. For example,
     * choosing a location narrows the list to groups that filterItems keeps for that label.
     */
    public final void loadCities(List<PoiGroup> poiGroups){
        List<PoiGroup> poiList = poiManager.filterItems(poiGroups, currentCity, 3);
        poiManager.setItems(poiList);
        refreshList();
    }

    public final void updateLetters(List<PoiGroup> poiList) {
        // The letters are built with knowledge of whether the list has a header, so the positions
        // they map to line up with the header-shifted rows.
        boolean hasHeaderView = poiListView.getRefreshableView().getHeaderViewsCount() > 0;
        List<String> lables = poiManager.getLetters(hasHeaderView);
        letterBar.setLetters(lables);
    }

    public final void refreshList() {
        // Guards calls made before initManagers has created the manager.
        if (poiManager != null) {
            listOffset = poiManager.countMatching();
            poiManager.sortItems(true);
            // A fresh copy is given to the adapter so later changes to the manager's list do not
            // alter the adapter's data directly.
            cityAdapter.setData(new ArrayList<>(poiManager.getItems()), true);
            updateLetters(poiManager.getItems());
            if(cityAdapter.getCount()>0){
                emptyView.setVisibility(View.GONE);
            }else{
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void updateTitle(List<PoiGroup> poiList){
        PoiActivity activity = getPoiActivity();
        // Only sets the title when the host is a PoiActivity that is not finishing. For example,
        // 12 groups give the city label followed by "(12)".
        if(activity != null && !activity.isFinishing()){
            activity.setTitleText(VelneliaApplication.getInstance().getString(R.string.poi_city) + "(" + poiList.size() + ")");
        }
    }

    public final void updateLocations(List<PoiGroup> poiGroups) {
        List<PoiConstants> groupKeys = poiManager.buildGroupKeys(poiGroups);
        // With two or more keys, an "all" entry is put first. For example, keys [A, B] become
        // [all, A, B]. If the saved selection is not among them, the selection falls back to
        // "all".
        if (groupKeys.size() > 1) {
            PoiConstants constants = new PoiConstants();
            constants.label = allLabel;
            constants.type = allLabel.hashCode();
            groupKeys.add(0, constants);
            if (!poiManager.containsGroupKey(groupKeys, selectedCityId)) {
                currentCity = allLabel;
                selectedCityId = currentCity.hashCode();
            }
        } else if (groupKeys.size() == 1) {
            selectedCityId = groupKeys.get(0).type;
            currentCity = groupKeys.get(0).label;
        }
        // locationList exists only after onCreateView, while event callbacks may arrive earlier.
        if (locationList != null) {
            locationList.setItems(groupKeys);
            locationList.highlightItem(selectedCityId);
        }
    }

    @Override
    public void onItemClick(PoiConstants type) {
        ReportDispatcher.reportById(32026);
        currentCity = type.label;
        selectedCityId = type.type;
        locationList.highlightItem(selectedCityId);
        // Rebuilds the location row and refilters the city list for the new choice; the same order
        // as onActivityCreated keeps currentCity set before filtering.
        updateLocations(cityItems);
        loadCities(allCityItems);
    }

    @Override
    public void onLetterSelected(String letter) {
        // 按城市字母索引查找列表，点击字母索引跳转
        ReportDispatcher.reportById(32027);
        int position = poiManager.getLetterPosition(letter, true);

        int listPaddingBottom = (int) this.getResources().getDimension(R.dimen.bottom_bar_divider_height);
        // Position 0 scrolls to the very top. Other positions add listOffset and use a negative
        // offset of the bottom bar divider height, so the target row sits that many pixels above
        // the list's top edge.
        if (position == 0)
            poiListView.getRefreshableView().setSelection(0);
        else
            poiListView.getRefreshableView().setSelectionFromTop(position + listOffset, -listPaddingBottom);
    }

    public void initManagers() {
        poiManager = new PoiIndexManager();
        cityAdapter = new PoiListAdapter(getContext());
        currentCity = allLabel ;
        // Starts on the "all" entry, using the same hashCode id that updateLocations assigns to
        // it.
        selectedCityId = currentCity.hashCode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }
}
