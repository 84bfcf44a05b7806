package com.qq.qcloud.dialog;

import android.support.v4.app.FragmentManager;

/**
 * Posted by BaseDialogFragment.showDelayedTask: when it runs, the loading dialog is added as a
 * child under the tag "fragment_loading_dlg", which dismissLoading looks for.
 */
public class DelayedTask implements Runnable {

    private final BaseDialogFragment host;
    private final String message;
    private final int cancelCode;

    public DelayedTask(BaseDialogFragment host, String message, int cancelCode) {
        this.host = host;
        this.message = message;
        this.cancelCode = cancelCode;
    }

    @Override
    public void run() {
        if (!host.isAdded()) {
            return;
        }
        FragmentManager manager = host.getChildFragmentManager();
        if (manager.findFragmentByTag("fragment_loading_dlg") != null) {
            return;
        }
        DialogLoadingFragment loading = DialogLoadingFragment.newInstance(true);
        loading.setMessage(message);
        loading.setCancelId(cancelCode);
        manager.beginTransaction().add(loading, "fragment_loading_dlg").commitAllowingStateLoss();
    }
}
