/*
 * Builds cache paths for one note: a directory named after its local id under the storage note
 * cache, with an image or audio subdirectory made on demand. New files are named by the current
 * time through DateUtils, falling back to the raw milliseconds when that formats empty.
 */
package app.note;

import android.text.TextUtils;

import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;

import java.io.File;

public class NoteCacheUtil {
    private static final String TAG = "Note:NoteCacheUtil";

    public static File createImageFile(long localId) {
        return createTimestampedFile(localId, ".jpg");
    }

    /**
     * The extension is free, but the file always goes in the image directory; only the path is
     * built, and nothing is written.
     */
    public static File createTimestampedFile(long localId, String ext) {
        File cacheDir = getTypeDir(localId, "image");
        long now = System.currentTimeMillis();
        String date = DateUtils.formatCompactDateTime(now);
        String fileName = (TextUtils.isEmpty(date) ? now : date) + ext;
        return new File(cacheDir, fileName);
    }

    public static File createAudioFile(long localId) {
        File cacheDir = getTypeDir(localId, "audio");
        long now = System.currentTimeMillis();
        String date = DateUtils.formatCompactDateTime(now);
        String fileName = (TextUtils.isEmpty(date) ? now : date) + ".mp3";
        return new File(cacheDir, fileName);
    }

    public static File getImageDir(long localId) {
        return getTypeDir(localId, "image");
    }

    public static File getTypeDir(long localId, String type) {
        File dir = new File(StorageUtils.getNoteCacheDir(Long.toString(localId)), type);
        // A failing mkdirs does not throw; it is only logged, and the missing path is still
        // returned.
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        if (!dir.exists()) {
            LogUtils.logError(TAG, "note cache dir is not exist, for type " + type);
        }
        return dir;
    }
}
