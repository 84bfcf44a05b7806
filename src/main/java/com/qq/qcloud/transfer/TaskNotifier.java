package com.qq.qcloud.transfer;

import android.app.NotificationManager;
import android.content.Context;

import com.qq.qcloud.VelneliaApplication;

/**
 * The transfer notification (id 2007, posted by service.TransferForegroundService) as the task
 * manager sees it: opening the task list takes it off the status bar. While the service keeps it
 * in the foreground the system leaves it up.
 */
public class TaskNotifier {
    private static final int TRANSFER_NOTIFICATION_ID = 2007;

    public void clear() {
        NotificationManager manager = (NotificationManager) VelneliaApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(TRANSFER_NOTIFICATION_ID);
        }
    }
}
