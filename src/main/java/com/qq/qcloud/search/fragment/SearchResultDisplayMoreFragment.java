/*
 * Shows one paged category of cloud search results for the key, type and location passed in the
 * arguments. initData reads these and requests a page; each request goes through SearchJobFactory
 * with a MoreResultReceiver that posts 1990 with the refresh flag, or 1991 with an error text,
 * back to handleMsg. Pages collect in items3, which also supplies the browse list for previews and
 * loses items whose keys appear in the failed list given to refreshSelection for action 32.
 */
package com.qq.qcloud.search.fragment;

import android.os.Bundle;
import android.os.Message;

import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.search.CloudSearchResultBean;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.action.SearchJobFactory;
import app.action.WeakResultCallback;

public class SearchResultDisplayMoreFragment extends SearchAlbumFragment {

    public String searchKey;
    public int searchType;
    public int location;
    public String nextPageToken;
    /**
     * Replaced by a refreshed page and appended to for later pages; nextPageToken always comes
     * from the last page received.
     */
    public List<ListItems.CommonItem> items3 = new ArrayList<>();

    public static SearchResultDisplayMoreFragment newInstance(String title,String searchKey, int searchType, int location) {
        SearchResultDisplayMoreFragment fragment = new SearchResultDisplayMoreFragment();
        Bundle args = new Bundle();
        args.putString("SEARCH_KEY",searchKey);
        args.putInt("SEARCH_TYPE",searchType);
        args.putInt("LOCATION",location);
        args.putString("sub_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void requestSearchPage(boolean refresh) {
        // Clearing the token makes the request start again from the first page.
        if (refresh){
            nextPageToken = null;
        }
        SearchJobFactory factory=new SearchJobFactory();
        factory.enqueueSingleSearch(searchKey,nextPageToken,location,searchType,new MoreResultReceiver(this,refresh));
    }

    @Override
    public void onItemPreview(ListItems.CommonItem item, float[] cropValues, int viewMode) {
        if (item.isAudio()) {
            // Audio items are opened with only the kind-5 items from the results; photos and
            // videos get a list of kinds 2 and 4; anything else gets the full list.
            ArrayList<ListItems.CommonItem> musicList = ListItemUtils.filterByKind(items3, 5);
            ViewDetailActivity.startActivityWithPlayBatchId(getActivity(), item, musicList, false, false);
        } else {
            if (!item.isPhoto() && !item.isVideo()) {
                ViewDetailActivity.startActivityWithItemList(getActivity(), item, items3, false);
            } else {
                List<Integer> kinds = new ArrayList<>();
                kinds.add(2);
                kinds.add(4);
                ArrayList<ListItems.CommonItem> photoList = ListItemUtils.filterByKinds(items3, kinds);
                ViewDetailActivity.startActivityWithItemList(getActivity(), item, photoList, false);
            }
        }
    }

    @Override
    public List<DataSourceGroups.DateGroup> buildAdapterItems(List<ListItems.CommonItem> items) {
        int i = searchType;
        // Search types 8, 9, 11 and 12 are grouped by searchDataSource under the shared lock;
        // every other type uses the parent's grouping.
        if (i != 8 && i != 9 && i != 12 && i != 11) {
            return super.buildAdapterItems(items);
        }
        synchronized (lock) {
            searchDataSource.addItems(items);
            // The groups are copied while the lock is held, so the returned list is a separate
            // list object from the data source's.
            return new ArrayList<>(searchDataSource.getResult().dayPrimary);
        }
    }

    @Override
    public void showItems(List<ListItems.CommonItem> items) {
        super.showItems(items);
    }

    public final void showTipMessage(String message) {
        listView.resetRefreshState();
        showBubble(message);
    }

    public final void handleSearchResult(boolean isRefresh, Object data) {
        listView.onRefreshSuccess();
        List<ListItems.CommonItem> newList = null;
        if (data instanceof CloudSearchResultBean) {
            CloudSearchResultBean bean = (CloudSearchResultBean) data;
            newList = bean.getCommonItems();
            nextPageToken = bean.nextPageToken;
            // Once the server reports the last page, the list can only be pulled from the start,
            // so no further pages are requested by pulling.
            if (bean.finished) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else if (data instanceof List) {
            newList = (List<ListItems.CommonItem>) data;
        }
        if (isRefresh) {
            // A refresh replaces the accumulated list with the page just received; other pages are
            // appended, and the whole list is shown again.
            items3 = newList;
        } else {
            items3.addAll(newList);
        }
        showItems(items3);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case 1990:
                // arg1 carries the refresh flag that MoreResultReceiver set for this request.
                boolean isRefresh = msg.arg1 != 0;
                handleSearchResult(isRefresh, msg.obj);
                break;
            case 1991:
                showTipMessage((String) msg.obj);
                break;
        }
    }

    @Override
    public void initData() {
        searchKey = getArguments().getString("SEARCH_KEY");
        searchType = getArguments().getInt("SEARCH_TYPE");
        location=getArguments().getInt("LOCATION");
        // Passing false keeps the current token, which is still null on first load, so the first
        // page is fetched anyway.
        this.requestSearchPage(false);
    }

    @Override
    public void refreshSelection(int action, boolean success, List<String> failedList) {
        // For each failed key, the first item with that key is removed before the parent's
        // handling runs.
        if (action == 32 && ListUtils.isNotEmpty(failedList)) {
            for (String key : failedList) {
                Iterator<ListItems.CommonItem> iterator = items3.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getKey().equals(key)) {
                        iterator.remove();
                        break;
                    }
                }
            }
            showItems(items3);
        }
        super.refreshSelection(action, success, failedList);
    }

    /**
     * Each request gets its own receiver, so its refresh flag matches the request that produced
     * the reply.
     */
    public static class MoreResultReceiver extends WeakResultCallback<SearchResultDisplayMoreFragment> {
        public boolean isRefresh;

        public MoreResultReceiver(SearchResultDisplayMoreFragment target, boolean isRefresh) {
            super(target);
            this.isRefresh = isRefresh;
        }

        @Override
        public void onReceiveResult(SearchResultDisplayMoreFragment target, int resultCode, PackMap data) {
            Logger2.logDebug("SearchResultDisplayMoreFragment", "resultCode=" + resultCode + ",resultData=" + data);
            if (resultCode == 0) {
                target.sendMessage(1990, isRefresh ? 1 : 0, 0,
                        data.get("com.qq.qcloud.extra.RESULT"), 0L);
            }else {
                target.sendMessage(1991, data.get("com.qq.qcloud.extra.ERROR_MSG"));
            }
        }
    }

}
