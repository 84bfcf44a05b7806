/*
 * Dismisses the guide popup when tapped, unless the activity is already finishing, in which case
 * the tap does nothing.
 */
package com.qq.qcloud.activity.picker;

import android.view.View;

import com.qq.qcloud.widget.PopupWindowBase;

/**
 * Closes the media picker's preview guide when its button is tapped.
 */
public class GuideDismissListener implements View.OnClickListener {

    private final PickerMediaActivity activity;
    private final PopupWindowBase guide;

    public GuideDismissListener(PickerMediaActivity activity, PopupWindowBase guide) {
        this.activity = activity;
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isFinishing()) {
            guide.dismiss();
        }
    }
}
