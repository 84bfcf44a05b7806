/*
 * Hosts a note screen that either starts an empty text note, when the intent carries no cloud key,
 * or loads an existing note on the thread pool and builds the UI only once MSG_HANDLE_INIT_NOTE
 * arrives. setupContent adds a content fragment chosen by note type under the tag "add_note", and
 * the other methods look that tag up to read edit state. Leaving through back or the left title
 * button first runs confirmLeaveIfUnsaved, which may open a save or delete dialog whose numeric
 * ids 200–205 come back through onDialogClick. Deletion goes through ExploreNotifier and reports
 * through the activity handler, and every delete outcome finishes the activity.
 */
package com.qq.qcloud.activity.picker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.BottomActionFragment;
import com.qq.qcloud.activity.detail.DetailActionCallback;
import com.qq.qcloud.activity.detail.ItemProvider;
import com.qq.qcloud.activity.detail.OperationDialogListener;
import com.qq.qcloud.activity.detail.ViewNoteFragment;
import com.qq.qcloud.activity.detail.ViewUrlNoteFragment;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.NoteItem;
import com.qq.qcloud.dialog.CommonDialog;
import com.qq.qcloud.dialog.CommonDialog.CommonDialogBuilder;
import com.qq.qcloud.fragment.BaseWebViewFragment;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import app.note.NoteLoadTask;
import com.qq.qcloud.note.UrlNoteEditActivity;
import com.qq.qcloud.service.ExploreNotifier;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;
import com.qq.qcloud.ui.KeyboardWatcher;
import com.qq.qcloud.utils.ConfigUtils;
import com.qq.qcloud.utils.LogUtil;

/**
 * 创建、查看和编辑笔记
 */
