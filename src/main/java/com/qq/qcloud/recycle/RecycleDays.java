/*
 * Reads how many days deleted files are kept from cloud config, falling back to 90 for VIP users
 * and 30 for everyone else, and builds the delete-confirmation tip from those days.
 */
package com.qq.qcloud.recycle;

import android.content.res.Resources;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.config.UserConfig;

public class RecycleDays {

    public static String getCurrentRecycleDays() {
        // VIP status here comes from the application, not from the user-info record that
        // getDeleteTips checks.
        return getRecycleDays(VelneliaApplication.getInstance().isVip());
    }

    public static String getRecycleDays(boolean isVip) {
        VelneliaApplication wyApp = VelneliaApplication.getInstance();
        return isVip ? wyApp.getCloudConfig().getString("Recycle_vip_tip", "90") :
                wyApp.getCloudConfig().getString("Recycle_nonvip_tip", "30");
    }

    public static String getDeleteTips(Resources res) {
        VelneliaApplication wyApp = VelneliaApplication.getInstance();
        UserConfig.UserInfo userInfo = wyApp.getUserInfo();
        // Super VIP is checked first, with a fixed 90 days; a null user info drops through to the
        // non-VIP tip.
        if (userInfo != null && userInfo.isVipSuper()) {
            return res.getString(R.string.super_vip_delete_tips, String.valueOf(90));
        } else if (userInfo != null && userInfo.isVip()) {
            return res.getString(R.string.vip_delete_tips, getCurrentRecycleDays());
        } else {
            return res.getString(R.string.not_vip_delete_tips, getCurrentRecycleDays());
        }
    }

}
