/*
 * Screen for creating or viewing a voice note; it holds the note item and passes session, editing
 * and recording work to controller. initFromIntent picks the start path: with no cloud key it
 * builds a blank item and starts the session at once, otherwise NoteLoadTask loads the item off
 * the main thread and handleMsg starts the session when MSG_LOAD_DATA_DONE arrives.
 * updateNoteContent stores new text and, through NoteSyncer, fetches a newly created note or
 * updates an existing note's modify time, and the fetch result comes back on the main thread.
 * Copy, share, export, detail and exit actions run through dialogs whose choices come back to
 * onItemSelected and onDialogClick.
 */
package com.qq.qcloud.note.voice;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.DetailActionCallback;
import com.qq.qcloud.activity.detail.FileOperateDialogFragment;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.note.NoteListActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.share.ui.ShareTextDialogFragment;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.utils.SystemClipboard;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.menu2.ItemMenuDialog;
import app.note.HtmlNoteUtils;
import app.note.NoteLoadTask;
import app.note.NoteSyncer;
import app.provider.UserActivityTracker;
import app.recent.listener.CommonItemListener;
import app.space.SpaceLackDialogs;
import app.thread.ThreadUtil2;
import event.EventHub;
import noteopen.NoteViewLauncher;
import app.ui.bottompopup.BottomPopupDialog;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;

