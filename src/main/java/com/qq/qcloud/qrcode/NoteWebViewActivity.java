/*
 * Web page for a shared note, with a Save title button that copies the shared file into the user's
 * storage. onCreate reads the OpenInData that ScanNoteResultActivity.openFile placed in the
 * application data store before starting this activity. The Save button checks the network, sends
 * a SaveShareFileRequest and shows a loading dialog. The response callback posts
 * MSG_DISMISS_LOADING_DLG, whose arg1 selects the bubble shown after the dialog closes.
 */
package com.qq.qcloud.qrcode;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.activity.OpenInData;
import com.qq.qcloud.net.callback.ResultCallback;
import com.qq.qcloud.net.callback.ResultExtra;
import com.qq.qcloud.net.RequestScheduler;
import com.qq.qcloud.proto.request.SaveShareFileRequest;
import com.qq.qcloud.proto.SaveShareFileResponse;
import com.qq.qcloud.utils.Logger;

public class NoteWebViewActivity extends WebViewActivity {

	private static final String TAG = "NoteWebViewActivity";

	/**
	 * Null when the data store held nothing under the key, in which case saving does nothing.
	 */
	private OpenInData mShareFileInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 11: key under which ScanNoteResultActivity stores the share file info
		mShareFileInfo = (OpenInData) VelneliaApplication.getInstance().getDataStore()
				.get(11);
	}

	private static final int MSG_DISMISS_LOADING_DLG = 1001;
	/**
	 * Placed in arg1 on success; on error arg1 carries the server's error code instead, so the
	 * server codes 213004 and 114302 get their own messages and any other code shows the busy tip.
	 */
	private static final int MSG_ARG_SHARE_SAVE_SUCCESS = 1002;

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case MSG_DISMISS_LOADING_DLG:
			dismissLoadingDialog();
			if (msg.arg1 == MSG_ARG_SHARE_SAVE_SUCCESS) {
				showBubble(R.string.save_to_velnelia_success);
			} else if (msg.arg1 == 213004) {
				showBubble(R.string.scan_file_delete);
			}else if(msg.arg1 == 114302){
				showBubble(R.string.scan_text_expire);
			} else {
				showBubble(R.string.tips_system_busy);
			}
			break;
		}
	}

	@Override
	public void initTitleBar() {
        // Title comes from the "title" intent extra.
        setTitleText(getIntent().getStringExtra("title"));
		setRightTextBtn(getResources().getString(R.string.action_save),
				mRightBtnClickListener);
	}

	private View.OnClickListener mRightBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (checkAndShowNetworkStatus()) {
				saveFileToVelnelia();
			}
		}
	};

	final void saveFileToVelnelia() {
		if (mShareFileInfo == null) {
			return;
		}
		// Dismissed only by the MSG_DISMISS_LOADING_DLG message from the callback.
		showLoadingDialog(false, "");
		SaveShareFileRequest request = new SaveShareFileRequest();
		// Needs the shareFile of mShareFileInfo to be non-null, otherwise this throws.
		request.setShareKey(mShareFileInfo.shareKey);
		request.setFileName(mShareFileInfo.shareFile.fileName);
		// The request is prepared after its fields are set and before it is sent.
		request.prepare();
		Logger.info(TAG, "save note to velnelia, shareKey:" + mShareFileInfo.shareKey
				+ " itemName:" + mShareFileInfo.shareFile.fileName);
		RequestScheduler.getInstance().send(request, mShareSaveDataCallback, 0);
	}

	private ResultCallback<SaveShareFileResponse> mShareSaveDataCallback = new ResultCallback<SaveShareFileResponse>() {
		@Override
		public void onSuccess(SaveShareFileResponse result, ResultExtra extend) {
			// Success waits 1500 ms before closing the dialog and showing the bubble.
			sendMessage(MSG_DISMISS_LOADING_DLG, MSG_ARG_SHARE_SAVE_SUCCESS,
					0, null, 1500L);
		}

		@Override
		public void onError(int errorCode, SaveShareFileResponse result) {
			// Errors are reported at once, with the error code in arg1.
			sendMessage(MSG_DISMISS_LOADING_DLG, errorCode, 0);
		}
	};

}
