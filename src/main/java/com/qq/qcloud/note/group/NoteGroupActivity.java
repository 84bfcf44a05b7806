/*
 * Shows the note-group picker, either for choosing a group or for moving a batch of notes into
 * one, and returns the chosen group to the caller. The activity switches between three title-bar
 * states (normal, edit, rename) and hands list work to a NoteGroupListController and name editing
 * to a RenameController. The renaming and editMode flags decide which controller gets back
 * presses, lifecycle calls and handler messages. Launch extras are read in onCreate before either
 * controller is set up. A move ends in submitMove, whose MoveCallback reports per-note failures
 * and then finishes.
 */
package com.qq.qcloud.note.group;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.recycle.RecycleDays;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.TitleBar;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.data.TaskDispatcher;
import app.ui.bottompopup.BottomPopupDialog;
import app.note.rename.NoteGroupListController;
import app.note.rename.RenameController;
import app.provider.UserActivityTracker;

import java.util.ArrayList;
import java.util.List;

public class NoteGroupActivity extends BaseFragmentActivity implements BottomPopupDialog.NoteActionListener {
    private static final String TAG = "NoteGroupActivity";
    //用来控制当前选中的笔记本
    public NoteGroupItem currentGroup;
    /**
     * Notes passed in through the batch cache; non-null only when a batch id came with the intent
     * and its cache entry was found.
     */
    public List<ListItems.NoteItem> noteItems;
    //是否需要移动备忘录到笔记本
    public boolean isMove;
    /**
     * Created on first use in showDeletePopup and reused afterwards.
     */
    public BottomPopupDialog bottomPopup;
    public boolean renaming;
    public boolean editMode;
    //处理重命名的 controller
    public RenameController renamePresenter = new RenameController(this);
    //处理笔记本列表的 controller
    public NoteGroupListController groupPresenter = new NoteGroupListController(this);
    public TitleBar titleBar;
    /**
     * Days shown in the delete tip; set in readIntentExtras.
     */
    public int retentionDays;
    /**
     * Makes onResume build the title bar once, lazily, on the first resume only.
     */
    public boolean firstResume = true;

    @Override
    public void handleMsg(Message msg) {
        // Messages that arrive after finish() are dropped.
        if (isFinishing()) {
            return;
        }
        //不在重命名时，由笔记本列表处理消息
        if (!renaming) {
            // While renaming, messages are dropped rather than queued.
            groupPresenter.handleMessage(msg);
        }
    }

