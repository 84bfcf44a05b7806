/*
 * Shows a shared link note: its optional comment text above an embedded web view that loads the
 * note's url. The host activity supplies the note item in onActivityCreated. Each onResume reloads
 * the item by id, updates the comment and the url, and tells the host the content is ready. A link
 * handed over by message 1 opens in a separate WebViewActivity.
 */
package com.qq.qcloud.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.data.ImageFile;
import com.qq.qcloud.fragment.BaseWebViewFragment;
import com.qq.qcloud.provider.CommonItemProvider;
import com.qq.qcloud.widget.SafeTouchTextView;

/**
 * 分享外链查看 Fragment
 */
public class ViewUrlNoteFragment extends BaseWebViewFragment {

    private ViewGroup urlContainer;

    /**
     * Starts as the host's item and is replaced on every onResume by the copy read from
     * CommonItemProvider.
     */
    private ImageFile noteItem;
    private SafeTouchTextView noteCommentView;
    private View noteLayout;

    private ActivityHost detailHost;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        detailHost = (ActivityHost) getActivity();
        noteItem = (ImageFile) detailHost.getItem();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_view_url_note, null);
        noteLayout = view.findViewById(R.id.noteCommentLayout);
        noteCommentView = (SafeTouchTextView) view.findViewById(R.id.noteComment);
        // Lets a long comment scroll inside its own view.
        noteCommentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // webview
        urlContainer = (ViewGroup) view.findViewById(R.id.urlNote);
        // Inserts the inherited web view into the container in the note layout.
        urlContainer.addView(webView);

        initWebSettings();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // fetch new item data
        noteItem = CommonItemProvider.getUrlNoteItem(noteItem.id);

        // An empty or null note hides the whole comment block instead of showing an empty box.
        if (TextUtils.isEmpty(noteItem.note)) {
            noteLayout.setVisibility(View.GONE);
        } else {
            noteLayout.setVisibility(View.VISIBLE);
            noteCommentView.setSafeText(noteItem.note);
        }

        webView.loadUrl(noteItem.url);
        // Signals the host once the url load has been started, not when the page has finished
        // loading.
        detailHost.onContentReady();
    }

    @Override
    public final void handleMsg(Message msg) {
        switch (msg.what) {
            // Message 1 carries the url as a String in obj. The note's name becomes the title of
            // the new screen.
            case 1:
                // 新开一个 Activity 来处理此 url
                Intent startWebIntent = new Intent(getActivity(), WebViewActivity.class);
                startWebIntent.putExtra("title", noteItem.name);
                startWebIntent.putExtra("url", (String) msg.obj);
                startActivity(startWebIntent);
                break;
        }
    }

    @Override
    protected final void initWebSettings() {
        super.initWebSettings();

        // set vertical scrollbar
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // A plain chrome client with default behaviour.
        WebChromeClient wcc = new WebChromeClient();
        webView.setWebChromeClient(wcc);
        
        webView.setWebViewClient(new NoteWebViewClient(this));
        // Uses cached resources whenever they are present, even if expired, and goes to the
        // network only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }
}
