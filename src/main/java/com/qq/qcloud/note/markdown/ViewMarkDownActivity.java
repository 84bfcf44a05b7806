/*
 * Screen that shows one markdown note and hosts its menu, share and file-operation dialogs. start
 * packs the item's cloud key into the intent, plus a flag when the caller is NoteListActivity.
 * onCreate reads the key back in loadIntentData, shows a loading dialog and runs a NoteLoadTask on
 * the app thread pool. The result returns through handleMsg as MSG_LOAD_INTENT_DATA_COMPLETE: a
 * note with content makes the controller build the title bar and web view, while a missing note or
 * empty content finishes the screen. Web view lifecycle, sharing and back navigation are delegated
 * to ViewMarkDownController.
 */
package com.qq.qcloud.note.markdown;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.DetailActionCallback;
import com.qq.qcloud.activity.detail.FileOperateDialogFragment;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.note.NoteListActivity;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.List;

import app.recent.listener.CommonItemListener;
import app.note.NoteLoadTask;
import app.menu2.ItemMenuDialog;
import app.ui.bottompopup.BottomPopupDialog;
import app.provider.UserActivityTracker;

public class ViewMarkDownActivity extends BaseFragmentActivity implements CommonItemListener, DetailActionCallback, BottomPopupDialog.NoteActionListener {
    /**
     * Built in the constructor, before onCreate, so it only stores the activity; views are looked
     * up later in setupView.
     */
    public final ViewMarkDownController controller;

    /**
     * Handler message ids: REFRESH_MENU ends the menu debounce, and MSG_LOAD_INTENT_DATA_COMPLETE
     * is given to NoteLoadTask as the id of its result message.
     */
    private static final int REFRESH_MENU = 18;
    private static final int MSG_LOAD_INTENT_DATA_COMPLETE = 20;
    /**
     * Null until the load message delivers a note; getNoteKeyPrefix and getCloudKey dereference it
     * without a check.
     */
    public ListItems.NoteItem noteItem;
    public boolean isMenuShowing;

    // 基本操作列表
    public FileOperateDialogFragment operationFragment;
    public ItemMenuDialog shareDialog;
    public boolean fromNoteList;

    public ViewMarkDownActivity(){
        controller = new ViewMarkDownController(this);
    }

    /**
     * A null item starts the screen with no cloud key, so loadIntentData fails and the screen
     * finishes at once.
     */
    public static void start(Activity activity, ListItems.CommonItem item) {
        Intent intent = new Intent(activity, ViewMarkDownActivity.class);
        if (activity instanceof NoteListActivity) {
            intent.putExtra("from.note_list", true);
        }
        if (item != null) {
            intent.putExtra("cloud_key", item.getCloudKey());
        }
        activity.startActivity(intent);
    }

    @Override
    public void onOperationDialogDismiss() {
        // do nothing
    }

    @Override
    public void deleteFileSuc(ListItems.CommonItem item) {
        showBubbleSucc(getString(R.string.batch_delete_success));
        finishWithResult();
    }

    @Override
    public void onItemSelected(Object oldObj, String newName) {
        // do nothing
    }

    /**
     * The note's comment field is what setupView sends to the page as the note content.
     */
    public String getNoteKeyPrefix() {
        return noteItem.comment;
    }

    @Override
    public void notifyDataChange() {
        // do nothing
    }

    @Override
    public void moveFileSuc(ListItems.CommonItem item) {
        // do nothing
    }

    @Override
    public void moveDirFileToBoxSuc(ListItems.CommonItem item) {
        // do nothing
    }

    @Override
    public void moveSecretFileToDirSuc(ListItems.CommonItem item) {
        // do nothing
    }

    /**
     * Every close this code starts, except the failed read in onCreate, comes through here, so the
     * starting activity receives RESULT_OK.
     */
    public void finishWithResult() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public ListItems.CommonItem getItem() {
        return noteItem;
    }

