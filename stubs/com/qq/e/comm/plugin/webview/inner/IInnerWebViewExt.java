// Stand-in for the ad SDK's inner web view with page extras; no web view is made here.
package com.qq.e.comm.plugin.webview.inner;

public interface IInnerWebViewExt extends IInnerWebView {
}
