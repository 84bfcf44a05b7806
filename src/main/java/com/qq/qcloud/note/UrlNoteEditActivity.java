/*
 * Edits the text content of a note item passed in the launching intent and saves it on leaving.
 * The starting text is hashed on create, and both back paths rehash the current text. Only a
 * difference sends updateNote, whose callback shows a result bubble and finishes the activity.
 */
package com.qq.qcloud.note;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;
import com.qq.qcloud.utils.HashUtils;

import app.action.FileSystemServiceHelper;
import com.qq.qcloud.utils.LogUtil;

/**Url备注编辑界面*/
public class UrlNoteEditActivity extends BaseFragmentActivity{
	private EditText editText;
	private String originalText = null;//原始文本的md5值
	private ListItems.NoteItem noteItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_url_note_edit);
		if (!readIntentData()) {
			LogUtil.error("UrlNoteEditActivity","read intent data failed and return");
			finish();
			return ;
		}
		setupTitleBar();
		editText = (EditText) findViewById(R.id.editText);
		if (!TextUtils.isEmpty(noteItem.content)) {
			editText.setText(noteItem.content);
		}
		editText.requestFocus();
		// hasChanges compares the hash of the current edit-box text against this value.
		originalText = HashUtils.hash(noteItem.content);
	}

    @Override
    public boolean onBackBtnClick() {
        if (hasChanges()) {
            saveAndExit();
        } else {
            finish();
        }
        return true;
    }	
	
	@Override
	public void onBackPressed() {
		// With changes, the activity is not closed here; the save callback finishes it once the
		// service answers.
		if (hasChanges()) {
			saveAndExit();
			return ;
		} else {
			super.onBackPressed();
		}
	}

	private void saveAndExit() {
		// Sends the content that hasChanges copied in, so hasChanges must run before this.
		FileSystemServiceHelper.updateNote(noteItem.id, noteItem.getTitle(), noteItem.content, new SaveCallback(this));
	}

	private static class SaveCallback extends ServiceCallback{
        public SaveCallback(UrlNoteEditActivity activity) {
            super(activity);
        }

		@Override
		public void onReceiveResult(Object target, final int retCode,final PackMap result) {
			showSaveResult((UrlNoteEditActivity) target, retCode, result);
		}
		
		public void showSaveResult(final UrlNoteEditActivity activity, final int code, final PackMap data) {
			// The result is handled on the UI thread: code 0 shows success, any other code shows
			// failure, and the activity finishes either way.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (code == 0) {
                        activity.showBubble(R.string.save_success);
					} else {
                        activity.showBubble(R.string.note_image_save_failed);
					}
					activity.finish();
				}
			});
    	}
	}

	private boolean hasChanges() {
		// Also copies the edit-box text into noteItem.content, which saveAndExit relies on.
		noteItem.content = editText.getText().toString();
		return !HashUtils.hash(editText.getText().toString()).equals(originalText);
	}

	private void setupTitleBar() {
		setLeftBtnText(getString(R.string.close_url_note));
		setTitleText(R.string.add_url_note_comment);
		hideRightBtn();
	}

	private boolean readIntentData() {
		Intent intent = getIntent();
	    // A missing "meta.item" extra makes onCreate finish at once.
	    noteItem = intent.getParcelableExtra("meta.item");
	    if(null == noteItem) {
	    	LogUtil.warn("UrlNoteEditActivity", "CommonItemProvider.getCommonItem return null");
	    	return false;
	    }
	    return true;
	}
}
