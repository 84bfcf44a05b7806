/*
 * Runs one file operation on a group's files from a dialog fragment. The host supplies the group,
 * folder and selected items through GroupFileActionHost, setAction picks the operation, and
 * onActivityCreated dispatches to download, delete, rename, open, save-to-folder or the AI entry.
 * Each operation either acts at once or shows a child confirm or input dialog whose button ids
 * come back through onDialogClick. That handler finishes the work through GroupFileService and
 * reports start or cancel to the host via updateOperationState. The listener must be set before
 * onCreate, because loadArguments copies the group, folder and selection from it at that point.
 */
package app.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.group.GroupDetailActivity;
import com.qq.qcloud.activity.picker.PickerChooseStoragePathActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.AddAIActivity;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.fragment.group.presenter.GroupFileService;
import com.qq.qcloud.helper.RenameDialogHelper;
import com.qq.qcloud.utils.AssertUtil;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import ui.dialog.InputDialog;
import ui.dialog.OnDialogClickListener;
import app.space.SpaceLackDialogs;

public class GroupFileActionDialog extends BaseDialogFragment implements OnDialogClickListener {

    /**
     * Operation code set by setAction and read once in onActivityCreated; 1, 4, 6, 7, 29 and 32
     * each start an operation, and any other value starts none.
     */
    public int action;
    public Group group;
    public DirItem dirItem;
    /**
     * Host that supplies the data and receives updateOperationState and doDownload calls; cleared
     * in onDestroy.
     */
    public GroupFileActionHost listener;
    public GroupFileService fileService;

    /**
     * New list filled in loadArguments from the host's selection, so adding to or removing from
     * the host's list later does not change it.
     */
    public List<ListItems.CommonItem> selectedItems;
    /**
     * Subset of the selection returned by filterVisibleItems in confirmDeleteItems;
     * deleteSelectedItems deletes only these.
     */
    public List<ListItems.CommonItem> deletableItems;

    public ListItems.CommonItem renameTarget;    // 重命名的文件目录
    /**
     * renameTarget and newName hold the pending rename between the input dialog's confirm (105)
     * and the extension prompt's confirm (111), and are cleared by resetRenameState.
     */
    public String newName;

    /**
     * Contract the hosting screen fulfils; the operation codes passed to updateOperationState are
     * the same values used for action (1, 4, 32).
     */
    public interface GroupFileActionHost {
        Group getGroup();

        DirItem getDirItem();

        List<ListItems.CommonItem> getSelectedItems();

        void doDownload(Intent intent);

        /**
         * 更新是否进行某项操作的状态位
         * @param action    操作码
         * @param state     true表示已经开始操作，false表示已经退出当前操作
         */
        void updateOperationState(int action, boolean state);
    }

    /**
     * Clears the pending rename and dismisses the rename input if it is still a child of this
     * dialog.
     */
    public void resetRenameState() {
        renameTarget = null;
        newName = null;
        dismissDialog("tag_rename");
    }

    /**
     * Runs the local checks before the network check, so network status is only checked for a
     * well-formed name, and the unchanged-name check comes last. For an item whose type is not 7,
     * a name like 'report' fails because it has no extension, while 'report.txt' goes on to the
     * file-name check. Returns false at the first failing check.
     */
    public final boolean validateRename(ListItems.CommonItem renameTarget, String newName) {
        String itemOldName = renameTarget.getName();

        if (newName.equals("")) {
            showBubbleFail(R.string.view_rename_is_null);
            return false;
        }

        String extName = "";
        if (renameTarget.type != 7) {

            extName = FileUtils2.getExtension(newName);
            if (extName.equals("")) {
                showBubbleFail(R.string.view_rename_is_null);
                return false;
            }
        }

        if (!AssertUtil.isValidFileName(newName)) {
            showBubbleFail(R.string.invalidate_file_name);
            return false;
        }

        boolean hasNetwork = checkAndShowNetworkStatus();
        if (!hasNetwork) {
            LogUtils.logDebug("BaseDialogFragment", "No network.");
            return false;
        }

        // 文件名没改变，不需要
        if (newName.equals(itemOldName)) {
            LogUtils.logDebug("BaseDialogFragment", "Name had not changed.");
            showBubbleFail(R.string.invalidate_file_name_not_change);
            return false;
        }

        return true;
    }

