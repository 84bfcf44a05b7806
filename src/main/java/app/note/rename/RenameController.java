/*
 * Drives an inline edit box on NoteGroupActivity that either creates a note group or renames an
 * existing one. startEditing shows the box and fills it, and submit checks the typed name and
 * sends a create or modify request through FileSystemServiceHelper. RenameCallback passes the
 * service result to notifyResult, which posts the UI update to the activity's handler. The editing
 * flag gates nearly every method and the text watcher, and initViews must run before any method
 * that touches the views.
 */
package app.note.rename;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.note.group.NoteGroupActivity;
import com.qq.qcloud.note.group.NoteGroupItem;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.ChineseTextUtils;
import com.qq.qcloud.utils.Logger2;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;

/** 处理重命名小组的逻辑 */
public final class RenameController {
    /**
     * The owning activity supplies view lookup, bubbles, the loading dialog, the title bar, the
     * account uin and the handler used for results.
     */
    public final NoteGroupActivity activity;
    /**
     * Null until initViews assigns it, as are nameInput and clearButton.
     */
    public View renameLayout;
    public EditText nameInput;
    public View clearButton;

    /**
     * 备份的输入内容，用于恢复编辑中的名字
     */
    public String savedName;

    /**
     * 是否新建分组模式
     */
    public boolean createMode;

    /**
     * Group being renamed; startEditing requires it in rename mode, while create mode may leave it
     * null.
     */
    public NoteGroupItem editingItem;

    /**
     * 是否正在编辑分组名字
     */
    public boolean editing;

    /**
     * Turns the service's PackMap reply into a notifyResult call; isCreate records which request
     * was sent so the matching success text is chosen.
     */
    public static final class RenameCallback extends WeakResultCallback<RenameController> {
        public final boolean isCreate;

        public RenameCallback(RenameController controller, boolean isCreate) {
            super(controller);
            this.isCreate = isCreate;
        }

        @Override
        public void onReceiveResult(RenameController controller, int resultCode, PackMap data) {
            // Result code 0 means success, and the map then carries the uin and the group item;
            // any other code reads the error code and message instead.
            if (resultCode == 0) {
                long uin = (Long) data.get("com.qq.qcloud.extra.UIN");
                NoteGroupItem item = (NoteGroupItem) data.get("com.qq.qcloud.EXTRA_NOTE_GROUP_ITEM");
                controller.notifyResult(true, isCreate, uin, item, 0, null);
            } else {
                int errorCode = (Integer) data.get("com.qq.qcloud.extra.ERROR_CODE");
                String errorMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                controller.notifyResult(false, isCreate, 0L, null, errorCode, errorMsg);
            }
        }
    }

    public RenameController(NoteGroupActivity activity) {
        this.activity = activity;
    }

