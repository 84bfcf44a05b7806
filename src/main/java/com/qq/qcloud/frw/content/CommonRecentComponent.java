/*
 * Shows the recently used files in a single list built from RecentDataSource with its default
 * selection and sort order, using RecentAdapter and RecentListController. A footer below the list
 * shows text chosen from the adapter's count, which the adapter reports through onCountChanged. A
 * finished refresh marks the recent items as viewed in RecentManager. A reload resets the
 * controller before the data source reloads. The change listener is created on first request and
 * reused afterwards.
 */
package com.qq.qcloud.frw.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.adapter.ItemAdapter;
import com.qq.qcloud.adapter.OnCountChangedListener;
import com.qq.qcloud.model.DirType;
import com.qq.qcloud.service.sync.loader.ListenerHolder;
import com.qq.qcloud.loader.DataSource;
import com.qq.qcloud.loader.ListController;
import com.qq.qcloud.loader.RecentDataSource;
import com.qq.qcloud.loader.RecentManager;
import com.qq.qcloud.utils.Logger;

public class CommonRecentComponent extends SingleListViewComponent<CloudFileItem> implements
        AdapterView.OnItemClickListener, OnCountChangedListener {
    private TextView dirInfoText;

    @Override
    protected final ItemAdapter createAdapter() {
        // The component listens for count changes so the footer text follows the item count.
        RecentAdapter adapter = new RecentAdapter(getActivity());
        adapter.setOnCountChangedListener(this);
        return adapter;
    }

    public static CommonRecentComponent newInstance() {
        return new CommonRecentComponent();
    }

    @Override
    protected final int getLayoutRes() {
        return R.layout.lib_note;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The footer can only be attached after the base class has built listView; it starts with
        // empty text until the first count arrives.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        final View footerView = inflater.inflate(R.layout.widget_disk_list_footer_view, null,
                false);
        dirInfoText = (TextView) footerView.findViewById(R.id.disk_dir_info);
        dirInfoText.setText("");
        listView.getRefreshableView().addFooterView(footerView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyImage(R.drawable.img_blank_recent);
    }

    @Override
    protected final DataSource<CloudFileItem, Long> createLoader() {
        return new RecentDataSource(RecentDataSource.defaultSelection(), RecentDataSource.defaultSortOrder());
    }

    @Override
    protected final ListController<CloudFileItem> createPresenter() {
        // A recent-specific controller is used because restartLoader casts presenter to
        // RecentListController to reset it.
        return new RecentListController<CloudFileItem>(listView, emptyView, adapter);
    }

    @Override
    protected final DirType getCategory() {
        return DirType.RECENT;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // As in the favourites list, the row id is the adapter index and is checked against the
        // count before the item is opened.
        int i = (int) id;
        if (i >= 0 && i < adapter.getCount()) {
            final CloudFileItem item = adapter.getItem(i);
            adapter.openItem(false, item);
        } else {
            Logger.error("CommonRecentComponent", "on item click out of index");
        }
    }

    @Override
    public final void onCountChanged(final int count) {
        // Zero items clear the footer. From 1 to 99 items the normal footer text is shown, and
        // from 100 items on the "more" text is shown, so 99 and 100 fall on different sides.
        if (count == 0) {
            dirInfoText.setText("");
        } else if (count < 100) {
            dirInfoText.setText(getString(R.string.common_recent_footer_text));
        } else {
            dirInfoText.setText(getString(R.string.common_recent_footer_text_more));
        }
    }

    @Override
    public final String getComponentName() {
        return "CommonRecentComponent";
    }

    @Override
    protected final void onRefreshFinished() {
        RecentManager.getInstance().markViewed();
    }

    @Override
    protected final void restartLoader() {
        // Does nothing until both the loader and the presenter exist. The controller is reset
        // before reload, so the reload starts from a clean state.
        if (loader != null && presenter != null) {
            ((RecentListController) presenter).reset();
            loader.reload();
        }
    }

    @Override
    public final ListenerHolder<Long> getChangeListener() {
        // The listener is built once and cached in changeListener, so later calls return the same
        // object.
        if(changeListener == null) {
            changeListener = new RecentChangeListener(this);
        }
        return changeListener;
    }
}
