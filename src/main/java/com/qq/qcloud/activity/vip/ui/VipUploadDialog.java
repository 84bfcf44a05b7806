/*
 * Shows an alert for an upload error code. The text and button depend on whether super VIP is
 * enabled, which space-error group the code is in, and the user's VIP level; some combinations
 * finish without a dialog. The positive button opens a buy-capacity web page or a VIP pay web view
 * for result 1217 or 1218. When the pay page returns, user info is queried, and a successful query
 * broadcasts finish_open_vip_return.
 */
package com.qq.qcloud.activity.vip.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.LogUtils;

import app.provider.UserActivityTracker;

import app.action.WeakResultCallback;
import app.action.ServiceActions;

import app.space.SpaceLackDialogs;

import ui.dialog.AlertDialogFragment;

/**
 * 上传过程中如果是空间不足错误， 弹dialog
 */

public class VipUploadDialog extends BaseFragmentActivity {
    /**
     * Read from key_error_code in onCreate, or -1 when the extra is absent.
     */
    public int errorCode;
    /**
     * String resource of the positive button; onDialogClick compares against it to pick the
     * action.
     */
    public int buttonTextRes;


    public VipUploadDialog() {
    }

    /**
     * && binds tighter than ||, so 1127 and 1029 qualify on their own, while another space error
     * code qualifies only when isSpaceFullNoNull is true; 22000 counts only when super VIP is
     * enabled.
     */
    public static boolean isVipErrorCode(int errorCode) {
        if (VipUtil.isSuperVipEnabled() && errorCode == 22000) {
            return true;
        } else if (errorCode == 1127
                || errorCode == 1029
                || SpaceLackDialogs.isOtherSpaceErrorCode(errorCode)
                        && SpaceLackDialogs.isSpaceFullNoNull()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1217 and 1218 are the request codes onDialogClick uses for the pay pages; any other code
        // only finishes.
        if (requestCode == 1217 ||
                requestCode == 1218) {
            // vip 支付完成回来
            LogUtils.logDebug("VipUploadDialog", "vip pay return");
            // 刷新vip信息
            ServiceActions.queryUserInfo(new OpenVipResultCallback(this), false);
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && DeviceUtils2.getTargetSdkVersion() >= Build.VERSION_CODES.P) {
            //do nothing
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        String dialogMessage = "";
        int messageGravity = Gravity.LEFT;
        errorCode = getIntent().getIntExtra("key_error_code", -1);
        // With super VIP enabled, other-space codes map by value: 22121 offers more capacity,
        // 22081 an upgrade, and anything else opening VIP. Plain space codes finish at once for
        // super VIP users, offer an upgrade to VIP users and offer opening VIP to others.
        if (VipUtil.isSuperVipEnabled()) {
            if (SpaceLackDialogs.isOtherSpaceErrorCode(errorCode)) {
                if (errorCode == 22121) {
                    dialogMessage = getResources().getString(R.string.upload_dialog_super_vip_lack_of_capacity);
                    buttonTextRes = R.string.buy_more_capacity;
                }else if (errorCode == 22081) {
                    dialogMessage = SpaceLackDialogs.getVelraToVipLackText();
                    buttonTextRes = R.string.upgrade_vip_immediate;
                } else {
                    dialogMessage = SpaceLackDialogs.getVelraToLackText();
                    buttonTextRes = R.string.open_vip_immediate;
                }
            } else if (SpaceLackDialogs.isSpaceErrorCode(errorCode)) {
                if (VelneliaApplication.getInstance().isSuperVip()) {
                    finish();
                    return;
                }
                if (VelneliaApplication.getInstance().isVip()) {
                    dialogMessage = getResources().getString(R.string.error_msg_over_limit_super);
                    buttonTextRes = R.string.upgrade_vip_immediate;
                } else {
                    dialogMessage = getResources().getString(R.string.error_msg_over_limit);
                    buttonTextRes = R.string.open_vip_immediate;
                }
            }
        } else {
            // Without super VIP, other-space codes offer opening VIP to non-VIP users and more
            // capacity to VIP users; plain space codes finish for VIP users and otherwise offer
            // opening VIP.
            if (SpaceLackDialogs.isOtherSpaceErrorCode(errorCode)) {
                dialogMessage = SpaceLackDialogs.getDialogMessage();
                if (!VelneliaApplication.getInstance().isVip()) {
                    buttonTextRes = R.string.open_vip_immediate;
                } else {
                    buttonTextRes = R.string.buy_more_capacity;
                }
            } else if (SpaceLackDialogs.isSpaceErrorCode(errorCode)) {
                dialogMessage = getResources().getString(R.string.error_msg_over_limit);
                if (VelneliaApplication.getInstance().isVip()) {
                    finish();
                    return;
                }
                buttonTextRes = R.string.open_vip_immediate;
            }
        }

        String leftButtonText = getResources().getString(buttonTextRes);

        // The positive and negative buttons carry ids 1 and 2, which onDialogClick switches on.
        AlertDialogFragment.Builder builder = AlertDialogFragment.Builder.create()
                .setMessage(dialogMessage)
                .setPositiveButton(leftButtonText, 1)
                .setPositiveColor(getResources().getColor(R.color.vip_yellow))
                .setNegativeButton(getResources().getString(R.string.image_group_menu_cancel), 2)
                .setTitleGravity(messageGravity);
        AlertDialogFragment dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "tag_alert");
    }

    @Override
    public boolean onDialogClick(int which, Bundle args) {
        switch (which) {
            case 1:
                //开通vip
                if (buttonTextRes == R.string.buy_more_capacity) {
                    String url = SpaceLackDialogs.getBuyLink();
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    finish();
                } else if (buttonTextRes == R.string.open_vip_immediate || buttonTextRes == R.string.upgrade_vip_immediate) {
                    // Open and upgrade use request 1217; any other button text falls through to
                    // the page for request 1218.
                    VipPayWebViewActivity.openUrlForResult(this, "an_wyvip_shrink_tranfer_guide_dialog", 1217);
                } else {
                    VipPayWebViewActivity.openUrlForResult(this, "an_wyshouxian", 1218);
                }
                break;
            case 2:
                //取消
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

    /**
     * Receives the user-info query started in onActivityResult.
     */
    public static class OpenVipResultCallback extends WeakResultCallback<VipUploadDialog> {

        public OpenVipResultCallback(VipUploadDialog server) {
            super(server);
        }

        @Override
        public void onReceiveResult(VipUploadDialog server, int resultCode, PackMap result) {
            // Only a zero result code triggers the broadcast; the activity passed in is not used.
            if (resultCode == 0) {
                // 开通会员成功，finish掉可能打开的页面
                VelneliaApplication.getInstance().getApp().sendBroadcast(new Intent("finish_open_vip_return"));
            }
        }

    }
}
