/*
 * Lets the user edit the text of a note item passed in through the intent, and saves it only if
 * the text differs from what was loaded. onCreate fills the editor and hashes the starting text.
 * Both back paths call isContentChanged, which copies the editor text into the item before
 * comparing hashes, so saveNote must come after it to send the new text. The save result comes
 * back through SaveResultCallback, which shows a bubble and closes the screen.
 */
package com.qq.qcloud.note.article;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.HashUtils;
import com.qq.qcloud.utils.LogUtils;

import app.provider.UserActivityTracker;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;

public class UrlNoteEditActivity extends BaseFragmentActivity {

    public String originalContentHash = null;
    public EditText editText;
    public ListItems.NoteItem noteItem;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_note_edit);
        // Without an item there is nothing to edit, so the screen closes before any view setup
        // that reads noteItem.
        if (!readIntentItem()) {
            LogUtils.logError("UrlNoteEditActivity", "read intent data failed and return");
            finish();
            return;
        }

        initTitleBar();
        editText = findViewById(R.id.editText);
        if (!TextUtils.isEmpty(noteItem.content)) {
            editText.setText(noteItem.content);
        }
        editText.requestFocus();
        // The hash is taken of the item's content, not of the editor text, so the baseline is the
        // value as loaded.
        originalContentHash = HashUtils.hash(noteItem.content);
    }

    public final boolean isContentChanged() {
        // This has a side effect: the item now carries the edited text, which saveNote sends
        // unchanged.
        noteItem.content = editText.getText().toString();
        return !HashUtils.hash(editText.getText().toString()).equals(originalContentHash);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.markActive();
        super.onUserInteraction();
    }

    public final boolean readIntentItem() {
        // The key must match the extra that ViewArticleActivity puts in its edit intent.
        noteItem = getIntent().getParcelableExtra("meta.item");
        if (noteItem == null) {
            LogUtils.logInfo("UrlNoteEditActivity", "CommonItemProvider.getCommonItem return null");
            return false;
        }
        return true;
    }

    public final void saveNote() {
        FileSystemServiceHelper.updateNote(noteItem.id, noteItem.getTitle(),
                noteItem.content, new SaveResultCallback(this));
    }
    public final void initTitleBar() {
        setLeftBtnText(getString(R.string.close_url_note));
        setTitleText(R.string.add_url_note_comment);
        hideRightBtn();
    }

    @Override
    public boolean onBackBtnClick() {
        // When nothing changed the screen just closes; otherwise it stays open until
        // SaveResultCallback finishes it.
        if (isContentChanged()) {
            saveNote();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (isContentChanged()) {
            saveNote();
        } else {
            super.onBackPressed();
        }

    }

    public static class SaveResultCallback extends WeakResultCallback<UrlNoteEditActivity> {
        public SaveResultCallback(UrlNoteEditActivity ref) {
            super(ref);
        }

        @Override
        public void onReceiveResult(final UrlNoteEditActivity ref, final int resultCode, PackMap data) {
            // The result is posted to the UI thread so the bubble and finish run there, whichever
            // thread delivers it.
            ref.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only result code 0 counts as saved; any other code shows the failure text.
                    // The screen closes in both cases.
                    if (resultCode == 0) {
                        ref.showBubble(R.string.save_success);
                    } else {
                        ref.showBubble(R.string.note_image_save_failed);
                    }
                    ref.finish();
                }
            });
        }
    }
}
