/*
 * Builds a VIP guide alert from intent extras, reading the message and the positive text through
 * readText. The positive button opens the pay web page for aid with request code 1217 and keeps
 * the activity open. When that page returns, onActivityResult starts a user-info query and
 * finishes. The query's result reaches OpenVipResultCallback, which broadcasts
 * finish_open_vip_return on code 0.
 */
package com.qq.qcloud.activity.vip.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.DeviceUtils2;

import app.provider.UserActivityTracker;

import app.action.WeakResultCallback;
import app.action.ServiceActions;

import ui.dialog.AlertDialogFragment;

/**
 * 某项操作超出当前会员额度时弹出的引导框：显示 key_msg，确定按钮（key_positive_text）打开
 * key_aid 对应的会员支付页。两个文字参数既可以是字符串资源 id，也可以是字符串。
 */
public class VipGuideDialog extends BaseFragmentActivity {
    /**
     * -1 when the intent has no key_error_code extra.
     */
    public int errorCode;
    public String aid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API 26 with a target SDK of 28 or higher is the orientation left unset. Every
        // other case locks the screen to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && DeviceUtils2.getTargetSdkVersion() >= Build.VERSION_CODES.P) {
            //do nothing
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = getIntent();
        errorCode = intent.getIntExtra("key_error_code", -1);
        aid = intent.getStringExtra("key_aid");
        String message = readText(intent, "key_msg");
        String positiveText = readText(intent, "key_positive_text");

        AlertDialogFragment.Builder builder = AlertDialogFragment.Builder.create()
                .setMessage(message)
                .setPositiveButton(positiveText, 1)
                .setPositiveColor(getResources().getColor(R.color.vip_yellow))
                .setNegativeButton(getResources().getString(R.string.image_group_menu_cancel), 2);
        AlertDialogFragment dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "tag_alert");
    }

    /**
     * An int extra is a string resource id; anything else is taken as the text itself.
     */
    public final String readText(Intent intent, String key) {
        // getExtras is null when the intent carries no extras. The value is then null and the text
        // becomes an empty string.
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
        // An Integer extra such as a string resource id is resolved through getString. A String is
        // returned as it is, and any other type through toString.
        if (value instanceof Integer) {
            return getString((Integer) value);
        }
        return value == null ? "" : value.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code skips the refresh, but finish below runs for every result,
        // including a cancelled pay page.
        if (requestCode == 1217) {
            // Back from the pay page: the VIP state is refreshed before closing.
            ServiceActions.queryUserInfo(new OpenVipResultCallback(this), false);
        }
        finish();
    }

    @Override
    public boolean onDialogClick(int which, Bundle args) {
        // Cases 1 and 2 match the button ids set in onCreate.
        switch (which) {
            case 1:
                // Does not finish here. onActivityResult finishes after the pay page returns.
                VipPayWebViewActivity.openUrlForResult(this, aid, 1217);
                break;
            case 2:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.notifyUserInteraction();
        super.onUserInteraction();
    }

    public static class OpenVipResultCallback extends WeakResultCallback<VipGuideDialog> {

        /**
         * The server argument is this guide activity, handed to the base callback.
         */
        public OpenVipResultCallback(VipGuideDialog server) {
            super(server);
        }

        @Override
        public void onReceiveResult(VipGuideDialog server, int resultCode, PackMap result) {
            // Only result code 0 sends the broadcast. It is sent through the application context
            // because the activity has usually finished by the time the query answers.
            if (resultCode == 0) {
                // 开通会员成功，finish掉可能打开的页面
                VelneliaApplication.getInstance().getApp().sendBroadcast(new Intent("finish_open_vip_return"));
            }
        }
    }
}
