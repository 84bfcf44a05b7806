package com.qq.qcloud.utils;

import java.io.File;

/**
 * Another name for FileUtils2, with the folder preparation the open-in screens use.
 */
public class FileUtil extends FileUtils2 {

    /**
     * Makes the folder if it is missing; with clean, the files already in it are removed first.
     */
    public static boolean prepareDir(File dir, boolean clean) {
        if (clean && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile() && !f.delete()) {
                        LogUtils.logWarn("FileUtil", "can't delete " + f);
                    }
                }
            }
        }
        return dir.isDirectory() || dir.mkdirs();
    }
}
