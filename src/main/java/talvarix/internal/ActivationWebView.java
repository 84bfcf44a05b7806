package talvarix.internal;

import android.content.Context;
import android.webkit.WebView;

import dualsim.common.IKcActivationViewer;

public final class ActivationWebView extends BaseWebPage implements IKcActivationViewer {


    public ActivationWebView(Context context) {
        super(context);
    }

    /**
     * Null when building the URL throws, and loadTargetUrl then loads nothing.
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
     * get this instance of IKcActivationViewer.<br>
     * <p/>
     * you can use this view in you app's view tree.
     *
     * @return this instance of IKcActivationViewer
     */
    @Override
    public final WebView getWebView() {
        return this;
    }
}
