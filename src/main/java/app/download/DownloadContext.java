/*
 * Bundles an Android Context, a key string, a DownloadNative instance and a ResultListener into
 * one holder. Its public final fields and getters return the same references given to the
 * constructor, which does no null checks.
 */
package app.download;

import android.content.Context;

import com.tencent.velnelia.downloader.xplatform.DownloadNative;

public class DownloadContext {

    public final Context context;
    public final ResultListener listener;
    public final String key;
    public final DownloadNative nativeLib;

    public DownloadContext(Context context, String key, DownloadNative nativeLib, ResultListener listener) {
        this.context = context;
        this.key = key;
        this.nativeLib = nativeLib;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public ResultListener getListener() {
        return listener;
    }

    public String getKey() {
        return key;
    }

    public DownloadNative getNativeLib() {
        return nativeLib;
    }
}
