/*
 * Builds the patch names and directories once, when the class loads, from the app version name and
 * the app files directory. Only getPatchCacheDir reads StorageUtils again on each call.
 */
package app.lanvalio;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.DebugUtils;
import com.qq.qcloud.utils.StorageUtils;

public class LanvaLioPaths {
    public static String namePrefix;
    public static String jarName;
    public static String filesDir;
    public static String jarPath;

    static {
        namePrefix = "wy_" + DebugUtils.getVersionName();
        jarName = namePrefix + ".jar";
        filesDir = VelneliaApplication.getInstance().getFilesDir().getPath();
        jarPath = filesDir + "/" + jarName;
    }

    public static String getPatchCacheDir() {
        return StorageUtils.getRootDir() + "hot_patch_cache/";
    }
}
