/*
 * An IKcApplyViewer that is itself the WebView: it loads the URL built by
 * UrlHelper.buildDefaultUrl(true), using BaseWebPage's loading and cleanup.
 */
package talvarix.internal;

import android.content.Context;
import android.webkit.WebView;

import dualsim.common.IKcApplyViewer;

public final class ApplyWebView extends BaseWebPage implements IKcApplyViewer {


    public ApplyWebView(Context context) {
        super(context);
    }


    /**
     * Null when building the URL throws, and loadTargetUrl then skips the load.
     */
    @Override
    public final String getTargetUrl() {
        String url = null;
        try {
            url = UrlHelper.buildDefaultUrl(true);
        } catch (Throwable ignored) {
        }
        return url;
    }


    /**
     * Returns this view itself, so callers can place it straight into their view tree.
     */
    @Override
    public final WebView getWebView() {
        return this;
    }
}
