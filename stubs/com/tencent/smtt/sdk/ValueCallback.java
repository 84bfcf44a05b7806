// Stand-in for the X5 web view's ValueCallback: the same contract as android.webkit.ValueCallback, which it extends.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
