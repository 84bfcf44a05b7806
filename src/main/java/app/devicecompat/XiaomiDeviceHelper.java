/*
 * Helper for ROMs whose version name parses to 5 or below, and base of Xiaomi8DeviceHelper. It
 * opens a permission screen hosted in the settings package, shows the guide only under a Chinese
 * locale, and reports the "xiaomi" label for both classes.
 */
package app.devicecompat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.international.LocaleUtils;

public class XiaomiDeviceHelper extends GenericDeviceHelper {
    public XiaomiDeviceHelper() {
    }

    /**
     * Its fallback is the default inherited through GenericDeviceHelper, which opens the standard
     * details page.
     */
    @Override
    public void openAppDetails(Context context, String packageName) {
        try {
            ComponentName component = new ComponentName("com.android.settings", "com.miui.securitycenter.permission.PermMainActivity");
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
        return LocaleUtils.isChineseLocale(VelneliaApplication.getInstance());
    }

    @Override
    public String getHintText() {
        return "，建议前往【安全中心-授权管理-自启动应用管理】中开启";
    }

    @Override
    public String getDeviceInfo() {
        return "xiaomi";
    }
}
