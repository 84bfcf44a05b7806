/*
 * Shows a note loaded by its cloud key and lets the user open UrlNoteEditActivity on it. onCreate
 * starts a NoteLoadTask on the application thread pool tagged NOTE_LOAD_SUCC and shows a loading
 * dialog. handleMsg takes the loaded item from that message, then adds the viewing fragment and
 * sets up the close button and bottom bar. When the editor returns, onActivityResult re-reads the
 * note by cloud key and refreshes the title and edit button, or closes the screen if the note is
 * gone. The activity also acts as ItemHost and action callback for the detail fragments, which
 * read the note through getItem.
 */
package com.qq.qcloud.note.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.note.webview.ViewUrlNoteFragment;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.BottomActionFragment;
import com.qq.qcloud.activity.detail.DetailActionCallback;
import com.qq.qcloud.activity.detail.ItemSelectionListener;
import com.qq.qcloud.activity.detail.ItemHost;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.utils.LogUtils;

import app.provider.UserActivityTracker;

import app.note.NoteLoadTask;

public class ViewArticleActivity extends BaseFragmentActivity implements ItemHost, DetailActionCallback, ItemSelectionListener {
    public boolean fromWidget = false;
    public ListItems.NoteItem noteItem;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        Intent intent = getIntent();
        // This is true only when the caller supplied the flag; launch does not, so screens opened
        // through launch set no result on back.
        fromWidget = intent.getBooleanExtra("from_widget", false);
        String noteKey = intent.getStringExtra("cloud_key");
        // The task is given NOTE_LOAD_SUCC, the code handleMsg waits for before reading the loaded
        // item from msg.obj.
        VelneliaApplication.getInstance().getThreadPool().execute(new NoteLoadTask(this, noteKey, NOTE_LOAD_SUCC));
        showLoadingDialog(getString(R.string.note_item_is_loading));
    }

    private static final int EDIT_REQUEST_CODE = 0x400;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The editor's result code is ignored. The note is re-read whenever this request returns,
        // because the editor saves on its own before closing.
        if (requestCode == EDIT_REQUEST_CODE) {
            if (noteItem != null) {
                ListItems.NoteItem item = MetaItemQuery.getNoteItem(noteItem.getCloudKey());
                if (item != null) {
                    noteItem = item;
                    notifyDataChange();
                } else {
                    // A null lookup means the note is no longer found locally, so there is nothing
                    // left to show.
                    finish();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.markActive();
        super.onUserInteraction();
    }

    /**
     * Only the cloud key goes into the intent; onCreate loads the full item from it.
     */
    public static void launch(Activity activity, ListItems.CommonItem item) {
        Intent intent = new Intent(activity, ViewArticleActivity.class);
        intent.putExtra("cloud_key", item.getCloudKey());
        activity.startActivity(intent);
    }

    private static final int NOTE_LOAD_SUCC = 20;
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case NOTE_LOAD_SUCC:
                dismissLoadingDialog();
                // The first delivered item wins. A later message with the same code is ignored, so
                // the fragment and bars are not set up twice.
                if (noteItem != null) {
                    return;
                }

                noteItem = (ListItems.NoteItem) msg.obj;
                // A failed load closes the screen rather than leaving an empty view behind the
                // dismissed dialog.
                if (noteItem == null) {
                    finish();
                    LogUtils.logError("Note:ViewArticleActivity", "init noteItem failed, item is Null");
                    return;
                }
                initNoteFragment();
        }
    }

    public final void initNoteFragment() {
        // Looking up the tag first stops a second viewing fragment from being added when one is
        // already attached under "add_note".
        if (getSupportFragmentManager().findFragmentByTag("add_note") == null) {
            ViewUrlNoteFragment fragment = new ViewUrlNoteFragment();
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.view_container, fragment, "add_note");
            trans.commit();
        }
        // The left button gets empty text and a listener that closes the screen.
        setLeftBtnText("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The bottom bar is a fragment declared in the layout, found by id, not added here.
        BottomActionFragment bottomOperation = (BottomActionFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_bottom_operation);
        configureBottomBar(bottomOperation);
    }

    public View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ViewArticleActivity.this, UrlNoteEditActivity.class);
            // The item is passed under "meta.item", the extra UrlNoteEditActivity.readIntentItem
            // expects. The request code lets onActivityResult reload the note afterwards.
            intent.putExtra("meta.item", getNoteItem(ViewArticleActivity.this));
            startActivityForResult(intent, EDIT_REQUEST_CODE);
        }
    };

    public final void refreshTitleAndEditButton() {
        setTitleText(R.string.add_note_title);
        // The label is chosen from the content at the moment this runs: empty content picks
        // url_note_edit, and any text picks url_note_edit_change.
        setRightTextBtn(getString(TextUtils.isEmpty(noteItem.content) ? R.string.url_note_edit : R.string.url_note_edit_change),
                editClickListener);
    }

    @Override
    public void onItemSelected(ListItems.CommonItem item) {
        
    }

    @Override
    public void rename(String newName) {

    }

    @Override
    public void startMarkFavorite(boolean isCollect) {
        showBubbleSucc(isCollect ? R.string.add_favorite_succeed : R.string.remove_favorite_succeed);
    }

    @Override
    public void deleteFileSuc(ListItems.CommonItem item) {
        showBubbleSucc(getString(R.string.batch_delete_success));
        finish();
    }

    @Override
    public void moveFileSuc(ListItems.CommonItem item) {

    }

    @Override
    public void moveDirFileToBoxSuc(ListItems.CommonItem item) {

    }

    @Override
    public void moveSecretFileToDirSuc(ListItems.CommonItem item) {

    }

    @Override
    public ListItems.CommonItem getItem() {
        // This is null until the load message delivers the item.
        return noteItem;
    }

    @Override
    public void notifyDataChange() {
        refreshTitleAndEditButton();
    }

    public final int configureBottomBar(BottomActionFragment bottomOperation) {
        // The flag value is passed unchanged to the bottom bar and also returned to the caller.
        int buttons = 11;
        bottomOperation.setButtonFlags(buttons, 0);
        return buttons;
    }

    public static ListItems.NoteItem getNoteItem(ViewArticleActivity activity) {
        return activity.noteItem;
    }

    @Override
    public boolean onBackBtnClick() {
        // RESULT_OK is set only for screens started with the widget flag. Both back paths do the
        // same before closing.
        if (fromWidget) {
            setResult(RESULT_OK);
        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (fromWidget) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onOperationDialogDismiss() {

    }
}
