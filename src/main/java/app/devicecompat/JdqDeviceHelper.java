/*
 * Helper for devices matched by isJdqDevice; it differs from the default only in which camera
 * folder is hashed.
 */
package app.devicecompat;

import android.text.TextUtils;

import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;

import java.io.File;

public class JdqDeviceHelper extends DefaultDeviceHelper {
    /**
     * Same steps as the default but under DCIM/100MEDIA, so a root of "/sdcard/DCIM" hashes
     * "/sdcard/dcim/100media"; an empty root gives 0.
     */
    @Override
    public long getCameraPathHash() {
        String dcimRoot = StorageUtils.getDcimDir();
        LogUtils.logDebug("JDQDevice", "dcim path=" + dcimRoot);
        String cameraPath = null;
        if (!TextUtils.isEmpty(dcimRoot)) {
            cameraPath = new File(dcimRoot, "100MEDIA").getAbsolutePath();
        }
        LogUtils.logDebug("JDQDevice", "abpath=" + cameraPath);
        if (cameraPath != null) {
            return (long) cameraPath.toLowerCase().hashCode();
        }
        return 0;
    }
}
