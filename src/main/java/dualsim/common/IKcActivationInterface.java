package dualsim.common;

import android.os.Handler;

/**
 * The logic behind the king card activation page: the page to open, the page's downloads and
 * confirm dialogs, and the callback that loads the next page.
 */
public interface IKcActivationInterface {
    interface Callback {
        void loadUrl(String url);
    }

    String getActivationUrl();

    boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

    boolean onJsConfirm(String message, String value);

    void setCallback(Callback callback);

    void setShellCallback(Handler.Callback shellCallback);

    void clearCallback();

    void onDestory();
}