    /**
     * 校验分组名字是不是合法
     */
    public final boolean isValidName(String text) {
        // Emptiness is checked first, so an empty name gets the empty-name bubble rather than the
        // length one.
        if (TextUtils.isEmpty(text)) {
            this.activity.showBubbleFail(R.string.note_group_rename_empty);
            return false;
        } else if (ChineseTextUtils.getGbkLength(text) > 128) {
            this.activity.showBubbleFail(R.string.note_group_rename_limit);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 重置分组命名编辑状态
     */
    public void reset() {
        if (!this.editing) {
            return;
        }
        // Clearing the flag first makes the text watcher ignore the setText(null) below, so the
        // clear button and title-bar button are left as they were.
        this.editing = false;
        SoftKeyboardStateListener.hideSoftKeyboard(this.nameInput.getWindowToken(), 2);
        this.renameLayout.setVisibility(View.GONE);
        this.nameInput.setText(null);
        this.nameInput.clearFocus();

        // Mode, saved text and item are wiped so the next startEditing begins from nothing.
        this.createMode = false;
        this.savedName = null;
        this.editingItem = null;
    }

    /**
     * 退出分组编辑状态
     */
    public void finishEditing() {
        if (!this.editing) {
            return;
        }
        // Only refreshes the title bar with false; the editing state and the input are left
        // untouched.
        this.activity.refreshTitleBar(false);
    }

    /**
     * 修改分组名字，或者新建分组 （提交修改）
     */
    public void submit() {
        if (!this.editing) {
            return;
        }
        String editingName = nameInput.getText().toString();
        // Renaming to the unchanged name ends editing without sending any request.
        if (!createMode && editingItem != null && TextUtils.equals(editingItem.getName(), editingName)) {
            finishEditing();
            return;
        }
        // Whatever the activity returns is compared with the typed text, and any difference is
        // reported as a conflict with no request sent.
        String groupDisplayName = activity.getGroupDisplayName(editingItem, editingName);
        if (!TextUtils.equals(groupDisplayName, editingName)) { //名字冲突
            activity.showBubbleFail(R.string.note_group_rename_conflict);
            return;
        }
        if (!createMode && editingItem != null && TextUtils.equals(editingItem.getName(), groupDisplayName)) {
            finishEditing();
            return;
        }
        // On failure isValidName has already shown its bubble; on success the loading dialog
        // opened here is dismissed by the runnables posted in notifyResult.
        if (isValidName(groupDisplayName)) {
            activity.showLoadingDialog(activity.getString(R.string.note_group_doing));
            if (createMode) {
                // A new callback is made per request, carrying true or false so the result handler
                // knows which operation finished.
                FileSystemServiceHelper.createNoteGroup(activity.getUin(), groupDisplayName, new RenameCallback(RenameController.this, true));
            } else {
                // editingItem is non-null here because startEditing rejects rename mode without a
                // group.
                FileSystemServiceHelper.modifyNoteGroup(activity.getUin(), editingItem,
                        groupDisplayName, new RenameCallback(RenameController.this, false));
            }
        }
    }

    /**
     * 取消分组命名编辑状态
     */
    public void cancel() {
        // Cancelling discards the typed name and needs no request, so it does exactly what reset
        // does.
        reset();
    }

    /**
     * Copies the current text while editing; restoreInput writes it back, and if nothing was saved
     * since startEditing it writes null, which empties the field.
     */
    public void saveInput() {
        if (!editing) {
            return;
        }
        savedName = nameInput.getText().toString();
    }

    public void restoreInput() {
        if (!editing) {
            return;
        }
        nameInput.setText(savedName);
    }

    /**
     * 通知 分组 新建或者 编辑 结果
     */
    public final void notifyResult(boolean success, boolean isCreate, long uin, NoteGroupItem createdItem, int errorCode, String errorMsg) {
        // Skipped entirely once the activity is finishing, so no runnable is posted.
        if (activity.isFinishing()) {
            return;
        }
        if (success) { //success
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() { //必须在主线程执行
                    // Checked again because the activity can start finishing between the post and
                    // the run.
                    if (activity.isFinishing()) {
                        return;
                    }
                    activity.dismissLoadingDialog();
                    // A reply for a different account still closes the loading dialog but shows
                    // nothing else.
                    if (uin != activity.getUin()) { //非当前用户，不处理
                        return;
                    }
                    activity.showBubbleSucc(isCreate ? R.string.note_group_create_succeed : R.string.note_group_rename_succeed);
                    activity.refreshTitleBar(true);
                    // After a create, the new group is selected and the activity is finished; a
                    // rename only shows the bubble and refreshes the title bar.
                    if (isCreate) { // new created, finish and set
                        activity.selectAndFinish(createdItem);
                    }
                }
            });
        } else { // failed
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() { //必须在主线程执行
                    if (activity.isFinishing()) {
                        return;
                    }
                    activity.dismissLoadingDialog();
                    // The message from the service is shown as it came, and the code goes only to
                    // the log.
                    activity.showBubbleFail(errorMsg);
                    Logger2.logWarn("NoteGroupRenameController", "create=" + isCreate
                            + " failed, errorCode=" + errorCode + ", errorMsg=" + errorMsg);
                }
            });
        }
    }

    /**
     * @param isCreateMode true 表示新建分组模式， false 表示重命名模式 （重命名时名字框显示分组名字，而新建时为空）
     */
    public void startEditing(boolean isCreateMode, NoteGroupItem opNoteGroup) {
        // Rename needs an existing group to read its name from; create mode accepts null.
        if (!isCreateMode && opNoteGroup == null) {
            throw new IllegalArgumentException("opNoteGroup should be valid when rename");
        }
        // editing is set before the setText below so the text watcher runs for the initial text,
        // e.g. create mode's empty text hides the clear button and disables the title-bar button.
        this.editing = true;
        this.renameLayout.setVisibility(View.VISIBLE);

        this.createMode = isCreateMode;
        // Drops text saved by an earlier session so restoreInput cannot bring it back.
        this.savedName = null;
        this.editingItem = opNoteGroup;
        nameInput.setText(isCreateMode ? null : opNoteGroup.getName());
        nameInput.requestFocus();
        // 重命名时默认选中名字
        if (!isCreateMode) {
            // Selecting the whole name lets the first keystroke replace it.
            nameInput.setSelection(0, nameInput.getText().length());
        }
        SoftKeyboardStateListener.toggleSoftKeyboard();
    }

    /**
     * Must be called before startEditing, reset or submit, since they all use the views found
     * here.
     */
    public void initViews() {
        renameLayout = this.activity.findViewById(R.id.rename_layout);
        nameInput = (EditText) this.activity.findViewById(R.id.group_name);

        clearButton = this.activity.findViewById(R.id.clear);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ignores changes made outside editing, such as the clearing done in reset.
                if (!editing) {
                    return;
                }
                // Empty text hides the clear button and disables the title-bar right button; any
                // text shows and enables them.
                boolean isTextEmpty = s == null || s.length() <= 0;
                clearButton.setVisibility(isTextEmpty ? View.GONE : View.VISIBLE);
                activity.setTitleBarRightEnabled(!isTextEmpty);
            }
        });
        nameInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is consumed, and it just hides the keyboard; it does
                // not submit.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    SoftKeyboardStateListener.hideSoftKeyboard(v.getWindowToken(), 2);
                    return true;
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the text watcher, which then hides this button.
                nameInput.setText(null);
            }
        });
    }

}
