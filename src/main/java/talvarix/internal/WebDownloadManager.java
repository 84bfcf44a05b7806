package talvarix.internal;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

/**
 * Downloads that a web page starts, handed to the system download manager with a notification,
 * into the public Download folder under the name the server gives.
 */
public final class WebDownloadManager {
    private static final WebDownloadManager INSTANCE = new WebDownloadManager();

    private WebDownloadManager() {
    }

    public static WebDownloadManager getInstance() {
        return INSTANCE;
    }

    /** Returns the download id, or -1 when the download could not be queued. */
    public long enqueueDownload(String url, String contentDisposition) {
        try {
            Context context = AppContext.getContext();
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager == null) {
                return -1L;
            }
            String fileName = URLUtil.guessFileName(url, contentDisposition, null);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(fileName);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            return manager.enqueue(request);
        } catch (Throwable e) {
            ErrorReporter.logException("WebDownload", e);
            return -1L;
        }
    }
}
