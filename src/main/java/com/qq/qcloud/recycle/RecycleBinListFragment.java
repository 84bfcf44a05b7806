/*
 * Shows the recycle bin as a list fed by a RecycleListLoader and uses RecycleOperationAlt for file
 * operations. When the view is created, the activity's team name is captured, with null turned
 * into an empty string. On every resume that name becomes the title bar's back title.
 */
package com.qq.qcloud.recycle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.recycle.operation.RecycleOperation;
import app.recycle.operation.RecycleOperationAlt;

public class RecycleBinListFragment extends RecycleBinFragment {
    public String sourceFilter = "";

    @Override
    public void initLoader() {
        // The old loader's listener is detached first so its late results cannot reach this
        // fragment. The loading indicator stays on until the new loader reports back.
        if (loader != null) {
            loader.clearListener();
        }
        loader = new RecycleListLoader();
        loader.setListener(this);
        loader.load();
        showLoading(true);
    }

    @Override
    public RecycleOperation createFileOperator() {
        return new RecycleOperationAlt();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (activity != null) {
            sourceFilter = activity.getTeamName();
            if (sourceFilter == null) {
                sourceFilter = "";
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        titleBarConfig.backTitle = sourceFilter;
        onTitleBarBack(titleBarConfig);
    }
}
