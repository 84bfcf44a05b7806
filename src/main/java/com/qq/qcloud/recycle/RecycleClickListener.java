package com.qq.qcloud.recycle;

import android.view.View;

import com.qq.qcloud.R;

import ui.dialog.AlertDialogFragment;

/**
 * The "clear" button of the recycle screen: asks for confirmation; the confirm button comes back
 * to the screen's onDialogClick as CLEAR_DIALOG_ID. Nothing is asked while the bin is empty.
 */
public class RecycleClickListener implements View.OnClickListener {

    private final RecycleActivity activity;

    public RecycleClickListener(RecycleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.getAdapter() == null || activity.getAdapter().isEmpty()) {
            return;
        }
        AlertDialogFragment.Builder.create().setMessage(activity.getString(R.string.recycle_clear_confirm))
                .setPositiveButton(activity.getString(R.string.recycle_ok), activity.CLEAR_DIALOG_ID)
                .setNegativeId(0).build().show(activity.getSupportFragmentManager(), "recycle_clear");
    }
}
