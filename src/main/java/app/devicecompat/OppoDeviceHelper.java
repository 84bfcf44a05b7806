/*
 * Helper for devices that have the opporom build property. Both the settings screen it opens and
 * the hint it gives depend on the ROM version, checked as v2.1 first, then v2, then anything else.
 * The permission guide is shown only under a Chinese locale.
 */
package app.devicecompat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.international.LocaleUtils;

public class OppoDeviceHelper extends DefaultDeviceHelper {
    public OppoDeviceHelper() {
    }

    @Override
    public void openAppDetails(Context context, String packageName) {
        try {
            ComponentName component;
            // v2.1 is tested first because a "v2.1" value also contains "v2". For example,
            // "v2.1.0" takes the first branch, "v2.0" the second and "v3.0" the third.
            if (RomDetector.isColorOsV21()) {
                component = new ComponentName("com.oppo.purebackground", "com.oppo.purebackground.Purebackground_AddTrust_Activity");
            } else if (RomDetector.isColorOsV2()) {
                component = new ComponentName("com.color.safecenter", "com.color.powermanager.settings.PowerMgrSettingsActivity");
            } else {
                component = new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
            }
            Intent intent = new Intent();
            intent.setComponent(component);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If the chosen component cannot start, the exception sends the call to the standard
            // details page.
            context.startActivity(intent);
        } catch (Exception e) {
            super.openAppDetails(context, packageName);
        }
    }

    @Override
    public boolean isPermissionGuideNeeded() {
        // Reads the locale from the application instance returned by
        // VelneliaApplication.getInstance().
        return LocaleUtils.isChineseLocale(VelneliaApplication.getInstance());
    }

    @Override
    public String getHintText() {
        // Uses the same version order as openAppDetails, so the hint matches the screen that
        // opens.
        if (RomDetector.isColorOsV21()) {
            return "，建议前往【设置-电量和储存-电量管理-省电设置-纯净后台名单设置-添加应用】中添加";
        }
        if (RomDetector.isColorOsV2()) {
            return "，建议前往【设置-电量和储存-电量管理-省电设置-纯净后台名单设置】中开启";
        }
        return "，建议前往【设置-电池-微云】中关闭后台冻结";
    }

    @Override
    public String getDeviceInfo() {
        return "oppo";
    }
}
