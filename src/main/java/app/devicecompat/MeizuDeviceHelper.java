/*
 * Helper checked first in createHelper, for devices that RomDetector.isMeizu accepts. It tries a
 * vendor power permission screen before the standard details page, hashes the DCIM root itself
 * rather than a subfolder, and reports its own label unless useDefaultInfo is set.
 */
package app.devicecompat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;

import java.io.File;

public class MeizuDeviceHelper extends DefaultDeviceHelper {
    public static final String TAG = "ib.h";
    /**
     * When true, getDeviceInfo returns the default "other" label; volatile, so a write from one
     * thread is seen by later reads on other threads.
     */
    public static volatile boolean useDefaultInfo;

    public MeizuDeviceHelper() {
    }

    /**
     * If startActivity throws, for example because the component is missing, the call drops to the
     * standard details page.
     */
    @Override
    public void openAppDetails(Context context, String packageName) {
        try {
            ComponentName component = new ComponentName("com.meizu.safe", "com.meizu.safe.powerui.PowerAppPermissionActivity");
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
        return "，建议前往【设置-电量管理-省电优化-待机耗电管理】中开启";
    }

    @Override
    public long getCameraPathHash() {
        // The DCIM root itself is hashed here, not a subfolder
        String dcimRoot = new File(StorageUtils.getDcimDir()).getAbsolutePath();
        LogUtils.logDebug(TAG, "dcim path=" + dcimRoot);
        if (!TextUtils.isEmpty(dcimRoot)) {
            // For a root of "/sdcard/DCIM" the hash is taken of "/sdcard/dcim" and widened to
            // long.
            return (long) dcimRoot.toLowerCase().hashCode();
        }
        return 0;
    }

    @Override
    public String getDeviceInfo() {
        if (useDefaultInfo) {
            return super.getDeviceInfo();
        }
        return "meizu";
    }
}
