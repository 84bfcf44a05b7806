package com.qq.qcloud.util;

import android.os.Environment;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.api.LocalFile;

import java.io.File;

/**
 * Where the older screens keep the local (upright) copy of a disk picture: in the local root's
 * folder of the account, under the picture's disk folder.
 */
public final class ImageRotator {

    private ImageRotator() {
    }

    public static String getLocalPath(AppContext app, String name, String parentPath) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), LocalFile.APP_PATH),
                String.valueOf(app.getUin()));
        if (parentPath != null) {
            dir = new File(dir, parentPath);
        }
        return new File(dir, name).getPath();
    }
}
