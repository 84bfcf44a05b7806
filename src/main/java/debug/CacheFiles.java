/*
 * Picks a zip file inside the cache directory and returns it only when b_2.E returns true for it,
 * else null. The name is the one given, or else the yyyy-MM-dd date of the moment timeSpan before
 * now plus ".zip".
 */
package debug;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.tencent.base.util.StrUtils;
import com.tencent.wns.client.b_2;

import cache.CacheDirManager;

import java.io.File;
import java.text.DateFormat;

final public class CacheFiles {

    public static File archiveSince(long timeSpan) {
        return archiveLogs(null, timeSpan);
    }

    public static File archiveLogs(String archivePath, long timeSpan) {

        long since = System.currentTimeMillis() - timeSpan;

        File archiveFile = getLogFile(archivePath);
        if (archiveFile == null) {

            // Example: a timeSpan of 86400000 ms (one day) formats yesterday's date, so the file
            // is that date followed by .zip.
            DateFormat format = StrUtils.createDataFormat("yyyy-MM-dd");
            String yesterday = format.format(since);
            String archiveZip = yesterday + ".zip";
            archiveFile = getLogFile(archiveZip);
        }

        b_2.z();
        boolean b = archiveFile != null && b_2.E(since, archiveFile.getParentFile(), archiveFile);
        return b ? archiveFile : null;
    }

    public static File getLogFile(String name) {

        // A null or empty name yields null, which makes archiveLogs fall back to the dated name.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return new File(CacheDirManager.getInstance(VelneliaApplication.getInstance()).getFilePath(name));
    }
}
