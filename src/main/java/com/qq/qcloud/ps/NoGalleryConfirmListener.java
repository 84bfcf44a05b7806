/*
 * Closes the dialog and opens a camera app through an image-capture intent. The intent is started
 * only when some activity resolves it; on a device without one, the click just closes the dialog.
 */
package com.qq.qcloud.ps;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.qq.qcloud.BaseActivity;

/**
 * The device has no camera pictures yet: the user goes to take one.
 */
class NoGalleryConfirmListener implements DialogInterface.OnClickListener {

    private final BaseActivity activity;

    NoGalleryConfirmListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
