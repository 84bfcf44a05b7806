/*
 * Drives a rich-text note screen that switches between viewing and editing an HTML note shown in
 * an X5 WebView. The activity calls initController once: it creates the keyboard listener, builds
 * the views and web view, creates the EditorController and loads the note's content into it. The
 * editor reports back through the EditorCallback methods. HTML requests carry a code (1
 * save-and-exit, 2 enter edit, 3 enter view, 4 preview) that onHtmlReceived uses to decide whether
 * to save, delete the note or finish. Keyboard visibility, the image viewer and the tool bar are
 * coordinated here, and sharing renders the page to a picture file on a background job.
 */
package com.qq.qcloud.note.richtext;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.share.ShareResponse;
import com.qq.qcloud.channel.model.share.args.ShareItemArgs;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.note.richtext.ui.ToolsLayout;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.X5WebView;
import com.qq.qcloud.widget.ImageViewLayout;
import com.qq.qcloud.widget.TitleBar;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import app.image.ShareImageUtils;
import app.thread.ThreadUtil2;
import app.action.FileSystemServiceHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import task.TaskRunner;

public final class ViewRichTextController implements View.OnClickListener, SoftKeyboardStateListener.KeyboardVisibilityCallback,
        EditorController.EditorCallback, View.OnTouchListener {

    public final ViewRichTextActivity activity;

    /**
     * True while the tools bar is shown and the editor is in edit mode; delayed focus tasks check
     * it again before focusing.
     */
    public boolean editing;
    /**
     * Set only when received HTML differs from the stored copy; onBackPressed uses it to choose
     * finishOrMarkExit over finishWithResult.
     */
    public boolean hasContent;
    /**
     * Y of the last ACTION_DOWN on the web view, used to scroll the touched spot above the
     * keyboard once it opens.
     */
    public float touchY;

    /**
     * Guards resetState so the keyboard is toggled at most once until the next visibility change
     * clears it.
     */
    public volatile boolean hideScheduled = false;
    /**
     * Set when a keyboard hide is requested and cleared when the next visibility change arrives.
     */
    public volatile boolean keyboardHidePending = false;
    /**
     * False until the editor first reports its HTML; while false, received HTML never counts as
     * changed, so the initial load is not treated as an edit.
     */
    public volatile boolean htmlLoaded = false;

    public X5WebView webView;
    public TitleBar titleBar;
    public ViewGroup webContainer;
    public EditorController editor;
    public ToolsLayout toolsBar;
    public ImageViewLayout imagePanel;
    public View editBar;
    /**
     * Last HTML known from the editor, the baseline against which later requests detect changes.
     */
    public String html;
    public SoftKeyboardStateListener keyboardHelper;

    public ViewRichTextController(ViewRichTextActivity activity) {
        this.activity = activity;
    }

    /**
     * toolsBar must be assigned before initWebView, because the EditorController is built with it,
     * and the editor must exist before setToolsHandler is called.
     */
    public final void initViews() {
        titleBar = (TitleBar) activity.findViewById(R.id.title_bar);
        titleBar.setLeftBtnTextColor(activity.getResources().getColor(R.color.title_bar_default_text_color));
        titleBar.setRightBtnTextColor(activity.getResources().getColor(R.color.title_bar_default_text_color));
        titleBar.setLeftBtnTextAndBg(activity.getString(R.string.back_text), R.drawable.icon_title_bar_back);
        titleBar.setLeftBtnTextGravity(Gravity.CENTER);
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webContainer = (ViewGroup) activity.findViewById(R.id.web_content);
        imagePanel = (ImageViewLayout) activity.findViewById(R.id.image_panel);
        toolsBar = (ToolsLayout) activity.findViewById(R.id.tools_bar);
        editBar = activity.findViewById(R.id.edit_bar);

        // When the image viewer closes during editing, focus returns to the editor and the
        // keyboard is brought back.
        imagePanel.setOnDismissListener(new ImageViewLayout.DismissListener() {
            @Override
            public void onDismiss() {
                if (activity.isFinishing() || !activity.hasWindowFocus() || !editing) {
                    return;
                }
                if (null != editor) {
                    editor.focusEditor();
                }
                resetState();
            }
        });
        initWebView();
        webContainer.addView(webView);
        toolsBar.setToolsHandler(editor);

        editBar.setOnClickListener(this);
    }

    public boolean isEditing() {
        return editing;
    }

    public final boolean isActivityGone() {
        return activity == null || activity.isFinishing();
    }

    /**
     * Back closes an open image viewer first. While editing it asks for HTML with code 1, and
     * onHtmlReceived then saves and finishes. Otherwise a changed note is deleted if it holds only
     * an empty paragraph before exiting, and an unchanged note just finishes.
     */
    public void onBackPressed() {
        if (imagePanel != null && imagePanel.isShowing()) {
            imagePanel.startHide();
            return;
        }
        if (editing) {
            saveContent();
        } else if (hasContent) {
            handleEmptyContent();
            activity.finishOrMarkExit();
        } else {
            activity.finishWithResult();
        }
    }

    public void initController() {
        // The keyboard listener is created before the views, so keyboardHelper exists for any
        // callback raised while the editor loads.
        keyboardHelper = new SoftKeyboardStateListener(activity.getWindow().getDecorView(), this);
        initViews();
        if (null != editor) {
            editor.loadEditor();
            // Reset before setHtml so the first onHtmlSet dismisses the loading dialog and marks
            // the content as loaded.
            htmlLoaded = false;
            editor.setHtml(activity.getContent());
        }
    }

    /**
     * An editor body of exactly "<p><br></p>" counts as empty, and the note is deleted instead of
     * kept.
     */
    public void handleEmptyContent() {
        if (TextUtils.equals(html, "<p><br></p>")) {
            activity.deleteNote();
        }
    }

    /**
     * The keyboard is hidden first, while the web view still exists to supply a window token. The
     * web view is detached from its container before destroy, and the layout listener is removed
     * so no more visibility callbacks arrive.
     */
    public void release() {
        onToggleStart();
        if (null != editor) {
            editor.blur();
            editor.reset();
            editor = null;
        }
        if (null != webView) {
            webView.setVisibility(View.GONE);
            webContainer.removeView(webView);
            webView.removeAllViews();
            webView.setOnTouchListener(null);
            webView.destroy();
            webView = null;
        }
        if (keyboardHelper != null) {
            keyboardHelper.removeLayoutListener();
            keyboardHelper = null;
        }
    }

    public void setHtml(String htmlPath) {
        if (editor != null) {
            editor.insertImage(htmlPath);
        }
    }

    public void insertText(String text) {
        if (editor != null && !TextUtils.isEmpty(text)) {
            editor.insertLink(text);
        }
    }

    public void applyText(String text, String filepath) {
        if (editor != null) {
            editor.insertHtml(text);
            editor.insertImage(filepath);
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        activity.removeHandlerMessages();
    }

    /**
     * Returning to the screen restores the current mode. In edit mode the toggle guard is cleared
     * so resetState can show the keyboard again.
     */
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        if (editing) {
            hideScheduled = false;
            enterEditMode(true);
        } else {
            enterViewMode();
        }
    }

    public void showHtmlContent() {
        String html = this.html;
        if (!TextUtils.isEmpty(html)) {
            activity.saveContent(html);
        }
    }

    /**
     * Saves non-empty HTML, but deletes the note when it holds only the empty paragraph; null or
     * empty HTML does nothing.
     */
    public void showContentOrEmpty() {
        String html = this.html;
        if (!TextUtils.isEmpty(html)) {
            if (TextUtils.equals(html, "<p><br></p>")) {
                activity.deleteNote();
            } else {
                activity.saveContent(html);
            }
        }
    }

    public void setCaption(String text) {
        if (null != editor) {
            editor.insertHtml(text);
        }
    }

    public void onCaptionChanged(String caption) {
    }

    /**
     * The 500 ms delay lets the window settle. The task checks finishing, window focus and editing
     * again because any of them may change meanwhile.
     */
    public void onFocusGained(boolean hasFocus) {
        if (hasFocus && editing) {
            ThreadUtil2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || !activity.hasWindowFocus() || !editing) {
                        return;
                    }
                    if (null != editor) {
                        editor.focusEditor();
                    }
                    resetState();
                }
            }, 500L);
        }
    }

    /**
     * Scrolls only when the touch lies below the keyboard height relative to the current scroll,
     * leaving 150 px of margin and clamping at 0. Example: touchY 400, scrollY 0, keyboard 300
     * gives 400 > 300, so it scrolls to 250. With touchY 120 and a reported height of 0, 120 - 150
     * is clamped to 0.
     */
    public final void scrollToTouchY() {
        int currentPosY = (int) touchY;
        int keyHeight = (null == keyboardHelper) ? 0 : keyboardHelper.getKeyboardHeight();
        if (currentPosY - webContainer.getScrollY() > keyHeight) {
            currentPosY = currentPosY - 150;
            if (currentPosY <= 0) {
                currentPosY = 0;
            }
            webContainer.scrollTo(0, currentPosY);
        }
    }

    /**
     * The dialog stays up until onHtmlReceived handles code 1 and dismisses it.
     */
    public final void saveContent() {
        activity.showLoadingDialog("", false);
        editor.requestHtml(1);
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    @Override
    public void onPageLoaded() {
        if (isActivityGone()) {
            return;
        }
        if (activity != null) {
            activity.dismissLoadingDialog();
        }
    }

    @Override
    public void onToggleStart() {
        // Hides only when the keyboard is known to be visible. The web container supplies the
        // window token once the web view has been released.
        if (keyboardHelper != null && keyboardHelper.isKeyboardVisible()) {
            keyboardHidePending = true;
            View viewWindow = (webView == null) ? webContainer : webView;
            SoftKeyboardStateListener.hideSoftKeyboard(viewWindow.getWindowToken(), 0);
        }
    }

    @Override
    public void resetState() {
        // Only the first call after a visibility change acts. It shows the keyboard only when
        // hidden, and relies on keyboardHelper created in initController.
        if (hideScheduled) {
            return;
        }

        hideScheduled = true;
        if (!keyboardHelper.isKeyboardVisible()) {
            SoftKeyboardStateListener.toggleSoftKeyboard();
        }
    }

    @Override
    public void onImageClick(final String imagePath) {
        // 延迟显示图片，等键盘先隐藏
        ThreadUtil2.postDelayed(new Runnable() {
                          @Override
                          public void run() {
                              // Runs after the delay, so the keyboard starts hiding before the
                              // image is shown.
                              onToggleStart();
                              imagePanel.showImagePath(imagePath);
                          }
                      },
                300L);
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visibility) {
        // A new visibility state arrives, so both pending flags are cleared and later toggles and
        // hides may run again.
        hideScheduled = false;
        keyboardHidePending = false;
        int keyboardHeight = keyboardHelper == null ? 0 : keyboardHelper.getKeyboardHeight();
        // A height of 0 means nothing has been measured yet, so the panel sizes are left alone.
        if (keyboardHeight > 0) {
            toolsBar.adjustPanelHeights(keyboardHeight);
        }

        if (null != editor) {
            editor.setFocusState(visibility);
        }
        if (visibility) {
            scrollToTouchY();
        }
        toolsBar.setKeyboardEntryImg(!visibility);
    }

    @Override
    public void onPickImage() {
        ReportDispatcher.reportById(44007);

        // With the keyboard open, it is hidden first and the camera opens 300 ms later; otherwise
        // it opens at once.
        if (keyboardHelper.isKeyboardVisible()) {
            onToggleStart();
            ThreadUtil2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openCamera();
                }
            }, 300L);
        } else {
            openCamera();
        }
    }

    @Override
    public void cancelBusy() {
        toolsBar.clearEntrySelection();
        onToggleStart();
    }

    @Override
    public void onFinish() {
        ReportDispatcher.reportById(44006);
        // Same hide-then-wait pattern as onPickImage, here before showing the image source dialog.
        if (keyboardHelper.isKeyboardVisible()) {
            onToggleStart();
            ThreadUtil2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.showImageSourceDialog();
                }
            }, 300L);
        } else {
            activity.showImageSourceDialog();
        }
    }

    @Override
    public void onClear() {
        // Same hide-then-wait pattern, here before opening the share picker.
        if (keyboardHelper.isKeyboardVisible()) {
            onToggleStart();
            ThreadUtil2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.openSharePicker();
                }
            }, 300L);
        } else {
            activity.openSharePicker();
        }
    }

    /**
     * Receives the share-link lookup result and then exports the note picture. The controller is
     * held weakly so a pending lookup does not keep a closed screen alive.
     */
    public static final class FetchShareLinkCallback extends ResultReceiver {

        public WeakReference<ViewRichTextController> controllerRef;

        public FetchShareLinkCallback(ViewRichTextController controller, Handler handler) {
            super(handler);
            controllerRef = new WeakReference<ViewRichTextController>(controller);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            ViewRichTextController controller = controllerRef.get();
            if (controller == null || controller.activity.isFinishing()) {
                return;
            }
            String shareLink = null;
            // Only result code 0 reads the ShareResponse. Any other code, or a missing response,
            // exports with a null link, so a picture is still produced.
            if (resultCode == 0) {
                ShareResponse response = resultData.getParcelable("com.qq.qcloud.extra.RESULT");
                if (null != response) {
                    shareLink = response.shareUrl;
                }
            }
            controller.exportPicture(shareLink);
        }
    }

    @Override
    public void onHtmlSet(String html) {
        this.html = html;
        // Only the first load dismisses the dialog, and not in new-note mode; later calls just
        // refresh the stored HTML.
        if (!htmlLoaded) {
            if (!activity.isNewNoteMode()) {
                activity.dismissLoadingDialog();
            }
        }
        htmlLoaded = true;
    }

    @Override
    public void onHtmlReceived(int requestType, String html) {
        // requestType is the code passed to requestHtml()
        boolean htmlChanged = htmlLoaded && !TextUtils.equals(this.html, html);
        switch (requestType) {
            // Entering edit mode only refreshes the baseline so later comparisons start from the
            // current text.
            case 2:
                this.html = html;
                break;
            // A change stores the new text and asks for exit confirmation. An unchanged note
            // finishes directly.
            case 0: {
                activity.dismissLoadingDialog();
                if (htmlChanged) {
                    this.html = html;
                    hasContent = true;
                    activity.showExitConfirm();
                } else {
                    activity.finishWithResult();
                }
                break;
            }
            // A change saves, or deletes an empty note, before exiting. Unchanged content finishes
            // with a result without saving.
            case 1: {
                if (htmlChanged) {
                    this.html = html;
                    hasContent = true;
                    showContentOrEmpty();
                }
                activity.dismissLoadingDialog();
                if (htmlChanged) {
                    activity.finishOrMarkExit();
                } else {
                    activity.finishWithResult();
                }
                break;
            }
            // View mode and preview store and save changed HTML but never finish the activity.
            case 3:
            case 4: {
                if (htmlChanged) {
                    this.html = html;
                    hasContent = true;
                    showHtmlContent();
                }
                break;
            }
        }
    }

    @Override
    public boolean isBusy() {
        return keyboardHelper.isKeyboardVisible();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_bar:
                ReportDispatcher.reportById(44003);
                enterEditMode(false);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the web view still receives and handles the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchY = event.getY();
        }
        return false;
    }

    /**
     * Links clicked in the note open in WebViewActivity instead of replacing the editor page; an
     * empty URL or a closing activity is ignored.
     */
    @Override
    public void shouldOverrideUrlLoading(String url) {
        final Activity act = activity;
        if (isActivityGone() || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(act, WebViewActivity.class);
        intent.putExtra("url", url);
        act.startActivity(intent);
    }

    public void openCamera() {
        if (activity.checkAndRequestCameraPermission(5, true)) {
            activity.openAIActivity();
        }
    }

    /**
     * Dimensions are read on the calling thread before the job starts, and are 0 when the web view
     * has been released. The background step returns null on cancellation, a closing activity or a
     * failed capture, and recycles the bitmap once it is saved. The loading dialog opened by
     * shareNoteImage is dismissed in onPostExecute or onCancelled.
     */
    public final void exportPicture(final String shareLink) {
        final int webViewWidth = webView == null ? 0 : webView.getMeasuredWidth();
        final int contentWidth = webView == null ? 0 : webView.getContentWidth();
        final int contentHeight = webView == null ? 0 : webView.getContentHeight();
        AsyncJob.execute(new AsyncJob<String>(activity.getHandler()) {
            @Override
            public String doInBackground(TaskRunner.TaskContext mc) {
                if (mc.isCancelled()) {
                    return null;
                }
                if (isActivityGone()) {
                    return null;
                }
                Bitmap bitmap = null;
                try {
                    bitmap = editor.captureBitmap(webViewWidth, contentWidth, contentHeight);
                } catch (Throwable t) {
                    LogUtils.logErrorThrowable("ViewRichTextController", "capturePicture error", t);
                }
                if (bitmap == null) {
                    return null;
                }
                String pictureFilePath = null;
                try {
                    pictureFilePath = ShareImageUtils.saveBitmap(bitmap);
                } catch (Throwable t) {
                    LogUtils.logErrorThrowable("ViewRichTextController", "saveImage error", t);
                }
                bitmap.recycle();
                return pictureFilePath;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext mc, String result) {
                if (isActivityGone()) return;
                activity.dismissLoadingDialog();
                // Success requires a non-empty path to a file that exists, so a failed save also
                // takes the failure bubble.
                if (!TextUtils.isEmpty(result) && new File(result).exists()) {
                    activity.showBubbleSucc(activity.getString(R.string.convert_image_succeed));
                    ShareImageUtils.startShareImageActivity(activity, null, result, activity.getNoteTitle(), shareLink);
                } else {
                    activity.showBubble(activity.getString(R.string.convert_image_failed));
                }
            }

            @Override
            public void onCancelled() {
                if (isActivityGone()) return;
                activity.dismissLoadingDialog();
            }
        });
    }

    public final void initWebView() {
        webView = new X5WebView(activity);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setVisibility(View.VISIBLE);
        webView.setOnTouchListener(this);
        configureWebSettings(webView);
        if (editor == null) {
            editor = new EditorController(this, webView, toolsBar);
        }
    }

    public final void configureWebSettings(WebView webView) {
        // Zoom is off, and wide viewport with overview mode lays the page out at the view's width.
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);// 设置是否可以缩放
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setJavaScriptEnabled(true);// 设置允许与JS交互

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setAllowFileAccess(true);// 设置允许访问文件数据
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    public void switchToPreview() {
        if (null != editor) {
            editor.requestHtml(4);
        }
    }

    /**
     * resumed is true when returning via onResume. Then the HTML baseline is kept and focus waits
     * 300 ms for the window. On a fresh entry, code 2 refreshes the baseline and focus happens at
     * once if the window has focus.
     */
    public final void enterEditMode(boolean resumed) {
        this.editing = true;

        titleBar.setRightBtnText(activity.getString(R.string.editor_rt_complete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterViewMode();
            }
        });
        titleBar.setRightBtnState(true, activity.getResources().getColor(R.color.text_color_blue_new));
        imagePanel.startHide();

        editBar.setVisibility(View.GONE);
        toolsBar.setVisibility(View.VISIBLE);
        toolsBar.clearEntrySelection();
        editor.setEditMode(true);

        if (!resumed) {
            editor.requestHtml(2);
        }
        activity.scheduleTimeout();

        if (resumed) {
            ThreadUtil2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || !activity.hasWindowFocus() || !editing) {
                        return;
                    }
                    if (null != editor) {
                        editor.focusEditor();
                    }
                    resetState();
                }
            }, 300L);
        } else {
            if (activity.hasWindowFocus()) {
                if (null != editor) {
                    editor.focusEditor();
                }
                resetState();
            }
        }
    }

    /**
     * Leaving edit mode asks for HTML with code 3, so changes are saved, and clears pending
     * activity handler messages. The keyboard is hidden only while the window has focus.
     */
    public final void enterViewMode() {
        this.editing = false;

        titleBar.setMoreBtnImageOptional(R.drawable.navbar_ic_black_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showTipDialog();
            }
        });
        imagePanel.startHide();

        toolsBar.setVisibility(View.GONE);
        editBar.setVisibility(View.VISIBLE);
        editor.setEditMode(false);
        editor.requestHtml(3);
        activity.removeHandlerMessages();
        if (activity.hasWindowFocus()) {
            onToggleStart();
        }
    }

    /**
     * A cloud key that is empty or starts with "LOCAL_" skips the share-link lookup and exports
     * without a link. Otherwise the link is fetched first and FetchShareLinkCallback exports with
     * it. A null item does nothing and opens no dialog.
     */
    public void shareNoteImage(final ListItems.NoteItem item) {
        if (item == null) {
            return;
        }
        activity.showLoadingDialog(activity.getString(R.string.note_image_saving), false);
        String shareLink = item.getCloudKey();
        if (!TextUtils.isEmpty(shareLink) && !shareLink.startsWith("LOCAL_")) {
            List<ShareItemArgs> shareItemArgs = new ArrayList<ShareItemArgs>(1);
            ShareItemArgs shareItemArg = new ShareItemArgs();
            shareItemArg.cloudKey = shareLink;
            shareItemArgs.add(shareItemArg);
            FileSystemServiceHelper.getShareLinkDeprecated(shareItemArgs, null, null, 0, "", new FetchShareLinkCallback(this, activity.getHandler()));
        } else {
            exportPicture(null);
        }
    }
}
