/*
 * Edits the device nickname. onCreate fills the field from PreferenceUtil, gives it focus and
 * shows the keyboard. The save button trims the text, rejects an empty result with a failure
 * bubble, and otherwise stores the name and closes the screen.
 */
package com.qq.qcloud.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.utils.PreferenceUtil;

import app.provider.UserActivityTracker;

public class DeviceNameSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    public EditText nameEdit;
    public View clearButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_device_name);
        setTitleText(R.string.velnelia_nick_title);
        setRightTextBtn(R.string.velnelia_save_nick, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getNameEdit reads the field through the outer activity instance; a name of only
                // spaces trims to empty and is rejected.
                String deviceNickName = DeviceNameSettingActivity.getNameEdit(DeviceNameSettingActivity.this).getText().toString().trim();
                if (TextUtils.isEmpty(deviceNickName)) {
                    showBubbleFail(R.string.empty_nick_name);
                    return;
                }
                PreferenceUtil.setDeviceNickName(deviceNickName);
                // Closes only after a successful save; on an empty name the screen stays open.
                finish();
            }
        });
        nameEdit = (EditText) findViewById(R.id.device_name);
        nameEdit.setText(PreferenceUtil.getDeviceNickName());
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field gains focus, the keyboard is forced visible and the window
                // resizes around it; the requestFocus call below triggers this on open.
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });
        // Focus is requested after the listener is attached, so the keyboard settings apply as
        // soon as the screen opens.
        nameEdit.requestFocus();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onClick(View v) {
        // Clears the field only for clicks from clearButton; other views are ignored.
        if (v == clearButton) {
            nameEdit.setText("");
        }
    }

    public static EditText getNameEdit(DeviceNameSettingActivity activity) {
        return activity.nameEdit;
    }
}
