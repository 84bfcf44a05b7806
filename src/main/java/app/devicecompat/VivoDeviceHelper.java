/*
 * Helper for devices with the ro.vivo.os.name property. It opens a vendor security app's main
 * screen for app details, shows the permission guide only under a Chinese locale, and supplies its
 * own hint and label.
 */
package app.devicecompat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.international.LocaleUtils;

public class VivoDeviceHelper extends DefaultDeviceHelper {
    public VivoDeviceHelper() {
    }

    /**
     * A failed start, such as a missing component, falls back to the standard details page.
     */
    @Override
    public void openAppDetails(Context context, String packageName) {
        try {
            ComponentName component = new ComponentName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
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
        return "，建议前往【安全助手-软件管理-自启动管理】中开启";
    }

    @Override
    public String getDeviceInfo() {
        return "vivo";
    }
}
