package media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import corona.graffito.util.Contexts;

import java.util.Collection;

/**
 * Media paths helpers.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * Ask the media scanner to scan the folders again, so files added to or removed from them show
     * up (or vanish) in the media store.
     */
    public static void scanDirs(Collection<String> dirs) {
        if (dirs == null || dirs.isEmpty()) {
            return;
        }
        Context context = Contexts.getApplication();
        String[] paths = new String[dirs.size()];
        int n = 0;
        for (String dir : dirs) {
            if (!TextUtils.isEmpty(dir)) {
                paths[n++] = dir;
            }
        }
        if (n == 0) {
            return;
        }
        String[] toScan = new String[n];
        System.arraycopy(paths, 0, toScan, 0, n);
        MediaScannerConnection.scanFile(context, toScan, null, null);
    }
}
