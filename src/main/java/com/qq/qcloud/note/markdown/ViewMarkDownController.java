/*
 * Sets up and runs the web view of the markdown note screen and implements its sharing. setupView
 * runs once the activity has a note. It builds the title bar, creates an X5WebView with a
 * MarkDownWebHelper, loads the bundled index page and sends the note content, which the helper
 * holds until the page finishes. Sharing goes from shareNote through an optional share-link
 * request to captureAndShare, which renders the page to a bitmap and saves it in a background job,
 * then opens the share screen on the activity's handler. The activity forwards its pause, resume,
 * focus and destroy events here, and destroyWebView releases the helper and view.
 */
package com.qq.qcloud.note.markdown;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.share.ShareResponse;
import com.qq.qcloud.channel.model.share.args.ShareItemArgs;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.X5WebView;
import com.qq.qcloud.widget.TitleBar;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import app.action.FileSystemServiceHelper;
import app.image.ShareImageUtils;
import app.thread.ThreadUtil2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import task.TaskRunner;

public final class ViewMarkDownController implements MarkDownWebHelper.PageEventListener {
    public final ViewMarkDownActivity activity;
    public MarkDownWebHelper markDownHelper;
    public X5WebView webView;
    public ViewGroup webContainer;
    public TitleBar titleBar;

    public ViewMarkDownController(ViewMarkDownActivity activity) {
        this.activity = activity;
    }

    /**
     * A new web view is made on each call, but the helper is created only while markDownHelper is
     * null, which destroyWebView restores.
     */
    public final void initWebView() {
        webView = new X5WebView(activity);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setVisibility(View.VISIBLE);
        configureWebSettings(webView);

        if (markDownHelper == null) {
            markDownHelper = new MarkDownWebHelper(this, webView);
        }
    }

    public final void configureWebSettings(WebView webView) {
        // Zoom is turned off and the page width is fitted to the view through a wide viewport
        // shown in overview mode.
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // JavaScript must be on for the calls MarkDownWebHelper sends to the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    public void releaseExtras() {}

    @Override
    public void onPageLoaded() {
        if (isActivityFinished()) {
            return;
        }

        if (activity != null) {
            activity.dismissLoadingDialog();
        }
    }

    @Override
    public void shouldOverrideUrlLoading(String url) {
        // Links tapped in the page open in WebViewActivity, since the helper keeps the markdown
        // view itself from navigating.
        if (isActivityFinished() || TextUtils.isEmpty(url)) {
            return;
        }
        Activity activity = this.activity;
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Receives the share-link result and holds the controller weakly, so a pending request does
     * not keep a closed screen alive; nothing happens if the controller was collected or its
     * activity is finishing.
     */
    public static final class FetchShareLinkCallback extends ResultReceiver {

        public WeakReference<ViewMarkDownController> markdownRef;

        public FetchShareLinkCallback(ViewMarkDownController page,
                                      Handler handler) {
            super(handler);
            markdownRef = new WeakReference<>(page);
        }

        @Override
        public void onReceiveResult(final int resultCode, final Bundle resultData) {
            final ViewMarkDownController page = markdownRef.get();
            if (page == null || page.activity.isFinishing()) {
                return;
            }

            String shareLink = null;
            // Only result code 0 with a ShareResponse supplies a link; any other outcome still
            // shares the image, with a null link.
            if (resultCode == 0) {
                ShareResponse response = resultData.getParcelable("com.qq.qcloud.extra.RESULT");
                if (response != null) {
                    shareLink = response.shareUrl;
                }
            }

            page.captureAndShare(shareLink);
        }
    }

    public void shareNote(ListItems.NoteItem item) {
        if (item == null) {
            return;
        }

        activity.showLoadingDialog(activity.getString(R.string.note_image_saving), false);
        String cloudKey = item.getCloudKey();
        // Notes with no cloud key, or one starting with "LOCAL_", skip the link request and share
        // the image alone.
        if (TextUtils.isEmpty(cloudKey) || cloudKey.startsWith("LOCAL_")) {
            captureAndShare(null);
        } else {
            ShareItemArgs arg = new ShareItemArgs();
            arg.cloudKey = cloudKey;
            List<ShareItemArgs> items = new ArrayList<>(1);
            items.add(arg);
            FileSystemServiceHelper.getShareLinkDeprecated(items, null, null, 0, "",
                    new FetchShareLinkCallback(this, activity.getHandler()));
        }
    }

    public final void captureAndShare(final String shareLink) {
        // Sizes are read on the calling thread before the background job starts; with no web view
        // all three are 0.
        final int width = webView == null ? 0 : webView.getMeasuredWidth();
        final int webContentWidth = webView == null ? 0 : webView.getContentWidth();
        final int webContentHeight = webView == null ? 0 : webView.getContentHeight();
        AsyncJob.execute(new AsyncJob<String>(activity.getHandler()) {

            @Override
            public void onCancelled() {
                if (isActivityGone(ViewMarkDownController.this)) {
                    return;
                }

                getActivity(ViewMarkDownController.this).dismissLoadingDialog();
            }

            @Override
            public String doInBackground(TaskRunner.TaskContext taskContext) {
                if (taskContext.isCancelled()) {
                    return null;
                }

                if(isActivityGone(ViewMarkDownController.this)){
                    return  null;
                }

                Bitmap bitmap = null;
                // Any throwable from capturing or saving is logged and treated as no image; once
                // saved, the bitmap is recycled because only the file path is used afterwards.
                try {
                    bitmap = getHelper(ViewMarkDownController.this).captureBitmap(width, webContentWidth, webContentHeight);
                } catch (Throwable tr) {
                    LogUtils.logErrorThrowable("ViewRichTextController", "capturePicture error", tr);
                }
                if (bitmap == null) {
                    return null;
                }
                String pathFile = null;
                try {
                    pathFile = ShareImageUtils.saveBitmap(bitmap);
                } catch (Throwable tr) {
                    LogUtils.logErrorThrowable("ViewRichTextController", "saveImage error", tr);
                }
                bitmap.recycle();
                return pathFile;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext ctx, String file) {
                if (isActivityGone(ViewMarkDownController.this))  {
                    return;
                }

                getActivity(ViewMarkDownController.this).dismissLoadingDialog();
                // The file must exist on disk, not just have a path, before the share screen opens
                // with the note's cloud key and the link, which may be null.
                if (!TextUtils.isEmpty(file) && new File(file).exists()) {
                    getActivity(ViewMarkDownController.this).showBubbleSucc(getActivity(ViewMarkDownController.this).getString(R.string.convert_image_succeed));
                    ShareImageUtils.startShareImageActivity(getActivity(ViewMarkDownController.this),
                            null, file, getActivity(ViewMarkDownController.this).getCloudKey(), shareLink);

                } else {
                    getActivity(ViewMarkDownController.this).showBubble(getActivity(ViewMarkDownController.this).getString(R.string.convert_image_failed));
                }

            }
        });
    }

    public final void initTitleBar() {
        titleBar = activity.findViewById(R.id.title_bar);
        titleBar.setLeftBtnTextColor(activity.getResources().getColor(R.color.title_bar_default_text_color));
        titleBar.setRightBtnTextColor(activity.getResources().getColor(R.color.title_bar_default_text_color));
        titleBar.setLeftBtnTextAndBg(activity.getString(R.string.back_text), R.drawable.icon_title_bar_back);
        titleBar.setLeftBtnTextGravity(Gravity.CENTER);
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        titleBar.setMoreBtnImageOptional(R.drawable.navbar_ic_black_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity(ViewMarkDownController.this).showMenuDialog();
            }
        });

        webContainer = activity.findViewById(R.id.web_content);
        // The web view is created here and added to the web_content container, from which
        // destroyWebView later removes it.
        initWebView();
        webContainer.addView(webView);
    }

