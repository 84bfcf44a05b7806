/*
 * Runs the transcript editor screen. It builds an X5 web view that hosts EditorBridge, shows or
 * hides the tools bar and soft keyboard for edit mode, and forwards editor events to the
 * controller. init must run before the other instance methods, because the views, web view and
 * editor are null until then; release tears them down. Handler message 2020 refreshes activity
 * info every 10 seconds while the tools are shown, and 2021 hides the cursor hint after 4 seconds.
 */
package com.qq.qcloud.note.voice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.note.voice.ui.ToolsLayout;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.X5WebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import app.editor.EditorBridge;
import app.image.ShareImageUtils;
import app.thread.ThreadUtil2;

import task.TaskRunner;

/**
 * 转文字界面逻辑
 */
public final class VoiceTextUi implements SoftKeyboardStateListener.KeyboardVisibilityCallback, View.OnTouchListener, EditorBridge.EditorListener, ToolsLayout.ToolsHandler {
	private final ViewVoiceNoteActivity activity;
	private final ViewVoiceNoteController controller;
	/**
	 * handleMessage re-arms message 2020 only while this flag is true.
	 */
	private volatile boolean cursorVisible;
	private ViewGroup webContainer;
	private SoftKeyboardStateListener keyboardHelper;
	private X5WebView webView;
	private EditorBridge editor;
	private TextView cursorText;
	private ToolsLayout toolsBar;

	private float touchY;
	/**
	 * Set when a keyboard toggle is sent. It is cleared on any visibility change or on resuming in
	 * edit mode, so a second toggle cannot close a keyboard that is opening.
	 */
	private volatile boolean keyboardRequested = false;

	public VoiceTextUi(ViewVoiceNoteActivity activity, ViewVoiceNoteController controller) {
		this.activity = activity;
		this.controller = controller;
	}

