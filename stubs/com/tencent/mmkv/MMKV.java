// Stand-in for the MMKV key-value store: its data stays in the app's SharedPreferences files, so initialize only sets up the root directory.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {
    private static String rootDir;

    /**
     * Prepares the store's root directory under the app's files dir and returns its path.
     */
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        rootDir = dir.getAbsolutePath();
        return rootDir;
    }
}
