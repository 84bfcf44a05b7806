package com.qq.qcloud.share2qq;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Messages of the older share target picker: 50000 when the copy of a picture asked for through
 * ShareFileHelper is ready (request type in arg1, its path in obj), 10006 when the file is gone
 * from the server.
 */
class ShareHandler extends Handler {
    private final WeakReference<TargetPickerActivity> activityRef;

    ShareHandler(TargetPickerActivity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<TargetPickerActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        TargetPickerActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
        case 50000:
            TargetPickerActivity.onFileDownloaded(activity, msg);
            break;
        case 10006:
            TargetPickerActivity.showFileDeletedToast(activity);
            break;
        default:
            break;
        }
    }
}
