/*
 * Reacts to the sync switch. Turning it on calls onPsEnabled at once. Turning it off only builds
 * and shows a confirm dialog whose ok and cancel buttons are handled by the activity's listeners,
 * so the actual disable waits for the user's answer.
 */
package com.qq.qcloud.ps;

import android.app.Dialog;
import android.widget.CompoundButton;

import com.qq.qcloud.R;
import com.qq.qcloud.util.DialogHelper;

/**
 * The photo sync switch: switching it on takes effect at once, switching it off asks first.
 */
class PsCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final PSSettingActivity activity;

    PsCheckedListener(PSSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.onPsEnabled();
        } else {
            Dialog dialog = DialogHelper.createDialog(activity,
                    activity.getString(R.string.ps_close_title),
                    activity.getString(R.string.ps_close_text),
                    activity.getString(R.string.ok),
                    activity.getString(R.string.cancel),
                    activity.positiveListener, activity.negativeListener);
            // Backing out of the dialog with back or an outside touch goes to the activity's
            // cancel listener, which is separate from the two buttons.
            dialog.setOnCancelListener(activity.cancelListener);
            dialog.show();
        }
    }
}