public class AddNoteActivity extends BaseFragmentActivity implements DetailActionCallback,
        OperationDialogListener, ItemProvider, KeyboardWatcher.KeyboardListener {

    /** 请求码 */
    private static final int REQUEST_CENTER_EDIT = 1024;

    /**
     * Handler codes consumed by handleMsg; MSG_HANDLE_INIT_NOTE is handed to NoteLoadTask so the
     * load result returns under it, and MSG_SHOW_DRAFT_TIPS is posted with a delay from
     * setupContent.
     */
    private static final int MSG_DELETE_SUC       = 10;
    private static final int MSG_DELETE_FAILED    = 11;
    private static final int MSG_SHOW_DRAFT_TIPS  = 12;
    private static final int MSG_HANDLE_INIT_NOTE = 20;

    /** 要查看的笔记 */
    private NoteItem  noteItem;
    /** 是否从widget发起的笔记查看 */
    private boolean   fromWidget      = false;
    /**
     * Created at most once in setupContent and released in onDestroy; it reports keyboard
     * visibility to onKeyboardStateChanged.
     */
    private KeyboardWatcher keyboardWatcher;

    /**
     * 根据item的cloudKey启动查看
     */
    public static void start(Context context, CommonItem item) {
        // Only the cloud key is passed; a non-empty key makes loadNoteItem load the note
        // asynchronously instead of creating a new one.
        Intent intent = new Intent(context, AddNoteActivity.class);
        intent.putExtra("cloud_key", item.getCloudKey());
        context.startActivity(intent);
    }

    /**
     * 从保险柜启动查看
     */
    public static void startFromSafebox(Context context, CommonItem item) {
        // Adds the "safebox.from" flag to the intent; the note itself is still located by its
        // cloud key.
        Intent intent = new Intent(context, AddNoteActivity.class);
        intent.putExtra("safebox.from", true);
        intent.putExtra("cloud_key", item.getCloudKey());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        // When loadNoteItem returns false, setupContent is deferred until handleMsg receives
        // MSG_HANDLE_INIT_NOTE, which also dismisses this loading dialog.
        if (loadNoteItem()) {
            setupContent();
        } else {
            showLoadingDialog(getString(R.string.note_item_is_loading));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboardWatcher != null) {
            keyboardWatcher.release();
            keyboardWatcher = null;
        }
    }

    /**
     * cloudKey为空时新建笔记，否则异步加载笔记。返回为true表示可以立即显示，否则需要显示加载框
     */
    private boolean loadNoteItem() {
        boolean result = false;
        Intent it = getIntent();
        // fromWidget decides whether back navigation sets RESULT_OK before closing.
        fromWidget = getIntent().getBooleanExtra("from_widget", false);
        String cloudKey = it.getStringExtra("cloud_key");
        // A missing or empty key builds a local item with noteType 2 and noteStatus 0, so the
        // content can be shown at once; any type other than 1 gets the text-note fragment.
        if (TextUtils.isEmpty(cloudKey)) {
            noteItem = new NoteItem();
            noteItem.noteType = 2;
            noteItem.noteStatus = 0;
            result = true;
        } else {
            // The result is read in handleMsg as the obj of a MSG_HANDLE_INIT_NOTE message, and a
            // null obj there finishes the activity.
            VelneliaApplication.getInstance().getThreadPool().execute(
                    new NoteLoadTask(this, cloudKey, MSG_HANDLE_INIT_NOTE));
        }
        return result;
    }

    /**
     * 初始化页面
     */
    private void setupContent() {
        // The tag check keeps a second content fragment from being added when the fragment manager
        // has already restored one, for example after a configuration change.
        if (getSupportFragmentManager().findFragmentByTag("add_note") == null) {
            Fragment fragment = createContentFragment();
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.view_container, fragment, "add_note");
            trans.commit();
        }
        // The left title button runs the same unsaved-content check as back, but finishes without
        // setting RESULT_OK even for widget launches.
        setLeftBtnText("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!confirmLeaveIfUnsaved()) {
                    finish();
                }
            }
        });

        BottomActionFragment operationFragment = (BottomActionFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_bottom_operation);
        // configureBottomBar dereferences the fragment, so the layout must contain
        // fragment_bottom_operation.
        configureBottomBar(operationFragment);
        // A missing item, an id of -1 or an empty cloud key hides the bottom action bar;
        // updateBottomBar later applies a similar rule using only the cloud key and edit mode.
        if (noteItem == null
                || noteItem.id == -1L
                || TextUtils.isEmpty(noteItem.getCloudKey())) {// 没有服务笔记，隐藏底bar
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(operationFragment);
            transaction.commit();
        }

        // The null check keeps a repeated setupContent call from creating another watcher.
        if (keyboardWatcher == null) {
            keyboardWatcher = new KeyboardWatcher(getWindow().getDecorView(), this);
        }
        // 延迟显示草稿恢复提示
        getHandler().sendEmptyMessageDelayed(MSG_SHOW_DRAFT_TIPS, 500L);
    }

    @Override
    public void onKeyboardStateChanged(boolean shown) {
        // Type 1 is shown by ViewUrlNoteFragment, so the cast to ViewNoteFragment is made only for
        // other types.
        if (noteItem != null && noteItem.noteType != 1) {
            ViewNoteFragment currentNoteFragment = (ViewNoteFragment) getSupportFragmentManager()
                    .findFragmentByTag("add_note");
            if (currentNoteFragment != null) {
                if (shown) {
                    currentNoteFragment.onKeyboardShown();
                } else {
                    currentNoteFragment.onKeyboardHidden();
                }
            }
        }
    }

    @Override
    public boolean onBackBtnClick() {
        if (!confirmLeaveIfUnsaved()) {
            if (fromWidget) {
                setResult(RESULT_OK);
            }
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!confirmLeaveIfUnsaved()) {
            if (fromWidget) {
                setResult(RESULT_OK);
            }
            super.onBackPressed();
        }
    }

    /**
     * 显示草稿恢复对话框
     */
    private void showDraftResumeDialog() {
        if (noteItem == null) {
            return;
        }
        String draft = ConfigUtils.getNoteDraft();
        if (TextUtils.isEmpty(draft)) {
            LogUtil.verbose("Note:AddNoteActivity", "No note draft.");
            return;
        }

        // Only the part before the first ':' is compared, against noteItem.id as a decimal string;
        // a draft starting with "42:" matches a note whose id is 42, and a draft without ':' is
        // ignored.
        int loc = draft.indexOf(':');
        if (loc == -1) {
            return;
        }

        String draftNoteId = draft.substring(0, loc);
        String noteId = "" + noteItem.id;
        LogUtil.info("Note:AddNoteActivity", String.format("Draft noteId: %s, current noteId: %s", draftNoteId, noteId));

        // Yes and No come back to onDialogClick as 204 (restore the draft) and 205 (discard it).
        if (draftNoteId.equals(noteId)) { // 有同一id的草稿，弹出恢复窗口
            CommonDialogBuilder.create().setMessage(getString(R.string.note_resume_draft_tips))
                    .setPositiveButton(getString(R.string.yes), 204).setNegativeButton(getString(R.string.no), 205).build()
                    .show(getSupportFragmentManager(), "resume_draft");
        }
    }

    /**
     * 判断是否是文字笔记类型，并且在编辑状态，如果有内容改变，弹出保存对话框；内容被清空时，弹出删除对话框
     *
     * @return 弹出了对话框时返回true
     */
    private boolean confirmLeaveIfUnsaved() {
        if (noteItem == null) {
            return false;
        }
        // 判断是否有未保存的内容
        if (noteItem.noteType != 1) {
            ViewNoteFragment currentNoteFragment = (ViewNoteFragment) getSupportFragmentManager()
                    .findFragmentByTag("add_note");
            // Prompts only for text notes in edit mode; isContentExistAndChanged is checked first,
            // and the delete prompt appears only when that is false, the content is empty and the
            // note is not new, so an empty new note leaves with no dialog.
            if (currentNoteFragment != null && currentNoteFragment.isEditMode()) {
                if (currentNoteFragment.isContentExistAndChanged()) {
                    // Yes and No map to ids 200 and 201; the tag "confirm_add" is what
                    // onDialogClick uses to find and dismiss it.
                    CommonDialogBuilder.create().setMessage(getString(R.string.note_save_tips))
                            .setPositiveButton(getString(R.string.yes), 200).setNegativeButton(getString(R.string.no), 201).build()
                            .show(getSupportFragmentManager(), "confirm_add");
                    return true;
                } else if (currentNoteFragment.isContentEmpty() && !currentNoteFragment.isNewNote()) {
                    // Yes and No map to ids 202 and 203, found later through the tag
                    // "confirm_del".
                    CommonDialogBuilder.create().setMessage(getString(R.string.note_del_tips))
                            .setPositiveButton(getString(R.string.yes), 202).setNegativeButton(getString(R.string.no), 203).build()
                            .show(getSupportFragmentManager(), "confirm_del");
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle args) {
        switch (dialogId) {
            // Case 200 saves, sets RESULT_OK and then falls through into 201, so both answers
            // dismiss the dialog and finish, but only Yes saves.
            case 200:
                ViewNoteFragment currentNoteFragment = (ViewNoteFragment) getSupportFragmentManager()
                        .findFragmentByTag("add_note");
                currentNoteFragment.saveNote(true);
                setResult(RESULT_OK);
            case 201:
                CommonDialog commonDialog = (CommonDialog) getSupportFragmentManager().findFragmentByTag("confirm_add");
                commonDialog.dismiss();
                finish();
                break;
            // The delete dialog is not dismissed here; deleteNote ends the activity either
            // directly or through a handler message.
            case 202:
                deleteNote();
                break;
            case 203:
                commonDialog = (CommonDialog) getSupportFragmentManager().findFragmentByTag("confirm_del");
                commonDialog.dismiss();
                if (dialogId == 203) {
                    finish();
                }
                break;
            // Restores the draft into the current fragment, then dismisses the prompt by its
            // "resume_draft" tag.
            case 204: {
                currentNoteFragment = (ViewNoteFragment) getSupportFragmentManager().findFragmentByTag("add_note");
                if (currentNoteFragment != null) {
                    currentNoteFragment.resumeFromDraft();
                } else {
                    LogUtil.error("Note:AddNoteActivity", "ViewNoteFragment is null while resume from draft");
                }
                commonDialog = (CommonDialog) getSupportFragmentManager().findFragmentByTag("resume_draft");
                commonDialog.dismiss();
                break;
            }
            case 205: {
                // Clearing the stored draft stops the restore prompt from appearing again on the
                // next setupContent.
                ConfigUtils.setNoteDraft("");
                commonDialog = (CommonDialog) getSupportFragmentManager().findFragmentByTag("resume_draft");
                commonDialog.dismiss();
                break;
            }
            // Ids not handled here are passed to the base class, and its result is returned
            // unchanged.
            default:
                return super.onDialogClick(dialogId, args);
        }
        return true;
    }

    /**
     * 通知服务器删除笔记
     */
    private void deleteNote() {
        if (noteItem != null) {
            // An id of -1 is treated as having no server copy, so success is reported without any
            // request and the activity finishes.
            if (noteItem.id == -1L) {
                LogUtil.info("Note:AddNoteActivity", "delete note had not save "+ noteItem.getName());
                getHandler().sendEmptyMessage(MSG_DELETE_SUC);
                return;
            }
            // A note missing from local metadata is likewise reported as deleted without a
            // request.
            if(MetaItemQuery.getItemById(noteItem.id) == null) {
                LogUtil.info("Note:AddNoteActivity", "delete note not exist:"+noteItem.getName());
                getHandler().sendEmptyMessage(MSG_DELETE_SUC);
                return;
            }
            // When the network check fails the activity closes without deleting.
            if (checkAndShowNetworkStatus() == false) {
                finish();
                return;
            }
            // The result is delivered with this activity as host; a host that is already finishing
            // is skipped so no message is posted to a closing screen.
            ExploreNotifier.deleteNote(noteItem, false, new ServiceCallback(this) {
                @Override
                protected void onReceiveResult(Object host, int code, PackMap data) {
                    handleDeleteResult((AddNoteActivity) host, code, data);
                }

                protected void handleDeleteResult(AddNoteActivity host, int code, PackMap data) {
                    if (host != null && !host.isFinishing()) {
                        if (code == 0) {
                            LogUtil.info("Note:AddNoteActivity", "delete suc");
                            // 删除成功
                            host.getHandler().sendEmptyMessage(MSG_DELETE_SUC);
                        } else {
                            // Error codes 1020 and 1019 are handled like success; any other
                            // failure carries the server message to handleMsg as msg.obj for the
                            // failure bubble.
                            int errorCode = (Integer) data.get("com.qq.qcloud.extra.ERROR_CODE");
                            String errorMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                            LogUtil.info("Note:AddNoteActivity", "delete fail error:" + errorCode);
                            if(errorCode == 1020 || errorCode == 1019) {
                                host.getHandler().sendEmptyMessage(MSG_DELETE_SUC);
                            } else {
                                host.sendMessage(MSG_DELETE_FAILED, errorCode, 0, errorMsg,
                                        0L);
                            }
                        }
                    }
                }
            });
            LogUtil.info("Note:AddNoteActivity", "delete note " + noteItem.getName());
            // The loading dialog is shown after the request is dispatched; both delete messages
            // dismiss it in handleMsg.
            showLoadingDialog(getString(R.string.view_delete_ing));
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            // The loaded item is accepted only while noteItem is still null, so a repeated message
            // cannot rebuild the UI over an item already in place.
            case MSG_HANDLE_INIT_NOTE:
                dismissLoadingDialog();
                if (noteItem == null) {
                    noteItem = (NoteItem) msg.obj;
                    if (noteItem == null) {
                        finish();
                        LogUtil.debug("Note:AddNoteActivity", "init noteItem failed, item is Null");
                        return;
                    }
                    setupContent();
                }
                break;
            case MSG_SHOW_DRAFT_TIPS:
                showDraftResumeDialog();
                break;
            // Success and failure both finish, so the screen never stays open after a remote
            // delete attempt.
            case MSG_DELETE_SUC:
                dismissLoadingDialog();
                showBubbleSucc(R.string.operation_delete_file_suc);
                finish();
                break;
            case MSG_DELETE_FAILED:
                dismissLoadingDialog();
                showBubbleFail((String) msg.obj);
                finish();
                break;
        }
    }

    /**
     * Sets a fixed action mask of 11 with 0 as the second argument and returns the same mask.
     */
    private int configureBottomBar(BottomActionFragment bottomFragment) {
        int actions = 11;
        bottomFragment.setButtonFlags(actions, 0);
        return actions;
    }

    /**
     * 创建查看笔记内容的fragment
     */
    private Fragment createContentFragment() {
        BaseWebViewFragment fragment;
        // Type 1 maps to the URL-note viewer; every other type, including the 2 used for new
        // notes, maps to ViewNoteFragment, which the casts elsewhere in this class rely on.
        switch (noteItem.noteType) {
            case 1:
                fragment = new ViewUrlNoteFragment();
                break;
            default:
                fragment = new ViewNoteFragment();
                break;
        }
        return fragment;
    }

    /**
     * 标题栏右侧按钮点击
     */
    private View.OnClickListener rightBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // URL notes are edited in a separate activity whose return is handled under
            // REQUEST_CENTER_EDIT; for text notes the button toggles, finishing the edit and
            // setting RESULT_OK in edit mode or switching into edit mode otherwise.
            if (noteItem.noteType == 1) {
                // 编辑外网笔记模式
                Intent i = new Intent(AddNoteActivity.this, UrlNoteEditActivity.class);
                i.putExtra("meta.item", noteItem);
                startActivityForResult(i, REQUEST_CENTER_EDIT);
            } else {
                ViewNoteFragment currentNoteFragment = (ViewNoteFragment) getSupportFragmentManager()
                        .findFragmentByTag("add_note");
                if (currentNoteFragment != null) {
                    if (currentNoteFragment.isEditMode()) {
                        currentNoteFragment.onFinishEdit();
                        setResult(RESULT_OK);
                    } else {
                        currentNoteFragment.switchToEditMode();
                    }
                }
            }
        }
    };

    /**
     * 更新标题栏
     */
    private void refreshTitleBar() {
        // URL notes label the right button by whether a url is set; text notes show Edit with a
        // back-style left button in view mode, and Save with Cancel in edit mode unless the
        // content is empty, in which case only the right button is hidden.
        switch (noteItem.noteType) {
            case 1:
                setTitleText(R.string.add_note_title);
                String rightBtnTitle = getString(TextUtils.isEmpty(noteItem.url) ? R.string.url_note_edit
                        : R.string.url_note_edit_change);
                setRightTextBtn(rightBtnTitle, rightBtnClickListener);
                break;
            default:
                ViewNoteFragment currentNoteFragment = (ViewNoteFragment) getSupportFragmentManager()
                        .findFragmentByTag("add_note");
                if (currentNoteFragment == null) {
                    hideRightBtn();
                } else {
                    setTitleText(R.string.add_note_title);
                    if (!currentNoteFragment.isEditMode()) {
                        setRightTextBtn(getString(R.string.note_btn_edit),
                                rightBtnClickListener);
                        setLeftBtnBg(R.drawable.icon_title_bar_back);
                        setLeftBtnText(getString(R.string.back_text));
                    } else {
                        if (!currentNoteFragment.isContentEmpty()) {
                            setRightTextBtn(getString(R.string.note_btn_save),
                                    rightBtnClickListener);
                            setLeftBtnBg(0);
                            setLeftBtnText(getString(R.string.cancel_text));
                        } else {
                            hideRightBtn();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 动态调整bottom bar的显示
     */
    private void updateBottomBar() {
        // 无法更新时直接返回
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }

        BottomActionFragment operationFragment = (BottomActionFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_bottom_operation);
        // Only text notes change the bar here; URL notes keep whatever visibility setupContent
        // set.
        if (noteItem.noteType != 1) {
            ViewNoteFragment currentNoteFragment = (ViewNoteFragment) getSupportFragmentManager()
                    .findFragmentByTag("add_note");
            if (currentNoteFragment != null) {
                boolean exist = !TextUtils.isEmpty(noteItem.getCloudKey());
                boolean editMode = currentNoteFragment.isEditMode();
                // Visibility here depends only on the cloud key and edit mode, unlike
                // setupContent, which also hides the bar for an id of -1.
                if (!exist || editMode) { // 未保存到云端或在编辑模式，隐藏bottom bar
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.hide(operationFragment);
                    // commitAllowingStateLoss lets this run even after the activity state has been
                    // saved, at the cost that the visibility change may be lost on restore.
                    transaction.commitAllowingStateLoss();
                } else { // 显示bottom bar
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.show(operationFragment);
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The item is re-read from local metadata by cloud key whatever the resultCode; if it is
        // gone the activity closes, otherwise the title and bottom bar are refreshed.
        if (requestCode == REQUEST_CENTER_EDIT) {
            if (noteItem != null) {
                noteItem = MetaItemQuery.getNoteItem(noteItem.getCloudKey());
                if (noteItem == null) {
                    finish();
                    return;
                }
                notifyDataChange();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // --------------------ItemProvider的实现
    @Override
    public CommonItem getItem() {
        // Returns null until a new item is built or the asynchronous load delivers one.
        return this.noteItem;
    }

    @Override
    public void notifyDataChange() {
        // Both steps read the fragment's current edit mode, so calling this after a mode switch
        // brings the title and bottom bar in line with it.
        refreshTitleBar();
        updateBottomBar();
    }

    // -----------------FileOperationListener的实现
    @Override
    public void deleteFileSuc(CommonItem item) {
        // Shows a batch-delete success message and closes; this path is separate from deleteNote
        // and its handler messages.
        showBubbleSucc(getString(R.string.batch_delete_success));
        finish();
    }

    @Override
    public void moveFileSuc(CommonItem item) {
    }

    @Override
    public void moveDirFileToBoxSuc(CommonItem item) {
    }

    @Override
    public void moveSecretFileToDirSuc(CommonItem item) {
    }

    @Override
    public void onItemOperationDone(CommonItem item) {
    }

    @Override
    public void rename(String name) {
    }

    @Override
    public void onOperationDialogDismiss() {
    }

    @Override
    public void startMarkFavorite(boolean action) {
        // The message depends on whether the item was added to or removed from favorites.
        showBubbleSucc(action ? R.string.add_favorite_succeed
                : R.string.remove_favorite_succeed);
    }

    @Override
    public boolean isShowDimensionalCode() {
        return false;
    }
}
