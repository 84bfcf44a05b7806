package dualsim.common;

import android.webkit.WebView;

/**
 * The web view that shows the king card activation page.
 */
public interface IKcActivationViewer {
    String getTargetUrl();

    WebView getWebView();
}
