/*
 * Shows a link-type note in an embedded WebView, with the note's comment above it when there is
 * one. On each resume the note is fetched again by key, its comment is rendered and its URL is
 * loaded. Links the user taps open in a separate WebViewActivity through the fragment's message
 * handler. Loads the page starts on its own, such as redirects, stay in this view and are
 * remembered in redirectUrls.
 */
package app.note.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.activity.detail.ItemHost;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.WebFragment;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.SafeTouchTextView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

// 查看文档
public class ViewUrlNoteFragment extends WebFragment {

    public View commentLayout;
    public SafeTouchTextView commentView;
    /**
     * These are URLs the view has already been allowed to load in place. A tapped link that
     * appears here is not sent to a new screen.
     */
    public final List<String> redirectUrls = new ArrayList<String>();
    public ViewGroup urlContainer;
    public ListItems.NoteItem note;
    public ItemHost detailActivity;

    @Override
    public ViewGroup getWebContainer() {
        return urlContainer;
    }

    @Override
    public void initWebSettings() {
        super.initWebSettings();
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                LogUtils.logDebug("ViewUrlNoteFragment", "shouldOverrideUrlLoading:" + s);
                WebView.HitTestResult result = view.getHitTestResult();
                // 如果是用户触摸点击
                if (result != null && result.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                    // 跳转第二层url
                    if (!redirectUrls.contains(s)) {
                        sendMessage(1, s);
                        return true;
                    }
                }

                LogUtils.logDebug("ViewUrlNoteFragment", "redirect:" + s);
                if (!redirectUrls.contains(s)) {
                    redirectUrls.add(s);
                }
                return false;
            }
        });
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        // The app cache gets the largest possible size limit, Long.MAX_VALUE.
        webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        // 优先使用缓存
        webView.getSettings().setCacheMode(1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hosting activity must implement ItemHost, or this cast throws.
        detailActivity = (ItemHost) getActivity();
        note = (ListItems.NoteItem) detailActivity.getItem();
        // Clearing here means redirects remembered by an earlier page don't carry over to this
        // note.
        redirectUrls.clear();
        if (note == null) {
            // After finish, note stays null, so loadNote returns early in onResume.
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with no parent; initView then puts the base class's webView into
        // it.
        View v = inflater.inflate(R.layout.fragment_view_url_note, null);
        initView(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        redirectUrls.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The note is reloaded on every resume, so changes made on other screens show up when the
        // user returns.
        loadNote();
    }

    public final void loadNote() {
        if (note == null)
            return;

        // Querying again by key picks up the current comment and URL, in place of the copy the
        // host activity supplied.
        note = MetaItemQuery.getNoteItem(note.getKey());

        if (!TextUtils.isEmpty(note.comment)) {
            commentLayout.setVisibility(View.VISIBLE);
            commentView.setTextAndReplaceUrlClick(note.comment);
        } else {
            commentLayout.setVisibility(View.GONE);
        }
        webView.loadUrl(note.url);
        detailActivity.notifyDataChange();
    }

    @Override
    public void handleMsg(Message msg) {
        // The handler reads msg.obj as the URL, which matches the sendMessage(1, s) call in
        // shouldOverrideUrlLoading.
        switch (msg.what) {
            // 在新页面中打开链接
            case 1:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", note.getName());
                intent.putExtra("url", (String) msg.obj);
                startActivity(intent);
                break;
        }
    }

    public final void initView(View rootView) {
        commentLayout = rootView.findViewById(R.id.noteCommentLayout);
        commentView = (SafeTouchTextView) rootView.findViewById(R.id.noteComment);
        commentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        urlContainer = (ViewGroup) rootView.findViewById(R.id.urlNote);
        // The web view is attached to the container before initWebSettings configures it.
        // getWebContainer returns this same container.
        urlContainer.addView(webView);
        initWebSettings();
    }
}
