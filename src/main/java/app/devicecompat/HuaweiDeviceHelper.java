/*
 * Helper for devices where RomDetector.isHuaweiEmui holds and no earlier check in createHelper
 * matched. Its app details call opens a vendor system manager screen; apart from its hint text and
 * label, the rest keeps the default behavior.
 */
package app.devicecompat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class HuaweiDeviceHelper extends DefaultDeviceHelper {
    public HuaweiDeviceHelper() {
    }

    /**
     * Launches the explicit protection screen. If startActivity throws, for example
     * ActivityNotFoundException when that component is absent, the standard details page opens
     * instead.
     */
    @Override
    public void openAppDetails(Context context, String packageName) {
        try {
            ComponentName component = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            Intent intent = new Intent();
            intent.setComponent(component);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            super.openAppDetails(context, packageName);
        }
    }

    @Override
    public boolean isPermissionGuideNeeded() {
        return false;
    }

    @Override
    public String getHintText() {
        return "，建议前往【设置-高级设置-电池管理-受保护应用】中开启";
    }

    @Override
    public String getDeviceInfo() {
        return "huawei";
    }
}
