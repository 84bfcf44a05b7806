package listener;

import android.content.Intent;

/**
 * A screen that downloads once the user has picked where to: the picker's result intent carries
 * the target folder (LOCAL_DIR).
 */
public interface DownloadCallback {
    void doDownload(Intent intent);
}
