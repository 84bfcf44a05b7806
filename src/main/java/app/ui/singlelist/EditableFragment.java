/*
 * Base fragment for list screens where the user selects items and runs batch operations on them:
 * share, download, copy or move into a folder, rename, move into the secret box, and others.
 * Subclasses supply the live selection through getSelectedItems and the allowed menu entries
 * through getMenuOps. getItems snapshots the selection into selectedItems, and dispatchMenuAction
 * routes an operation code to a dialog, a picker activity or a file-system service call. Service
 * results come back through WeakResultCallback instances and are posted to the fragment's Handler,
 * where handleMsg dismisses the loading dialog, shows a bubble and calls refreshSelection. Picker
 * results arrive in onActivityResult and dialog buttons in onDialogClick, and leaving edit mode is
 * announced by posting EditEndEvent on EventCenter.
 */
package app.ui.singlelist;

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

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.VelneliaErrorTips;
import com.qq.qcloud.activity.detail.DetailDataSource;
import com.qq.qcloud.activity.detail.DetailOperatePresenter;
import com.qq.qcloud.activity.detail.ViewInfoActivity;
import com.qq.qcloud.activity.group.GroupListActivity;
import com.qq.qcloud.activity.picker.PickerChooseLocalPathActivity;
import com.qq.qcloud.activity.picker.PickerChooseStoragePathActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.activity.secret.OpenSecretBoxActivity;
import com.qq.qcloud.activity.secret.PwdSettingActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.AddAIActivity;
import com.qq.qcloud.btdownload.BTDownloadActivity;
import com.qq.qcloud.fragment.BatchOperationFragment;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.helper.DownloadHelper;
import com.qq.qcloud.helper.RenameDialogHelper;
import com.qq.qcloud.meta.bean.AbstractBean;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.note.group.NoteGroupActivity;
import com.qq.qcloud.service.MusicServiceManager;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.share.ui.ShareOptionsDialogFragment;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PathUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;
import com.qq.qcloud.widget.ToastUtil;
import com.tencent.base.os.info.NetworkDash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.collect.CursorUtils;
import app.data.CategoryConfig;
import app.recent.listener.CommonItemListener;
import app.thread.ThreadUtil2;

import event.EventCenter;

import operation.BatchOperateDialog;

import ui.dialog.AlertDialogFragment;
import ui.dialog.InputDialog;
import ui.dialog.OnDialogClickListener;

import vapor.event.EventMode;
import vapor.event.Subscribe;

import task.TaskRunner;

/**
 *  支持多选编辑及批量操作（分享、下载、移动、重命名等）的基础Fragment。
 */
