// Stand-in for the dynamic ad engine's web view interface; no host lends one here.
package com.tencent.ams.dsdk.view.webview;

public interface DKWebView {
}