    /**
     * Static helpers read the controller through their argument so the anonymous job and runnable
     * classes can reach its fields.
     */
    private static boolean isActivityGone(ViewMarkDownController page) {
        return page.isActivityFinished();
    }

    public final boolean isActivityFinished() {
        // Also true when activity is null, so callers treat a missing activity as finished.
        return activity == null || activity.isFinishing();
    }

    private static ViewMarkDownActivity getActivity(ViewMarkDownController page) {
        return page.activity;
    }

    public void finishActivity(){
        activity.finishWithResult();
    }

    /**
     * The page load starts before the content is sent; pageLoaded is still false then, so the
     * setNoteContent call is queued and runs after onPageFinished.
     */
    public void setupView(){
        initTitleBar();
        if (markDownHelper != null) {
            markDownHelper.loadIndexPage();
            markDownHelper.setNoteContent(activity.getNoteKeyPrefix());
        }
    }

    /**
     * The helper is reset and dropped first, so queued scripts and later focus requests stop; the
     * view is then hidden, detached from its container and destroyed, and the field cleared so
     * pauseWeb and resumeWeb do nothing afterwards.
     */
    public void destroyWebView() {
        releaseExtras();
        if (markDownHelper != null) {
            markDownHelper.clearWebFocus();
            markDownHelper.reset();
            markDownHelper = null;
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webContainer.removeView(webView);
            webView.removeAllViews();
            webView.setOnTouchListener(null);
            webView.destroy();
            webView = null;
        }
    }

    public void pauseWeb(){
        if (webView != null) {
            webView.onPause();
        }
    }

    public void resumeWeb(){
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onWindowFocusChange(boolean hasFocus){
        if (hasFocus) // window获得焦点的时候自动获取webview的focus
        {
            // After 500 ms the runnable checks again that the activity is alive, still has window
            // focus and still has a helper, since any of these can change during the delay.
            ThreadUtil2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!getActivity(ViewMarkDownController.this).isFinishing() && getActivity(ViewMarkDownController.this).hasWindowFocus()) {
                        if(getHelper(ViewMarkDownController.this) != null)
                            getHelper(ViewMarkDownController.this).requestWebFocus();
                    }
                }
            }, 500);
        }
    }

    private static MarkDownWebHelper getHelper(ViewMarkDownController page) {
        return page.markDownHelper;
    }
}
