/*
 * Shows one clipboard message, received as the CLIPBOARD_MSG Parcelable extra, with its formatted
 * time, its content with clickable links, and its sender. The title bar's right button deletes the
 * message through the ClipboardMsgManager singleton and closes the screen. The copy button writes
 * the content to the system clipboard, and the save-to-note button, shown only when isWxLogin is
 * false, saves it as a note in the background.
 */
package com.qq.qcloud.plugin.clipboard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.SystemClipboard;
import com.qq.qcloud.widget.SafeTouchTextView;

import app.cache.BasicMetaQuery;
import app.note.HtmlNoteUtils;
import app.provider.UserActivityTracker;

import task.TaskRunner;

public class ClipboardMsgDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    public TextView timeView;
    public SafeTouchTextView contentView;
    public TextView fromView;
    public View copyButton, saveToNoteButton;
    public SystemClipboard clipboardHelper;
    public ClipboardMsg msg;

    public final void loadMsgFromIntent() {
        msg = getIntent().getParcelableExtra("CLIPBOARD_MSG");
        // A missing extra leaves msg null and the views as the layout defines them.
        if (msg != null) {
            timeView.setText(DateUtils.formatMinute(msg.time));
            contentView.setTextAndReplaceUrlClick(msg.content);
            fromView.setText(msg.from);
        }
    }

    public final void initViews() {
        timeView = (TextView) findViewById(R.id.time);
        contentView = (SafeTouchTextView) findViewById(R.id.content);
        fromView = (TextView) findViewById(R.id.from);
        copyButton = findViewById(R.id.copy_to_clipboard);
        // When isWxLogin is true, the save button keeps its layout visibility and saveToNoteButton
        // stays null.
        if (!VelneliaApplication.getInstance().isWxLogin()) {
            saveToNoteButton = findViewById(R.id.save_to_note);
            saveToNoteButton.setVisibility(View.VISIBLE);
            saveToNoteButton.setOnClickListener(this);
        }
        copyButton.setOnClickListener(this);
    }

    public final void saveToNote(String text) {
        // The text is HTML-escaped and saved off the UI thread: getByKey creates a new note from
        // it. A bubble appears only when the note was created.
        final String html = HtmlNoteUtils.escapeHtml(text);
        AsyncJob.execute(new AsyncJob<Boolean>(getHandler()) {

            @Override
            public Boolean doInBackground(TaskRunner.TaskContext context) {
                // Any non-null lookup result counts as a created note.
                return BasicMetaQuery.getByKey(html) != null;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext context, Boolean result) {
                if (result != null && result) {
                    showBubble(R.string.clipboard_save_to_note_suc);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_right:
                // Deletes by the id carried in the Parcelable; finish then returns to the previous
                // screen.
                ClipboardMsgManager.getInstance().removeMessage(msg.id);
                finish();
                break;
            case R.id.copy_to_clipboard:
                // If the clipboard already holds exactly this content, a different bubble is shown
                // and the clipboard is left as it is.
                if (msg.content != null && msg.content.equals(clipboardHelper.getText(this))) {
                    showBubble(R.string.clipboard_copy_suc2);
                } else {
                    clipboardHelper.setText(this, msg.content);
                    showBubble(R.string.clipboard_copy_suc);
                }
                break;
            case R.id.save_to_note:
                // Null or empty content is not saved.
                if (!TextUtils.isEmpty(msg.content))
                    saveToNote(msg.content);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipboard_msg_detail);

        setTitleText(R.string.title_clipboard_detail);
        setRightTextBtn(R.string.delete, this);
        // initViews must run before loadMsgFromIntent, which writes into the views it finds.
        // clipboardHelper is needed only by clicks, so creating it last is enough.
        initViews();
        loadMsgFromIntent();
        clipboardHelper = new SystemClipboard();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

}
