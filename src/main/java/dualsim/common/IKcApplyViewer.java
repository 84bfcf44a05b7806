package dualsim.common;

import android.webkit.WebView;

/**
 * The web view that shows the king card application page.
 */
public interface IKcApplyViewer {
    String getTargetUrl();

    WebView getWebView();
}
