// Stand-in for the ad SDK's bitmap helper: decodes a cached picture file.
package com.qq.e.comm.plugin.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtil {
    public static Bitmap decodeFile(File file, BitmapFactory.Options options) {
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
