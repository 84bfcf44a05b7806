/*
 * Shows the search results already cached by the SearchService singleton in a single list with
 * pull-to-refresh turned off. onCreate copies the cached items into resultList, and
 * onActivityCreated then hands that group's items to the adapter, so loadCachedResults must run
 * before the view is set up.
 */
package com.qq.qcloud.search.fragment;

import android.os.Bundle;

import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;

import app.list.model.ItemGroup;
import search2.SearchService;
import app.ui.singlelist.SingleListFragment;

import java.util.List;

public class SearchCachedFragment extends SingleListFragment<CommonItem> {
    public ItemGroup resultList;

    /**
     * A null or empty cache still yields an empty ItemGroup, so resultList is never null when
     * onActivityCreated reads its items.
     */
    public void loadCachedResults() {
        List<CommonItem> items = SearchService.getInstance().getItems();
        if (null != items && items.size() > 0) {
            resultList = new ItemGroup(items);
        } else {
            resultList = new ItemGroup();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter.setItems(resultList.items, null);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCachedResults();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
