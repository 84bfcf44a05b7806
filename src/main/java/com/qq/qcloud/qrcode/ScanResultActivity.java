/*
 * Shows a scanned QR result either as a web page, from the url_content extra, or as plain text,
 * from the text_content extra. The Save button stores the result as a note. A URL is sent to the
 * server as a type 1 GroupAdapter request, while text is converted to HTML and created locally
 * through CloudFileManager on the thread pool. Both success paths post MSG_SAVE_NOTE_OK, which
 * hides the button and sets mNoteSaved. Leaving through back then returns that flag to the caller
 * in the result intent. A bottom bar with back and forward buttons, enabled from the web view's
 * history, appears only in web mode.
 */
package com.qq.qcloud.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.statistics.StatisticsReporter;
import com.qq.qcloud.activity.BaseWebViewActivity;
import com.qq.qcloud.data.ImageFile;
import com.qq.qcloud.net.RequestScheduler;
import com.qq.qcloud.net.callback.ResultCallback;
import com.qq.qcloud.net.callback.ResultExtra;
import com.qq.qcloud.cloudfile.CloudFileManager;
import com.qq.qcloud.cloudfile.CreateNoteResult;
import com.qq.qcloud.cloudfile.task.sync.RefreshTask;
import app.note.HtmlNoteUtils;
import com.qq.qcloud.proto.request.GroupAdapter;
import com.qq.qcloud.proto.AddNoteResponse;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.UiJob;
import com.qq.qcloud.widget.SafeTouchTextView;
import com.velnelia.sdk.util.ThreadPool;

public class ScanResultActivity extends BaseWebViewActivity {
	public static final String INTENT_TEXT_CONTENT = "text_content";
	public static final String INTENT_URL_CONTENT = "url_content";
	public static final String TAG = "ScanResultActivity";
	/**
	 * When a started activity returns with this request code, this screen finishes as well,
	 * whatever the result code.
	 */
	public static final int REQUSET_ACTION_VIEW = 1;
	public static final String RESULT_INTENT_SAVE_AS_NOTE = "save_as_note";

	private static final int MSG_QUIT = 2;
	private static final int MSG_SAVE_NOTE_OK = 3;
    private static final int MSG_SAVE_NOTE_FAILED = 4;

	private ScrollView mScrollView;
	
	private ViewGroup mWebContentView;
	private ImageButton mWebBackBtn;
	private ImageButton mWebForwardBtn;
	private SafeTouchTextView mTextView = null;
	private View mBottomBar = null;

	/**
	 * Mode constants only; mViewModel holds one of these ints.
	 */
	private static class ViewModel {
		public static final int WEB_VIEW = 1;
		public static final int TEXT = 3;

		private ViewModel() {
		}
	}

