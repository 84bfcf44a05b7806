package com.qq.qcloud.ps;

import android.view.View;

import com.qq.qcloud.widget.ActionSheet;

/**
 * The button of the failed photo's sheet that sends the failed photo again.
 */
class ReuploadClickListener implements View.OnClickListener {

    private final PSListActivity activity;
    private final long id;
    private final ActionSheet sheet;

    ReuploadClickListener(PSListActivity activity, long id, ActionSheet sheet) {
        this.activity = activity;
        this.id = id;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        sheet.dismiss();
        activity.reupload(id);
    }
}
