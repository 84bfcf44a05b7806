// Stand-in for the dynamic ad engine's file helper.
package com.tencent.ams.dsdk.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {

    /** The whole file, or null when the path is empty or the file can't be read. */
    public static byte[] readBytesFromFile(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
