// Stand-in for the ad SDK's storage folders: under the app's files folder, made if missing.
package com.qq.e.comm.plugin.device;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;

import java.io.File;

public class StorageUtil {
    private static File dir(String name) {
        Context context = GDTADManager.getInstance().getAppContext();
        if (context == null) {
            return null;
        }
        File dir = new File(new File(context.getFilesDir(), "gdt"), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getApkDownloadDir() {
        return dir("apk");
    }

    public static File getImageDir() {
        return dir("image");
    }
}
