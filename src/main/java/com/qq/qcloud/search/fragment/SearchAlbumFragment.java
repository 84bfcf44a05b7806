/*
 * Shows album-style search results in one of three data modes read from the fragment arguments. In
 * mode 10001, face file lists are fetched through FaceGroupCommand and AlbumResultReceiver in
 * pages of 50. In mode 10002, a group's entries are loaded from TimelineManager. In any other
 * mode, the default 10003, pages of 100 image search results come through FileSystemServiceHelper
 * and SearchResultReceiver. Each path ends in showItems, which rebuilds day groups through
 * searchDataSource under lock and refreshes the adapter. Pull-down requests a first page, and
 * pull-up requests the next one.
 */
package com.qq.qcloud.search.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.group.photo.bean.FaceFileBean;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.meta.FileBean;
import com.qq.qcloud.channel.model.search.ImageSearchResult;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.meta.datasource.CloudAlbumGroupHelper;
import com.qq.qcloud.meta.datasource.DataSourceGroups.DateGroup;
import com.qq.qcloud.poi.CloudAlbumSubFragment;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.settings.PathSettings;
import photo.action.FaceGroupCommand;
import app.photo.bean.FaceVersionResult;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbumFragment extends CloudAlbumSubFragment {
    /**
     * Shared by buildAdapterItems and onDestroy so the data source is not reset while it is
     * building groups.
     */
    public final Integer lock = new Integer(0);
    public CloudAlbumGroupHelper searchDataSource;
    public ImageSearchResult searchResult;
    /**
     * Start offset for the next face page; it is replaced by the local version returned with each
     * successful face result.
     */
    public int pageOffset = 0;
    public List<ListItems.CommonItem> items2; // 搜索提供专有数据源
    public int searchDataMode;
    public long searchGroupId;


    /**
     * Handles face list results. On success it records the next offset, collects each face's file
     * item into items2 and posts message 10001; handleMsg then shows them on the fragment's
     * handler. Failures show the returned error message.
     */
    public static class AlbumResultReceiver extends WeakResultCallback<SearchAlbumFragment> {

        public AlbumResultReceiver(SearchAlbumFragment instance) {
            super(instance);
        }

        @Override
        public void onReceiveResult(SearchAlbumFragment instance, int resultCode, PackMap data) {
            if (resultCode == 0) {
                instance.pageOffset = (Integer) data.get("com.qq.qcloud.EXTRA_LOCAL_VERSION");
                FaceVersionResult faceVersionResult = (FaceVersionResult) data.get("com.qq.qcloud.extra.RESULT");
                // An empty or missing face list leaves items2 and the screen unchanged.
                if (faceVersionResult != null && ListUtils.isNotEmpty(faceVersionResult.faces)) {
                    List files = new ArrayList<>();
                    for (FaceFileBean bean : faceVersionResult.faces) {
                        files.add(bean.fileItem);
                    }
                    // The raw list holds the file items of the faces and is used as the
                    // fragment's item list.
                    instance.items2 = files;
                    instance.getHandler().sendEmptyMessage(10001);
                }
            } else {
                instance.showBubbleFail((String)data.get("com.qq.qcloud.extra.ERROR_MSG"));
            }
        }
    }

    public final void loadGroupItems(long groupId){
        List<DateGroup> groups = TimelineManager.getInstance().getEntriesForId(groupId,0, PathSettings.getInstance().isViewModeDefault());
        if(ListUtils.isNotEmpty(groups)){
            items2 = new ArrayList<>();
            for(DateGroup group : groups){
                items2.addAll(group.items);
            }
            showItems(items2);
        }
    }

    /**
     * Builds a group-mode fragment; the three arguments are read back in onCreate and
     * loadInitialData.
     */
    public static SearchAlbumFragment newGroupInstance(String title, long groupId, int searchDataMode){
        SearchAlbumFragment fragment = new SearchAlbumFragment();
        Bundle args = new Bundle();
        args.putString("sub_title", title);
        args.putLong("search_group_id", groupId);
        args.putInt("search_data_mode", searchDataMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a result-mode fragment. No mode is stored, so onCreate falls back to 10003 and the
     * default branches apply.
     */
    public static SearchAlbumFragment newResultInstance(String title, ImageSearchResult result){
        SearchAlbumFragment fragment = new SearchAlbumFragment();
        Bundle args = new Bundle();
        args.putString("sub_title", title);
        args.putParcelable("search_result",result);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives image search pages. replace is true for a first-page request, so the new files
     * replace the old ones; otherwise they are appended.
     */
    public static class SearchResultReceiver extends WeakResultReceiver<SearchAlbumFragment> {

        public boolean replace;
        public SearchResultReceiver(SearchAlbumFragment instance, Handler handler, boolean replace) {
            super(instance, handler);
            this.replace = replace;
        }

        @Override
        public void deliverResult(SearchAlbumFragment instance, int resultCode, Bundle data) {
            if (resultCode == 0) {
                instance.listView.onRefreshComplete();
                ImageSearchResult loadResult = data.getParcelable("com.qq.qcloud.extra.RESULT");
                if (replace) {
                    instance.searchResult.files = loadResult.files;
                } else {
                    instance.searchResult.files.addAll(loadResult.files);
                }
                instance.searchResult.pageToken = loadResult.pageToken;
                // When the server reports no more pages, only pull-down is left enabled, which
                // stops further pull-up requests.
                if (loadResult.finished) {
                    instance.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                instance.showItems(instance.collectSearchItems());
            } else {
                // On failure the refresh spinner is reset and the error text is shown; the
                // existing files are kept.
                instance.listView.resetRefreshState();
                instance.showBubble(data.getString("com.qq.qcloud.extra.ERROR_MSG"));
            }
        }
    }

    public void requestSearchPage(boolean firstPage) {
        switch (searchDataMode){
            case 10001:
                FaceGroupCommand faceGroupCommand = new FaceGroupCommand();
                // A first page starts at offset 0, and later pages start at the stored pageOffset.
                faceGroupCommand.getFaceList(searchGroupId,firstPage ? 0:pageOffset, 50, 0, new AlbumResultReceiver(this));
                break;
            // Group mode reloads the whole group whether pulled up or down, and skips the load
            // when no group id was given (-1).
            case 10002:
                if(searchGroupId != -1){
                    loadGroupItems(searchGroupId);
                }
                break;
            default:
                ImageSearchResult smartSearchResult = searchResult;
                if (smartSearchResult != null) {
                    // The first page is requested with an empty page token and later pages with
                    // the stored one; both pass the result's nextToken.
                    if (firstPage) {
                        FileSystemServiceHelper.getSearchResult("", 100, smartSearchResult.nextToken, new SearchResultReceiver(this, getHandler(), true));
                    } else {
                        FileSystemServiceHelper.getSearchResult(smartSearchResult.pageToken, 100, smartSearchResult.nextToken, new SearchResultReceiver(this, getHandler(), false));
                    }
                }
        }
    }

    /**
     * In group modes, items2 is returned as is and may be null. Otherwise each search file is
     * converted, and missing files give an empty list.
     */
    public final List<ListItems.CommonItem> collectSearchItems(){
        if(isGroupMode()){
            return items2;
        }
        List<ListItems.CommonItem> searchItems = new ArrayList<>(searchResult.files != null ? searchResult.files.size() : 0);
        if (searchResult.files != null) {
            for (FileBean fileBean : searchResult.files) {
                searchItems.add(fileBean.toCommonItem());
            }
        }
        return searchItems;
    }

    public final boolean isGroupMode(){
        return (searchDataMode == 10001 || searchDataMode == 10002);
    }
    /**
     * Flattens the day groups currently shown, so previews use the same order as the screen; group
     * modes return items2 instead.
     */
    public final List<ListItems.CommonItem> collectAlbumItems(){
        if(isGroupMode()){
            return items2;
        }
        List<ListItems.CommonItem> albumItems = new ArrayList<>(searchResult.files != null ? searchResult.files.size() : 0);
        for (DateGroup group : items) {
            for (ListItems.CommonItem item : group.items) {
                albumItems.add(item);
            }
        }
        return albumItems;
    }

    @Override
    public void onItemPreview(ListItems.CommonItem item, float[] coordinates, int index) {
        // Preview lists are narrowed by item type. Audio plays against kind-5 items, video or
        // image opens within kinds 2 and 4, and anything else gets the full list.
        List<ListItems.CommonItem> allItems = collectAlbumItems();
        if (item.isAudio()) {
            ArrayList<ListItems.CommonItem> playList = ListItemUtils.filterByKind(allItems, 5);
            ViewDetailActivity.startActivityWithPlayBatchId(getActivity(), item, playList, false, false);
        } else if (item.isVideo() || item.isImage()) {
            List<Integer> acceptedKind = new ArrayList<>();
            acceptedKind.add(2);
            acceptedKind.add(4);
            ArrayList<ListItems.CommonItem> filterItemList = ListItemUtils.filterByKinds(allItems, acceptedKind);
            ViewDetailActivity.startActivityWithItemList(getActivity(), item, filterItemList, false);
        } else {
            ViewDetailActivity.startActivityWithItemList(getActivity(), item, allItems, false);
        }
    }


    /**
     * Starts the first load for group modes; the default mode loads nothing here because initData
     * shows the search_result argument.
     */
    public final void loadInitialData(){
        switch (searchDataMode){
            case 10001:
                searchGroupId = getArguments().getLong("search_group_id", -1);
                FaceGroupCommand faceGroupCommand = new FaceGroupCommand();
                faceGroupCommand.getFaceList(searchGroupId, pageOffset, 50, 0, new AlbumResultReceiver(this));
                break;
            case 10002:
                searchGroupId = getArguments().getLong("search_group_id", -1);
                loadGroupItems(searchGroupId);
                break;
            default:
                break;
        }
    }

    public final void setupTitleBar(){
        titleBarConfig.searchVisibility = View.VISIBLE;
        applyTitleBar(titleBarConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchDataSource = new CloudAlbumGroupHelper();
        // Reads the mode before onCreateView, where setup and the first load depend on it.
        searchDataMode = getArguments().getInt("search_data_mode", 10003);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) emptyView.findViewById(R.id.list_empty_text)).setText(R.string.face_search_no_result);
        // Allows both pull directions at first; SearchResultReceiver may later limit this to
        // pull-down.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestSearchPage(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestSearchPage(false);
            }
        });
        setupTitleBar();
        loadInitialData();
        return rootView;
    }


    @Override
    public void initData() {
        // A passed search result is shown at once. Without one, the empty view is shown only if
        // items2 is still empty, since a group load may already have filled it.
        searchResult = getArguments().getParcelable("search_result");
        if (searchResult != null)
            showItems(collectSearchItems());
        else if(items2==null || items2.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public List<DateGroup> buildAdapterItems(List<ListItems.CommonItem> commonItems) {
        synchronized (lock) {
            searchDataSource.addItems(commonItems);
            // Returns a copy of the day-primary groups so later changes to the data source do not
            // reach the adapter's list.
            return new ArrayList<>(searchDataSource.getResult().dayPrimary);
        }
    }

    public void showItems(List<ListItems.CommonItem> commonItems) {

        // Clearing items and resetting the data source first makes each call replace the groups
        // instead of adding to them.
        items.clear();
        searchDataSource.reset();

        if(ListUtils.isNotEmpty(commonItems)){
            emptyView.setVisibility(View.GONE);
            items = buildAdapterItems(commonItems);
            adapter.setSelectModeInternal(false);
            adapter.setGroups(items);

            // Fast scroll is turned off when there are fewer than 8 day groups and fewer than 50
            // items. For example, 5 groups with 30 items turn it off, while 5 groups with 60 items
            // leave it unchanged.
            if (items == null || items.size() < 8 && commonItems.size() < 50) {
                fastScrollHelper.setEnabled(false);
            }
            adapter.notifyDataSetChanged();
            updateFooterText();
            emptyView.setVisibility(View.INVISIBLE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onTitleClick(View titleView, BaseTitleBar.TitleClickType titleClickType) {
        switch (titleClickType) {
            case EDIT_CLICK_TYPE:
                // Only the face mode reports the edit click; every click type is still passed to
                // the parent.
                if(searchDataMode == 10001)
                    ReportDispatcher.reportById(45016);
                break;
        }
        return super.onTitleClick(titleView, titleClickType);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what){
            // Message 10001 is posted by AlbumResultReceiver once items2 holds face files.
            case 10001:
                showItems(items2);
                break;
            default:
                super.handleMsg(msg);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets under the lock so a build running in buildAdapterItems is not interrupted.
        synchronized (lock) {
            searchDataSource.reset();
        }
    }
}
