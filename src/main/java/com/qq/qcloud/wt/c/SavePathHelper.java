package com.qq.qcloud.wt.c;

import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.wt.util.HashUtil;

import java.io.File;

/**
 * Where the files received over Wi-Fi transfer are saved, and the uuid this device is known by.
 */
public final class SavePathHelper {

    private SavePathHelper() {
    }

    /** The uuid of this device's UDN, from its device id. */
    public static String buildUuid(String deviceId) {
        return HashUtil.hash(deviceId);
    }

    /** The folder of one session's files: WifiTransfer/&lt;session&gt; in the download folder. */
    public static String getSavePath(String sessionKey) {
        File dir = new File(FileUtils2.getDownloadDir(), "WifiTransfer");
        if (sessionKey != null && sessionKey.length() > 0) {
            dir = new File(dir, sessionKey);
        }
        return dir.getPath();
    }
}
