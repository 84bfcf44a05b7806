package com.qq.qcloud.disk.archive;

import com.qq.qcloud.R;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;
import com.qq.qcloud.widget.ToastBuilder;

/**
 * Hears the listing of a folder of the archive: the loading dialog goes, and the list moves into
 * the folder once listed, or a toast tells of the failure.
 */
class ArchiveCallback extends ServiceCallback {
    /** The loading dialog that ArchiveListActivity shows while a folder is listed. */
    private static final int DLG_MOVE_UPLODING = 1;

    private final String path;

    ArchiveCallback(ArchiveListActivity activity, String path) {
        super(activity);
        this.path = path;
    }

    @Override
    protected void onReceiveResult(Object receiver, int resultCode, PackMap resultMap) {
        ArchiveListActivity activity = (ArchiveListActivity) receiver;
        if (activity.isFinishing()) {
            return;
        }
        activity.removeDialog(DLG_MOVE_UPLODING);
        if (resultCode == 0) {
            activity.currentPath = path;
            activity.handler.sendEmptyMessage(1);
        } else {
            new ToastBuilder(activity).setMessage(activity.getString(R.string.archive_get_file_list_fail)).show(0);
        }
    }
}
