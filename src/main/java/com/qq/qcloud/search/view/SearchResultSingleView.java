/*
 * Single-item search result row: it inflates the single-result layout through the base class and
 * lays its children out horizontally.
 */
package com.qq.qcloud.search.view;

import android.content.Context;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.search.data.SearchResultItem;

public class SearchResultSingleView extends SearchResultBaseView<SearchResultItem, Object> {
    public SearchResultSingleView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_item_search_result_single;
    }

    @Override
    public void onClick(View v) {

    }
}
