/*
 * Posted after a batch download is submitted. It shows a download-started toast and reports the
 * batch's total file size to the ASWL dialog helper, using the callback's activity and items.
 */
package com.qq.qcloud.helper;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.utils.whitelist.ASWLDialogHelper;

public class DownloadStartTask implements Runnable {
    public final BatchDownloadCallback callback;

    public DownloadStartTask(BatchDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        //尝试显示下载指引
        if (!(callback.activity instanceof MainFrameActivity) || !((MainFrameActivity) callback.activity).shouldJumpToLogin()) {
            ToastUtils.showResToastContext(VelneliaApplication.getInstance(), R.string.download_start);
        }
        if (callback.activity != null) {
            ASWLDialogHelper.onTotalSize(callback.activity, ListItemUtils.totalFileSize(callback.items));
        }
    }
}
