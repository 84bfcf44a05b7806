/*
 * Offline files page built on SingleListViewComponent. createLoader reads the stored offline
 * records: the first one gives the parent id for the data source and the directory key used by
 * later refreshes. Refreshes go to OfflineFileManager with that key after a network check. Ending
 * a selection reports a statistic and triggers the base auto refresh.
 */
package com.qq.qcloud.frw.content;

import android.os.Bundle;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ItemAdapter;
import com.qq.qcloud.data.OfflineFileItem;
import com.qq.qcloud.data.OfflineRecord;
import com.qq.qcloud.loader.DataSource;
import com.qq.qcloud.loader.OfflineFileDataSource;
import com.qq.qcloud.loader.OfflineRecordDao;
import com.qq.qcloud.model.DirType;
import com.qq.qcloud.service.sync.loader.OfflineFileManager;
import com.qq.qcloud.service.sync.loader.StatReporter;

import java.util.List;

public class LibOfflineFileComponent extends SingleListViewComponent<OfflineFileItem> {
    /**
     * Directory key of the offline folder. It keeps its initial value until createLoader finds a
     * record.
     */
    private String offlineDir = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyImage(R.drawable.img_blank_offline);
    }

    @Override
    protected final DirType getCategory() {
        return DirType.OFFLINE_FILE;
    }

    @Override
    protected final int getLayoutRes() {
        return R.layout.lib_note;
    }

    @Override
    protected final DataSource<OfflineFileItem, Long> createLoader() {
        OfflineRecordDao recordDao = new OfflineRecordDao();
        // Reads every record with ids from 0 to Long.MAX_VALUE; only the first one returned is
        // used.
        List<OfflineRecord> recordList = recordDao.queryRange(0L, Long.MAX_VALUE);
        long parentId = 0;
        if (recordList.size() > 0) {
            parentId = recordList.get(0).id;
            offlineDir = recordList.get(0).dirKey;
        } else {
            // With no records, the record is initialised and the data source is still built with
            // parent id 0.
            OfflineFileManager.getInstance().initRecord();
        }

        return new OfflineFileDataSource(parentId);
    }

    @Override
    protected final ItemAdapter createAdapter() {
        OfflineFileAdapter adapter = new OfflineFileAdapter(getActivity());
        adapter.setOnItemActionListener(new OfflineItemListener(this));
        return adapter;
    }

    @Override
    protected final void persistCallback() {
    }

    @Override
    protected final void setRefreshing(Boolean isOnPullToRefresh) {
        // Without network, message 3002 goes to the base class handler instead of loading.
        if (checkNetwork(isOnPullToRefresh)) {
            String offlineDir = this.offlineDir;
            OfflineFileManager.getInstance().load(offlineDir, isOnPullToRefresh,
                    new OfflineLoadListener(this));
        } else {
            getHandler().sendEmptyMessage(3002);
        }
    }

    @Override
    public final String getComponentName() {
        return "LibOfflineFileComponent";
    }

    @Override
    public final void onSelectionEnd() {
        StatReporter.report(DirType.DIR.getValue());
        autoRefresh();
    }
}
