/*
 * Holds the current selection of cloud items for a content page and runs file operations on it:
 * move, copy, delete, download, share, rename, moving into the secret box and moving into groups.
 * Operations start from performBatchAction, onDialogClick or a picker result in onActivityResult;
 * pickers store the chosen folder in targetBean, and the later steps run as handler messages.
 * Asynchronous service callbacks post their results through postOperationResult, postBatchResult
 * or the rename messages, and handleMsg turns them into toasts and a final refreshSelection. The
 * editMode flag decides whether getItems reads checked items from the subclass and whether the
 * title bar shows its edit state. Subclasses supply checked items, disabled operations and the
 * title bar config, and the selection list exists only after onCreate.
 */
package com.qq.qcloud.framework.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.VelneliaErrorTips;
import com.qq.qcloud.activity.detail.DetailDataSource;
import com.qq.qcloud.activity.detail.ViewInfoActivity;
import com.qq.qcloud.activity.group.GroupListActivity;
import com.qq.qcloud.activity.group.photo.GroupFstLevelActivity;
import com.qq.qcloud.activity.picker.PickerChooseLocalPathActivity;
import com.qq.qcloud.activity.picker.PickerChooseStoragePathActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.activity.secret.OpenSecretBoxActivity;
import com.qq.qcloud.activity.secret.PwdSettingActivity;
import com.qq.qcloud.activity.secret.SecretMainActivity;
import com.qq.qcloud.activity.share.DeadlineSetActivity;
import com.qq.qcloud.activity.tips.InboxNewTipsActivity;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.adapter.ListItems.ImageItem;
import com.qq.qcloud.ai.AddAIActivity;
import com.qq.qcloud.btdownload.BTDownloadActivity;
import com.qq.qcloud.fragment.BatchOperationFragment;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.helper.DownloadHelper;
import com.qq.qcloud.helper.RenameDialogHelper;
import com.qq.qcloud.meta.bean.AbstractBean;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.note.group.NoteGroupActivity;
import com.qq.qcloud.print.PrintHelper;
import com.qq.qcloud.service.MusicServiceManager;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.share.ui.ShareOptionsDialogFragment;
import com.qq.qcloud.utils.AssertUtil;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.ToastUtil;
import com.qq.qcloud.widget.TopToast;
import com.tencent.base.os.info.NetworkDash;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import check.FileItemChecks;
import app.data.CategoryConfig;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import ui.dialog.InputDialog;
import event.EventDispatcher;
import app.filegrid.CommonItemListAdapter;
import app.recent.listener.CommonItemListener;
import app.collect.CursorUtils;
import operation.BatchOperateDialog;
import task.TaskRunner;
import app.thread.ThreadUtil2;
import app.titlebar.TitleBarFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public abstract class ContentFragment extends TitleBarFragment implements DetailDataSource, CommonItemListener,
        CommonItemListAdapter.PullDownListener, BaseDialogFragment.DismissListener, ShareOptionsDialogFragment.ShareSuccessListener {
    /**
     * Starts true and stays true until onCreateView clears it; onDestroyView sets it again.
     * onKeyUp and logVisible check it, so key presses and visibility changes that come after the
     * view is gone do nothing.
     */
    public boolean viewDestroyed = true;
    /**
     * Delayed results, the menu debounce and the move and copy steps in this class are all posted
     * as messages to this handler; the ids defined below are the ones handleMsg switches on.
     */
    public Handler handler = new Handler(this);
    /**
     * Message id for a finished batch operation; postBatchResult packs the operation id into arg1,
     * success into arg2 and the key list into obj.
     */
    private static final int BATCH_OP_RESULT = 610;
    private static final int OPT_RESULT = 611;
    private static final int REQ_CODE_NOTE_GROUP = 614;
    private static final int RESULT_PICK_GROUP = 615;
    private static final int REQ_CODE_MOVE_TO_GROUP = 616;
    public volatile boolean enabled;
    /**
     * The only place in this class that touches this flag is MSG_MOVETO_GROUP_EXPIRED in
     * handleMsg, which clears it.
     */
    public boolean operationPending;
    public ShareOptionsDialogFragment shareDialog;

    public boolean editMode = false;

    /**
     * The last per-item operation menu shown. showItemsDialog and onDestroyView detach this
     * fragment as its listener before the dialog is dropped or the view goes away.
     */
    public BatchOperateDialog itemsDialog;
    private static final int MSG_DISMISS_DIALOG = 234;
    private static final int MSG_MOVE = 235;
    /**
     * Debounce flag for showItemsDialog: it is set when a menu is requested and cleared 250 ms
     * later by MSG_DISMISS_DIALOG, so a second request in that window is ignored.
     */
    public boolean dialogShowing;
    /**
     * Time of the last single title tap, in milliseconds; onTitleClick compares the next tap
     * against it using the 500 ms interval.
     */
    public long lastTitleClickTime = 0;
    private static final long DOUBLE_CLICK_INTERVAL = 500;
    public final long doubleClickInterval;
    /**
     * Created in onCreate, so any method that reads it needs onCreate to have run. In edit mode
     * getItems rebuilds it from getCheckedItems; otherwise it holds whatever onCommonItemsChanged
     * last copied in.
     */
    public List<CommonItem> selectedItems;
    /**
     * The item and the trimmed text of a rename in progress. They are set when the rename dialog
     * opens or its positive button is pressed, and clearRenameState clears both together.
     */
    public CommonItem renameItem;
    public String renameText;

    private static final int MSG_MOVETO_GROUP = 236;
    private static final int MSG_MOVETO_GROUP_EXPIRED = 237;
    private static final int MSG_PICK_GROUP_RESULT = 238;
    private static final int MSG_RENAME_FAIL = 822;
    private static final int MSG_ITEM_RENAME = 821;
    private static final int MSG_GOTO_DEFAULT_TITLEBAR = 887;
    public AbstractBean targetBean; // 用于保存选择的路径

    /**
     * Exposes the folder picked in onActivityResult; MSG_PICK_GROUP_RESULT later casts it to
     * CommonBean and copies into its key.
     */
    @Override
    public AbstractBean getBean(){
        return targetBean;
    }
    /**
     * The title bar state this page shows. applyDefaultTitleBar and setTitleBarEditable
     * dereference it without a null check, so a subclass must set it before they run;
     * refreshTitleBarState and onTitleBarBack accept null.
     */
    public MainFrameTitleBarAdapter.MainFrameTitleBarParams titleBarConfig;
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on REQ_CODE_MOVE,
     * REQ_CODE_NOTE_GROUP, REQ_CODE_MOVE_TO_GROUP and the two local-path codes.
     */
    private static final int REQ_CODE_MOVE = 612;
    private static final int REQ_CODE_INFO_DETAIL = 2003;
    private static final int RESULT_PATH_LOCAL = 4094;
    private static final int RESULT_NORMAL_LOCAL = 4095;
    /**
     * Used as the maximum length of the rename input dialog.
     */
    private static final int RENAME_INPUT_LIMIT = 256;

    /**
     * Item kind values that the code compares with itemType and passes to the ListItemUtils kind
     * filters.
     */
    private static final int KIND_NOTE = 6;
    private static final int KIND_DIR = 7;
    private static final int KIND_QQ_DOC = 9;

    /**
     * Operation ids passed to performBatchAction, checkOperationSupported, showOperationDialog and
     * refreshSelection; the same id also tags the batch results posted through postBatchResult.
     */
    private static final int ACTION_SHARE = 0;
    private static final int ACTION_DOWNLOAD = 1;
    private static final int ACTION_COPY = 2;
    private static final int ACTION_MOVE = 3;
    private static final int ACTION_RENAME = 4;
    private static final int ACTION_OPEN_DIR = 5;
    private static final int ACTION_OPEN_FILE = 6;
    private static final int ACTION_COPY_TO = 7;
    private static final int ACTION_INFO_DETAIL = 8;
    private static final int ACTION_OPEN_BT_DOWNLOAD = 9;
    private static final int ACTION_MOVE_TO_NOTE_GROUP = 13;
    private static final int ACTION_SHOW_SELECTED_ITEM_DIALOG = 18;
    private static final int ACTION_CREATE_INBOX = 19;
    private static final int ACTION_CANCEL_SHARE = 20;
    private static final int ACTION_SET_EXPIRE_DATE = 21;
    private static final int ACTION_SHARE_PRINT = 23;
    private static final int ACTION_MOVE_TO_GROUP = 24;
    private static final int ACTION_MOVE_TO_SECRET = 26;
    private static final int ACTION_SAVE_AS_GROUP = 28;
    private static final int ACTION_ADD_AI = 29;
    private static final int ACTION_DELETE = 32;

    /**
     * Button ids for the confirmation and rename dialogs, which onDialogClick dispatches on. Each
     * negative id is its positive id plus 100, for example 103 and 203 for download.
     */
    private static final int DIALOG_CLICK_SHARE_DLG_POS_BTN = 102;
    private static final int DIALOG_CLICK_DOWNLOAD_DLG_POS_BTN = 103;
    private static final int DIALOG_CLICK_RENAME_DLG_POS_BTN = 105;
    private static final int DIALOG_CLICK_MOVE_DLG_POS_BTN = 107;
    private static final int DIALOG_CLICK_MOVE_BOX_DLG_POS_BTN = 108;
    private static final int DIALOG_CLICK_RENAME_EXT_DLG_POS_BTN = 111;
    private static final int DIALOG_CLICK_COPY_DLG_POS_BTN = 113;
    private static final int DIALOG_CLICK_SHARE_DLG_NEG_BTN = 202;
    private static final int DIALOG_CLICK_DOWNLOAD_DLG_NEG_BTN = 203;
    private static final int DIALOG_CLICK_RENAME_DLG_NEG_BTN = 205;
    private static final int DIALOG_CLICK_MOVE_DLG_NEG_BTN = 207;
    private static final int DIALOG_CLICK_MOVE_BOX_DLG_NEG_BTN = 208;
    private static final int DIALOG_CLICK_RENAME_EXT_DLG_NEG_BTN = 211;
    private static final int DIALOG_CLICK_COPY_DLG_NEG_BTN = 213;

    /**
     * Fixes the double-click window at 500 ms and starts the fragment enabled; the selection list
     * is created later, in onCreate.
     */
    public ContentFragment() {
        doubleClickInterval = DOUBLE_CLICK_INTERVAL;
        enabled = true;
    }

    /**
     * Queues a toast result for handleMsg and can be called from any thread. Any OPT_RESULT still
     * pending is removed first, so when two results arrive within the 500 ms delay only the later
     * one is shown. arg1 carries 1 for success and 0 for failure.
     */
    public void postOperationResult(boolean isSuccess, String msg) {
        Message message = Message.obtain();
        message.what = OPT_RESULT;
        message.obj = msg;
        message.arg1 = isSuccess ? 1 : 0;
        removePendingMessages(OPT_RESULT);
        postMessageDelayed(message, 500);
    }

    /**
     * Queues a batch result that handleMsg hands to refreshSelection after 500 ms. As with
     * postOperationResult, an earlier unsent BATCH_OP_RESULT is dropped: if a move and a copy
     * finish 200 ms apart, only the second reaches refreshSelection.
     */
    public void postBatchResult(int opId, boolean success, List<String> successKeys) {
        Message message = Message.obtain();
        message.what = BATCH_OP_RESULT;
        message.arg1 = opId;
        message.arg2 = success ? 1 : 0;
        message.obj = successKeys;
        removePendingMessages(BATCH_OP_RESULT);
        postMessageDelayed(message, 500);
    }

    /**
     * Posts MSG_GOTO_DEFAULT_TITLEBAR, which handleMsg routes to applyDefaultTitleBar five seconds
     * from now.
     */
    public void scheduleRefresh() {
        getHandler().sendEmptyMessageDelayed(MSG_GOTO_DEFAULT_TITLEBAR, 5000);
    }

    /**
     * Puts the title bar back into its normal refresh state and shows it again; titleBarConfig
     * must be non-null.
     */
    public void applyDefaultTitleBar() {
        MainFrameTitleBarAdapter.MainFrameTitleBarParams config = titleBarConfig;
        config.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
        onTitleBarBack(config);
        updateTitleBar();
    }

    /**
     * Runs an operation on the current selection from getItems; with nothing selected it only logs
     * a warning and returns.
     */
    public void performActionOnSelection(int actionType) {
        List<CommonItem> items = getItems();
        if (CollectionUtils.isEmpty(items)) {
            LogUtils.warn("ContentFragment", "no selected items");
            return;
        }
        performBatchAction(items, actionType);
    }

    /**
     * Entry point for menus that report the items themselves. The stored selection is cleared
     * first, so an empty or null list leaves nothing selected and runs nothing; otherwise the
     * items are copied in and the action runs on that stored list.
     */
    @Override
    public void onCommonItemsChanged(List<CommonItem> items, int actionType) {
        selectedItems.clear();
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        selectedItems.addAll(items);
        performBatchAction(selectedItems, actionType);
    }

    /**
     * Dispatches one operation id on the given items. Several cases read only the first item
     * (open, details, BT download, AI, expiry, cancel share). The inbox, expiry and cancel-share
     * cases cast that item to DirItem, so for those ids callers must pass a non-empty list with a
     * folder first. Ids without a case are ignored.
     */
    public void performBatchAction(List<CommonItem> selectedItems, int actionId) {
        switch (actionId) {
            case ACTION_MOVE:
                LogUtils.debug("ContentFragment", "ACTION_MOVE");
                // Move is refused here when the selection is all notes. A mix of notes and other
                // items shows a confirmation dialog instead, and its positive button restarts the
                // move with the notes left out.
                if (!checkOperationSupported(ACTION_MOVE)) {
                    return;
                }
                // The keys of the folders in the selection go to the picker as filter keys,
                // together with the full selection.
                List<CommonItem> noteSelectedItem = ListItemUtils.filterByKind(selectedItems,
                        KIND_DIR);
                pickMoveDestination(ListItemUtils.getCloudKeys(noteSelectedItem), selectedItems);
                break;

            // Copy-to opens the folder picker through pickCopyDestination, filtering folder keys
            // as move does but without the note check.
            case ACTION_COPY_TO:
                pickCopyDestination(ListItemUtils.getCloudKeys(ListItemUtils.filterByKind(selectedItems,
                        KIND_DIR)), selectedItems);
                break;

            // Delete is carried out by a BatchOperationFragment shown under the shared batch tag;
            // createBatchFragment removes any earlier one first.
            case ACTION_DELETE:
                LogUtils.debug("ContentFragment", "ACTION_DELETE");
                BatchOperationFragment deleteFragment = createBatchFragment();
                deleteFragment.setOperationId(ACTION_DELETE);
                deleteFragment.show(getChildFragmentManager(), "tag_batch_operation");
                break;

            case ACTION_DOWNLOAD:
                // The count of non-note ids is compared with the selection size. If the counts
                // match, no note is selected and the download starts; if they differ, a dialog
                // warns about the notes first; a null array shows the not-supported bubble. For
                // example, 4 selected items with 1 note give 3 ids, so the dialog is shown.
                int selectCount = selectedItems.size();
                long[] downloadKeys = ListItemUtils.toIdArray(
                        ListItemUtils.excludeKinds(selectedItems, KIND_NOTE));
                if (downloadKeys != null) {
                    if (downloadKeys.length == selectCount) {
                        refreshTitleBarState();
                        downloadSelected();
                    } else {
                        showOperationDialog(getString(R.string.batch_download_file_with_note), actionId);
                    }
                } else {
                    showBubble(R.string.batch_download_note_not_supported);
                }
                break;

            case ACTION_COPY:
                // Copy is blocked while any selected item is still local only, before any batch
                // fragment is created.
                if (ListItemUtils.containsLocalItem(selectedItems)) {
                    showBubble(getString(R.string.note_item_share_in_syncing));
                    return;
                }
                BatchOperationFragment copyFragment = createBatchFragment();
                copyFragment.setOperationId(ACTION_COPY);
                copyFragment.show(getChildFragmentManager(), "tag_batch_operation");
                break;

            case ACTION_MOVE_TO_GROUP:
                // Opens the group picker with the selection; the title bar is refreshed right
                // away, not when the picker returns.
                GroupFstLevelActivity.startForResult(getActivity(), 1, selectedItems, RESULT_PICK_GROUP);
                refreshTitleBarState();
                break;

            case ACTION_OPEN_DIR:
                openFolder(selectedItems.get(0));
                break;

            case ACTION_OPEN_FILE:
                openFile(selectedItems.get(0));
                break;

            case ACTION_CREATE_INBOX:
                LogUtils.info("ContentFragment", "ACTION_CREATE_INBOX");
                // Inbox sharing allows exactly one item. An empty selection and a selection of
                // more than one each get their own bubble before the DirItem cast below.
                if (CollectionUtils.isEmpty(selectedItems)) {
                    showBubble(getString(R.string.none_selected));
                    return;
                }
                if (selectedItems.size() > 1) {
                    showBubble(getString(R.string.item_share_op_too_many, 1));
                    return;
                }
                final DirItem item = (DirItem) selectedItems.get(0);
                // The share dialog may come back null. Only a returned dialog gets this fragment
                // as its success listener, which leads to onShareSuccess and a title bar refresh.
                shareDialog = ShareOptionsDialogFragment.showInboxShareDialog(selectedItems,
                        getActivity().getSupportFragmentManager(), item.expiredTime, "collect");
                if (shareDialog != null) {
                    shareDialog.setSuccessListener(this);
                }
                InboxNewTipsActivity.showTips(getActivity());
                break;

            case ACTION_SHOW_SELECTED_ITEM_DIALOG:
                showSelectedItemsDialog();
                break;

            case ACTION_INFO_DETAIL:
                ViewInfoActivity.startForResult(getActivity(), selectedItems.get(0), REQ_CODE_INFO_DETAIL);
                refreshTitleBarState();
                break;
            // Goes through openSecretBox, which may first send the user to the screen that opens
            // the secret box.
            case ACTION_MOVE_TO_SECRET:
                openSecretBox();
                break;
            case ACTION_SHARE:
                // The share limit is read from the cloud configuration at call time. The checks
                // run in order (nothing selected, more than the limit, any local-only item), and
                // the first that applies shows a bubble and ends the action.
                int shareLimit = VelneliaApplication.getInstance().getCloudConfig().getShareMaxItemNum();
                if (CollectionUtils.isEmpty(selectedItems)) {
                    showBubble(getString(R.string.none_selected));
                    return;
                }
                if (selectedItems.size() > shareLimit) {
                    showBubble(getString(R.string.item_share_op_too_many, shareLimit));
                    return;
                }
                if (ListItemUtils.containsLocalItem(selectedItems)) {
                    showBubble(getString(R.string.note_item_share_in_syncing));
                    return;
                }
                shareDialog = ShareOptionsDialogFragment.showShareDialog(selectedItems,
                        getActivity().getSupportFragmentManager(), "share");
                if (shareDialog != null) {
                    shareDialog.setSuccessListener(this);
                }
                break;

            case ACTION_RENAME:
                // A rename applies to exactly one item: more than one shows a bubble, and zero
                // does nothing at all.
                int renameCount = selectedItems.size();
                if (renameCount > 1) {
                    showBubble(R.string.batch_op_rename_not_supported);
                    break;
                }
                if (renameCount == 1) {
                    CommonItem operateItem = selectedItems.get(0);
                    renameItem = operateItem;
                    String oldName = operateItem.getName();
                    // The input opens with the old name and its selection set at the extension
                    // index from FileUtils2. It is shown under tag_rename, the tag that
                    // readRenameInput and clearRenameState look up later.
                    int dotIndex = FileUtils2.getExtensionIndex(operateItem);
                    InputDialog.Builder builder = new InputDialog.Builder();
                    builder.setText(oldName)
                            .setMaxLength(RENAME_INPUT_LIMIT)
                            .setTitle(getString(R.string.view_rename_dlg_title))
                            .setNegativeId(DIALOG_CLICK_RENAME_DLG_NEG_BTN)
                            .setPositiveId(DIALOG_CLICK_RENAME_DLG_POS_BTN)
                            .setSelection(dotIndex);
                    builder.build().show(getChildFragmentManager(), "tag_rename");
                }
                break;

            case ACTION_MOVE_TO_NOTE_GROUP:
                int moveCount = selectedItems.size();
                // At most 100 items can move to a note group at once. The selection is copied and
                // stored in MetaItemQuery under a time-stamped session id, and only that id is
                // passed to NoteGroupActivity. Its result returns as REQ_CODE_NOTE_GROUP and ends
                // edit mode.
                if (moveCount > 100) {
                    showBubbleFail(getString(R.string.note_group_move_limit, 100));
                    break;
                }
                List<CommonItem> moveItems = new ArrayList<CommonItem>(moveCount);
                moveItems.addAll(selectedItems);
                String moveSessionId = "move_2_group" + System.currentTimeMillis();
                MetaItemQuery.putPendingItems(moveSessionId, moveItems);
                NoteGroupActivity.startMove(getActivity(), ContentFragment.this, moveSessionId, REQ_CODE_NOTE_GROUP);
                break;
            case ACTION_OPEN_BT_DOWNLOAD:
                CommonItem commonItem = selectedItems.get(0);
                BTDownloadActivity.startWithCloudKey(getActivity(), commonItem.getCloudKey());
                break;
            case ACTION_SHARE_PRINT:
                PrintHelper.startPrint(getActivity(), selectedItems);
                refreshTitleBarState();
                break;
            case ACTION_ADD_AI:
                CommonItem aiItem = selectedItems.get(0);
                // Only an ImageItem is passed on; any other first item launches the screen with
                // null.
                AddAIActivity.launchWithItem(getActivity(), aiItem instanceof ImageItem ? (ImageItem) aiItem : null);
                refreshTitleBarState();
                break;
            case ACTION_SAVE_AS_GROUP:
                // Saving to a group uses the same note check as move. All notes stops here; a mix
                // shows the dialog tagged tag_share, whose positive button calls copyToGroup with
                // the notes excluded.
                if (!checkOperationSupported(ACTION_SAVE_AS_GROUP)) {
                    return;
                }
                copyToGroup(selectedItems);
                break;
            case ACTION_SET_EXPIRE_DATE:
                // Expiry and cancel-share act on the first item only, which must be a DirItem.
                // cancelShare is given no callback, so no result comes back to this fragment.
                final DirItem dirItem = (DirItem) selectedItems.get(0);
                DeadlineSetActivity.launch(getActivity(), dirItem.expiredTime, dirItem.inboxKey,
                        dirItem.getCloudKey(), dirItem.getParentKey());
                break;
            case ACTION_CANCEL_SHARE:
                final DirItem cancelDirItem = (DirItem) selectedItems.get(0);
                FileSystemServiceHelper.cancelShare(cancelDirItem.shareKey, cancelDirItem.getCloudKey(),
                        cancelDirItem.getParentKey(), null);
                break;
            default:
                break;
        }
    }

    /**
     * Hands the items to the group list through a time-stamped session id in MetaItemQuery, then
     * leaves edit mode. More than 2000 items stops with a bubble; a null list skips that check.
     */
    public void copyToGroup(List<CommonItem> selectedItems) {
        if (selectedItems != null && selectedItems.size() > 2000) {
            showBubble(getString(R.string.item_share_group_too_many));
            return;
        }
        final List<CommonItem> copyItems = new ArrayList<CommonItem>();
        copyItems.addAll(selectedItems);
        String sessionId = "copy-to-group" + String.valueOf(System.currentTimeMillis());
        MetaItemQuery.putPendingItems(sessionId, selectedItems);
        GroupListActivity.startGroupListForCopy(getActivity(), sessionId);
        exitEditMode();
    }

    /**
     * Enters edit mode from the title bar. The presenter selection is cleared, and on the main
     * frame the banner is hidden, only when beginEdit reports an active host activity. onEditEnded
     * runs last as a subclass hook. editMode is set even when the activity is inactive.
     */
    public void onEditClick() {
        if (beginEdit()) {
            RootTitleBarActivity activity = getRootTitleBarActivity();
            if (activity !=null && activity.isActive2()) {
                activity.clearPresenterSelection();
                if (activity instanceof MainFrameActivity) {
                    ((MainFrameActivity)activity).hideBanner();
                }
            }
            onEditEnded();
        }
    }

    /** Enters edit mode; subclasses set up their title bar and lists when it returns true. */
    public boolean onEnterEditMode() {
        return beginEdit();
    }

    /** Shows the bottom operation bar of the host screen. */
    public void showBar() {
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (activity != null && activity.isActive2() && activity.presenter != null) {
            activity.presenter.showBar();
        }
    }

    /** Hides the bottom operation bar of the host screen. */
    public void hideBar() {
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (activity != null && activity.presenter != null) {
            activity.presenter.toggleBar();
        }
    }

    /**
     * Empty hook called at the end of a successful onEditClick.
     */
    public void onEditEnded() {

    }

    /**
     * Opens the folder that contains the item.
     */
    public void openFolder(CommonItem commonItem) {
        openFolderWithPath(commonItem, false);
    }

    /**
     * Resolves the target folder from the item's own key when localDirectory is true, and from its
     * parent key otherwise. It then announces the folder through a CreateDirSuccessEvent, switches
     * the main frame to the file tab and leaves edit mode.
     */
    public void openFolderWithPath(CommonItem commonItem, boolean localDirectory) {
        DirItem dirItem;
        if (localDirectory) {
            dirItem = MetaItemQuery.getDirItem(commonItem.getCloudKey(), false);
        } else {
            dirItem = MetaItemQuery.getDirItem(commonItem.getParentKey(), false);
        }
        EventDispatcher.getInstance().post(new CreateOperationFragment.CreateDirSuccessEvent(dirItem));
        MainFrameActivity.launchToFileTab(getActivity());
        exitEditMode();
    }

    /**
     * An item with a local path opens in a system app. Without one, a dialog tagged tag_save
     * offers a download, and its positive id makes onDialogClick call downloadSelected. The title
     * bar is refreshed in both cases.
     */
    public final void openFile(CommonItem item) {
        String path = item.getLocalPath();
        if (!TextUtils.isEmpty(path)) {
            FileIntent.openFileWithSystemApp((BaseFragmentActivity) getActivity(), path, item);
        } else {
            new AlertDialogFragment.Builder().setMessage(
                    getString(R.string.view_detail_download_and_open)).setNegativeId(DIALOG_CLICK_DOWNLOAD_DLG_NEG_BTN).setPositiveButton(getString(R.string.download), DIALOG_CLICK_DOWNLOAD_DLG_POS_BTN).build().show(getChildFragmentManager(), "tag_save");
        }
        refreshTitleBarState();
    }

    public void removePendingMessages(int msgType) {
        handler.removeMessages(msgType);
    }

    /**
     * Returns false without acting while the page is hidden from the user. Only unknown click
     * types report unhandled; back returns whatever handleBack reports.
     */
    @Override
    public boolean onTitleClick(View v, BaseTitleBar.TitleClickType type) {
        if (!isVisibleToUser()) {
            return false;
        }
        boolean handled = true;

        switch (type) {
            case TITLE_CLICK_TYPE:
                // A tap more than 500 ms after the stored time becomes the new stored time. A tap
                // within that window fires onTitleDoubleTap and leaves the stored time unchanged.
                // Taps at 1000, 1300 and 1700 ms record 1000, fire on 1300 (300 ms later), then
                // record 1700 (700 ms after 1000).
                long now = System.currentTimeMillis();
                if (now - lastTitleClickTime > DOUBLE_CLICK_INTERVAL) {
                    lastTitleClickTime = now;
                } else {
                    onTitleDoubleTap();
                }
                break;

            case CANCEL_CLICK_TYPE:
                exitEditMode();
                break;

            case EDIT_CLICK_TYPE:
                onEditClick();
                break;

            case LOADING_CLICK_TYPE:
                break;

            case BACK_CLICK_TYPE:
                return handleBack();

            case SELECTALL_CLICK_TYPE:
                onSelectAll();
                break;

            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Hooks for subclasses; this class does nothing on a title double tap or on select all.
     */
    public void onTitleDoubleTap() {
    }

    public void onSelectAll() {
    }

    /**
     * Sends a synthetic back key-up through onKeyUp, so back from the title bar leaves edit mode
     * the same way the hardware key does.
     */
    public boolean handleBack() {
        return onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    public boolean sendEmptyMessageNow(int what) {
        return handler.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageDelayed2(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return sendEmptyMessageDelayed2(what, delayMillis);
    }

    /**
     * Returns null when the fragment is hosted by any other activity.
     */
    public MainFrameActivity getMainFrameActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof MainFrameActivity ? (MainFrameActivity) activity : null;
    }

    @Override
    public VelneliaApplication getApp() {
        return VelneliaApplication.getInstance();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public long getUin() {
        return getApp().getUin();
    }

    public boolean postMessage(Message message) {
        return handler.sendMessage(message);
    }

    public boolean postMessageDelayed(Message message, long delayMillis) {
        return handler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Returns true when the network is available. Otherwise it returns false and shows the
     * network-unavailable tip, but only if bubble is true.
     */
    @Override
    public boolean checkAndShowNetworkStatus(boolean bubble) {
        if (NetworkDash.isAvailable()) {
            return true;
        }
        if (bubble) {
            showBubble(R.string.tips_network_unavailable);
        }
        return false;
    }

    @Override
    public void showBubble(int resId) {
        showBubble(getString(resId));
    }

    /**
     * The bubble helpers show nothing when the fragment is detached or its activity is finishing.
     * Plain bubbles use a normal toast; the Fail and Succ variants use a top toast typed ERROR or
     * SUCCEED.
     */
    @Override
    public void showBubble(String s) {
        Activity activity = getActivity();
        if (null != activity && !activity.isFinishing()) {
            ToastUtils.show(activity, s);
        }
    }

    @Override
    public void showBubbleFail(int resId) {
        showBubbleFail(getString(resId));
    }

    @Override
    public void showBubbleFail(String s) {
        Activity activity = getActivity();
        if (null != activity && !activity.isFinishing()) {
            ToastUtils.showTop(activity, s, TopToast.Type.ERROR);
        }
    }

    @Override
    public void showBubbleSucc(int resId) {
        showBubbleSucc(getString(resId));
    }

    @Override
    public void showBubbleSucc(String s) {
        Activity activity = getActivity();
        if (null != activity && !activity.isFinishing()) {
            ToastUtils.showTop(activity, s, TopToast.Type.SUCCEED);
        }
    }

    /**
     * Loading dialogs are shown and dismissed through the host title bar activity, and only while
     * it is active.
     */
    @Override
    public void showLoadingDialog(String s) {
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (null != activity && activity.isActive2()) {
            activity.showLoadingDialog(s);
        }
    }

    public void showLoadingDialog(boolean delay, String s) {
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (null != activity && activity.isActive2()) {
            activity.showLoadingDialog(delay, s);
        }
    }

    @Override
    public void dismissLoadingDialog() {
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (null != activity && activity.isActive2()) {
            activity.dismissLoadingDialog();
        }
    }

    /**
     * Looks the dialog up among this fragment's child fragments by tag. A missing tag, or a
     * fragment that is not a DialogFragment, is left alone.
     */
    @Override
    public void dismissDialog(String tag) {
        Fragment dialog = getChildFragmentManager().findFragmentByTag(tag);
        if (dialog != null && dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismiss();
        }
    }

    @Override
    public boolean showCommonErrorCodeTips(int errCode) {
        return VelneliaErrorTips.showErrorBubble(errCode, this);
    }

    /**
     * Final step of the operation results. While the fragment is active it dismisses the loading
     * dialog and, for a success in edit mode, refreshes the title bar, which can end edit mode.
     * For delete, move and move to secret box, the successful keys are removed from the music
     * service whether or not the fragment is active.
     */
    @Override
    public void refreshSelection(int opType, boolean success, List<String> successKeys) {
        LogUtils.debug("ContentFragment", "operationResult  ---  opType = "
                + opType + "   successKeys size = " + successKeys);
        if (isActive()) {
            dismissLoadingDialog();
            if (editMode && success) {
                refreshTitleBarState();
            }
        }

        if (opType == ACTION_DELETE
                || opType == ACTION_MOVE
                || opType == ACTION_MOVE_TO_SECRET) {
            MusicServiceManager.getInstance().removeItems(successKeys, 0);
        }
    }

    /**
     * Returns the current selection with items of the given kind excluded. Every call in this
     * class passes KIND_NOTE, so the result is the non-note items.
     */
    public List<CommonItem> getSelectedItemsOfType(int fileType) {
        return ListItemUtils.excludeKinds(getItems(), fileType);
    }

    /**
     * Moves the non-note part of the selection into the secret box. The note check may stop it or
     * show a confirmation dialog, and an empty non-note list does nothing.
     */
    public void moveSelectedToSecretBox() {
        if (!checkOperationSupported(ACTION_MOVE_TO_SECRET)) {
            return;
        }
        List<CommonItem> noteDataItems = getSelectedItemsOfType(KIND_NOTE);
        if (CollectionUtils.isEmpty(noteDataItems)) {
            return;
        }
        moveToSecretBox(noteDataItems);
    }

    /**
     * Shows a loading dialog and starts the move on the file system service. Both outcomes go back
     * through the handler and are not handled inline. On success the callback posts a success
     * toast and a batch result keyed by every item passed in; on failure it posts the service's
     * error message, which handleMsg shows only when non-empty.
     */
    public final void moveToSecretBox(final List<CommonItem> items) {
        showLoadingDialog(VelneliaApplication.getInstance().getString(R.string.secret_move_file_in_ing));
        FileSystemServiceHelper.moveInSafeBox(items, new WeakResultCallback<ContentFragment>(this) {
            @Override
            public void onReceiveResult(ContentFragment cbTarget, int retCode, PackMap resultData) {
                if (retCode == 0) {
                    cbTarget.postOperationResult(true, VelneliaApplication.getInstance().getString(R.string.operate_file_in_succ));
                    List<String> successKeys = new ArrayList<String>();
                    // Every item passed in is counted as moved; the keys feed refreshSelection,
                    // which removes them from the music service.
                    for (int i = 0; i < items.size(); i++) {
                        CommonItem item = items.get(i);
                        successKeys.add(item.getCloudKey());
                    }
                    cbTarget.postBatchResult(ACTION_MOVE_TO_SECRET, true, successKeys);
                } else {
                    String errMsg = (String) resultData.get("com.qq.qcloud.extra.ERROR_MSG");
                    cbTarget.postOperationResult(false, errMsg);
                }
            }
        });
    }

    public void showSelectedItemsDialog() {
        showItemsDialog(getItems());
    }

    /**
     * 行右侧的下拉箭头：弹出该条目的操作菜单
     */
    @Override
    public void onPullDown(List<CommonItem> list) {
        showItemsDialog(list);
    }

    /**
     * Opens the operation menu for the given items. The debounce flag is set before any check, so
     * even a refused request blocks another for 250 ms. The previous menu loses this fragment as
     * its listener before it is dismissed. For item sets that FileItemChecks marks unsupported, no
     * new menu is created.
     */
    public void showItemsDialog(List<CommonItem> items) {
        if (dialogShowing) {
            // prevent duplicate show
            return;
        } else {
            dialogShowing = true;
            sendEmptyMessageDelayed2(MSG_DISMISS_DIALOG, 250);
        }
        if (null != itemsDialog) {
            itemsDialog.setListener((CommonItemListener) null);
            itemsDialog.dismiss();
        }
        if (FileItemChecks.isUnsupported(items)) {
            return;
        }
        itemsDialog = new BatchOperateDialog(getActivity(), this, items);
        // The disabled operation list comes from getDisabledOpTypes, which returns null in this
        // class.
        itemsDialog.setSelectedIds(getDisabledOpTypes());
        itemsDialog.show();
    }

    /**
     * Returns null here; subclasses override it to pass their own list to the menu.
     */
    public List<Integer> getDisabledOpTypes() {
        return null;
    }

    /** The operation ids the bottom bar offers for the current selection; none in the base. */
    public List<Integer> getOperationIds() {
        return null;
    }

    /**
     * Sets editMode first and always. The return value only reports whether the host activity is
     * present and active, and callers use it to decide whether to touch the UI.
     */
    public boolean beginEdit() {
        editMode = true;
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (activity != null && activity.isActive2()) {
            LogUtils.debug("ContentFragment", "beginEdit");
            return true;
        } else {
            LogUtils.warn("ContentFragment", "beginEdit, activity is null or finishing.");
            return false;
        }
    }

    /**
     * Mirror of beginEdit: editMode is cleared even when false is returned because the activity is
     * gone.
     */
    public boolean endEdit() {
        editMode = false;
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (activity != null && activity.isActive2()) {
            LogUtils.debug("ContentFragment", "endEdit");
            return true;
        } else {
            LogUtils.warn("ContentFragment", "endEdit, activity is null or finishing.");
            return false;
        }
    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    /**
     * Moves straight into the secret box only when the box is already open and the user is VIP. In
     * both other cases OpenSecretBoxActivity is started with request type 1, and the SetPwdEvent
     * handler below resumes the move when that type comes back.
     */
    public void openSecretBox() {
        if (PreferenceUtil.isSecretBoxOpen()) {
            if (VelneliaApplication.getInstance().isVip()) {
                moveSelectedToSecretBox();
                refreshTitleBarState();
            } else {
                Intent openSecretBox = new Intent(getActivity(), OpenSecretBoxActivity.class);
                openSecretBox.putExtra("request_type", 1);
                getActivity().startActivity(openSecretBox);
            }
        } else {
            Intent openSecretBox = new Intent(getActivity(), OpenSecretBoxActivity.class);
            openSecretBox.putExtra("request_type", 1);
            getActivity().startActivity(openSecretBox);
        }
    }

    /**
     * 设置Title为可编辑状态
     */
    public void setTitleBarEditable() {
        // Outside edit mode only, ORs flag 4 into the edit visibility, keeping the other bits, and
        // shows the config again.
        if (!editMode) {
            MainFrameTitleBarAdapter.MainFrameTitleBarParams config = titleBarConfig;
            config.editVisibility |= 4;
            onTitleBarBack(config);
        }
    }

    /**
     * 同 refreshTitleBarState
     */
    public void refreshTitleBar() {
        refreshTitleBarState();
    }

    /** Shows this page's title bar config again; unlike refreshTitleBarState it does not end edit mode. */
    public void updateTitleBar() {
        onTitleBarBack(titleBarConfig);
    }

    /**
     * 刷新Title
     */
    public void refreshTitleBarState() {
        // Does nothing outside edit mode or without a config. When onTitleBarBack refuses the
        // config, for example while the main frame has a refresh pending, edit mode is ended.
        if (editMode) {
            MainFrameTitleBarAdapter.MainFrameTitleBarParams config = titleBarConfig;
            if (config == null) {
                return;
            }
            config.cancelVisibility |= 4;
            if (!onTitleBarBack(config)) {
                endEdit();
            }
        }
    }

    /**
     * Returns false without applying anything for a null config, while
     * MainFrameActivity.isRefreshPending is set, or while SecretMainActivity.titleBarExpanded is
     * set. Both flags are static and are checked only when the host is of that type. Otherwise the
     * superclass applies the config and its result is returned.
     */
    @Override
    public boolean onTitleBarBack(
            TitleBarAdapter.TitleItem previous) {
        if (previous == null) {
            return false;
        }
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (activity instanceof MainFrameActivity) {
            MainFrameActivity mainFrameActivity = (MainFrameActivity) activity;
            if (MainFrameActivity.isRefreshPending) {
                return false;
            }
        } else if (activity instanceof SecretMainActivity) {
            SecretMainActivity secretMainActivity = (SecretMainActivity) activity;
            if (SecretMainActivity.titleBarExpanded) {
                return false;
            }
        }
        return super.onTitleBarBack(previous);
    }

    /**
     * When the page becomes visible with a live view, its title bar config is applied again;
     * outside edit mode the host presenter is refreshed as well.
     */
    @Override
    public void logVisible() {
        super.logVisible();
        if (isViewDestroyed()) {
            return;
        }
        if (!isVisibleToUser()) {
            return;
        }
        onTitleBarBack(titleBarConfig);
        if (!editMode) {
            RootTitleBarActivity activity = getRootTitleBarActivity();
            if (activity != null && activity.isActive2()) {
                activity.refreshPresenter();
            }
        }
    }

    @Override
    public void logInvisible() {
        super.logInvisible();
    }

    /**
     * Any dismissed dialog, and a successful share through onShareSuccess, refreshes the title bar
     * state.
     */
    @Override
    public void onDismissed() {
        refreshTitleBarState();
    }

    //
    // Lifecycle methods
    //
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selection list must exist before any menu or operation runs; getItems and
        // onCommonItemsChanged use it without a null check.
        selectedItems = new ArrayList<CommonItem>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Marks the view as live; onDestroyView sets the flag back.
        viewDestroyed = false;
        return container;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
        // The menu only loses its listener. The share dialog's dismiss listener is cleared before
        // the dialog is dismissed here.
        if (itemsDialog != null) {
            itemsDialog.setListener((CommonItemListener) null);
        }
        if (shareDialog != null) {
            shareDialog.setDialogDismissListener(null);
            shareDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommonBean dirBean;
        switch (requestCode) {
            // A cancelled picker only refreshes the title bar and returns before
            // super.onActivityResult. A picked folder is stored in targetBean, and the move starts
            // 250 ms later from MSG_MOVE; a result without a folder does nothing.
            case REQ_CODE_MOVE:
                if (resultCode != Activity.RESULT_OK) {
                    refreshTitleBarState();
                    return;
                }
                dirBean = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
                if (dirBean != null) {
                    targetBean = dirBean;
                    getHandler().sendEmptyMessageDelayed(MSG_MOVE, 250);
                }
                break;
            // Any return from the note group screen, whatever its result, ends edit mode and skips
            // super.onActivityResult.
            case REQ_CODE_NOTE_GROUP:
                exitEditMode();
                return;
            // Handled like REQ_CODE_MOVE, except that the picked folder leads to
            // MSG_PICK_GROUP_RESULT, which copies the selection there.
            case REQ_CODE_MOVE_TO_GROUP:
                if (resultCode != Activity.RESULT_OK) {
                    refreshTitleBarState();
                    return;
                }
                dirBean = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
                if (dirBean != null) {
                    targetBean = dirBean;
                    getHandler().sendEmptyMessageDelayed(MSG_PICK_GROUP_RESULT, 250);
                }
                break;
            case RESULT_PATH_LOCAL:
                // 100: a storage was chosen, pick the local folder in it; 101: local folder chosen
                if (resultCode == 100) {
                    Intent cloudIntent = new Intent(getActivity(), PickerChooseLocalPathActivity.class);
                    cloudIntent.putExtra("STORAGE_NAME", data.getStringExtra("STORAGE_NAME"));
                    cloudIntent.putExtra("STORAGE_PATH", data.getStringExtra("STORAGE_PATH"));
                    startActivityForResult(cloudIntent, RESULT_NORMAL_LOCAL);
                } else if (resultCode == 101) {
                    doDownload(data);
                }
                break;
            // Result of the chained local-folder picker; only RESULT_OK starts the download.
            case RESULT_NORMAL_LOCAL:
                if (resultCode != Activity.RESULT_OK) {
                    refreshTitleBarState();
                    return;
                }
                doDownload(data);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns a new list, so callers may change it without touching selectedItems. In edit mode
     * the stored selection is first replaced with getCheckedItems, which returns null in this
     * class and so leaves it empty. Outside edit mode the list last set by onCommonItemsChanged is
     * returned.
     */
    @Override
    public List<CommonItem> getItems() {
        if (editMode) {
            List<CommonItem> checked = getCheckedItems();
            selectedItems.clear();
            if (CollectionUtils.isNotEmpty(checked)) {
                selectedItems.addAll(checked);
            }
        }
        return new ArrayList<CommonItem>(selectedItems);
    }

    /**
     * Hook that returns null here; getItems treats null as no checked items.
     */
    public List<CommonItem> getCheckedItems() {
        return null;
    }

    /**
     * Sums the sizes of FileItems only, with other items adding nothing, and passes the total to
     * the storage picker; two files of size 3 and 5 plus a folder give 8. If the picker returns an
     * Intent at once, the download starts without waiting for onActivityResult.
     */
    public void downloadSelected() {
        long fileSize = 0;
        for (CommonItem item : getItems()) {
            if (item instanceof FileItem) {
                FileItem fileItem = (FileItem) item;
                fileSize += fileItem.getSize();
            }
        }
        Intent ret = PickerChooseStoragePathActivity.openPickerFromFragment(this,
                RESULT_PATH_LOCAL, fileSize, RESULT_NORMAL_LOCAL);
        if (ret != null) {
            doDownload(ret);
        }
    }

    /**
     * Works on a copy of the selection. If any item is not cached while the first library is still
     * unsynced, a bubble asks the user to wait and nothing starts. Otherwise the work thread
     * collects the files into transitCopy, and the finished list returns to the UI thread for
     * saveToLocalDir. Both lists are synchronized because they are filled off the UI thread.
     */
    public void doDownload(final Intent data) {
        final List<CommonItem> selectedList = Collections.synchronizedList(getItems());
        boolean hasNotCached = ListItemUtils.hasUncachedItem(selectedList);
        boolean synced = CategoryConfig.isAllFirstLibSynced();
        if (hasNotCached && !synced) {
            showBubble(R.string.loading_cloud_data);
            return;
        }
        final List<CommonItem> transitCopy = Collections.synchronizedList(
                new ArrayList<CommonItem>());
        VelneliaApplication.getInstance().getWorkThread().submit(
                taskContext -> prepareDownload(selectedList, transitCopy, data, taskContext));

    }

    /**
     * Runs on the work thread and returns null because the submitted task must produce a value.
     * The collected list reaches the UI only through the completion callback given to
     * collectAllFiles.
     */
    private Void prepareDownload(List<CommonItem> selectedList, List<CommonItem> transitCopy, Intent data,
            TaskRunner.TaskContext taskContext) {
        DownloadHelper.collectAllFiles(selectedList, transitCopy, new AtomicInteger(1),
                false, () -> postSaveToLocal(transitCopy, data));
        return null;
    }

    private void postSaveToLocal(final List<CommonItem> successItems, final Intent data) {
        ThreadUtil2.runOnUiThread(() -> saveToLocalDir(successItems, data));
    }

    /**
     * Notes and QQ docs are left out. If anything remains, the destination from the LOCAL_DIR
     * extra is shown in a long toast and the download starts: by keys when getCloudKeys gives a
     * list, by items when it gives null. If nothing remains, a bubble is shown for each excluded
     * kind present, so a mix of notes and docs shows two.
     */
    private void saveToLocalDir(List<CommonItem> successItems, Intent data) {
        List<CommonItem> noteList = null;
        if (CollectionUtils.isEmpty(successItems)) {
            showBubble(R.string.view_dir_info_empty);
            return;
        }
        noteList = ListItemUtils.excludeKinds(successItems, KIND_NOTE,
                KIND_QQ_DOC);
        if (CollectionUtils.isNotEmpty(noteList)) {
            ArrayList<String> fileKey = ListItemUtils.getCloudKeys(noteList);
            String dstDir = data.getStringExtra("LOCAL_DIR");
            LogUtils.debug("ContentFragment", "Save to dst dir:" + dstDir);
            ToastUtil.showToast(getContext(), getString(R.string.storage_tip_download_dir,
                    CursorUtils.getDisplayPath(dstDir)), Toast.LENGTH_LONG);
            if (fileKey == null) {
                DownloadHelper.startBatchDownload(getActivity(), null, noteList, dstDir);
            } else {
                DownloadHelper.downloadByKeys(getActivity(), null, fileKey, dstDir);
            }

            if (getRootTitleBarActivity() != null) {
                getRootTitleBarActivity().refreshPresenter();
            }
        } else {
            if (ListItemUtils.containsKind(successItems, KIND_NOTE)) {
                showBubble(R.string.view_save_not_support_note_all);
            }
            if (ListItemUtils.containsKind(successItems, KIND_QQ_DOC)) {
                showBubble(R.string.view_save_not_support_tencent_docs_all);
            }
        }
    }

    /**
     * Classifies the current selection by counting the non-note items: 2 when none remain (all
     * notes, or nothing selected), 1 when some items were notes, 0 when none were. For 5 selected
     * with 3 non-notes, 5 > 3 gives 1. Class 2 always returns false and, while active, shows a
     * bubble for the four known operations. Class 1 returns false after showing the confirmation
     * dialog, but only while active and for a known operation; otherwise it returns true, as class
     * 0 does.
     */
    public final boolean checkOperationSupported(int operation) {
        List<CommonItem> selectedItems = getItems();
        int selectCount = selectedItems.size();
        List<CommonItem> noteSelectedItems = ListItemUtils.excludeKinds(selectedItems, KIND_NOTE);
        int isAllNote = CollectionUtils.isEmpty(noteSelectedItems)
                ? 2 : selectCount > noteSelectedItems.size() ? 1 : 0;
        String message = "";
        if (isAllNote == 2) {
            if (isActive()) {
                switch (operation) {
                    case ACTION_MOVE:
                        message = getResources().getString(R.string.view_move_not_support_note_all);
                        break;
                    case ACTION_DOWNLOAD:
                        message = getResources().getString(R.string.view_save_not_support_note_all);
                        break;
                    case ACTION_MOVE_TO_SECRET:
                        message = getResources().getString(R.string.view_move_box_not_support_note_all);
                        break;
                    case ACTION_SAVE_AS_GROUP:
                        message = getResources().getString(R.string.view_share_group_not_support_note_all);
                        break;
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(message)) {
                    showBubble(message);
                }
            }
            return false;
        }
        if (isAllNote == 1) {
            if (isActive()) {
                switch (operation) {
                    case ACTION_MOVE:
                        message = getResources().getString(R.string.view_move_not_support_note_inside);
                        break;
                    case ACTION_DOWNLOAD:
                        message = getResources().getString(R.string.view_save_not_support_note_inside);
                        break;
                    case ACTION_MOVE_TO_SECRET:
                        message = getResources().getString(R.string.view_move_box_not_support_note_inside);
                        break;
                    case ACTION_SAVE_AS_GROUP:
                        message = getResources().getString(R.string.view_share_group_not_support_note_inside);
                        break;
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(message)) {
                    showOperationDialog(message, operation);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shorthand that shows the dialog with no extra description line.
     */
    public final void showOperationDialog(String msg, int action) {
        showOperationDialogWithExtra(msg, "", action);
    }

    /**
     * Maps the operation to its dialog's button ids and fragment tag; an operation without a
     * mapping shows nothing. Save as group reuses the share ids and tag_share. The extra text
     * becomes the description only when it is non-empty.
     */
    public final void showOperationDialogWithExtra(String msg, String dontRemindMeAgain, int action) {
        String positiveTag;
        int negative;
        int positive;

        switch (action) {
            case ACTION_DOWNLOAD:
                positive = DIALOG_CLICK_DOWNLOAD_DLG_POS_BTN;
                negative = DIALOG_CLICK_DOWNLOAD_DLG_NEG_BTN;
                positiveTag = "tag_save";
                break;
            case ACTION_MOVE:
                positive = DIALOG_CLICK_MOVE_DLG_POS_BTN;
                negative = DIALOG_CLICK_MOVE_DLG_NEG_BTN;
                positiveTag = "tag_move";
                break;
            case ACTION_MOVE_TO_SECRET:
                positive = DIALOG_CLICK_MOVE_BOX_DLG_POS_BTN;
                negative = DIALOG_CLICK_MOVE_BOX_DLG_NEG_BTN;
                positiveTag = "tag_move_in";
                break;
            case ACTION_SAVE_AS_GROUP:
                positive = DIALOG_CLICK_SHARE_DLG_POS_BTN;
                negative = DIALOG_CLICK_SHARE_DLG_NEG_BTN;
                positiveTag = "tag_share";
                break;
            default:
                return;
        }

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setMessage(msg).setNegativeId(negative).setPositiveId(positive);
        if (!TextUtils.isEmpty(dontRemindMeAgain)) {
            builder.setMessageDesc(dontRemindMeAgain);
        }
        builder.build().show(getChildFragmentManager(), positiveTag);
    }

    /**
     * Handles the confirmation and rename buttons and always returns true. The positive buttons of
     * the note dialogs redo their operation on the non-note items only, and each case dismisses
     * its own dialog by the tag it was shown under.
     */
    @Override
    public boolean onDialogClick(int actionType, Bundle data) {
        switch (actionType) {
            case DIALOG_CLICK_DOWNLOAD_DLG_POS_BTN:
                downloadSelected();
                dismissDialog("tag_save");
                break;
            case DIALOG_CLICK_DOWNLOAD_DLG_NEG_BTN:
                dismissDialog("tag_save");
                break;
            case DIALOG_CLICK_MOVE_DLG_POS_BTN:
                List<CommonItem> moveDlgSelectItems = getSelectedItemsOfType(KIND_NOTE);
                pickMoveDestination(ListItemUtils.getCloudKeys(ListItemUtils.filterByKind(
                        moveDlgSelectItems, KIND_DIR)), moveDlgSelectItems);
                dismissDialog("tag_move");
                break;
            case DIALOG_CLICK_MOVE_DLG_NEG_BTN:
                dismissDialog("tag_move");
                break;
            case DIALOG_CLICK_SHARE_DLG_POS_BTN:
                copyToGroup(getSelectedItemsOfType(KIND_NOTE));
                dismissDialog("tag_share");
                break;
            case DIALOG_CLICK_SHARE_DLG_NEG_BTN:
                dismissDialog("tag_share");
                break;
            case DIALOG_CLICK_RENAME_DLG_POS_BTN:
                // The trimmed input is read from the tag_rename dialog, and null means that dialog
                // is gone, so the state is dropped. For a non-folder whose extension
                // RenameDialogHelper reports as changed, a second confirmation is shown and
                // renameText is kept for it. Otherwise the rename is attempted and the state is
                // cleared only on success, so a rejected name leaves the input dialog open for
                // another try.
                renameText = readRenameInput();
                if (renameText == null) {
                    clearRenameState();
                } else if (!renameText.equals("") && renameItem != null
                        && renameItem.itemType != KIND_DIR
                            && RenameDialogHelper.isExtensionChanged(
                                    renameText, renameItem.getName())) {
                    RenameDialogHelper.showRenameExtDialog(this);
                } else {
                    // With no rename item left, the step counts as done and the state is cleared.
                    boolean success = renameItem != null ?
                            renameItem(renameItem, renameText) : true;
                    if (success) {
                        clearRenameState();
                    }
                }
                break;
            case DIALOG_CLICK_RENAME_EXT_DLG_POS_BTN:
                // The extension change was confirmed. The text saved from the first dialog is
                // used, and an empty text just closes everything.
                if (renameText == null || renameText.equals("")) {
                    dismissDialog("tag_rename_ext");
                    clearRenameState();
                } else {
                    boolean success = renameItem != null ?
                            renameItem(renameItem, renameText) : true;
                    if (success) {
                        clearRenameState();
                        dismissDialog("tag_rename_ext");
                    }
                }
                break;
            case DIALOG_CLICK_RENAME_EXT_DLG_NEG_BTN:
                // Declining the extension change ends the rename; refreshSelection with no keys
                // dismisses the loading dialog and refreshes the title bar.
                clearRenameState();
                dismissDialog("tag_rename_ext");
                refreshSelection(ACTION_RENAME,
                        true, new ArrayList<String>());
                break;

            case DIALOG_CLICK_MOVE_BOX_DLG_POS_BTN:
                moveToSecretBox(getSelectedItemsOfType(KIND_NOTE));
                dismissDialog("tag_move_in");
                break;

            case DIALOG_CLICK_MOVE_BOX_DLG_NEG_BTN:
                dismissDialog("tag_move_in");
                break;

            case DIALOG_CLICK_RENAME_DLG_NEG_BTN:
                clearRenameState();
                refreshSelection(ACTION_RENAME,
                        true, new ArrayList<String>());
                break;

            case DIALOG_CLICK_COPY_DLG_POS_BTN:
                List<CommonItem> copyItems = getSelectedItemsOfType(KIND_NOTE);
                pickCopyDestination(ListItemUtils.getCloudKeys(ListItemUtils.filterByKind(copyItems,
                        KIND_DIR)), copyItems);
                dismissDialog("tag_copy");
                break;

            case DIALOG_CLICK_COPY_DLG_NEG_BTN:
                dismissDialog("tag_copy");
                break;
        }

        return true;
    }

    /**
     * Opens the cloud folder picker in save-to mode for REQ_CODE_MOVE, with the given folder keys
     * as filter keys. The slide-up animation is applied only while the host activity is active.
     */
    public void pickMoveDestination(ArrayList<String> noteItemKeys, List<CommonItem> selectedItem) {
        Intent intent = new Intent(getActivity(), PickerVelneliaFolderActivity.class);
        intent.putExtra("path_prefix", getString(R.string.save_to));
        if (selectedItem != null && !selectedItem.isEmpty()) {
            CommonItem anyOne = selectedItem.get(0);
        }
        PickerVelneliaFolderActivity.putFilterKeys(intent, noteItemKeys);
        PickerVelneliaFolderActivity.putSaveTo(intent);
        startActivityForResult(intent, REQ_CODE_MOVE);
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (activity != null && activity.isActive2()) {
            activity.overridePendingTransition(R.anim.activity_push_up_in, 0);
        }
    }

    /**
     * Sets up the picker the same way pickMoveDestination does.
     */
    public void pickCopyDestination(ArrayList<String> noteItemKeys, List<CommonItem> selectedItem) {
        Intent intent = new Intent(getActivity(), PickerVelneliaFolderActivity.class);
        intent.putExtra("path_prefix", getString(R.string.save_to));
        if (selectedItem != null && !selectedItem.isEmpty()) {
            CommonItem anyOne = selectedItem.get(0);
        }
        PickerVelneliaFolderActivity.putFilterKeys(intent, noteItemKeys);
        PickerVelneliaFolderActivity.putSaveTo(intent);
        // Copying reuses the group request code. The result leads to MSG_PICK_GROUP_RESULT, which
        // copies the selection into the picked folder.
        startActivityForResult(intent, REQ_CODE_MOVE_TO_GROUP);
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (activity != null && activity.isActive2()) {
            activity.overridePendingTransition(R.anim.activity_push_up_in, 0);
        }
    }

    /**
     * Nothing is consumed once the view is destroyed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isViewDestroyed()) {
            return false;
        }
        // Back is consumed in edit mode to leave edit mode. Otherwise it passes on.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && editMode) {
            exitEditMode();
            return true;
        }
        return false;
    }

    /**
     * Runs the steps posted to the handler. The move and copy steps first check the network
     * through checkAndShowNetworkStatus and stop if it fails, then show a loading dialog before
     * starting the operation.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_GOTO_DEFAULT_TITLEBAR:
                applyDefaultTitleBar();
                break;
            case MSG_DISMISS_DIALOG:
                dialogShowing = false;
                break;
            case MSG_MOVETO_GROUP:
                if (!checkAndShowNetworkStatus()) {
                    return;
                }
                showLoadingDialog(getString(R.string.view_move_ing));
                // Move to group and move each use a BatchOperationFragment with the matching
                // operation id, shown under the shared batch tag.
                BatchOperationFragment moveToGroupFragment = createBatchFragment();
                moveToGroupFragment.setOperationId(ACTION_MOVE_TO_GROUP);
                moveToGroupFragment.show(getChildFragmentManager(), "tag_batch_operation");
                break;
            case MSG_MOVE:
                if (!checkAndShowNetworkStatus()) {
                    return;
                }
                showLoadingDialog(getString(R.string.view_move_ing));
                BatchOperationFragment moveFragment = createBatchFragment();
                moveFragment.setOperationId(ACTION_MOVE);
                moveFragment.show(getChildFragmentManager(), "tag_batch_operation");
                break;
            case MSG_PICK_GROUP_RESULT:
                if (!checkAndShowNetworkStatus()) {
                    return;
                }
                showLoadingDialog(getString(R.string.wording_copying_text));
                // Copies the current selection from getItems, not a stored list, into the key of
                // the folder picked earlier; targetBean must hold a CommonBean by this point.
                FileSystemServiceHelper.copyFiles(getItems(), ((CommonBean) targetBean).key,
                        new WeakResultCallback<ContentFragment>(this) {
                    @Override
                    public void onReceiveResult(ContentFragment f, int errorCode, PackMap extras) {
                        // Posted to this fragment's handler: the copy answers on a worker thread.
                        f.postOperationResult(errorCode == 0, errorCode == 0 ? VelneliaApplication.getInstance()
                                .getString(R.string.batch_copy_success) : (String) extras.get("com.qq.qcloud.extra.ERROR_MSG"));
                        // The batch result carries no keys, so refreshSelection removes nothing
                        // from the music service after a copy.
                        f.postBatchResult(ACTION_COPY_TO, errorCode == 0, new ArrayList<String>());
                    }
                });
                break;
            // The loading dialog is always dismissed. A success shows a success toast and a
            // failure a plain bubble; an empty message shows nothing.
            case OPT_RESULT:
                dismissLoadingDialog();
                boolean isSuccess = msg.arg1 == 1;
                final String s = (String) msg.obj;
                if (!TextUtils.isEmpty(s)) {
                    if (isSuccess) {
                        showBubbleSucc(s);
                    } else {
                        showBubble(s);
                    }
                }
                break;
            // Reads the fields set by postBatchResult: the operation from arg1, success from arg2
            // and the keys from obj.
            case BATCH_OP_RESULT:
                dismissLoadingDialog();
                boolean msgSuccess = msg.arg2 == 1;
                @SuppressWarnings("unchecked")
                List<String> successKeys = (List<String>) msg.obj;
                refreshSelection(msg.arg1, msgSuccess, successKeys);
                break;
            case MSG_MOVETO_GROUP_EXPIRED:
                operationPending = false;
                break;
            // The error text was resolved in renameItem's callback, which falls back to a generic
            // string when the service gave none.
            case MSG_RENAME_FAIL:
                dismissLoadingDialog();
                showBubbleFail((String) msg.obj);
                refreshSelection(ACTION_RENAME, true, new ArrayList<String>());
                break;
            // The item already carries its new name, and its key is passed on as the only
            // successful key.
            case MSG_ITEM_RENAME:
                dismissLoadingDialog();
                showBubbleSucc(R.string.item_rename_success);
                CommonItem renamedItem = (CommonItem) msg.obj;
                List<String> renameKeys = new ArrayList<String>();
                renameKeys.add(renamedItem.getCloudKey());
                refreshSelection(
                        ACTION_RENAME, true, renameKeys);
                break;
            default:
                break;
        }
    }

    @Override
    public void onShareSuccess() {
        onDismissed();
    }

    @Subscribe(EventMode.MAIN)
    private void handleSecretBoxCreateEvent(PwdSettingActivity.SetPwdEvent e) {
        // Only request type 1, the type this fragment sends, resumes the pending move; every page
        // gets the event, and one with nothing selected (another tab) has no move pending.
        if (e.requestType != 1 || getItems().isEmpty()) {
            return;
        }
        moveSelectedToSecretBox();
    }

    /**
     * Drops the pending rename and closes the input dialog if it is still open.
     */
    public void clearRenameState() {
        renameItem = null;
        renameText = null;
        dismissDialog("tag_rename");
    }

    /**
     * Returns null when the tag_rename dialog is no longer among the child fragments.
     */
    private String readRenameInput() {
        InputDialog dialog = (InputDialog) getChildFragmentManager()
                .findFragmentByTag("tag_rename");
        if (dialog != null) {
            return dialog.inputText.getText().toString().trim();
        }
        return null;
    }

    /**
     * Checks the new name in order: empty, empty base name for a non-folder, rejected by
     * AssertUtil.isValidFileName, no network, and unchanged name. Each failure shows a bubble and
     * returns false. True only means the request was sent; the outcome arrives later as
     * MSG_ITEM_RENAME or MSG_RENAME_FAIL.
     */
    public final boolean renameItem(final CommonItem item, String newName) {
        if (newName.equals("")) {
            showBubbleFail(R.string.view_rename_is_null);
            return false;
        }
        if (item.itemType != KIND_DIR &&
                FileUtils2.getBaseName(newName).equals("")) {
            showBubbleFail(R.string.view_rename_is_null);
            return false;
        }

        if (!AssertUtil.isValidFileName(newName)) {
            showBubbleFail(R.string.invalidate_file_name);
            return false;
        }

        if (!checkAndShowNetworkStatus(true)) {
            LogUtils.debug("ContentFragment", "No network.");
            return false;
        }

        if (newName.equals(item.getName())) {
            LogUtils.debug("ContentFragment", "Name had not changed.");
            showBubbleFail(R.string.invalidate_file_name_not_change);
            return false;
        }
        LogUtils.info("ContentFragment", String.format(
                "Rename file %s to %s.", item.getName(), newName));

        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (activity != null && activity.isActive2()) {
            activity.showLoadingDialog(true, getString(R.string.view_rename_ing));
        }

        // On success the item object itself is renamed before the message is posted, so lists
        // holding that instance show the new name.
        WeakResultCallback<ContentFragment> callback = new WeakResultCallback<ContentFragment>(this) {
            @Override
            public void onReceiveResult(ContentFragment cbTarget, int retCode, PackMap resultData) {
                if (retCode == 0) {
                    item.setName(newName);
                    Message message = Message.obtain();
                    message.what = MSG_ITEM_RENAME;
                    message.obj = item;
                    cbTarget.postMessage(message);
                } else {
                    Message msg = Message.obtain();
                    msg.what = MSG_RENAME_FAIL;
                    String errMsg = (String) resultData.get("com.qq.qcloud.extra.ERROR_MSG");
                    msg.obj = TextUtils.isEmpty(errMsg) ? ContentFragment.this.getString(R.string.item_rename_fail) : errMsg;
                    cbTarget.postMessage(msg);
                }
            }
        };

        // The old name is read here, before the callback can change it.
        FileSystemServiceHelper.renameFile(item.getCloudKey(), item.getParentKey(),
                item.getName(),
                newName,
                item.itemType, callback);
        return true;
    }

    /**
     * Removes any fragment still registered under tag_batch_operation and returns a new one;
     * callers set the operation id and show it under the same tag.
     */
    public BatchOperationFragment createBatchFragment() {
        BatchOperationFragment fragment = (BatchOperationFragment) getChildFragmentManager().findFragmentByTag("tag_batch_operation");
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commit();
        }
        return new BatchOperationFragment();
    }

    /**
     * While the host is active, refreshes its presenter and shows the main frame banner again.
     * endEdit then clears editMode, even when the host is not active.
     */
    public void exitEditMode() {
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (activity != null && activity.isActive2()) {
            activity.refreshPresenter();
            if (activity instanceof MainFrameActivity) {
                ((MainFrameActivity)activity).showBanner();
            }
        }
        endEdit();
    }

}
