package talvarix.internal;

import android.content.Context;

/**
 * Downloads a file: schedule runs the download and reports its progress, check runs it without
 * progress; cancel sets the folder and remove the file name that the download is saved under.
 */
public interface TaskScheduler {

    /** Progress of one download: its total size, then the bytes done so far, then the end. */
    interface ProgressCallback {
        void onStart(long totalSize);

        void onUpdate(long totalSize, long downloadSize);

        void onFinish(long totalSize);
    }

    int schedule(Context context, String address, ProgressCallback callback);

    int check(Context context, String address);

    void cancel(String dir);

    void remove(String name);
}