public class EditableFragment extends Fragment implements Handler.Callback,
        VelneliaErrorTips.ErrorBubbleListener, DetailDataSource, OnDialogClickListener,
        CommonItemListener {
    /**
     * True between beginEdit and endEdit. getItems only re-reads the subclass selection while this
     * is true, and postEditEnd and postSelectionChanged do nothing while it is false.
     */
    public boolean editing = false;
    /**
     * Guards against opening the operation menu twice in quick succession. showOperateMenu sets
     * it, and message 134, sent 250 ms later, clears it in handleMsg.
     */
    public boolean menuShowing;
    /**
     * Uses this fragment as its callback on the thread that constructs the fragment, so every
     * message sent through the send helpers below ends up in handleMsg.
     */
    public Handler handler = new Handler(this);

    /**
     * The batch menu currently on screen, kept so showOperateMenu can detach and dismiss it before
     * showing a new one.
     */
    public BatchOperateDialog operateMenu;
    /**
     * Set by the rename case of dispatchMenuAction before the input dialog is shown. onDialogClick
     * needs it when the confirm button (723) or the extension confirm button (111) comes back.
     */
    public ListItems.CommonItem renameTarget;
    /**
     * Trimmed text read from the rename dialog on confirm. It is kept while the extension-change
     * dialog is open, so case 111 can rename with the same text without reading the input again.
     */
    public String renameText;
    /**
     * Keys gathered by refreshSelection from every result it receives. This class only appends to
     * the list and never clears it.
     */
    public List<String> pendingKeys = new ArrayList<>();
    /**
     * Last snapshot of the selection. getItems writes it while editing, and onCommonItemsChanged
     * writes it with the list handed over by the menu dialog.
     */
    public List<ListItems.CommonItem> selectedItems = new ArrayList<>();


    public DetailOperatePresenter detailPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh presenter is created each time the view is built, so a recreated view never
        // reuses the one from the previous view.
        detailPresenter = new DetailOperatePresenter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen requests the end of edit mode, so a half-made selection does not
        // survive a pause.
        postEditEnd();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public AbstractBean getBean() {
        // Default for DetailDataSource: no bean is attached to this list.
        return null;
    }
    /**
     * The flag is set before posting because postSelectionChanged returns early while not editing.
     * Setting it first lets the current selection be published at once. The method always returns
     * true.
     */
    public boolean beginEdit() {
        LogUtils.logDebug("EditableFragment", "beginEdit");
        editing = true;
        postSelectionEvent();
        return true;
    }
    /**
     * Because the flag is cleared first, the following postSelectionEvent posts no SelectionEvent,
     * and getItems keeps the last snapshot unchanged. The method always returns true.
     */
    public boolean endEdit() {
        LogUtils.logDebug("EditableFragment", "endEdit");
        editing = false;
        postSelectionEvent();
        return true;
    }

    /**
     * Removes any earlier batch fragment under the shared tag before the caller shows a new one
     * under that same tag. This keeps two instances from stacking in the child fragment manager.
     */
    public BatchOperationFragment resetBatchFragment() {
        BatchOperationFragment fragmentBatch = (BatchOperationFragment) getChildFragmentManager().findFragmentByTag("tag_batch_operation");
        if (fragmentBatch != null) {
            getChildFragmentManager().beginTransaction().remove(fragmentBatch).commit();
        }

        return new BatchOperationFragment();
    }

    /**
     * Called after a rename is issued or cancelled, or when the dialog or target is missing. It
     * resets both rename fields and closes the input dialog.
     */
    public void clearRenameState() {
        renameTarget = null;
        renameText = null;
        dismissDialog("tag_rename");
    }

    /**
     * There are three paths. If the box is not open, OpenSecretBoxActivity starts with
     * request_type 3. If it is open and the user is a VIP, the selection moves at once and edit
     * mode ends. If it is open but the user is not a VIP, the same activity starts. The value 3
     * matches the filter in handleSecretBoxCreateEvent, which performs the move when the matching
     * password event arrives.
     */
    public void enterSecretBox() {
        if (!PreferenceUtil.isSecretBoxOpen()) {//需要开启保险箱
            Intent intent = new Intent(getActivity(), OpenSecretBoxActivity.class);
            intent.putExtra("request_type", 3);

            startActivity(intent);
        } else {
            if (VelneliaApplication.getInstance().isVip()) {
                moveSelectedToSecret();
                postEditEnd();
            } else {
                Intent intent = new Intent(getActivity(), OpenSecretBoxActivity.class);
                intent.putExtra("request_type", 3);
                startActivity(intent);
            }
        }
    }

    public void onEditStateChanged() {}

    /**
     * Default is null. The value is passed straight to BatchOperateDialog.setMenuOps in
     * showOperateMenu.
     */
    public List<Integer> getMenuOps() {
        return null;
    }

    /**
     * Default is null. getItems treats null like an empty selection.
     */
    public List<ListItems.CommonItem> getSelectedItems() {
        return null;
    }

    /**
     * While editing, the snapshot is refreshed from getSelectedItems, and a null or empty result
     * clears it. Outside edit mode, the last snapshot is returned as-is, for example the list
     * stored by onCommonItemsChanged. The result is always a new ArrayList, so callers can change
     * it without touching selectedItems.
     */
    @Override
    public List<ListItems.CommonItem> getItems() {
        if (editing) {
            List<ListItems.CommonItem> coll = getSelectedItems();
            selectedItems.clear();
            if (CollectionUtils.isNotEmpty(coll)) {
                selectedItems.addAll(coll);
            }
        }

        return new ArrayList<>(selectedItems);
    }

    public void onDataChanged() {
    }

    public void onNoteGroupResult() {
    }

    /**
     * Returns the availability flag itself. The tip bubble appears only when the network is
     * unavailable and showTip is true.
     */
    public boolean checkAndShowNetworkStatus(boolean showTip) {
        boolean avail = NetworkDash.isAvailable();
        if (!avail && showTip) {
            showBubble(R.string.tips_network_unavailable);
        }

        return avail;
    }

    /**
     * Packs a result into message 140: arg1 is 1 on success, and obj holds the text. Any pending
     * 140 is removed first, so only the latest result within the 500 ms delay is shown. For
     * example, two calls made 100 ms apart produce a single bubble carrying the second message.
     */
    public void sendResultBubble(boolean succ, String msg) {
        Message delayMessage = Message.obtain();
        delayMessage.what = 140;
        delayMessage.obj = msg;
        delayMessage.arg1 = succ ? 1 : 0;
        removePendingMessages(140);
        sendDelayedMessage(delayMessage, 500);
    }

    /**
     * Does nothing when no fragment has the tag or when the fragment under it is not a
     * DialogFragment.
     */
    public void dismissDialog(String tag) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment != null && fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismiss();
        }
    }

    public void dismissLoadingDialog() {
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        if (activity != null) {
            activity.dismissLoadingDialog();
        }
    }

    /**
     * Uses the same debounce as sendResultBubble, but for message 141: kind goes in arg1, success
     * in arg2 and the key list in obj. handleMsg unpacks these into refreshSelection after
     * dismissing the loading dialog.
     */
    public void sendProgressResult(int kind, boolean succ, List<String> selectKeys) {
        Message progressMsg = Message.obtain();
        progressMsg.what = 141;
        progressMsg.arg1 = kind;
        progressMsg.arg2 = succ ? 1 : 0;
        progressMsg.obj = selectKeys;
        removePendingMessages(141);
        sendDelayedMessage(progressMsg, 500);
    }

    /**
     * Routes an operation code to its action on the snapshot from getItems. Cases 6, 5, 8, 9 and
     * 29 read element 0 directly, so they need a non-empty selection.
     */
    public void dispatchMenuAction(int operation) {
        List<ListItems.CommonItem> selectedItems = getItems();
        if (selectedItems == null) {
            return;
        }

        switch (operation) {
            case 0: // 分享
                VelneliaApplication app = VelneliaApplication.getInstance();
                // The share checks run in this order: empty selection, more items than the
                // cloud-config limit, then any local item. Each failure shows a bubble and stops
                // before the share dialog.
                int maxShare = app.getCloudConfig().getShareMaxItemNum();
                if (CollectionUtils.isEmpty(selectedItems)) {
                    showBubble(R.string.operate_data_is_empty);
                    return;
                } else if (selectedItems.size() > maxShare) {
                    showBubble(getString(R.string.item_share_op_too_many, maxShare));
                    return;
                }

                if (ListItemUtils.containsLocalItem(selectedItems)) {
                    showBubble(getString(R.string.note_item_share_in_syncing));
                    return;
                }
                ShareOptionsDialogFragment.showShareDialog(selectedItems, getActivity().getSupportFragmentManager(), "share");
                return;
            case 1: // 批量下载
                // ids holds the selection minus kind-6 items. If nothing remains, the unsupported
                // bubble is shown. If every item remains, the download starts directly. For
                // example, with 5 selected and 2 of kind 6, ids has 3 entries, not 5, so an alert
                // opens, and its confirm button (721) calls downloadSelected.
                int allSize = selectedItems.size();
                long[] ids = ListItemUtils.toIdArray(ListItemUtils.removeKinds(selectedItems, 6));
                if (ids == null || ids.length <= 0) {
                    showBubble(R.string.batch_download_note_not_supported);
                } else {
                    if (ids.length == allSize) {
                        downloadSelected();
                    } else {
                        showDownloadAlert(getString(R.string.batch_download_file_with_note));
                    }
                }
                return;
            case 2:
                // Same local-item check as share. The batch fragment is then recreated for
                // operation 2.
                if (ListItemUtils.containsLocalItem(selectedItems)) {
                    showBubble(getString(R.string.note_item_share_in_syncing));
                    return;
                }
                BatchOperationFragment batchOperationFragment = resetBatchFragment();
                batchOperationFragment.setOperationId(2);
                batchOperationFragment.show(getChildFragmentManager(), "tag_batch_operation");
                return;
            case 7: // 复制到微云目录 (request 620)
            case 3: // 保存到微云目录
                // Names of the kind-7 items are passed to the picker as filter keys. The operation
                // code chooses between the copy (620) and move (621) request codes below.
                ArrayList<String> ignoreSaveKeys = ListItemUtils.toNameList(ListItemUtils.filterByKind(selectedItems, 7));
                Intent intentSaveTo = new Intent(getApp(), PickerVelneliaFolderActivity.class);
                intentSaveTo.putExtra("path_prefix", this.getString(R.string.save_to));
                ListItems.CommonItem bean2 = null;
                if (!selectedItems.isEmpty()) {
                    bean2 = selectedItems.get(0);
                }

                PickerVelneliaFolderActivity.putFilterKeys(intentSaveTo, ignoreSaveKeys);
                PickerVelneliaFolderActivity.putSaveTo(intentSaveTo);
                // Request 621 is handled in onActivityResult as a move of the current selection
                // into the picked folder, 620 as a copy.
                startActivityForResult(intentSaveTo, operation == 7 ? 620 : 621);
                // Applies the slide-up animation to the picker just started.
                getActivity().overridePendingTransition(R.anim.activity_push_up_in, 0);
                return;
            case 4: // 重命名
                // More than one item shows a bubble, exactly one opens the dialog, and zero does
                // nothing. The dialog's buttons come back to onDialogClick as 723 (confirm) and
                // 724 (cancel). Input is capped at 256 characters, and the initial selection
                // length comes from FileUtils2, so part of the name is preselected.
                int selectedSize = selectedItems.size();
                if (selectedSize > 1) {
                    showBubble(R.string.batch_op_rename_not_supported);
                    return;
                } else if (selectedSize == 1) {
                    ListItems.CommonItem toRenameBean = selectedItems.get(0);
                    renameTarget = toRenameBean;
                    String name = toRenameBean.getName();
                    int preSelectLength = FileUtils2.getNameSelectionLength(toRenameBean);
                    InputDialog.Builder builder = new InputDialog.Builder();
                    builder.setMessage(name).setMaxInputSize(256)
                            .setTitle(getString(R.string.view_rename_dlg_title))
                            .setNegaBtnId(724).setPosBtnId(723)
                            .setText1TextSelection(preSelectLength);
                    builder.create().show(getChildFragmentManager(), "tag_rename");
                }
                return;
            case 18:
                showMenuForSelection();
                return;
            case 28:
                copyToGroup(selectedItems);
                return;
            case 32:
                // Same pattern as case 2, with operation id 32.
                BatchOperationFragment batchOperationFragment1 = resetBatchFragment();
                batchOperationFragment1.setOperationId(32);
                batchOperationFragment1.show(getChildFragmentManager(), "tag_batch_operation");
                return;
            case 13: // 移动到记事分组
                // More than 100 items are refused; for example, 101 gives the fail bubble.
                // Otherwise a copy of the list is cached under a time-stamped session id that
                // NoteGroupActivity receives. Its result returns under 622 and reaches
                // onNoteGroupResult. The menu is reopened in both branches.
                int size = selectedItems.size();
                if (size > 100) {
                    showBubbleFail(getString(R.string.note_group_move_limit, 100));
                } else {
                    List<ListItems.CommonItem> toMoveItems = new ArrayList<>(size);
                    toMoveItems.addAll(selectedItems);
                    String sessionId = "move_2_group" + System.currentTimeMillis();
                    MetaItemQuery.putItemCache(sessionId, toMoveItems);
                    NoteGroupActivity.startMove(getActivity(), this, sessionId, 622);
                }
                showMenuForSelection();
                return;
            case 6:
                openItem(selectedItems.get(0));
                return;
            case 5:
                openContainingDir(selectedItems.get(0));
                return;
            case 26: // 移入保险箱
                enterSecretBox();
                return;
            case 8:
                ViewInfoActivity.startForResult(getActivity(), selectedItems.get(0), 2003);
                return;
            case 9:
                // Opens the BT download screen for the first selected item's cloud key.
                ListItems.CommonItem btItem = selectedItems.get(0);
                BTDownloadActivity.startWithCloudKey(getActivity(), btItem.getCloudKey());
                return;
            case 29:
                ListItems.CommonItem commonBean = selectedItems.get(0);
                ListItems.ImageItem addAIImageItem = null;
                // Any item that is not an ImageItem is passed on as null.
                if (commonBean instanceof ListItems.ImageItem) {
                    addAIImageItem = (ListItems.ImageItem) commonBean;
                }
                AddAIActivity.launchWithItem(getActivity(), addAIImageItem);
                return;
            default:
                return;
        }
    }


    /**
     * Checks run in this order, and each failure shows a bubble and returns false: empty name,
     * empty base name for items whose type is not 7, invalid file name, no network, unchanged
     * name. On false the rename fields stay set, because onDialogClick clears them only on true. A
     * true result means the request was sent, not that the rename succeeded.
     */
    private boolean doRename(final ListItems.CommonItem item, String desiredName) {
        if (desiredName.equals("")) {
            showBubbleFail(R.string.view_rename_is_null);
            return false;
        }

        // For example, ".txt" has an empty name without its extension, so it is rejected for every
        // item type except 7.
        if (item.itemType != 7
                && FileUtils2.getNameWithoutExtension(desiredName).equals("")) {
            showBubbleFail(R.string.view_rename_is_null);
            return false;
        }

        if (!PathUtils.isValidFileName(desiredName)) {
            showBubbleFail(R.string.invalidate_file_name);
            return false;
        }

        if (!checkAndShowNetworkStatus(true)) {
            LogUtils.logDebug("EditableFragment", "No network.");
            return false;
        }

        if (desiredName.equals(item.getName())) {
            LogUtils.logDebug("EditableFragment", "Name had not changed.");
            showBubbleFail(R.string.invalidate_file_name_not_change);
            return false;
        }

        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.showLoadingDialog(false, getString(R.string.view_rename_ing));
        }

        // The outcome is turned into handler messages so handleMsg does the UI work: 821 carries
        // the renamed item's cloud key, and 822 signals failure.
        WeakResultCallback<EditableFragment> asyncCallback = new WeakResultCallback<EditableFragment>(this) {
            @Override
            public void onReceiveResult(EditableFragment obj, int errorCode, PackMap extras) {
                if (errorCode == 0) {
                    Message message = Message.obtain();
                    message.what = 821;
                    message.obj = item.getCloudKey();
                    obj.sendMsg(message);
                } else {
                    obj.sendMessageNow(822);
                }
            }
        };
        FileSystemServiceHelper.renameFile(item.getCloudKey(), item.getParentKey(), item.getName(), desiredName, item.itemType, asyncCallback);
        return true;
    }

    public void copyToGroup(List<ListItems.CommonItem> selectedBeans) {
        // More than 2000 items are refused with a bubble. Otherwise the items are cached under a
        // time-stamped session id, the group list opens in copy mode with that id, and the hosting
        // activity is finished.
        if (selectedBeans != null && selectedBeans.size() > 2000) {
            showBubble(getString(R.string.item_share_group_too_many));
            return;
        }
        ArrayList<ListItems.CommonItem> commonItems = new ArrayList<>();
        commonItems.addAll(selectedBeans);

        String sessionId = "copy-to-group" + String.valueOf(System.currentTimeMillis());
        MetaItemQuery.putItemCache(sessionId, commonItems);
        GroupListActivity.startGroupListForCopy(getActivity(), sessionId);
        getActivity().finish();
    }

    /**
     * Reads the current snapshot and does nothing if it is empty.
     */
    private void moveSelectedToSecret() {
        List<ListItems.CommonItem> selectedBeans = getItems();
        if (CollectionUtils.isEmpty(selectedBeans)) {
            return;
        }

        moveToSecretBox(selectedBeans);
    }

    /**
     * Returns null when the rename dialog is no longer in the child fragment manager. Otherwise it
     * returns the input with surrounding spaces trimmed, so " a.txt " becomes "a.txt".
     */
    private String getRenameText() {
        InputDialog dlg = (InputDialog) getChildFragmentManager().findFragmentByTag("tag_rename");
        if (dlg == null) {
            return null;
        }

        return dlg.inputText.getText().toString().trim();
    }

    /**
     * Runs on the main thread. Only events with request type 3, the value enterSecretBox sends,
     * trigger the move.
     */
    @Subscribe(EventMode.MAIN)
    private void handleSecretBoxCreateEvent(PwdSettingActivity.SetPwdEvent event) {
        if (event.requestType != 3) {
            return;
        }

        moveSelectedToSecret();
    }

    /**
     * A non-empty local path opens the file in a system app. Without one, an alert offers download
     * (721) or cancel (722). Either way, the end of edit mode is requested.
     */
    private void openItem(ListItems.CommonItem bean) {
        String fileAbsPath = bean.getLocalPath();
        if (!TextUtils.isEmpty(fileAbsPath)) {
            FileIntent.openFileWithSystemApp((BaseFragmentActivity) (getActivity()), fileAbsPath, bean);
        } else {
            AlertDialogFragment dlg = new AlertDialogFragment.Builder().
                    setMessage(getString(R.string.view_detail_download_and_open)).
                    setNegativeId(722).
                    setPositiveButton(getString(R.string.download), 721).
                    build();
            dlg.show(getChildFragmentManager(), "tag_alert");
        }
        postEditEnd();
    }

    private void showDownloadAlert(String msg) {
        AlertDialogFragment.Builder alertBuilder = new AlertDialogFragment.Builder();
        alertBuilder.setMessage(msg).setNegativeId(722).setPositiveId(721);
        AlertDialogFragment dlg = alertBuilder.build();
        dlg.show(getChildFragmentManager(), "tag_alert");
    }

    /**
     * Only FileItem sizes are summed. For example, files of 3 MB and 5 MB plus a folder give 8 MB
     * for the storage picker. A non-null intent from the picker helper is downloaded at once;
     * otherwise the choice comes back through onActivityResult under 4094 or 4095.
     */
    private void downloadSelected() {
        List<ListItems.CommonItem> selectedBeans = getItems();
        long totalSize = 0;
        for (ListItems.CommonItem b : selectedBeans) {
            if (b instanceof ListItems.FileItem) {
                totalSize += ((ListItems.FileItem) b).getFileSize();
            }
        }

        Intent intent = PickerChooseStoragePathActivity.openPickerFromFragment(
                this, 4094, totalSize, 4095);
        if (intent != null) {
            doDownload(intent);
        }
    }

    /**
     * The loading dialog shown here is dismissed by handleMsg when the delayed 140 or 141 message
     * arrives. On success, both a bubble and a progress result of kind 26 are sent, carrying the
     * moved file keys from the extras. On failure, the service's error message becomes the bubble
     * text.
     */
    private void moveToSecretBox(List<ListItems.CommonItem> selectedBeans) {
        showLoadingDialog(VelneliaApplication.getInstance().getString(R.string.secret_move_file_in_ing));

        WeakResultCallback<EditableFragment> asyncCallback = new WeakResultCallback<EditableFragment>(this) {
            @Override
            public void onReceiveResult(EditableFragment obj, int errorCode, PackMap extras) {
                if (errorCode == 0) {
                    obj.sendResultBubble(true, VelneliaApplication.getInstance().getString(R.string.secret_move_file_in_succ));
                    obj.sendProgressResult(26, true,
                            (List) extras.get("com.qq.qcloud.extra.FILE_KEYS"));
                } else {
                    obj.sendResultBubble(false, (String) extras.get("com.qq.qcloud.extra.ERROR_MSG"));
                }
            }
        };

        FileSystemServiceHelper.moveInSafeBox(selectedBeans, asyncCallback);
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * True only while the fragment is attached and not being removed or detached.
     */
    public boolean isActive() {
        return isAdded() && !isDetached() && !isRemoving();
    }

    public void removePendingMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Only posts EditEndEvent when editing. This method never changes the editing flag itself.
     */
    public void postEditEnd() {
        if (editing) {
            EventCenter.getDefault().post(new EditEndEvent());
        }
    }

    public boolean sendMessageNow(int what) {
        return handler.sendEmptyMessage(what);
    }

    public boolean sendEmptyDelayed(int what, long ms) {
        return handler.sendEmptyMessageDelayed(what, ms);
    }

    public boolean sendDelayedMessage(Message msg, long ms) {
        return handler.sendMessageDelayed(msg, ms);
    }

    public boolean sendMsg(Message msg) {
        return handler.sendMessage(msg);
    }

    public VelneliaApplication getApp() {
        return VelneliaApplication.getInstance();
    }

    @Override
    public final boolean handleMessage(Message msg) {
        handleMsg(msg);
        return true;
    }

    /**
     * Message codes: 134 re-enables the menu, 140 shows a result bubble, 141 forwards a progress
     * result, 821 refreshes after a successful rename with that key, and 822 refreshes after a
     * failed rename with an empty key list. Any other code is ignored here.
     */
    public void handleMsg(Message msg) {
        boolean succ;

        switch (msg.what) {
            case 134:
                menuShowing = false;
                break;
            case 140:
                dismissLoadingDialog();
                if (msg.arg1 == 1) {
                    succ = true;
                } else {
                    succ = false;
                }
                String hint = (String) msg.obj;
                if (!TextUtils.isEmpty(hint)) {
                    if (succ) {
                        showBubbleSucc(hint);
                    } else {
                        showBubble(hint);
                    }
                }
                break;
            case 141:
                dismissLoadingDialog();
                // arg2 was packed as 1 or 0 by sendProgressResult and is turned back into a
                // boolean here.
                refreshSelection(msg.arg1, msg.arg2 == 1 ? true : false, (List) msg.obj);
                break;
            case 822:
                dismissLoadingDialog();
                showBubbleSucc(R.string.item_rename_fail);
                refreshSelection(4, true, new ArrayList<String>());
                break;
            case 821:
                dismissLoadingDialog();
                showBubbleSucc(R.string.item_rename_success);
                java.util.List<java.lang.String> renameKey = new ArrayList<>();
                renameKey.add((String) msg.obj);
                refreshSelection(4, true, renameKey);
                break;
        }
    }

    @Override
    public void refreshSelection(int kind, boolean succ, List<String> selectKeys) {
        if (editing && succ) {
            postEditEnd();
        }

        if (CollectionUtils.isNotEmpty(selectKeys)) {
            pendingKeys.addAll(selectKeys);
        }

        switch (kind) {
            case 32:
            case 3:
            case 26:
                MusicServiceManager.getInstance().removeItems(selectKeys, 0);
                break;
        }
    }

    public void showMenuForSelection() {
        showOperateMenu(getItems());
    }

    /**
     * The 250 ms message 134 keeps a second call from opening another menu during that window. The
     * old menu's listener is detached before it is dismissed, so its callbacks no longer reach
     * this fragment. The new menu reports choices through onCommonItemsChanged.
     */
    public void showOperateMenu(List<ListItems.CommonItem> selectedItemSet) {
        if (menuShowing) {
            return;
        }

        menuShowing = true;
        sendEmptyDelayed(134, 250);

        if (operateMenu != null) {
            operateMenu.setListener((CommonItemListener) null);
            operateMenu.dismiss();
        }

        operateMenu = new BatchOperateDialog(getActivity(), this, selectedItemSet);
        operateMenu.setMenuOps(getMenuOps());
        operateMenu.show();
    }

    public void postSelectionEvent() {
        postSelectionChanged(getItems());
    }

    /**
     * Publishes a SelectionEvent only in edit mode.
     */
    public void postSelectionChanged(List<ListItems.CommonItem> items) {
        if (!editing) {
            return;
        }

        EventCenter.getDefault().post(new SelectionEvent(items));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 4094 is the storage picker, 4095 the local path picker, 622 the note
        // group move, 620 the copy and 621 the move. A cancelled 4095, 620 or 621 ends edit mode,
        // and those early returns skip the super call at the end.
        switch (requestCode) {
            case 4094:
                switch (resultCode) {
                    // The storage picker's choice is forwarded to the local path picker, whose
                    // result returns under 4095.
                    case 100://切换到本地路径选择
                        Intent intent = new Intent(getActivity(), PickerChooseLocalPathActivity.class);
                        intent.putExtra("STORAGE_NAME", data.getStringExtra("STORAGE_NAME"));
                        intent.putExtra("STORAGE_PATH", data.getStringExtra("STORAGE_PATH"));
                        startActivityForResult(intent, 4095);
                        break;
                    case 101://直接下载
                        doDownload(data);
                        break;
                }
                break;
            case 4095:
                if (resultCode != Activity.RESULT_OK) {
                    postEditEnd();
                    return;
                }
                doDownload(data);
                break;
            case 622:
                if (resultCode == Activity.RESULT_OK) {
                    onNoteGroupResult();
                }
                break;
            case 620:
                if (resultCode != Activity.RESULT_OK) {
                    postEditEnd();
                    return;
                }
                List<ListItems.CommonItem> selectedBeans = getItems();
                // An empty snapshot or a missing picked folder means no copy is started.
                if (selectedBeans == null || selectedBeans.isEmpty()) {
                    return;
                }

                final CommonBean targetDirBean = PickerVelneliaFolderActivity.getPickedDirFromIntent(data); // 目标文件夹
                if (targetDirBean != null) {
                    WeakResultCallback<EditableFragment> asyncCallBack = new WeakResultCallback<EditableFragment>(this) {
                        @Override
                        public void onReceiveResult(EditableFragment obj, final int errorCode, final PackMap extras) {
                            // The service result is handled on the UI thread. The isAdded check
                            // avoids touching a fragment that is no longer attached.
                            ThreadUtil2.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (obj == null || !obj.isAdded()) {
                                        return;
                                    }

                                    obj.dismissLoadingDialog();
                                    if (errorCode == 0) {
                                        obj.showBubbleSucc(VelneliaApplication.getInstance().getString(R.string.copy_image_file_suc));
                                    } else {
                                        String errorMsg = (String) extras.get("com.qq.qcloud.extra.ERROR_MSG");
                                        if (!TextUtils.isEmpty(errorMsg)) {
                                            obj.showBubble(errorMsg);
                                        }
                                    }
                                }
                            });

                        }
                    };
                    FileSystemServiceHelper.copyFiles(selectedBeans, targetDirBean.key, asyncCallBack);
                }
                break;
            case 621: // 同copy
                if (resultCode != Activity.RESULT_OK) {
                    postEditEnd();
                    return;
                }

                List<ListItems.CommonItem> mSelItems = getItems();
                // Same checks as the copy branch; only the service call and the success text
                // differ.
                if (mSelItems == null || mSelItems.isEmpty()) {
                    return;
                }

                final CommonBean targetBaseDirBean = PickerVelneliaFolderActivity.getPickedDirFromIntent(data); // 目标文件夹
                if (targetBaseDirBean != null) {
                    WeakResultCallback<EditableFragment> asyncCallback = new WeakResultCallback<EditableFragment>(this) {
                        @Override
                        public void onReceiveResult(EditableFragment obj, final int errorCode, final PackMap extras) {
                            ThreadUtil2.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (obj == null || !obj.isAdded()) {
                                        return;
                                    }

                                    obj.dismissLoadingDialog();
                                    if (errorCode == 0) {
                                        obj.showBubbleSucc(VelneliaApplication.getInstance().getString(R.string.move_image_file_suc));
                                    } else {
                                        String errorMsg = (String) extras.get("com.qq.qcloud.extra.ERROR_MSG");
                                        if (!TextUtils.isEmpty(errorMsg)) {
                                            obj.showBubble(errorMsg);
                                        }
                                    }
                                }
                            });

                        }
                    };
                    FileSystemServiceHelper.moveById(mSelItems, targetBaseDirBean.key, asyncCallback);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveToLocalDir(List<ListItems.CommonItem> selectedBeans, Intent intentPickLocal) {
        if (CollectionUtils.isEmpty(selectedBeans)) {
            showBubble(R.string.view_dir_info_empty);
        } else {
            // Kinds 6 and 9 are left out of the download. If any names remain, a toast shows the
            // display form of the target directory and DownloadHelper downloads them. If nothing
            // remains, a bubble explains why when every selected item is of kind 6, or every one
            // is of kind 9.
            ArrayList<String> keyList = ListItemUtils.toNameList(ListItemUtils.removeKinds(selectedBeans, 6, 9));
            if (CollectionUtils.isNotEmpty(keyList)) {
                String storagePath = intentPickLocal.getStringExtra("LOCAL_DIR");
                LogUtils.logDebug("EditableFragment", "Save to dst dir:" + storagePath);
                ToastUtil.showToast(getContext(), getString(R.string.storage_tip_download_dir, CursorUtils.formatDisplayPath(storagePath)), Toast.LENGTH_LONG);

                DownloadHelper.downloadByKeys(getActivity(), this,
                        keyList, storagePath);
            } else {
                if (ListItemUtils.allOfKind(selectedBeans, 6)) { //所有的选择都是记事
                    showBubble(R.string.view_save_not_support_note_all);
                }
                if (ListItemUtils.allOfKind(selectedBeans, 9)) { //所有的选择都是在线文档
                    showBubble(R.string.view_save_not_support_tencent_docs_all);
                }
            }
        }
    }

    private void startSaveDownload(List<ListItems.CommonItem> selectedBeans, Intent intentPickLocal) {
        // prepareDownload runs on the application work thread, so saving is moved back to the UI
        // thread before any toast or bubble is shown.
        ThreadUtil2.runOnUiThread(() -> saveToLocalDir(selectedBeans, intentPickLocal));
    }

    private Void prepareDownload(List<ListItems.CommonItem> selectedBeans, List<ListItems.CommonItem> beans, Intent intentPickLocal, TaskRunner.TaskContext taskContext) {
        // collectAllFiles fills beans from the selected items. Its completion callback starts
        // saving with the collected list, not the original selection. The method returns null only
        // to fit the task signature.
        DownloadHelper.collectAllFiles(selectedBeans, beans, new AtomicInteger(1), false, () -> startSaveDownload(beans, intentPickLocal));

        return null;
    }

    private void doDownload(Intent intentPickLocal) {
        // Both lists are synchronized because the work thread fills and reads them. If the
        // selection contains kind-7 items before the category data has synced, the user gets a
        // loading bubble and nothing is started.
        final List<ListItems.CommonItem> selectedBeans = Collections.synchronizedList(getItems());
        boolean isContainCloudFile = ListItemUtils.containsKind7(selectedBeans);
        boolean isCategoryCacheOk = CategoryConfig.isAllFirstLibSynced();

        if (isContainCloudFile && !isCategoryCacheOk) {
            showBubble(R.string.loading_cloud_data);
            return;
        }


        final List<ListItems.CommonItem> items = Collections.synchronizedList(new ArrayList<ListItems.CommonItem>());

        VelneliaApplication.getInstance().getWorkThread().submit(
                (task) -> prepareDownload(selectedBeans, items, intentPickLocal, task));
    }

    public void showLoadingDialog(String text) {
        BaseFragmentActivity activity = (BaseFragmentActivity) (getActivity());
        if (activity != null) {
            activity.showLoadingDialog(text);
        }
    }

    public void showBubble(int rid) {
        showBubble(getString(rid));
    }

    /**
     * The three bubble helpers do nothing when the activity is gone or finishing. They differ only
     * in toast type: plain, ERROR or SUCCEED.
     */
    public void showBubble(String message) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            ToastUtils.showTextToast(activity, message);
        }
    }

    public void showBubbleFail(String message) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            ToastUtils.showTextToastTypeOnly(activity, message, TopToast.Type.ERROR);
        }
    }

    public void showBubbleSucc(String message) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            ToastUtils.showTextToastTypeOnly(activity, message, TopToast.Type.SUCCEED);
        }
    }

    public void openContainingDir(ListItems.CommonItem item) {
        // The parent directory is looked up and announced through a CreateDirSuccessEvent. The
        // file tab of the main frame is then opened, and the current activity is finished.
        ListItems.DirItem dir = MetaItemQuery.getDirItem(item.getParentKey(), false);

        EventCenter.getDefault().post(new CreateOperationFragment.CreateDirSuccessEvent(dir));
        Activity activity = getActivity();
        MainFrameActivity.launchToFileTab(activity);
        activity.finish();
    }

    @Override
    public void showBubbleFail(int rid) {
        showBubbleFail(this.getString(rid));
    }

    public void showBubbleSucc(int rid) {
        showBubbleSucc(this.getString(rid));
    }

    public boolean showCommonErrorCodeTips(int errCode) {
        // Delegates to VelneliaErrorTips with this fragment as the bubble listener. The return
        // value comes from that call.
        return VelneliaErrorTips.showErrorBubble(errCode, this);
    }

    @Override
    public boolean onDialogClick(int rid, Bundle extra) {
        switch (rid) {
            case 723: // 重命名确认
                renameText = getRenameText();
                // A missing dialog or target ends the rename without sending anything.
                if (renameText == null || renameTarget == null) {
                    clearRenameState();
                    break;
                }

                // Changing the extension of a non-7 item opens a confirmation first and keeps both
                // rename fields. For example, renaming "a.txt" to "a.doc" shows the dialog, and
                // 111 then renames using the stored renameText. Empty text skips this step and
                // reaches doRename, which rejects it.
                if (!renameText.equals("")) {
                    if (renameTarget.itemType != 7
                            && RenameDialogHelper.isExtensionChanged(renameText, renameTarget.getName())) {
                        RenameDialogHelper.showRenameExtDialog(EditableFragment.this);
                        break;
                    }
                }

                boolean ok = renameTarget != null ? doRename(renameTarget, renameText) : false;
                if (ok) {
                    clearRenameState();
                }
                break;
            case 724: // 重命名取消
                // Cancelling still calls refreshSelection with success, so edit mode ends and no
                // keys are added.
                clearRenameState();
                refreshSelection(4, true, new ArrayList<String>());
                break;
            case 721: // 下载确认
                downloadSelected();
                dismissDialog("tag_alert");
                break;
            case 211: // 修改扩展名取消
                clearRenameState();
                dismissDialog("tag_rename_ext");
                refreshSelection(4, true, new ArrayList<String>());
                break;
            case 111: // 修改扩展名确认
                // Empty stored text ends the rename without a request.
                if (TextUtils.isEmpty(renameText)) {
                    clearRenameState();
                    dismissDialog("tag_rename_ext");
                    break;
                }

                boolean succ = renameTarget != null ? doRename(renameTarget, renameText) : false;
                if (succ) {
                    clearRenameState();
                }
                dismissDialog("tag_rename_ext");
                break;
            case 722:
                dismissDialog("tag_alert");
                break;
        }

        return true;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back while editing consumes the key and requests the end of edit mode. Otherwise the
        // method returns false, so the caller can handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editing) {
                postEditEnd();
                return true;
            }

            LogUtils.logDebug("EditableFragment", "event: " + event.toString());
        }

        return false;
    }

    @Override
    public void onCommonItemsChanged(List<ListItems.CommonItem> list, int op) {
        selectedItems.clear();
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        selectedItems.addAll(list);
        this.dispatchMenuAction(op);
    }

    /**
     * An inner, non-static class, so each event holds a reference to the fragment that posted it.
     */
    public class EditEndEvent {
    }

    /**
     * Carries the copied list from getItems.
     */
    public class SelectionEvent {
        public List<ListItems.CommonItem> items;

        public SelectionEvent(List<ListItems.CommonItem> items) {
            this.items = items;
        }
    }
}
