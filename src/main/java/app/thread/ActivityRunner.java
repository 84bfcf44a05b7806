package app.thread;

import android.content.Context;

public final class ActivityRunner {
    private ActivityRunner() {
    }

    /**
     * The path of the named directory for the app's files (external when mounted, else internal),
     * made when create is set.
     */
    public static String getStoragePath(Context context, String name, boolean create) {
        return StorageUtil.getDirPath(context, name, create);
    }
}