	/**
	 * Null is ignored. Turns zoom off, fits pages to the view width, enables JavaScript and
	 * storage, and uses LOAD_NO_CACHE.
	 */
	public static void configureWebView(WebView webView) {
		if (webView == null) {
			return;
		}
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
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

	/**
	 * The keyboard is hidden first because hideKeyboard uses the web view's window token. The
	 * editor is reset before its web view is destroyed. Each part is nulled, so a second call
	 * skips it.
	 */
	public void release() {
		hideKeyboard();

		if (editor != null) {
			editor.setEditMode(false);
			editor.reset();
			editor = null;
		}

		if (webView != null) {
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

	@Override
	public void onReady() {
		if (isFinished()) {
			return;
		}
		if (activity != null )	{
			activity.dismissLoadingDialog();
		}
	}

	/**
	 * Drops the request if one is already pending, and toggles only when the helper reports the
	 * keyboard hidden.
	 */
	public void requestKeyboard(){
		if(keyboardRequested){
			return ;
		}
		keyboardRequested = true;
		if (!keyboardHelper.isKeyboardVisible()) {
			SoftKeyboardStateListener.toggleSoftKeyboard();
		}
	}

	public void onPause() {
		if (webView != null) {
			webView.onPause();
		}
	}

	/**
	 * Resuming in edit mode clears a stale keyboard request and shows the tools with a delayed
	 * keyboard.
	 */
	public void onResume() {
		if (webView != null) {
			webView.onResume();
		}

		if (controller.isInEditMode()) {
			keyboardRequested = false;
			showTools(true);
		} else {
			hideTools();
		}
	}

	/**
	 * 获得焦点且处于编辑状态时，延时弹出键盘
	 * @param hasFocus
	 */
	public void onWindowFocus(boolean hasFocus) {
		// The delayed task checks finishing, focus and edit mode again, because any of them can
		// change within 500 ms.
		if(hasFocus && controller.isInEditMode()){
			ThreadUtil2.runOnUiThreadDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isFinished() && activity.hasWindowFocus() && controller.isInEditMode()) {
						requestKeyboard();
					}
				}
			}, 500L);
		}
	}
	
	/**
	 * Ranges need start at least 0 and end above 0, so an empty range at 0 is ignored.
	 */
	public void removeHighlightText(int start, int end) {
		if (start >= 0 && end > 0) {
			editor.removeHighlightText(start, end);
		}
	}

	/**
	 * Same range rule as removeHighlightText, but it calls the editor's removeHintText.
	 */
	public void extendRange(int start, int end) {
		if (start >= 0 && end > 0) {
			editor.removeHintText(start, end);
		}
	}

	public void insertText(int start, int end, String data) {
		editor.replaceText(start, end, data, true);
	}

	/**
	 * View sizes are read on the calling thread, and 0 is used once the view is gone. The job
	 * yields null if it is cancelled, the activity is finishing, or capture or saving fails. The
	 * bitmap is recycled after saving, and the controller gets null on cancel.
	 */
	public void saveScreenshot(final String path) {
		int webWidth = webView == null ? 0 : webView.getMeasuredWidth();
		int contentWidth = webView == null ? 0 : webView.getContentWidth();
		int contentHeight = webView == null ? 0 : webView.getContentHeight();
		final int pageWidth = webWidth;
		final int pageContentWidth = contentWidth;
		final int pageContentHeight = contentHeight;
		AsyncJob.execute(new AsyncJob<String>(activity.getHandler()) {
			@Override
			public String doInBackground(TaskRunner.TaskContext context) {
				if (context.isCancelled()) {
					return null;
				}
				if (isFinished()) {
					return null;
				}
				Bitmap bitmap = null;

				try {
					if (webView != null) {
						bitmap = X5WebView.captureWholePage(webView, pageWidth, pageContentWidth, pageContentHeight); 
					}
				} catch (Throwable th) {
					LogUtils.logErrorThrowable("TextController", "requestCapturePicture error", th);
				}

				if (bitmap == null) {
					return null;
				}

				String result = null;
				try {
					result = ShareImageUtils.saveBitmap(bitmap);
				} catch (Throwable th) {
					LogUtils.logErrorThrowable("TextController", "saveImage error", th);
				}
				bitmap.recycle();
				return result;
			}

			@Override
			public void onPostExecute(TaskRunner.TaskContext context, String result) {
				controller.onImageConverted(result, path);
			}

			@Override
			public void onCancelled() {
				controller.onImageConverted(null, path);
			}
		});
	}

	/**
	 * update browser view's position
	 * @param scrollX
	 * @param scrollY
	 */
	public void setScrollPosition(int scrollX, int scrollY) {
		// A y of 0 is skipped as well as negative values.
		if (scrollX >= 0 && scrollY > 0) {
			editor.scrollToCenter(scrollX, scrollY);
		}
	}

	public void setPlaying2(boolean isPlaying) {
		toolsBar.setPlaying(isPlaying);
	}

	public void setPlayingProgress2(String text) {
		toolsBar.setPlayingProgress(text);
	}

	/**
	 * Message 2020 re-arms itself, which repeats every 10 seconds until cancelToolsTimer.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 2020:
			controller.updateActivityInfo();
			if (cursorVisible) {
				startToolsTimer();
			}
			return true;

		case 2021:
			cursorText.setVisibility(View.GONE);
			return true;

		default:
			return false;
		}
	}

	/**
	 * 显示提示文字，4秒后自动隐藏
	 * 
	 * @param text
	 */
	public void showCursorHint(String text) {
		cursorText.setText(text);
		cursorText.setVisibility(View.VISIBLE);
		// Dropping the pending 2021 gives each new hint the full 4 seconds.
		activity.getHandler().removeMessages(2021);
		activity.getHandler().sendEmptyMessageDelayed(2021, 4 * 1000);
	}

	/**
	 * Unlike the formatting methods, this accepts an end of 0.
	 */
	public void setSelectionEnd(int start, int end) {
		if (start >= 0 && end >= 0) {
			editor.setSelection(start, end);
		}
	}

	/**
	 * With forceKeyboard, the keyboard is requested after 300 ms and further checks. Otherwise it
	 * is requested only if the window has focus now.
	 */
	public void showTools(boolean forceKeyboard) {
		toolsBar.setVisibility(View.VISIBLE);
		editor.setEditMode(true);
		cursorText.setVisibility(View.GONE);
		if(forceKeyboard){
			ThreadUtil2.runOnUiThreadDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isFinished() && activity.hasWindowFocus() && controller.isInEditMode()) {
						requestKeyboard();
					}
				}
			}, 300L);
		} else if (activity.hasWindowFocus()) {
			requestKeyboard();
		}
		startToolsTimer();
	}

	/**
	 * 停止定时刷新
	 */
	private void cancelToolsTimer() {
		cursorVisible = false;
		activity.getHandler().removeMessages(2020);
	}

	public void hideTools() {
		toolsBar.setVisibility(View.GONE);
		editor.setEditMode(false);
		if (activity.hasWindowFocus()) {
			hideKeyboard();
		}
		cancelToolsTimer();
	}

	/**
	 * The keyboard helper and views come first. The web view is configured and attached before
	 * EditorBridge loads into it and receives the note title.
	 */
	public void init() {
		keyboardHelper = new SoftKeyboardStateListener(activity.getWindow().getDecorView(), this);

		webContainer = (ViewGroup) activity.findViewById(R.id.web_content);
		toolsBar = (ToolsLayout) activity.findViewById(R.id.tools_bar);
		cursorText = (TextView) activity.findViewById(R.id.text_cursor);

		toolsBar.setToolsHandler(this);
		toolsBar.setVisibility(View.GONE);
		cursorText.setVisibility(View.GONE);
		// 点击悬浮窗跳转编辑
		cursorText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.onItemClick();
			}
		});

		webView = new X5WebView(activity);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.setVisibility(View.VISIBLE);
		webView.setOnTouchListener(this);

		configureWebView(webView);
		webContainer.addView(webView);

		editor = new EditorBridge(this, webView);
		editor.loadEditor();
		editor.setText(controller.getNoteTitle());
	}

	public boolean isKeyboardShown() {
		return keyboardHelper.isKeyboardVisible();
	}

	private boolean isFinished() {
		return activity == null || activity.isFinishing();
	}

	/**
	 * 10秒后通知控制器刷新，定时持续到取消为止
	 */
	private void startToolsTimer() {
		cursorVisible = true;
		activity.getHandler().removeMessages(2020);
		activity.getHandler().sendEmptyMessageDelayed(2020, 10000L);
	}

	/**
	 * When the keyboard shows, the web view takes focus. The tools bar receives the inverse of the
	 * visibility.
	 */
	@Override
	public void onKeyboardVisibilityChanged(boolean isVisible) {
		keyboardRequested = false;
		if (isVisible && webView != null) {
			webView.requestFocusFromTouch();
		}
		toolsBar.setKeyboardEntryImg(!isVisible);
	}

	/**
	 * Insertions pass false, length 0 and the HTML to onDataUpdated; deletions pass true, the
	 * length and null.
	 */
	@Override
	public void onTextInserted(int index, String html) {
		controller.onDataUpdated(false, index, 0, html);
	}

	@Override
	public void onTextDeleted(int index, int length) {
		controller.onDataUpdated(true, index, length, null);
	}

	@Override
	public void onSelectionChanged(final int index) {
		controller.onPreviewPosition(index);
	}

	@Override
	public void onHistoryChanged(final boolean canUndo, final boolean canRedo) {
		toolsBar.setUndoEnable(canUndo);
		toolsBar.setRedoEnable(canRedo);
	}

	@Override
	public void onScrollChanged(final int offset) {
		controller.onPositionChanged(offset);
	}

	/**
	 * Returns false so the web view still handles every touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchY = event.getY();
		}
		return false;
	}

	@Override
	public void onReturnValue(final int timestamp, final String url) {
	}

	/**
	 * Opens the link in WebViewActivity under the "url" extra. Empty URLs are ignored, and so is
	 * any link while the activity is finishing.
	 */
	@Override
	public void shouldOverrideUrlLoading(String url) {
		if (isFinished() || TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	/**
	 * Same range rule as removeHighlightText; it calls the editor's highlightText.
	 */
	public void applyBold(int start, int end) {
		if (start >= 0 && end > 0) {
			editor.highlightText(start, end);
		}
	}

	public void applyItalic(int start, int end) {
		if (start >= 0 && end > 0) {
			editor.showHintText(start, end);
		}
	}

	public void insertLink(int start, final String link) {
		editor.insertText(start, link, true);
	}

	@Override
	public void togglePlay() {
		controller.togglePlayback();
	}

	@Override
	public void undo() {
		// The editor is null after release, so undo and redo do nothing then.
		if (editor != null) {
			editor.undo();
		}
	}

	@Override
	public void redo() {
		if (editor != null) {
			editor.redo();
		}
	}

	@Override
	public void toggleKeyboard() {
		if (isKeyboardShown()) {
			hideKeyboard();
		} else {
			requestKeyboard();
		}
	}

	/**
	 * Falls back to the container's window token once the web view is released.
	 */
	private void hideKeyboard() {
		if (keyboardHelper != null && keyboardHelper.isKeyboardVisible()) {
			View decorView = webView == null ? webContainer : webView;
			SoftKeyboardStateListener.hideSoftKeyboard(decorView.getWindowToken(), 0);
		}
	}
}
