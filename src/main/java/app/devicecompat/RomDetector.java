/*
 * Detects the vendor ROM from system properties read through SystemPropertyReader. getProperties
 * returns values aligned with the requested names, or null when none is set; each check either
 * tests that result or inspects the single version string. Every check reads the properties again,
 * and below Android O that first reloads build.prop into the shared Properties.
 */
package app.devicecompat;

import android.util.Log;

import com.qq.qcloud.utils.LogUtils;

import java.io.IOException;

import device.info.BuildInfo;

public class RomDetector {
    // Returns null when none of the properties is set
    public static String[] getProperties(String... propertyNameList) {
        try {
            SystemPropertyReader.loadBuildProp();
            // Each index of values holds the value for the same index of propertyNameList, or null
            // where it is unset; valueIndex always equals i. An IOException while loading
            // build.prop is logged and treated like no property being set.
            String[] values = new String[propertyNameList.length];
            boolean noValue = true;
            int valueIndex = 0;
            int length = propertyNameList.length;
            int i = 0;
            while (i < length) {
                String value = SystemPropertyReader.getProperty(propertyNameList[i]);
                if (value != null) {
                    noValue = false;
                }
                values[valueIndex] = value;
                valueIndex++;
                i++;
            }
            if (noValue) {
                return null;
            }
            return values;
        } catch (IOException e) {
            Log.d("OSUtils", e.getMessage(), e);
            return null;
        }
    }

    /**
     * True if at least one of the names has a value.
     */
    public static boolean hasAnyProperty(String... propertyNameList) {
        return getProperties(propertyNameList) != null;
    }

    public static boolean isHuaweiEmui() {
        return hasAnyProperty("ro.build.version.emui", "ro.build.hw_emui_api_level");
    }

    public static boolean isVivo() {
        return hasAnyProperty("ro.vivo.os.name");
    }

    public static boolean isOppo() {
        return getProperties("ro.build.version.opporom") != null;
    }

    /**
     * values[0] is non-null here, since with one name a non-null array means that name was set.
     * "v2.0" gives true and "v2.1.0" gives false.
     */
    public static boolean isColorOsV2() {
        String[] values = getProperties("ro.build.version.opporom");
        if (values == null) {
            return false;
        }
        return values[0].contains("v2") && !values[0].contains("v2.1");
    }

    public static boolean isColorOsV21() {
        String[] values = getProperties("ro.build.version.opporom");
        if (values == null) {
            return false;
        }
        return values[0].contains("v2.1");
    }

    /**
     * Any one of the three properties marks the ROM.
     */
    public static boolean isMiui() {
        return getProperties("ro.miui.ui.version.code", "ro.miui.ui.version.name", "ro.miui.internal.storage") != null;
    }

    /**
     * Index 1 is the version name. It can be null even when the array is not, because one of the
     * other names may be the only one set, and then the answer is false. A name shorter than two
     * characters, or with a non-digit second character, throws, is logged and also gives false;
     * "V5" reads 5 and gives true.
     */
    public static boolean isMiuiV5OrBelow() {
        String[] miuiInfo = getProperties("ro.miui.ui.version.code", "ro.miui.ui.version.name", "ro.miui.internal.storage");
        if (miuiInfo == null) {
            return false;
        }
        if (miuiInfo[1] != null) {
            try {
                // Version name looks like "V5"; the digit after the prefix is compared
                if (Integer.parseInt(miuiInfo[1].substring(1, 2)) <= 5) {
                    return true;
                }
            } catch (Exception ex) {
                LogUtils.logErrorThrowable("OSUtils", ex.getMessage(), ex);
            }
        }
        return false;
    }

    /**
     * Mirror of isMiuiV5OrBelow using > 5: "V8" reads 8 and gives true. When both checks return
     * false, createHelper falls back to GenericDeviceHelper.
     */
    public static boolean isMiuiV6OrAbove() {
        String[] miuiInfo = getProperties("ro.miui.ui.version.code", "ro.miui.ui.version.name", "ro.miui.internal.storage");
        if (miuiInfo == null) {
            return false;
        }
        if (miuiInfo[1] != null) {
            try {
                if (Integer.parseInt(miuiInfo[1].substring(1, 2)) > 5) {
                    return true;
                }
            } catch (Exception ex) {
                LogUtils.logErrorThrowable("OSUtils", ex.getMessage(), ex);
            }
        }
        return false;
    }

    /**
     * Matches when the property is set, or when the brand equals, ignoring case, either "meizu" or
     * the second fixed string.
     */
    public static boolean isMeizu() {
        return hasAnyProperty("ro.meizu.product.model") || "meizu".equalsIgnoreCase(BuildInfo.getBrand()) || "22c4185e".equalsIgnoreCase(BuildInfo.getBrand());
    }
}
