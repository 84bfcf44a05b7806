package com.qq.qcloud.ps;

import android.view.View;

import com.qq.qcloud.widget.ActionSheet;

/**
 * The button of the failed photo's sheet that takes the failed photo out of the photo stream.
 */
class CancelUploadClickListener implements View.OnClickListener {

    private final PSListActivity activity;
    private final long id;
    private final ActionSheet sheet;

    CancelUploadClickListener(PSListActivity activity, long id, ActionSheet sheet) {
        this.activity = activity;
        this.id = id;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        sheet.dismiss();
        activity.startDeleteSync(id);
    }
}
