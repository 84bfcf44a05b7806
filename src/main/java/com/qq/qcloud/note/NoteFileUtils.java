package com.qq.qcloud.note;

import com.qq.qcloud.VelneliaApplication;

import java.io.File;

public class NoteFileUtils {

    /**
     * A new, not yet existing file for the user's note images, named by the time, with the given
     * extension. It lies in the app's external cache when there is one, so a camera app can write it.
     */
    public static File createTempFile(long uin, String ext) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        File root = app.getExternalCacheDir();
        if (root == null) {
            root = app.getCacheDir();
        }
        File dir = new File(root, "note" + File.separator + uin);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ext);
        int i = 1;
        while (file.exists()) {
            file = new File(dir, System.currentTimeMillis() + "_" + i++ + ext);
        }
        return file;
    }
}
