/*
 * String helpers, plus builders for the file path of a downloaded APK and for composite keys.
 */
package upgrade.util;

import android.os.Environment;

import com.tencent.upgrade.bean.ApkBasicInfo;

import java.io.File;

public class UpgradeUtil {

    public static boolean isEqual(String s1, String s2) {
        // Null-safe: two nulls are equal, and null never equals a non-null string.
        return s1 != null ? s1.equals(s2) : s2 == null;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String getDownloadFilePath(String apkFileName) {
        // 文件存放在私有存储空间(卸载后自动清除)
        File externalFileDir = com.tencent.upgrade.core.e_2.s().m().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, and the empty
        // string then stands for no path.
        if (null == externalFileDir) {
            return "";
        }
        String externalFilesDirPath = externalFileDir.getAbsolutePath();
        return externalFilesDirPath + File.separator + apkFileName;
    }

    public static String getApkFilePath(ApkBasicInfo apkBasicInfo) {
        return getDownloadFilePath(apkBasicInfo.getApkName());
    }

    public static String buildKey(String prefix, int key1, int key2) {
        // For example, prefix "ver" with 3 and 7 gives "ver_3_7".
        return prefix + "_" + key1 + "_" + key2;
    }
}