    /**
     * Returns null when the dialog is hosted by any other activity, so callers must check the
     * result.
     */
    public GroupDetailActivity getGroupDetailActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof GroupDetailActivity) {
            return (GroupDetailActivity) activity;
        }
        return null;
    }

    /**
     * Loading hints are shown by the GroupDetailActivity host; under any other activity this does
     * nothing.
     */
    @Override
    public void showLoadingDialog(String hint) {
        GroupDetailActivity activity = getGroupDetailActivity();
        if (activity != null) {
            activity.showLoadingDialog(hint);
        }
    }

    /**
     * 执行文件删除操作
     */
    public void deleteSelectedItems() {
        // Runs after the user confirms (104); an empty or unset deletableItems only shows the
        // failure bubble and deletes nothing.
        if (deletableItems == null || deletableItems.size() <= 0) {
            showBubbleFail(getString(R.string.share_group_delete_other_owner_files_fail));
            return;
        }

        GroupFileService fileService = this.fileService;
        fileService.deleteItems(group, dirItem, deletableItems);

        showLoadingDialog(getString(R.string.view_delete_ing));
    }

    /**
     * Proceeds only if validateRename passes. It then shows the loading hint, issues the rename,
     * marks operation 4 as started, clears the pending state and closes this dialog. On failure
     * the pending fields stay set.
     */
    public void commitRename() {
        if (validateRename(renameTarget, newName)) {
            showLoadingDialog(getString(R.string.view_rename_ing));

            fileService.renameItem(group, dirItem, renameTarget, newName);

            listener.updateOperationState(4, true);

            resetRenameState();
            dismissAllowingStateLoss();
        }
    }

    /**
     * Does nothing without a listener, leaving group, dirItem and selectedItems null, so
     * setListener must be called before the fragment is created.
     */
    public final void loadArguments() {

        if (listener == null) {
            return;
        }

        group = listener.getGroup();
        dirItem = listener.getDirItem();

        selectedItems = new ArrayList<ListItems.CommonItem>();
        if (CollectionUtils.isNotEmpty(listener.getSelectedItems())) {
            selectedItems.addAll(listener.getSelectedItems());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug("BaseDialogFragment", "onCreate");
        loadArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Dispatched once the host activity exists, so getActivity and the child fragment manager
        // are usable for the dialogs and launches that follow.
        switch (action) {
            case 1:
                downloadItems();
                break;
            case 32:
                confirmDeleteItems();
                break;
            case 4:
                showRenameItem();
                break;

            case 6:
                openFile();
                break;

            case 7:
                chooseSaveFolder();
                break;
            case 29:
                openAiFromItem();
                break;
        }
    }

    /**
     * 检查选中的文件是否是本人所有，确定是否可以删除
     */
    public final void confirmDeleteItems() {

        // Example: 5 selected and 3 deletable gives the partial-delete prompt with 5 - 3 = 2; 5 of
        // 5 gives the mixed prompt with 5; 0 deletable shows only a bubble and no confirm.
        deletableItems = fileService.filterVisibleItems(group, selectedItems);

        String hint;
        if (deletableItems.size() > 0 && selectedItems.size() == deletableItems.size()) {
            hint = getString(R.string.dlg_delete_mix_msg, selectedItems.size());
            showDeleteConfirm(hint);
        } else if (deletableItems.size() == 0) {
            showBubbleFail(R.string.share_group_delete_other_owner_files_fail);
        } else {
            hint = getString(R.string.share_group_delete_has_other_owner_files,
                    selectedItems.size() - deletableItems.size());
            showDeleteConfirm(hint);
        }
    }

    /**
     * Uses only the first selected item; anything that is not an ImageItem is passed on as null.
     */
    public final void openAiFromItem() {
        ListItems.CommonItem item = selectedItems.get(0);
        if (!(item instanceof ListItems.ImageItem)) {
            item = null;
        }
        AddAIActivity.launchWithItem(getActivity(), (ListItems.ImageItem) item);
        dismissAllowingStateLoss();
    }

    /**
     * Opens the first selected item directly when it has a local path. Otherwise it asks to
     * download first, and that prompt's buttons (103 download, 203 cancel) are handled in
     * onDialogClick under tag_save.
     */
    public final void openFile() {
        if (selectedItems == null || selectedItems.size() == 0) {
            showBubbleFail(R.string.select_item_is_empty);
            return;
        }

        ListItems.CommonItem item = selectedItems.get(0);

        String path = item.getLocalPath();
        if (!TextUtils.isEmpty(path)) {
            FileIntent.openFileWithSystemApp((BaseFragmentActivity) getActivity(), path, item);

            dismissAllowingStateLoss();
        } else {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
            builder.setMessage(getString(R.string.view_detail_download_and_open))
                    .setNegativeId(203).setPositiveButton(getString(R.string.download), 103);
            builder.build().show(getChildFragmentManager(), "tag_save");
        }
    }

    /**
     * Renames only the first selected item, prefilling its current name with a selection type
     * chosen from the item by FileUtils2.
     */
    public final void showRenameItem() {
        if (selectedItems == null || selectedItems.size() == 0)  {
            showBubbleFail(R.string.select_item_is_empty);
            return;
        }

        ListItems.CommonItem item = selectedItems.get(0);
        showRenameInput(item.getName(), FileUtils2.getSelectionType(item));
    }

    /**
     * 执行文件下载操作
     */
    public final void downloadItems() {
        int selectedCount = selectedItems.size();
        // Example: 4 selected giving 3 ids, not 4, shows a confirm prompt. All 4 ids go straight
        // to downloadToStorage. No ids shows the not-supported bubble and closes the dialog.
        long[] noteIds = ListItemUtils.toIdArray(ListItemUtils.removeKinds(selectedItems, 6));

        if (noteIds != null && noteIds.length > 0) {
            if (noteIds.length == selectedCount) {
                downloadToStorage();
            } else {
                showDownloadConfirm(getString(R.string.batch_download_file_with_note));
            }
        } else {
            showBubbleFail(getString(R.string.batch_download_note_not_supported));
            dismissAllowingStateLoss();
        }
    }

    public final void chooseSaveFolder() {
        // 空间满的时候不让保存
        if (SpaceLackDialogs.isSpaceFull()) {
            SpaceLackDialogs.showSpaceLackIfNeeded(getActivity(), getFragmentManager());
            return;
        }

        // 启动目录选择器
        Intent intent = new Intent(getActivity(), PickerVelneliaFolderActivity.class);
        intent.putExtra("file_type", 7);
        PickerVelneliaFolderActivity.putSaveTo(intent);
        // The picker is started from the host activity with request code 74, so its result goes to
        // the activity, not to this dialog, which is dismissed right away.
        getActivity().startActivityForResult(intent, 74);
        getActivity().overridePendingTransition(R.anim.push_up, 0);

        dismissAllowingStateLoss();
    }

    /**
     * The setters return this so the host can chain setListener, setFileService and setAction
     * before showing the dialog.
     */
    public GroupFileActionDialog setListener(GroupFileActionHost host) {
        listener = host;
        return this;
    }

    public GroupFileActionDialog setFileService(GroupFileService fileService) {
        this.fileService = fileService;
        return this;
    }

    public GroupFileActionDialog setAction(int action) {
        this.action = action;
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the host reference when the fragment is destroyed.
        setListener(null);
    }

    /**
     * 删除多个文件之前展示的的对话框
     *
     */
    public final void showDeleteConfirm(String msg) {
        // Title-only InputDialog with the input hidden; its confirm 104 and cancel 204 return
        // through onDialogClick, and tag_delete lets that handler dismiss it.
        InputDialog.Builder builder = new InputDialog.Builder();
        builder.setTitle(msg).setShowInput(false)
                .setNegativeButtonId(204).setPositiveButtonId(104);
        builder.create().show(getChildFragmentManager(), "tag_delete");
    }

    /**
     * 单个文件重命名是弹出的输入对话框
     *
     * @param text 建议名称
     * @param selectionType 弹出时的选中类型
     */
    public final void showRenameInput(String text, int selectionType) {
        // The tag tag_rename is what case 105 looks up to read the typed text and what
        // resetRenameState dismisses; input is limited to 256 characters.
        InputDialog.Builder builder = new InputDialog.Builder();
        builder.setInputText(text).setMaxLength(256).setTitle(getString(R.string.view_rename_dlg_title))
                .setNegativeButtonId(205).setPositiveButtonId(105)
                .setSelection(selectionType);
        builder.create().show(getChildFragmentManager(), "tag_rename");
    }

    public final void showDownloadConfirm(String msg) {
        // Shares tag_save and the 103/203 ids with the download prompt in openFile, so the same
        // onDialogClick cases serve both.
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setMessage(msg).setNegativeId(203).setPositiveId(103);
        builder.build().show(getChildFragmentManager(), "tag_save");
    }

    @Override
    public void dismissDialog(String tag) {
        // Only child fragments of this dialog are searched; an unknown tag does nothing.
        Fragment f = getChildFragmentManager().findFragmentByTag(tag);
        if (f != null && f instanceof DialogFragment) {
            DialogFragment df = (DialogFragment) f;
            df.dismiss();
        }
    }

    public final void downloadToStorage() {
        long size = 0;
        // Example: two FileItems of size 10 and 20 plus a non-file item give size 30; only
        // FileItem sizes are summed.
        for (ListItems.CommonItem selectedItem: selectedItems) {
            if (selectedItem instanceof ListItems.FileItem) {
                size += ((ListItems.FileItem) selectedItem).getFileSize();
            }
        }

        Intent intent = PickerChooseStoragePathActivity.openPickerFromActivity(getActivity(),
                4094, size, 4095);
        // The picker intent is handed to the host only when both it and the listener exist; this
        // dialog closes in either case.
        if (intent != null && listener != null) {
            listener.doDownload(intent);
        }

        dismissAllowingStateLoss();
    }

    @Override
    public boolean onDialogClick(int messageType, Bundle msg) {
        // Every path through this switch returns true.
        switch (messageType) {
            case 103:
                listener.updateOperationState(1, true);
                dismissDialog("tag_save");
                downloadToStorage();
                // 继续执行 203 的处理
            case 203:
                // After a confirmed download, the shared tail also reports operation 1 as ended
                // and closes the prompt and this dialog.
                listener.updateOperationState(1, false);
                dismissDialog("tag_save");
                dismissAllowingStateLoss();
                break;

            case 111:
                // Case 111 answers the extension-change prompt opened from case 105: with a
                // pending name it commits the rename, otherwise it only clears state.
                if (TextUtils.isEmpty(newName)) {
                    dismissDialog("tag_rename_ext");
                    resetRenameState();
                } else {
                    commitRename();
                    dismissDialog("tag_rename_ext");
                }
                break;
            case 211:
                // Declining the extension change drops the pending rename and closes both the
                // prompt and this dialog.
                resetRenameState();
                dismissDialog("tag_rename_ext");
                dismissAllowingStateLoss();
                break;

            case 204: {
                listener.updateOperationState(32, false);
                dismissDialog("tag_delete");
                dismissAllowingStateLoss();
                return true;
            }

            case 104: {
                // Deletes only the deletableItems chosen earlier by confirmDeleteItems, then marks
                // operation 32 as started.
                deleteSelectedItems();

                listener.updateOperationState(32, true);
                dismissDialog("tag_delete");
                dismissAllowingStateLoss();
                return true;
            }

            case 205:
                // Cancelling the rename input reports operation 4 as ended and drops any pending
                // rename.
                listener.updateOperationState(4, false);
                resetRenameState();
                dismissAllowingStateLoss();
                return true;

            case 105: {
                // The rename applies to the first selected item, so an empty selection stops here
                // and leaves this dialog open.
                if (selectedItems == null || selectedItems.size() == 0) {
                    showBubbleFail(R.string.select_item_is_empty);
                    return true;
                }

                InputDialog inputDialog = (InputDialog) getChildFragmentManager().findFragmentByTag("tag_rename");
                // Without the input dialog there is no text to read, so the click goes on to the
                // final return.
                if (inputDialog == null) {
                    break;
                }
                renameTarget = selectedItems.get(0);
                // Trimmed text, so '  a.txt ' becomes 'a.txt'; it is stored in the field so case
                // 111 can commit it later.
                newName = inputDialog.inputText.getText().toString().trim();
                // 检查名称是否合法，不合法弹出确认
                boolean isFileNameValid = newName.equals("") || renameTarget.type == 7
                        || !RenameDialogHelper.isExtensionChanged(newName, selectedItems.get(0).getName());
                // An empty name, a type-7 item or an unchanged extension skips the prompt; an
                // empty name then fails inside validateRename with its own bubble.
                if (!isFileNameValid) {
                    RenameDialogHelper.showRenameExtDialog(this);
                } else {
                    commitRename();
                }
                return true;
            }

        }
        return true;
    }
}
