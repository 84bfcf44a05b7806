/*
 * Screen for a scanned note share code, built from intent extras describing the shared file. It
 * offers two actions: open the note's page in NoteWebViewActivity, or save the shared file into
 * the user's storage. To open, it hands the share info over through the application data store and
 * passes the scanned URL with a header-hiding query parameter. Saving sends a SaveShareFileRequest
 * and routes the response through handleMsg. On success it returns RESULT_OK with the save-as-note
 * flag set to true and finishes.
 */
package com.qq.qcloud.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.activity.OpenInData;
import com.qq.qcloud.data.ImageFile;
import com.qq.qcloud.net.callback.ResultCallback;
import com.qq.qcloud.net.callback.ResultExtra;
import com.qq.qcloud.net.RequestScheduler;
import com.qq.qcloud.proto.request.SaveShareFileRequest;
import com.qq.qcloud.proto.SaveShareFileResponse;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.widget.ShowFilesInfoView;
import com.qq.qcloud.widget.TwoLineBtn;

public class ScanNoteResultActivity extends BaseFragmentActivity {

	public static final String EXTRA_SCAN_TEXT = "scanResult";
	private static final String TAG = "ScanNoteResultActivity";
	/**
	 * Query parameter appended to the scanned URL before it is opened.
	 */
	private static final String NOTE_URL_HEADER = "show_header=0";
     /**
      * Raw scanned text, used as the base URL in openFile.
      */
     private String mScanResult;
     
     private TwoLineBtn mSaveFileBtn;
     private TwoLineBtn mOpenFileBtn;
     
     private ShowFilesInfoView mShowFilesInfoView;
     private OpenInData mShareFileInfo;
 
     
     
     
     @Override
     protected void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
    	 setContentView(R.layout.activity_scan_note_result);
    	 setTitleText(R.string.note_openIn_title);
    	 
    	 // Must be created before initData, which writes into it.
    	 mShareFileInfo = new OpenInData();
    	 
    	 initData(getIntent());
    	 mShowFilesInfoView = (ShowFilesInfoView) findViewById(R.id.show_files_info);
    	 mShowFilesInfoView.init();
    	 // The file fields come straight from intent extras and are null for any extra that was
    	 // missing.
    	 mShowFilesInfoView.setFile(mShareFileInfo.shareFile);
    	 
    	 mSaveFileBtn = (TwoLineBtn)findViewById(R.id.saveFileToVelnelia);
    	 mSaveFileBtn.setSecondTextVisible(false);
    	 mOpenFileBtn = (TwoLineBtn)findViewById(R.id.openFile);
    	 mOpenFileBtn.setSecondTextVisible(false);
     }
     
     private static final int MSG_DISMISS_LOADING_DLG = 1001;
     private static final int MSG_ARG_SHARE_SAVE_SUCCESS = 1002;
	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case MSG_DISMISS_LOADING_DLG:
			dismissLoadingDialog();
			// Success reports back to the caller with the save-as-note flag true and closes this
			// screen; error cases keep it open.
			if (msg.arg1 == MSG_ARG_SHARE_SAVE_SUCCESS) {
				showBubble(R.string.save_to_velnelia_success);
				Intent result = new Intent();
				result.putExtra(ScanResultActivity.RESULT_INTENT_SAVE_AS_NOTE, true);
				setResult(RESULT_OK, result);
				finish();
			}else if(msg.arg1 == 213004){
				showBubble(R.string.scan_file_delete);
			}else if(msg.arg1 == 114302){
				showBubble(R.string.scan_text_expire);
			}else {
				showBubble(R.string.tips_system_busy);
			}
			break;
		}
	}
	
	private void initTitleBar() {
		setTitleText(R.string.note_openIn_title);
	}

	/**
	 * Always creates shareFile, even when the extras are absent, so later code can read
	 * shareFile.fileName without a null check.
	 */
	private void initData(Intent intent) {
		mScanResult = intent.getStringExtra(EXTRA_SCAN_TEXT);
		mShareFileInfo.shareKey = intent.getStringExtra("share_key");
		mShareFileInfo.shareFile = new ImageFile();
		mShareFileInfo.shareFile.fileId = intent.getStringExtra("share_file_id");
		mShareFileInfo.shareFile.fileName= intent.getStringExtra("share_file_name");
	}
   
	public void openFile(View v) {
		Intent intent = new Intent(this, NoteWebViewActivity.class);
		String scanResult = mScanResult;
		// Chooses the separator by whether a query already exists: "a?b=1" becomes
		// "a?b=1&show_header=0", while "a" becomes "a?show_header=0".
		if (scanResult.contains("?")) {
			scanResult += "&" + NOTE_URL_HEADER;
		} else {
			scanResult += "?" + NOTE_URL_HEADER;
		}
		// 11: key under which NoteWebViewActivity reads the share file info
		VelneliaApplication
				.getInstance()
				.getDataStore()
				.put(11,
						mShareFileInfo);
		// Stores the modified URL and the note title in the intent for the web view activity.
		WebViewActivity
				.setIntent(intent, scanResult, getResources()
						.getString(R.string.note_openIn_title));
		startActivity(intent);
	}
	public void saveFileToVelnelia(View v){
		// Without network the status is shown and nothing is sent.
		if (checkAndShowNetworkStatus()) {
			saveFileToVelnelia();
		}
	}
	
	/**
	 * Same request flow as NoteWebViewActivity.saveFileToVelnelia, but it relies on onCreate
	 * having filled mShareFileInfo rather than checking it.
	 */
	private void saveFileToVelnelia() {
		showLoadingDialog(false, "");
		SaveShareFileRequest request = new SaveShareFileRequest();
		request.setShareKey(mShareFileInfo.shareKey);
		request.setFileName(mShareFileInfo.shareFile.fileName);
		request.prepare();
		Logger.info(TAG, "save note to velnelia, shareKey:" + mShareFileInfo.shareKey
				+ " itemName:" + mShareFileInfo.shareFile.fileName);
		RequestScheduler.getInstance().send(request, mShareSaveDataCallback, 0);
	}
	
	private ResultCallback<SaveShareFileResponse> mShareSaveDataCallback = new ResultCallback<SaveShareFileResponse>() {
		@Override
		public void onSuccess(SaveShareFileResponse result, ResultExtra extend) {
			// Success is delayed 1500 ms before the dialog closes, the bubble shows and the
			// activity finishes.
			sendMessage(MSG_DISMISS_LOADING_DLG, MSG_ARG_SHARE_SAVE_SUCCESS,
					0, null, 1500L);
		}

		@Override
		public void onError(int errorCode, SaveShareFileResponse result) {
			// The server error code travels in arg1 to pick the message.
			sendMessage(MSG_DISMISS_LOADING_DLG, errorCode, 0);
		}
	};
}
