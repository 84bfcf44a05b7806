package com.qq.qcloud.ps;

import android.view.View;

import com.qq.qcloud.widget.ActionSheet;

/**
 * The cancel button of the failed photo's sheet closes it.
 */
class CancelClickListener implements View.OnClickListener {

    private final PSListActivity activity;
    private final ActionSheet sheet;

    CancelClickListener(PSListActivity activity, ActionSheet sheet) {
        this.activity = activity;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        sheet.dismiss();
    }
}
