/*
 * Chooses one DeviceHelper for the running device and keeps it for later calls. createHelper asks
 * RomDetector about the ROM in a fixed order and returns the helper of the first check that
 * matches, falling back to DefaultDeviceHelper when none does.
 */
package app.devicecompat;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.qq.qcloud.utils.LogUtils;

import device.info.BuildInfo;

public class AppDetailOpener {
    public static final String TAG = "ib.c";
    public static DeviceHelper instance;

    /**
     * Creates the helper lazily on the first call and returns that same object afterwards, so ROM
     * detection runs once unless instance is reassigned.
     */
    public static DeviceHelper getInstance() {
        if (instance == null) {
            instance = createHelper();
        }
        return instance;
    }

    /**
     * Order decides ties: a device that matches several checks gets the earliest helper. Under
     * isMiui, a version name "V8" parses to 8, which is above 5, giving Xiaomi8DeviceHelper; a
     * name that neither version check can parse gives GenericDeviceHelper.
     */
    @NonNull
    public static DeviceHelper createHelper() {
        if (RomDetector.isMeizu()) {
            return new MeizuDeviceHelper();
        }
        if (RomDetector.isOppo()) {
            return new OppoDeviceHelper();
        }
        if (RomDetector.isVivo()) {
            return new VivoDeviceHelper();
        }
        if (RomDetector.isHuaweiEmui()) {
            return new HuaweiDeviceHelper();
        }
        if (RomDetector.isMiui()) {
            if (RomDetector.isMiuiV5OrBelow()) {
                return new XiaomiDeviceHelper();
            } else if (RomDetector.isMiuiV6OrAbove()) {
                return new Xiaomi8DeviceHelper();
            } else {
                return new GenericDeviceHelper();
            }
        } else if (isJdqDevice()) {
            return new JdqDeviceHelper();
        } else {
            return new DefaultDeviceHelper();
        }
    }

    /**
     * Matches when the lowercased display string contains "jdq"; for example, a display of
     * "ABC_JDQ1" lowercases to "abc_jdq1" and matches. The value is logged before the test.
     */
    public static boolean isJdqDevice() {
        String product = BuildInfo.getDisplay().toLowerCase();
        LogUtils.logDebug(TAG, "model=" + product);
        return !TextUtils.isEmpty(product) && product.contains("jdq");
    }
}
