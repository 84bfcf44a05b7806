package talvarix.internal;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.provider.AppBroadcastHelper;

/**
 * The web events of a page: a download it starts goes to WebDownloadManager, a link with a
 * scheme other than http(s) opens in the app that handles it, and the listeners hear of each
 * event and of each finished download.
 */
public final class WebEventReceiver implements WebEventCallback {
    public final Context context;
    public final List<WebEventCallback> listeners = new CopyOnWriteArrayList<>();
    public BroadcastReceiver receiver;

    public WebEventReceiver(Context context) {
        this.context = context;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                for (WebEventCallback listener : listeners) {
                    listener.onEvent("download_complete", String.valueOf(id));
                }
            }
        };
        try {
            AppBroadcastHelper.register(context, receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (Throwable e) {
            receiver = null;
            ErrorReporter.logException("WebEvent", e);
        }
    }

    /** A download started by the page: name is its URL and value its content disposition. */
    @Override
    public void onEvent(String name, String value) {
        WebDownloadManager.getInstance().enqueueDownload(name, value);
        for (WebEventCallback listener : listeners) {
            listener.onEvent(name, value);
        }
    }

    @Override
    public boolean shouldHandle(WebView webView, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            ErrorReporter.logException("WebEvent", e);
        }
        return true;
    }
}
