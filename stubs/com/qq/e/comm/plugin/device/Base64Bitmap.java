// Stand-in for the ad SDK's built-in icon helper: turns a base64 PNG into a bitmap with the platform's Base64 and BitmapFactory.
package com.qq.e.comm.plugin.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Base64Bitmap {
    /** The bitmap of the base64 image data, or null when it is not an image. */
    public static Bitmap decode(String data) {
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
