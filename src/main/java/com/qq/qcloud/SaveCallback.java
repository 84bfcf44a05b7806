package com.qq.qcloud;

import com.qq.qcloud.task.TaskCallback;
import com.qq.qcloud.task.TaskResult;
import com.qq.qcloud.widget.ToastBuilder;

import java.lang.ref.WeakReference;

/**
 * The end of saving a link into the chosen folder: the progress closes and a toast tells how it
 * went; a saved link ends the share, a failed one leaves the screen for another try.
 */
class SaveCallback implements TaskCallback {
    private final WeakReference<ShareHandleActivity> activity;

    SaveCallback(ShareHandleActivity activity) {
        this.activity = new WeakReference<ShareHandleActivity>(activity);
    }

    @Override
    public void onResult(final TaskResult result) {
        final ShareHandleActivity a = activity.get();
        if (a == null) {
            return;
        }
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                a.dismissSaveProgressDialog();
                boolean saved = result.getCode() == TaskResult.CODE_LINK_SAVED;
                new ToastBuilder(a).setText(saved ? R.string.weixin_save2weiyun_succ : R.string.weixin_save2weiyun_fali).show(0, 0);
                a.handleTaskResult(result);
                if (saved) {
                    a.finishShare();
                }
            }
        });
    }
}