	/**
	 * Overwritten by handleIntent before any view is set up.
	 */
	int mViewModel = ViewModel.WEB_VIEW;
	/**
	 * Holds the url or text being shown and, once saved, the server fileId or local id that makes
	 * later Save clicks skip saving.
	 */
	ImageFile mNoteItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanresult);
		// Finishes before initView when neither extra has content, so no views or web view are
		// created.
		if (!handleIntent(getIntent())) {
			Logger.warn(TAG, "the data income is wrong!");
			finish();
			return;
		}
		// initView must create the web view before initData loads the URL, and updateBars needs
		// the buttons found by initView.
		initView();
		initData();
		updateBars();
	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case MSG_QUIT:
			finish();
			break;

		case MSG_SAVE_NOTE_OK:
			dismissLoadingDialog();
			showBubble(R.string.save_note_tips);
			hideRightBtn();
			// Read when leaving, to tell the caller whether a note was saved.
			mNoteSaved = true;
			break;
		case MSG_SAVE_NOTE_FAILED:
			dismissLoadingDialog();
			showBubble(R.string.tips_system_busy);
			break;
		}
	}

	private boolean mNoteSaved = false;

	/**
	 * Returns the saved flag to the caller as a RESULT_OK result and finishes.
	 */
	@Override
	public boolean onBackBtnClick() {
		Intent intent = new Intent();
		intent.putExtra(RESULT_INTENT_SAVE_AS_NOTE, mNoteSaved);
		setResult(RESULT_OK, intent);
		finish();
		return true;
	}

	@Override
	public void onBackPressed() {
		// The result is set here before the default back handling runs.
		onBackBtnClick();
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUSET_ACTION_VIEW) {
			// 需要关闭当前页面
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	private View.OnClickListener mRightBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mViewModel == ViewModel.WEB_VIEW) {
				if (!checkAndShowNetworkStatus()) {
					return;
				}
				// A null or empty fileId means the URL is not saved yet; otherwise only the
				// success message is shown again.
				if(mNoteItem.fileId == null || mNoteItem.fileId.equals("")){
					addUrlNoteToServer();
				}else{
					sendMessage(MSG_SAVE_NOTE_OK, null);
				}
				
			} else {
				// Passed to createNote as the uin for the new note.
				long rootId = VelneliaApplication.getInstance().getUin();
				// A localId of -1 is taken as not yet saved.
				if (mNoteItem.localId == -1) {
					saveNote(rootId, mNoteItem.content);
				} else {
					sendMessage(MSG_SAVE_NOTE_OK, null);
				}

			}
			// The statistic is reported on every click, including clicks that stop for lack of
			// network.
			StatisticsReporter.getInstance().report(34101);
		}
	};

	private boolean handleIntent(Intent intent) {
		boolean bRetCode = true;
		mNoteItem = new ImageFile();
		String textContent = intent.getStringExtra(INTENT_TEXT_CONTENT);
		String urlcontent = intent.getStringExtra(INTENT_URL_CONTENT);
		// The URL wins when both extras are set; an empty string counts as absent, so url "" with
		// text "hi" gives text mode.
		if (urlcontent != null && !urlcontent.equals("")) {

			mViewModel = ViewModel.WEB_VIEW;
			mNoteItem.url = urlcontent;

		} else if (textContent != null && !textContent.equals("")) {
			mViewModel = ViewModel.TEXT;
			mNoteItem.content = textContent;

		} else {
			bRetCode = false;
		}
		return bRetCode;
	}

	private void initView() {
		createWebView();

		mWebContentView = (ViewGroup) findViewById(R.id.web_content);
		mWebContentView.addView(mWebView);
		
		mWebView.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // use the current webview object, rather than WebviewClient default open a new webview object.
                view.loadUrl(url);
                return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The first page's bars are already set in onCreate; later pages refresh the back
                // and forward state.
                if (!url.equals(mNoteItem.url)) {
                    updateBars();
                }
            }
        });
		mWebView.setWebChromeClient(new WebChromeClient());

		mWebBackBtn = (ImageButton) findViewById(R.id.web_backward);
		mWebForwardBtn = (ImageButton) findViewById(R.id.web_forward);

		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		mTextView = (SafeTouchTextView) findViewById(R.id.text_content);

		mBottomBar = findViewById(R.id.bottomBar);
		
		// configWebView from the base class is applied after the clients above are set.
		configWebView(mWebView);
	}
	@Override
	protected ViewGroup getWebViewParent() {
		return mWebContentView;
	}
	/**
	 * Shows one pane and hides the other, depending on the mode chosen in handleIntent.
	 */
	private void initData() {
		switch (mViewModel) {
		case ViewModel.TEXT:
			mWebContentView.setVisibility(View.GONE);
			mTextView.setContent(mNoteItem.content);
			mScrollView.setVisibility(View.VISIBLE);

			break;
		case ViewModel.WEB_VIEW:
			mScrollView.setVisibility(View.GONE);
			mWebView.loadUrl(mNoteItem.url);
			mWebContentView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Both modes set the title and Save button; only web mode shows the bottom bar, with each
	 * arrow's icon and clickability matching the web view's history.
	 */
	final void updateBars() {
		switch (mViewModel) {
		case ViewModel.TEXT:
			setTitleText(R.string.scan_text_title);
			setRightTextBtn(getResources().getString(R.string.save_as_note_btn),
					mRightBtnClickListener);
			mBottomBar.setVisibility(View.GONE);
			break;
		case ViewModel.WEB_VIEW:
			setTitleText(R.string.view_web_page_title);
			setRightTextBtn(getResources().getString(R.string.save_as_note_btn),
					mRightBtnClickListener);
			mBottomBar.setVisibility(View.VISIBLE);
			
			if (mWebView.canGoBack()) {
				mWebBackBtn.setBackgroundResource(R.drawable.ico_brawser_backwards);
				mWebBackBtn.setClickable(true);
			} else {
				mWebBackBtn.setBackgroundResource(R.drawable.ico_brawser_backwards_d);
				mWebBackBtn.setClickable(false);
			}
			if (mWebView.canGoForward()) {
				mWebForwardBtn.setBackgroundResource(R.drawable.ico_brawser_forwards);
				mWebForwardBtn.setClickable(true);
			} else {
				mWebForwardBtn.setBackgroundResource(R.drawable.ico_brawser_forwards_d);
				mWebForwardBtn.setClickable(false);
			}
			break;
		default:
			break;
		}
	}

	public void onWebBackWard(View view) {
		if (mViewModel == ViewModel.WEB_VIEW) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				this.updateBars();
			}
		}
		// Reported even when there is no history to go back to.
		StatisticsReporter.getInstance().report(34153);
	}

	public void onWebFroward(View view) {
		if (mViewModel == ViewModel.WEB_VIEW) {
			if (mWebView.canGoForward()) {
				mWebView.goForward();
				this.updateBars();
			}
		}
		StatisticsReporter.getInstance().report(34152);
	}
	public void onWebRefresh(View view){
		mWebView.reload();
		StatisticsReporter.getInstance().report(34154);
	}

	private void saveNote(final long uin, String value) {
		// The HTML conversion runs on the calling thread; only createNote runs on the thread pool.
		final String html = HtmlNoteUtils.textToHtml((CharSequence) value);
		VelneliaApplication.getInstance().getThreadPool()
				.submit(new UiJob<CreateNoteResult>(getHandler()) {

					@Override
					protected CreateNoteResult doInBackground(ThreadPool.JobContext jc) {
						return CloudFileManager.getInstance(getApp()).createNote(
								uin, html);
					}

					@Override
					protected void onPostExecute(ThreadPool.JobContext jc, CreateNoteResult result) {
						// On a null result no message is sent, so the Save button stays and the
						// user can try again.
						if (result != null) {
							mNoteItem.localId = result.getItem().getId();
							sendMessage(MSG_SAVE_NOTE_OK, null);
						} else {
							Logger.error(TAG, "save note item to db error!");
						}
					}

				});

	}

	final void addUrlNoteToServer() {
		// Closed by MSG_SAVE_NOTE_OK or MSG_SAVE_NOTE_FAILED from the callback.
		showLoadingDialog(false, "");
		GroupAdapter request = new GroupAdapter();
		request.setType(1);
		com.qq.qcloud.proto.UrlNoteData urlData = new com.qq.qcloud.proto.UrlNoteData();
		urlData.setUrl(mNoteItem.url);
		request.setUrlData(urlData);
		RequestScheduler.getInstance().send(request, new ResultCallback<AddNoteResponse>() {

			@Override
			public void onSuccess(AddNoteResponse result, ResultExtra extend) {
				// Keeping the server fileId makes a later Save click report success without
				// another request.
				mNoteItem.fileId = result.getFileId();
				sendMessage(MSG_SAVE_NOTE_OK, null);
				(new RefreshTask()).execute(null, null);
			}

			@Override
			public void onError(int errorCode, AddNoteResponse result) {
				Logger.error(TAG, "add url note error:"+ errorCode);
				// The failure handler closes the dialog and shows the busy tip; the error code
				// itself is not used there.
				sendMessage(MSG_SAVE_NOTE_FAILED, errorCode); 
			}
		}, 0);
	}

	@Override
	protected void onDownloadFile(String path, boolean isCurrent) {
		super.onDownloadFile(path, isCurrent);

		// Only when the web view has no back history does the screen quit, 1000 ms later through
		// MSG_QUIT; otherwise it stays on the current page.
		if (!mWebView.canGoBack()) {
			sendMessage(MSG_QUIT, 0, 0, null, 1000L);
		}
	}
}
