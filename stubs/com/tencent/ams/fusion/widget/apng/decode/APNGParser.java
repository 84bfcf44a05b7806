// Stand-in for the fusion widget library's APNG parser: tells an animated PNG by its animation control chunk.
package com.tencent.ams.fusion.widget.apng.decode;

import java.io.DataInputStream;
import java.io.FileInputStream;

public class APNGParser {
    private static final long PNG_SIGNATURE = 0x89504E470D0A1A0AL;

    /** Whether the file is a PNG with an acTL chunk before its first image data. */
    public static boolean isAPNG(String path) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            if (in.readLong() != PNG_SIGNATURE) {
                return false;
            }
            while (true) {
                int length = in.readInt();
                int type = in.readInt();
                if (type == 0x6163544C) { // acTL
                    return true;
                }
                if (type == 0x49444154 || type == 0x49454E44) { // IDAT, IEND
                    return false;
                }
                in.skipBytes(length + 4);
            }
        } catch (Exception e) {
            return false;
        }
    }
}
