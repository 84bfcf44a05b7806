package com.qq.qcloud.dialog;

import com.qq.qcloud.transfer.download.DownloadListener;
import ui.dialog.BaseDialogFragment;

import java.lang.ref.WeakReference;

/**
 * Passes the end of DialogTranslateToWXFragment's download to its handler: 102 (hand off) when the
 * file is downloaded, 100 when the download failed.
 */
public class DownloadCallbackHandler implements DownloadListener {

    private final WeakReference<BaseDialogFragment> fragmentRef;

    public DownloadCallbackHandler(BaseDialogFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onDownloadFinished(String fileId, boolean success) {
        BaseDialogFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.getHandler().sendEmptyMessage(success ? 102 : 100);
        }
    }
}