    /**
     * Returns false only when the cloud key is missing or empty; otherwise the load runs off the
     * main thread and its outcome arrives later in handleMsg.
     */
    public final boolean loadIntentData() {
        Intent intent = getIntent();
        String cloudkey = intent.getStringExtra("cloud_key");
        fromNoteList = intent.getBooleanExtra("from.note_list", false);
        if (TextUtils.isEmpty(cloudkey)) {
            return false;
        } else {
            VelneliaApplication.getInstance().getThreadPool().execute(
                    new NoteLoadTask(this, cloudkey, MSG_LOAD_INTENT_DATA_COMPLETE));
            return true;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case REFRESH_MENU:
                isMenuShowing = false;
                break;
            case MSG_LOAD_INTENT_DATA_COMPLETE:
                // A note already set means this is a repeated result, so only the loading dialog
                // is closed and the first note is kept.
                if (noteItem != null) {
                    dismissLoadingDialog();
                    break;
                }
                // msg.obj is taken as the loaded NoteItem; null ends the screen.
                noteItem = (ListItems.NoteItem) msg.obj;
                if (noteItem == null) {
                    LogUtils.logError("ViewMarkDownActivity", "read intent data failed and returns");
                    finishWithResult();
                    return;
                }

                // A note without content cannot be shown; checkAndShowNetworkStatus(true) decides
                // whether the load-failed bubble is added, and the screen finishes either way.
                if (TextUtils.isEmpty(noteItem.comment)) {
                    LogUtils.logError("ViewMarkDownActivity", "init NoteItem, comment is empty.");
                    dismissLoadingDialog();
                    boolean hasNetWork = checkAndShowNetworkStatus(true);
                    if (hasNetWork) {
                        showBubbleFail(R.string.note_item_is_loading_failed);
                    }
                    finishWithResult();
                    return;
                }
                // The web view is only created here, so pauseWeb and resumeWeb calls before this
                // point have no web view to act on.
                controller.setupView();
                controller.resumeWeb();
                break;
        }
    }

    public void showMenuDialog() {
        if (!isMenuShowing) {
            isMenuShowing = true;
            // The delayed REFRESH_MENU clears isMenuShowing after 250 ms, so further taps within
            // that window are ignored.
            getHandler().sendEmptyMessageDelayed(REFRESH_MENU, 250);
            // The old dialog's listener is detached before dismissing it so it sends no more item
            // changes to this activity.
            if (shareDialog != null) {
                shareDialog.setListener((CommonItemListener) null);
                shareDialog.dismiss();
            }

            shareDialog = new ItemMenuDialog(this, this, noteItem);
            shareDialog.show();
        }
    }

    public String getCloudKey() {
        // Returns the item's name, which captureAndShare passes on as the cloud key of the shared
        // image.
        return noteItem.getName();
    }

    @Override
    public void onBackPressed() {
        controller.finishActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // An open menu dialog is closed on a configuration change rather than carried across it.
        if (shareDialog != null && !shareDialog.isDismissed()) {
            shareDialog.dismiss();
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_markdown_note);

        if (loadIntentData()) {
            showLoadingDialog(getString(R.string.note_item_is_loading));
        } else {
            LogUtils.logError("ViewMarkDownActivity", "read intent data failed and returns");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        controller.destroyWebView();
        if (operationFragment != null) {
            operationFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // noteItem is set only by the load message, so these guards skip the web view until a note
        // has arrived.
        if (noteItem != null) {
            controller.pauseWeb();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (noteItem != null) {
            controller.resumeWeb();
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.notifyUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        controller.onWindowFocusChange(hasFocus);
    }

    @Override
    public void rename(String name) {
        // do nothing
    }

    @Override
    public void startMarkFavorite(boolean isAdded) {
        showBubbleSucc(isAdded ? R.string.add_favorite_succeed : R.string.remove_favorite_succeed);
    }

    @Override
    public void onCommonItemsChanged(List<ListItems.CommonItem> items, int action) {
        // Action 12 goes to the controller's share flow with the current note; every other action
        // opens a file-operation dialog for the first item.
        if (action == 12) {
            controller.shareNote(noteItem);
        } else {
            if (CollectionUtils.isEmpty(items)) {
                showBubble(R.string.operate_data_is_empty);
                return;
            }

            FragmentManager fragmentManager = getSupportFragmentManager();

            operationFragment = (FileOperateDialogFragment) fragmentManager.findFragmentByTag(
                    "tag_detail_operation");
            // An existing fragment with the same tag is unhooked and removed first so it cannot
            // call back and only the new dialog stays.
            if (operationFragment != null) {
                operationFragment.setOperationListener(null);
                fragmentManager.beginTransaction().remove(operationFragment).commitAllowingStateLoss();
            }

            operationFragment = FileOperateDialogFragment.newInstance(items.get(0), action);
            operationFragment.setOperationListener(this);
            operationFragment.show(fragmentManager, "tag_detail_operation");
        }
    }
}
