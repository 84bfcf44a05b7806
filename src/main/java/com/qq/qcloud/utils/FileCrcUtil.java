package com.qq.qcloud.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * CRC32 of the start of a file, sent with uploads so the server can match a file quickly.
 */
public class FileCrcUtil {

    private FileCrcUtil() {
    }

    /**
     * CRC32 of the first length bytes of the file (of all of it when shorter); 0 when it cannot be
     * read.
     */
    public static long crcOfFirst256k(String path, long length) {
        if (path == null) {
            return 0L;
        }
        CRC32 crc = new CRC32();
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            long left = length;
            int n;
            while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                crc.update(buffer, 0, n);
                left -= n;
            }
            return crc.getValue();
        } catch (IOException e) {
            return 0L;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
