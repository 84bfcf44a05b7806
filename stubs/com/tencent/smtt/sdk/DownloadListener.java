// Stand-in for the X5 web view's DownloadListener: the same contract as android.webkit.DownloadListener, which it extends.
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
