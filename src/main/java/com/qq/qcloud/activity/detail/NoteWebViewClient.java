package com.qq.qcloud.activity.detail;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A url note's page: a link the user follows is not opened in place but handed to the fragment as
 * message 1 with the url, which opens it in a page of its own.
 */
final class NoteWebViewClient extends WebViewClient {

    private final ViewUrlNoteFragment fragment;

    NoteWebViewClient(ViewUrlNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        fragment.getHandler().obtainMessage(1, url).sendToTarget();
        return true;
    }
}