import java.util.List;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class ViewVoiceNoteActivity extends BaseFragmentActivity implements CommonItemListener, DetailActionCallback, BottomPopupDialog.NoteActionListener,
        NoteSyncer.NoteSyncCallback, BaseDialogFragment.DismissListener {
    private static final String KEY_FROM_NOTE_LIST = "from.note_list";
    private static final int MSG_REFRESH_MENU = 18;
    private static final int MSG_LOAD_DATA_DONE = 20;
    private static final int REQUEST_CODE_AUDIO = 1;

    private static final String CONFIRM_EXIT = "exit_confirm";

    private static final int ACTION_NETWORK_OK = 220;
    private static final int ACTION_NETWORK_CANCEL = 221;
    private static final int ACTION_CONFIRM_EXIT_OK = 200;
    private static final int ACTION_CONFIRM_EXIT_CANCEL = 201;
    private static final int ACTION_CONFIRM_COPY_RT_OK = 210;
    private static final int ACTION_CONFIRM_COPY_RT_CANCEL = 211;

    /**
     * A null item sends no cloud key, so initFromIntent treats the screen as a new note. The
     * from-list flag lets finishOrReturnToList skip reopening the list.
     */
    public static void start(Activity activity, ListItems.CommonItem item) {
        Intent intent = new Intent(activity, ViewVoiceNoteActivity.class);
        if (activity instanceof NoteListActivity) {
            intent.putExtra(KEY_FROM_NOTE_LIST, true);
        }
        if (item != null) {
            intent.putExtra("cloud_key", item.getCloudKey());
        }
        activity.startActivity(intent);
    }

    /**
     * No cloud key is sent, so this always opens a blank new note in the given group. The result
     * goes to the fragment when one is given, otherwise to the activity.
     */
    public static void startForResult(Activity activity, Fragment fragment, int requestCode, int groupId) {
        Intent intent = new Intent(activity, ViewVoiceNoteActivity.class);
        if (activity instanceof NoteListActivity) {
            intent.putExtra(KEY_FROM_NOTE_LIST, true);
        }
        intent.putExtra("note_group_id", groupId);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public final ViewVoiceNoteController controller = new ViewVoiceNoteController(this);

    public final NoteSyncer eventHelper = new NoteSyncer(this);
    public boolean fromNoteList;
    /**
     * True while the note has not yet received content. The first updateNoteContent with content
     * clears it, and a failed fetch sets it again.
     */
    public volatile boolean isNewNote;
    public ItemMenuDialog popup;
    /**
     * Debounce flag for showOperationPopup; MSG_REFRESH_MENU clears it 250 ms after it is set.
     */
    public boolean popupShowing;
    public boolean confirmShowing; // 多次点击返回时，确认对话框只显示一次

    public ListItems.NoteItem noteItem;
    public BottomPopupDialog bottomPopup;
    /**
     * Note created by exportToRichText, kept until a button of the copy-to-rich-text dialog is
     * handled.
     */
    public ListItems.NoteItem pendingCopyItem;
    public volatile boolean contentChanged;
    public FileOperateDialogFragment detailDialog;
    public ShareTextDialogFragment copyShareDialog;

    public interface PermissionCallback {
        void onPermissionGranted();
    }

    /**
     * Run once when the audio permission comes back granted, then cleared.
     */
    public PermissionCallback permissionCallback;

    /**
     * Registered only for notes whose key is a LOCAL_ key at load time, or for a note that has
     * just received its first content. When the event's old key matches the current key and
     * carries a non-empty new key, the new key is taken and the activity unregisters, so later
     * events are no longer received.
     */
    @Subscribe(EventMode.MAIN)
    private void handleCreateEvent(NoteSyncer.NotePair pair) {
        if (!isFinishing() && pair != null && null != noteItem && TextUtils.equals(pair.key, noteItem.getCloudKey()) && !TextUtils.isEmpty(pair.value)) {
            noteItem.setCloudKey(pair.value);
            EventHub.getInstance().unregister(this);
        }
    }

    public static void openCopyRichText(ViewVoiceNoteActivity context, ListItems.NoteItem noteItem) {
        context.showCopyRichTextDialog(noteItem);
    }

    /**
     * Returns the value it was given, so the call can be used inside an expression.
     */
    public static boolean setNewNoteFlag(ViewVoiceNoteActivity context, boolean isNewNote) {
        context.isNewNote = isNewNote;
        return isNewNote;
    }

    @Override
    public void onModifyTimeLoaded(long modifyTime) {
        noteItem.modifyTime = modifyTime;
    }

    /**
     * The default title built from createTime is used only for a new note with an empty title;
     * otherwise the stored title is returned even when it is empty.
     */
    public String getDisplayTitle() {
        String title = noteItem.getTitle();
        return TextUtils.isEmpty(title) && isNewNote ? getString(R.string.voice_note_default_title, DateUtils.formatCompactDateTime(noteItem.createTime)) : title;
    }

    public void updateNoteContent(String coerceTitle, String content, long createTime) {
        // Empty content is ignored entirely: no field changes and no sync is started.
        if (TextUtils.isEmpty(content)) return;

        // Bit 0x1 marks a content change in an existing note; only that change leads to a
        // modify-time update at the end.
        int mask = 0x0;
        if (isNewNote) {
            noteItem.createTime = createTime;
            noteItem.content = content;
        } else if (!TextUtils.equals(noteItem.content, content)) {
            mask |= 0x1;
            contentChanged = true;
            noteItem.content = content;
        }

        // The title is extracted from the new content (argument 20) and replaced only when it
        // differs.
        String title = HtmlNoteUtils.extractSpeechTitle(content, 20);
        if (!TextUtils.equals(title, noteItem.getTitle())) {
            noteItem.setTitle(title);
        }

        // The flag is cleared before the fetch so that later calls take the update path. If
        // onFetchResult reports failure it sets the flag again, so the next call with content
        // registers and fetches once more.
        if (isNewNote) {
            isNewNote = false;
            contentChanged = true;
            EventHub.getInstance().register(this);
            eventHelper.fetchNote(noteItem);
        } else if (mask != 0) {
            eventHelper.updateModifyTime(noteItem);
        }
    }

    /**
     * The fetched item replaces the local one but keeps the local content. A null item leaves the
     * current note unchanged.
     */
    public void replaceNoteItem(ListItems.NoteItem newItem) {
        if (newItem != null) {
            newItem.content = noteItem.content;
            noteItem = newItem;
        }
    }

    @Override
    public void onDismissed() {
        // Detaches this listener and drops the reference once the share dialog closes, so
        // onDestroy does not dismiss it a second time.
        if (copyShareDialog != null) {
            copyShareDialog.setDialogDismissListener(null);
            copyShareDialog = null;
        }
    }

    @Override
    public void deleteFileSuc(ListItems.CommonItem item) {
        showBubbleSucc(getString(R.string.batch_delete_success));
        finishWithResult();
    }

    @Override
    public ListItems.CommonItem getItem() {
        return noteItem;
    }

    @Override
    public void onUploadResult(final boolean succeeded, final String message) {
        // The work is posted through ThreadUtil2 and skipped if the activity is already finishing.
        ThreadUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                dismissLoadingDialog();
                showBubble(succeeded ? getString(R.string.batch_delete_success) : message);
            }
        });
    }

    @Override
    public void notifyDataChange() {
        // to do NOTHING
    }

    @Override
    public void moveFileSuc(ListItems.CommonItem item) {
        // to Do NOTHING
    }

    @Override
    public void moveDirFileToBoxSuc(ListItems.CommonItem item) {
        // to Do NOTHING
    }

    @Override
    public void moveSecretFileToDirSuc(ListItems.CommonItem item) {
        // to Do NOTHING
    }

    public void showNoNetworkDialog() {
        // The flag is cleared only in initFromIntent, so after the first call later calls show
        // nothing.
        if (confirmShowing) return;
        confirmShowing = true;
        AlertDialogFragment.Builder.create().setMessage(getString(R.string.voice_note_exit_no_network))
                .setPositiveButton(getString(R.string.voice_note_exit_check_yes), ACTION_NETWORK_OK)
                .setNegativeButton(getString(R.string.voice_note_exit_check_no), ACTION_NETWORK_CANCEL).build()
                .show(getSupportFragmentManager(), "no_network_confirm");
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_MENU:
                // The delayed message from showOperationPopup ends its 250 ms debounce window.
                popupShowing = false;
                break;
            case MSG_LOAD_DATA_DONE:
                // The item already exists on the new-note path, so only the loading dialog is
                // closed.
                if (noteItem != null) {
                    dismissLoadingDialog();
                    return;
                }

                noteItem = (ListItems.NoteItem) msg.obj;
                if (noteItem == null) { // 读取参数的时候异常，防止奔溃
                    LogUtils.logError("ViewVoiceNoteActivity", "read intent data failed and returns");
                    finishWithResult();
                    return;
                }

                if (TextUtils.isEmpty(noteItem.content)) { // 内容为空时，退出编辑界面
                    LogUtils.logError("ViewVoiceNoteActivity", "init NoteItem, comment is empty.");
                    dismissLoadingDialog();
                    // The failure bubble is shown only when checkAndShowNetworkStatus(true)
                    // returns true; the screen closes either way.
                    if (checkAndShowNetworkStatus(true)) showBubbleFail(R.string.note_item_is_loading_failed);
                    finishWithResult();
                    return;
                }

                String cloudKey = noteItem.getCloudKey();
                // A LOCAL_ key means the note has not yet been given its real key;
                // handleCreateEvent swaps it in when the event arrives.
                if (!TextUtils.isEmpty(cloudKey) && cloudKey.startsWith("LOCAL_")) {
                    EventHub.getInstance().register(this); // 本地新建的笔记，注册事件监听
                }

                // The loaded path starts the session with false, whereas onCreate uses true for a
                // new note. controller.onResume is called here because onResume skipped it while
                // noteItem was still null.
                controller.startVoiceSession(false);
                controller.onResume();
                break;
            default:
                // Any message this class does not handle goes to controller.
                controller.handleMessage(msg);
                break;
        }
    }


    public void showExitDialog() {
        AlertDialogFragment.Builder.create().setMessage(getString(R.string.voice_note_exit_check))
                .setPositiveButton(getString(R.string.voice_note_exit_check_yes), ACTION_CONFIRM_EXIT_OK)
                .setNegativeButton(getString(R.string.voice_note_exit_check_no), ACTION_CONFIRM_EXIT_CANCEL).build()
                .show(getSupportFragmentManager(), CONFIRM_EXIT);
    }

    public String getContent() {
        return noteItem.content;
    }

    public final void copyText(String copyContent) {
        if (TextUtils.isEmpty(copyContent)) return;
        // Copies to the system clipboard, then confirms with a bubble; empty text does nothing.
        new SystemClipboard().copy(getApp(), copyContent);
        showBubble(R.string.clipboard_copy_suc);
    }

    /**
     * Converts plain text to HTML and saves it as a new rich-text note, then offers to open it
     * through showCopyRichTextDialog.
     */
    public final void exportToRichText(String copyHtml) {
        if (TextUtils.isEmpty(copyHtml)) return;

        showLoadingDialog(getString(R.string.note_image_saving));
        // Spaces become &nbsp; so the HTML keeps the spacing; runs of &nbsp; are then collapsed.
        copyHtml = StringUtil.collapseRepeated(copyHtml.replaceAll(" ", "&nbsp;"), "&nbsp;&nbsp;");
        // 用<br>标签替换原文中的换行符
        copyHtml = copyHtml.replaceAll("\n", "<br>");
        // The weak callback hands back the activity, or null, and the callback returns early when
        // it is null or finishing.
        FileSystemServiceHelper.createRichTextNote(2,
                HtmlNoteUtils.extractTitle(copyHtml, null, 20),
                copyHtml,
                new WeakResultCallback<ViewVoiceNoteActivity>(this) {
                    @Override
                    public void onReceiveResult(final ViewVoiceNoteActivity activity, final int resultCode, final PackMap data) {
                        if (activity == null || activity.isFinishing()) return;
                        ListItems.NoteItem noteItem = null;
                        // Result code 0 means success: the new item is looked up by its META_ID.
                        // If the lookup does not give a NoteItem, noteTarget stays null and the
                        // later dialog opens the note list instead.
                        if (resultCode == 0) {
                            Long id = (Long) data.get("com.qq.qcloud.filesystem.META_ID ");
                            ListItems.CommonItem commonItem = MetaItemQuery.queryItemById(id);
                            if (commonItem instanceof ListItems.NoteItem) noteItem = (ListItems.NoteItem) commonItem;
                        }
                        final ListItems.NoteItem noteTarget = noteItem;

                        ThreadUtil2.post(new Runnable() {
                            @Override
                            public void run() {
                                if (activity.isFinishing()) return;
                                activity.dismissLoadingDialog();
                                if (resultCode == 0) {
                                    openCopyRichText(ViewVoiceNoteActivity.this, noteTarget);
                                } else {
                                    // The error code and message are joined with no separator; for
                                    // example, code 5 and "x" give "5x".
                                    String message = ((Integer) data.get("com.qq.qcloud.extra.ERROR_CODE")).intValue() + (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                                    activity.showBubble(message);
                                }
                            }
                        });
                    }
                }
        );
    }

    public final void showShareDialog(String toShareText) {
        // A reference to the dialog is kept so onDismissed and onDestroy can detach this listener.
        if (TextUtils.isEmpty(toShareText)) return;
        copyShareDialog = ShareTextDialogFragment.showTextDialog(toShareText, getSupportFragmentManager(), "copy_2_share");
        if (copyShareDialog != null) copyShareDialog.setDialogDismissListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to controller; the default Activity behaviour is not
        // invoked here.
        controller.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both popups are closed before the configuration change is passed on.
        if (popup != null && !popup.isDismissed()) popup.dismiss();
        if (bottomPopup != null && bottomPopup.isShowing()) bottomPopup.dismiss();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCommonItemsChanged(List<ListItems.CommonItem> items, int action) {
        // Action 12 shares the note, and 22 opens the copy menu when controller.getNoteTitle() is
        // not empty. Any other action opens a detail dialog for the first item.
        if (action == 12) {
            controller.shareNote(noteItem);
        } else if (action == 22) {
            if (TextUtils.isEmpty(controller.getNoteTitle())) showBubbleFail(getString(R.string.voice_note_copy_text_empty));
            else {
                if (bottomPopup == null) {
                    // Built once and reused; item ids 1–3 match the cases in onItemSelected.
                    bottomPopup = new BottomPopupDialog(this, this, R.layout.notegroup_bottom_popup_dialog);
                    bottomPopup.addStyledItem(1, getString(R.string.voice_note_copy_text_2_share), R.color.black, 18, true);
                    bottomPopup.addStyledItem(2, getString(R.string.voice_note_copy_text_2_clipboard), R.color.black, 18, true);
                    bottomPopup.addStyledItem(3, getString(R.string.voice_note_copy_text_2_richtext), R.color.black, 18, true);
                }
                bottomPopup.show();
            }
        } else {
            if (CollectionUtils.isEmpty(items)) {
                showBubble(R.string.operate_data_is_empty);
                return;
            }

            FragmentManager fm = getSupportFragmentManager();
            // An existing dialog with the same tag is detached and removed before a new one is
            // shown, so only one detail dialog exists.
            detailDialog = (FileOperateDialogFragment) fm.findFragmentByTag("tag_detail_operation");
            if (detailDialog != null) {
                detailDialog.setOperationListener(null);
                fm.beginTransaction().remove(detailDialog).commitAllowingStateLoss();
            }
            detailDialog = FileOperateDialogFragment.newInstance(items.get(0), action);
            detailDialog.setOperationListener(this);
            detailDialog.show(fm, "tag_detail_operation");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_voice_note);
        setHandlerSticky(true);
        // A new note starts its session right away; an existing note waits behind a loading dialog
        // for MSG_LOAD_DATA_DONE.
        if (initFromIntent()) controller.startVoiceSession(true);
        else showLoadingDialog(getString(R.string.note_item_is_loading));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The session is released first; then the dialogs are dismissed with state loss allowed,
        // and the permission callback is dropped.
        controller.releaseSession();

        if (detailDialog != null) detailDialog.dismissAllowingStateLoss();
        if (copyShareDialog != null) {
            copyShareDialog.setDialogDismissListener(null);
            copyShareDialog.dismissAllowingStateLoss();
            copyShareDialog = null;
        }
        permissionCallback = null;
    }

    @Override
    public boolean onDialogClick(int requestCode, Bundle data) {
        switch (requestCode) {
            // The exit and no-network confirmations act the same way: each reports the same ids,
            // stops the editor and finishes. Their cancel buttons only report and close the
            // dialog.
            case ACTION_CONFIRM_EXIT_OK:
                ReportDispatcher.reportById(48017);
                AlertDialogFragment fragment = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag(CONFIRM_EXIT);
                if (fragment != null) fragment.dismissAllowingStateLoss();
                controller.stopEditorWhenPlaying();
                finishWithResult();
                return true;
            case ACTION_CONFIRM_EXIT_CANCEL:
                ReportDispatcher.reportById(48018);
                fragment = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag(CONFIRM_EXIT);
                if (fragment != null) fragment.dismissAllowingStateLoss();
                return true;
            case ACTION_CONFIRM_COPY_RT_OK:
                fragment = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("copy_2_rt");
                if (fragment != null) fragment.dismissAllowingStateLoss();
                // When export produced no note item, the note list opens instead; either way this
                // screen finishes.
                if (pendingCopyItem != null) NoteViewLauncher.openRichTextEditable(this, pendingCopyItem);
                else NoteListActivity.start(this);
                pendingCopyItem = null;
                finishWithResult();
                return true;
            case ACTION_CONFIRM_COPY_RT_CANCEL:
                fragment = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("copy_2_rt");
                if (fragment != null) fragment.dismissAllowingStateLoss();
                pendingCopyItem = null;
                return true;
            case ACTION_NETWORK_OK:
                ReportDispatcher.reportById(48017);
                fragment = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("no_network_confirm");
                if (fragment != null) fragment.dismissAllowingStateLoss();
                controller.stopEditorWhenPlaying();
                finishWithResult();
                return true;
            case ACTION_NETWORK_CANCEL:
                ReportDispatcher.reportById(48018);
                fragment = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("no_network_confirm");
                if (fragment != null) fragment.dismissAllowingStateLoss();
                return true;
        }
        return super.onDialogClick(requestCode, data);
    }

    @Override
    public void onOperationDialogDismiss() {
        // none to do here
    }

    @Override
    public void onPause() {
        super.onPause();
        // The panel is hidden only once a note item exists.
        if (noteItem != null) controller.hidePanel();
    }

    @Override
    public void onRequestPermissionsHasGranted(int requestCode, @NonNull String[] permissions,
                                               @NonNull boolean[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_AUDIO:
                // The callback runs once and is then cleared, so a second grant result does not
                // run it again.
                if (permissionCallback != null) {
                    permissionCallback.onPermissionGranted();
                    permissionCallback = null;
                }
                break;
            default:
                super.onRequestPermissionsHasGranted(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before loading finishes, controller.onResume is left to handleMsg.
        if (noteItem != null)controller.onResume();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Recording state follows window focus, so it switches off whenever the window loses
        // focus.
        controller.setRecordingState(hasFocus);
    }

    public final boolean initFromIntent() {
        final Intent intent = getIntent();
        final String key = intent.getStringExtra("cloud_key");
        int groupId = intent.getIntExtra("note_group_id", -1);
        fromNoteList = intent.getBooleanExtra(KEY_FROM_NOTE_LIST, false);
        // Both flags are reset on every call, so any earlier confirmation state is cleared.
        contentChanged = false;
        confirmShowing = false;

        if (TextUtils.isEmpty(key)) {
            isNewNote = true;
            noteItem = new ListItems.NoteItem();
            noteItem.noteType = 7;
            noteItem.noteStatus = 0;
            // Group ids -1 and -2 both become -1; any other value is kept.
            noteItem.groupId = groupId == -1 || groupId == -2 ? -1 : groupId;
            return true;
        } else VelneliaApplication.getInstance().getThreadPool().execute(new NoteLoadTask(this, key, MSG_LOAD_DATA_DONE));
        return false;
    }

    @Override
    public void onFetchResult(final boolean succeeded, final ListItems.NoteItem item, final String message) {
        // Result handling is posted through ThreadUtil2 and dropped if the activity is finishing.
        ThreadUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                if (succeeded) replaceNoteItem(item); // 成功时替换，失败时显示失败信息
                else {
                    showBubble(message);
                    setNewNoteFlag(ViewVoiceNoteActivity.this, true);
                }
            }
        });
    }

    public void finishWithResult() {
        // The result is RESULT_OK on every exit path, whatever the outcome.
        setResult(RESULT_OK);
        super.finish();
    }

    public void finishOrReturnToList() {
        // When not launched from the list, the list is started before this screen closes.
        if (fromNoteList) finishWithResult();
        else {
            NoteListActivity.start(this);
            finishWithResult();
        }
    }

    public boolean isContentChanged() {
        return contentChanged;
    }

    @Override
    public void rename(String s) {
        // to Do NOTHING
    }

    @Override
    public void startMarkFavorite(boolean isFavorite) {
        // Only shows a bubble; nothing is changed here.
        showBubbleSucc(isFavorite ? R.string.add_favorite_succeed : R.string.remove_favorite_succeed);
    }

    @Override
    public void onItemSelected(Object extra, String tag) {
        // The extra is the id given to addStyledItem; each action uses the text from
        // controller.getNoteTitle().
        if (bottomPopup != null) bottomPopup.dismiss();
        switch ((Integer) extra) {
            case 3:
                exportToRichText(controller.getNoteTitle());
                break;
            case 2:
                copyText(controller.getNoteTitle());
                break;
            case 1:
                showShareDialog(controller.getNoteTitle());
                break;
            default:
                break;
        }
    }

    public void showOperationPopup() {
        // Calls within 250 ms of the last one are ignored. Any older popup is detached and
        // dismissed before a new one is built for the current note.
        if (popupShowing) return;
        popupShowing = true;
        getHandler().sendEmptyMessageDelayed(MSG_REFRESH_MENU, 250);

        if (popup != null) {
            popup.setListener((CommonItemListener) null);
            popup.dismiss();
        }

        popup = new ItemMenuDialog(this, this, noteItem);
        popup.show();
    }

    public boolean isNewNoteFlag() {
        return isNewNote;
    }

    public final void showCopyRichTextDialog(ListItems.NoteItem noteItem) {
        // The item is stored for onDialogClick, which opens it on confirm or clears it on cancel.
        pendingCopyItem = noteItem;
        AlertDialogFragment.Builder.create().setMessage(getString(R.string.voice_note_view_copy_2_rt))
                .setPositiveButton(getString(R.string.voice_note_view_copy_2_rt_check), ACTION_CONFIRM_COPY_RT_OK)
                .setNegativeButton(getString(R.string.cancel_text), ACTION_CONFIRM_COPY_RT_CANCEL).build()
                .show(getSupportFragmentManager(), "copy_2_rt");
    }

    public void showPlayerPanel(boolean showPlay) {
        // Only runs the space-lack check.
        SpaceLackDialogs.showSpaceLackIfNeeded(this, getSupportFragmentManager());
    }

    public void setPermissionCallback(PermissionCallback callback) {
        // The callback is stored before the request so a grant result arriving later finds it.
        permissionCallback = callback;
        checkAndRequestAudioPermission(REQUEST_CODE_AUDIO);
    }
}
