/*
 * Dialog click handler that maps the chosen index of the upload menu to the activity's picture,
 * video or file upload.
 */
package com.qq.qcloud.disk;

import android.content.DialogInterface;

import java.util.List;

/** A choice of the upload menu: pictures, videos or files, in the menu's order. */
class PeriodicRefreshTask implements DialogInterface.OnClickListener {
    private final RemoteActivity activity;
    private final List<String> menus;

    PeriodicRefreshTask(RemoteActivity activity, List<String> menus) {
        this.activity = activity;
        this.menus = menus;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An index outside the menu list is ignored. With a two-entry list, for example, which 2
        // returns here, so uploadFile runs only when the list holds at least three entries.
        if (which < 0 || which >= menus.size()) {
            return;
        }
        switch (which) {
            case 0:
                activity.uploadPicture();
                break;
            case 1:
                activity.uploadVideo();
                break;
            case 2:
                activity.uploadFile();
                break;
            default:
                break;
        }
    }
}