    public void refreshTitleBar(boolean lazy) {
        // Edit mode takes precedence over move mode for the title text.
        titleBar.setTitleText(editMode ? R.string.note_group_title_edit : (isMove ? R.string.note_group_title_move
                : R.string.note_group_title));
        if (editMode) {
            titleBar.setLeftBtn(getString(R.string.back_text), R.drawable.icon_title_bar_back);
            titleBar.setLeftBtnTextGravity(Gravity.CENTER);
            titleBar.setRightBtnText(getString(R.string.editor_rt_complete), new OnClickListener() {

                @Override
                public void onClick(View v) {
                    groupPresenter.saveEdits(true);
                }
            });
            setTitleBarActionsEnabled(true);
            setTitleBarRightEnabled(true);
        } else {
            // Outside edit mode the left button is only enabled when the list controller reports
            // it has more.
            setTitleBarActionsEnabled(groupPresenter.hasMore());
            // In move mode the left button has no text, so the edit entry point is hidden.
            String editBtnText = isMove ? "" : getString(R.string.note_btn_edit);
            titleBar.setLeftBtn(editBtnText, R.drawable.transparent);
            titleBar.setLeftBtnTextGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            titleBar.setRightBtnIcon(R.drawable.ic_note_group_close, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // Every title refresh leaves the rename state, so callers return here from startRename to
        // get the list back.
        renaming = false;
        //1: 编辑, 2: 移动, 0: 普通
        groupPresenter.setMode(editMode ? 1 : (isMove ? 2 : 0));
        groupPresenter.show(lazy);
        renamePresenter.reset();
    }

    /**
     * Extra keys here must match those read in readIntentExtras; current and batchId are only
     * added when present.
     */
    public static void launch(Activity parent, Fragment parentFragment, int requestCode, NoteGroupItem current,
            String batchId, boolean move) {
        // The application context is used to build the intent, so the caller's Activity is only
        // needed to start it.
        Intent intent = new Intent(parent.getApplicationContext(), NoteGroupActivity.class);
        intent.putExtra("intent_key_is_move", move);
        if (current != null) {
            intent.putExtra("intent_key_current_note_group", current);
        }
        if (!TextUtils.isEmpty(batchId)) {
            intent.putExtra("intent_key_batch_id", batchId);
        }
        // With a fragment, the fragment starts the activity so it receives onActivityResult; the
        // slide animation is applied only if the fragment is still attached to an activity.
        if (parentFragment != null) {
            parentFragment.startActivityForResult(intent, requestCode);
            Activity activity = parentFragment.getActivity();
            if (activity != null) {
                activity.overridePendingTransition(R.anim.slide_in_from_bottom_note_group, android.R.anim.fade_out);
            }
        } else {
            parent.startActivityForResult(intent, requestCode);
            parent.overridePendingTransition(R.anim.slide_in_from_bottom_note_group, android.R.anim.fade_out);
        }
    }

    public static void startMove(Activity parent, Fragment parentFragment, String batchId, int requestCode) {
        launch(parent, parentFragment, requestCode, null, batchId, true);
    }

    public String getGroupDisplayName(NoteGroupItem group, String ignoredId) {
        return groupPresenter.getUniqueName(group, ignoredId);
    }

    /**
     * Called from the delete popup; the tip row carries Integer.MIN_VALUE as its data, so tapping
     * it only dismisses the popup.
     */
    @Override
    public void onItemSelected(Object data, String passwordHexStrHash) {
        if (bottomPopup != null) {
            bottomPopup.dismiss();
        }
        if (data instanceof NoteGroupItem) {
            groupPresenter.deleteItem((NoteGroupItem) data);
        }
    }

    /**
     * A null item means a new group is being created; the title text and the create flag passed to
     * the rename controller both follow from that.
     */
    public void startRename(NoteGroupItem item) {
        boolean create = item == null;
        titleBar.setTitleText(create ? R.string.note_group_rename_create : R.string.note_group_rename);
        titleBar.setLeftBtn(getString(R.string.editor_rt_cancel), R.drawable.transparent);
        titleBar.setRightBtnText(getString(R.string.editor_rt_complete), new OnClickListener() {

            @Override
            public void onClick(View v) {
                renamePresenter.submit();
            }
        });
        setTitleBarActionsEnabled(true);
        // Set before startEditing so back presses, pauses and messages are routed to the rename
        // controller from now on.
        renaming = true;
        renamePresenter.startEditing(create, item);
        groupPresenter.hide();
    }

    /**
     * Builds a two-row popup: a tip using retentionDays, then the delete row whose data is the
     * group itself.
     */
    public void showDeletePopup(NoteGroupItem noteGroup) {
        if (noteGroup == null) {
            return;
        }
        if (bottomPopup == null) {
            bottomPopup = new BottomPopupDialog(this, this, R.layout.notegroup_bottom_popup_dialog);
        }
        int noteCount = noteGroup.getNoteCount();
        BottomPopupDialog builder = bottomPopup;
        // The popup is reused, so old rows must be cleared before adding the new ones.
        builder.clearItems();
        //先添加第一行提示
        builder.addStyledItem(Integer.MIN_VALUE, getString(R.string.note_group_del_tip, retentionDays),
                R.color.note_group_delete_tip, 14, false);
        //添加删除选项
        builder.addStyledItem(noteGroup,
                noteCount <= 0 ? getString(R.string.note_group_del, 1) : (getString(R.string.note_group_del_note, 1,
                        noteCount)), R.color.note_group_delete_warning, 18, true);

        builder.show();
    }

    /**
     * In move mode this only records the choice and the move waits for submitMove; otherwise the
     * activity returns the group after a 500 ms delay.
     */
    public void selectAndFinish(NoteGroupItem item) {
        if (item == null) {
            return;
        }
        setCurrentGroup(item);
        if (!isMove) {
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The activity may have finished during the delay, so it is checked again
                    // before finishing.
                    if (isFinishing()) {
                        return;
                    }
                    finishWithResult();
                }
            }, 500);
        }
    }

    public void setTitleBarActionsEnabled(boolean enabled) {
        // Enabling also switches the button text colour between the default and disabled colours.
        titleBar.setLeftBtnState(enabled, getResources().getColor(
                enabled ? R.color.title_bar_default_text_color : R.color.text_color_default_disabled));
    }

    public void setTitleBarRightEnabled(boolean enabled) {
        titleBar.setRightBtnState(enabled, getResources().getColor(
                enabled ? R.color.title_bar_default_text_color : R.color.text_color_default_disabled));
    }

    public void exitEditMode() {
        editMode = false;
        refreshTitleBar(false);
    }

    /**
     * Calls super.finish() directly, then plays the slide-down exit animation.
     */
    public void finishCancelled() {
        setResult(Activity.RESULT_CANCELED);
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_to_bottom_note_group);
    }

    /**
     * Returns RESULT_OK with the current group under the same extra key used by launch; with no
     * group, the result intent is empty.
     */
    public void finishWithResult() {
        Intent data = new Intent();
        if (currentGroup != null) {
            data.putExtra("intent_key_current_note_group", currentGroup);
        }
        setResult(RESULT_OK, data);
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_to_bottom_note_group);
    }

    public void submitMove() {
        // A real move happens only in move mode with at least one note; otherwise the chosen group
        // is returned at once.
        if (isMove && CollectionUtils.isNotEmpty(noteItems)) {
            // The loading dialog is dismissed in MoveCallback once the move reports back.
            showLoadingDialog(getString(R.string.note_group_doing));
            FileSystemServiceHelper.moveNotesToGroup(getUin(), noteItems, currentGroup, new MoveCallback(this));
            return;
        }
        finishWithResult();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves rename mode; otherwise the list controller decides what back does.
        if (renaming) {
            renamePresenter.finishEditing();
        } else {
            groupPresenter.onActionClick();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BottomPopupDialog dialog = bottomPopup;
        // A showing popup is dismissed before the configuration change is applied.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentViewNoTitle(R.layout.activity_note_group);
        // Extras are read first so currentGroup, isMove and noteItems are set before the title bar
        // and controllers are initialised.
        readIntentExtras();
        initTitleBar();
        groupPresenter.init();
        renamePresenter.initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        groupPresenter.release();
        renamePresenter.cancel();
        // Drops the references to the notes taken from the batch cache.
        if (noteItems != null) {
            noteItems.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Typed rename input is saved on pause and put back by restoreInput in onResume.
        if (renaming) {
            renamePresenter.saveInput();
        } else {
            groupPresenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (renaming) {
            renamePresenter.restoreInput();
        } else {
            groupPresenter.refreshList();
        }
        // Title state is built here on the first resume only; later resumes keep whatever mode the
        // user was in.
        if (firstResume) {
            refreshTitleBar(true);
            firstResume = false;
        }
    }

    public NoteGroupItem getCurrentGroup() {
        return currentGroup;
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.markActive();
        super.onUserInteraction();
    }


    public void setCurrentGroup(NoteGroupItem currentGroup) {
        this.currentGroup = currentGroup;
    }

    public void refreshCategory() {
        TaskDispatcher taskDispatcher = getApp().getSyncService();
        String key = Long.toString(Category.CategoryKey.NOTE.getKey());
        // Asks the sync service to refresh the note category after a move.
        taskDispatcher.requestWithList(10, key, false, false, null);
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        currentGroup = intent.getParcelableExtra("intent_key_current_note_group");
        isMove = intent.getBooleanExtra("intent_key_is_move", false);
        String batchId = intent.getStringExtra("intent_key_batch_id");
        if (!TextUtils.isEmpty(batchId)) {
            // The cache entry is looked up by batch id; when it is missing, noteItems stays as it
            // was.
            List<ListItems.CommonItem> commonItems = MetaItemQuery.takeItemCache(batchId);
            if (commonItems != null) {
                if (noteItems == null) {
                    noteItems = new ArrayList<ListItems.NoteItem>();
                } else {
                    noteItems.clear();
                }
                //所有备忘录同属一个笔记本时，以该笔记本作为当前选中
                boolean checkOrigin = false;
                int origin = Integer.MIN_VALUE;
                ListItems.NoteItem item;
                int gid;
                // Non-note items are skipped. origin takes the first note's group id, and
                // checkOrigin turns false as soon as a note with another group id appears: ids 5,
                // 5, 5 give currentGroup 5, while 5, 7 leave it unset.
                for (ListItems.CommonItem ci : commonItems) {
                    if (ci instanceof ListItems.NoteItem) {
                        item = (ListItems.NoteItem) ci;
                        noteItems.add(item);
                        if (origin == Integer.MIN_VALUE) {
                            origin = (int) item.groupId;
                            checkOrigin = true;
                        }
                        if (checkOrigin) {
                            gid = (int) item.groupId;
                            if (origin != gid) {
                                checkOrigin = false;
                            }
                        }
                    }
                }
                // A group passed in the intent wins over the one inferred from the notes.
                if (checkOrigin && currentGroup == null) {
                    currentGroup = new NoteGroupItem(origin);
                }
            }
        }
        String retentionStr = RecycleDays.getCurrentRecycleDays();
        // A digits-only setting is parsed, e.g. "15" gives 15; an empty or non-numeric value falls
        // back to 30 for VIP users and 7 otherwise.
        retentionDays = !TextUtils.isEmpty(retentionStr) && TextUtils.isDigitsOnly(retentionStr)
                ? Integer.parseInt(retentionStr)
                : (getApp().isVip() ? 30 : 7);
    }

    public final void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleWithColor(getString(R.string.note_group_title), R.color.black);
        titleBar.setLeftBtnTextColor(getResources().getColor(R.color.title_bar_default_text_color));
        titleBar.setRightBtnTextColor(getResources().getColor(R.color.title_bar_default_text_color));
        titleBar.setLeftBtnTextGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleBar.setLeftBtnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The left button acts as back while renaming or when the list controller is in
                // edit mode; otherwise it switches on edit mode.
                if (isRenaming(NoteGroupActivity.this) || groupPresenter.isEditMode()) {
                    onBackPressed();
                } else {
                    setEditMode(NoteGroupActivity.this, true);
                    refreshTitleBar(false);
                }
            }
        });
    }

    public static boolean isRenaming(NoteGroupActivity activity) {
        return activity.renaming;
    }

    public static NoteGroupListController getGroupPresenter(NoteGroupActivity activity) {
        return activity.groupPresenter;
    }

    /**
     * Returns the value it was given.
     */
    public static boolean setEditMode(NoteGroupActivity activity, boolean editMode) {
        activity.editMode = editMode;
        return editMode;
    }

    public static RenameController getRenamePresenter(NoteGroupActivity activity) {
        return activity.renamePresenter;
    }

    /**
     * A static nested class, so it carries no implicit reference to the activity; the activity is
     * handed to the base class and passed back in onReceiveResult.
     */
    public static final class MoveCallback extends WeakResultCallback<NoteGroupActivity> {

        public MoveCallback(NoteGroupActivity obj) {
            super(obj);
        }

        @Override
        public void onReceiveResult(final NoteGroupActivity noteGroupActivity, final int code, final PackMap data) {
            //刷新笔记分类
            noteGroupActivity.refreshCategory();
            // The category refresh above runs even if the activity is finishing; only the UI work
            // is skipped.
            if (noteGroupActivity.isFinishing()) {
                return;
            }
            // The result is handled through the activity's handler and finishing is checked again
            // inside, since the activity may finish before the runnable runs.
            noteGroupActivity.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (noteGroupActivity.isFinishing()) {
                        return;
                    }
                    noteGroupActivity.dismissLoadingDialog();
                    // Code 0 means the request ran, though single notes may still have failed.
                    // Each pair whose second value is non-zero counts as a failure: seconds 0, 5,
                    // 0 give a failCount of 1.
                    if (code == 0) {
                        List<Pair<String, Integer>> result =
                                (List<Pair<String, Integer>>) data.get("com.qq.qcloud.extra.RESULT");
                        int failCount = 0;
                        if (result != null) {
                            for (Pair<String, Integer> ret : result) {
                                if (ret.second != 0) {
                                    failCount++;
                                }
                            }
                        }
                        if (failCount == 0) {
                            noteGroupActivity.showBubbleSucc(R.string.note_group_move_succeed);
                        } else {
                            noteGroupActivity.showBubbleFail(noteGroupActivity.getString(
                                    R.string.note_group_move_failed, failCount));
                        }
                        // The result is RESULT_OK even when some notes failed.
                        noteGroupActivity.finishWithResult();
                    } else {
                        // On request failure the error is shown, the activity finishes as
                        // cancelled, and the code and message are logged.
                        int errorCode = (Integer) data.get("com.qq.qcloud.extra.ERROR_CODE");
                        String errorMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                        noteGroupActivity.showBubbleFail(errorMsg);
                        noteGroupActivity.finishCancelled();
                        LogUtils.logWarn(TAG, "move failed, errorCode=" + errorCode + ", errorMsg=" + errorMsg);
                    }
                }
            });
        }
    }
}
