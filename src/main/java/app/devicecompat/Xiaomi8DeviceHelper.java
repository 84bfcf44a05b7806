/*
 * Helper for ROMs whose version name parses above 5. It opens the auto-start management screen,
 * ties the guide to a Chinese locale, and inherits its label from XiaomiDeviceHelper.
 */
package app.devicecompat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.international.LocaleUtils;

public class Xiaomi8DeviceHelper extends XiaomiDeviceHelper {
    public Xiaomi8DeviceHelper() {
    }

    /**
     * On failure the exception is logged, and super sends the call to XiaomiDeviceHelper's screen.
     * That screen falls back in turn to the standard details page, so there are two fallbacks.
     */
    @Override
    public void openAppDetails(Context context, String packageName) {
        try {
            ComponentName component = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            Intent intent = new Intent();
            intent.setComponent(component);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            LogUtils.logErrorThrowable("XM8Device", ex.getMessage(), ex);
            super.openAppDetails(context, packageName);
        }
    }

    @Override
    public boolean isPermissionGuideNeeded() {
        return LocaleUtils.isChineseLocale(VelneliaApplication.getInstance());
    }

    @Override
    public String getHintText() {
        return "，建议前往【安全中心-授权管理-自启动管理】中开启";
    }
}
