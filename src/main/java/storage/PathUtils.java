package storage;

import android.app.ActivityThread;
import android.app.Application;
import android.media.MediaScannerConnection;

import java.util.Collection;

/**
 * Tells the system's media store about files the app removed, so galleries stop showing them.
 */
public class PathUtils {

    public static void notifyPathsDeleted(Collection<String> paths) {
        Application app = ActivityThread.currentApplication();
        if (app == null || paths == null || paths.isEmpty()) {
            return;
        }
        // Scanning a path whose file is gone drops its entry from the media store.
        MediaScannerConnection.scanFile(app, paths.toArray(new String[0]), null, null);
    }
}
