package com.qq.qcloud.pref;

import android.content.DialogInterface;

import com.qq.qcloud.option.NetworkOption;
import com.qq.qcloud.widget.MediaStorageListenerImpl;

/**
 * The user picked a choice in the network dialog: it is kept and the dialog closes.
 */
class AutoUploadOptionListener implements DialogInterface.OnClickListener {

    private final QDiskPrefActivity activity;
    private final MediaStorageListenerImpl adapter;

    AutoUploadOptionListener(QDiskPrefActivity activity, MediaStorageListenerImpl adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NetworkOption option = adapter.getOptionList().getOption();
        option.select(which);
        dialog.dismiss();
    }
}
