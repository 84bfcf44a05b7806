/*
 * Runs single-item operations started from a FileOperateDialogFragment: rename, delete, move,
 * moving into or out of the safe box, saving a group file, and toggling favorite. It reports each
 * outcome through the fragment's onOperationResult with an integer operation code. Each operation
 * shows the fragment's loading dialog and picks a backend by item kind: GroupFileService for group
 * files, FileSystemServiceHelper for secret and ordinary items, or a background task for locally
 * sourced items. It then hands that backend a receiver. The receivers and GroupFileListener hold
 * the fragment only weakly, dismiss the loading dialog and apply a successful rename, move or
 * favorite change to the item before reporting. Group calls need initGroupService to have run, and
 * listener.setItem must be called before the request.
 */
package com.qq.qcloud.activity.detail;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.fragment.group.presenter.GroupItemListener;
import com.qq.qcloud.fragment.group.presenter.GroupFileService;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.BackgroundTask;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.PathUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.widget.TopToast;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.localized.LocalizedHelper;
import task.TaskRunner.TaskContext;
import app.thread.ThreadUtil2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DetailOperatePresenter {
    /**
     * Null until initGroupService runs; the group branches of rename, unloadFromGroup and
     * deleteItem check it and initialize it lazily together with listener.
     */
    public GroupFileService groupFileService;
    /**
     * Registered as an observer on groupFileService; its callbacks report the item stored by
     * setItem, not the one the service passes, so setItem must precede each group request.
     */
    public GroupFileListener listener;

    /**
     * 检测重命名
     */
    public Pair<Boolean, String> validateRename(ListItems.CommonItem item, String name) {
        // Returns (valid, message): the message is empty when valid or when item is null,
        // otherwise a localized reason. Checks run in order: empty name, empty base name for any
        // fileType other than 7, PathUtils.isValidFileName, then unchanged name. Example: for an
        // item named a.txt, the input a.txt, if accepted by isValidFileName, is still rejected
        // with the not-changed message, while b.txt returns (TRUE, "").
        if (item == null) {
            return new Pair<Boolean, String>(Boolean.FALSE, "");
        }
        if (name.equals("")) {
            String msg = VelneliaApplication.getInstance().getResources().getString(R.string.view_rename_is_null);
            return new Pair<Boolean, String>(Boolean.FALSE, msg);
        }
        // Type 7 items skip the base-name check, so for them only the full name has to be
        // non-empty.
        if (item.fileType != 7) {
            String suffix = FileUtils2.getBaseName(name);
            if (suffix.equals("")) {
                String msg = VelneliaApplication.getInstance().getResources().getString(R.string.view_rename_is_null);
                return new Pair<Boolean, String>(Boolean.FALSE, msg);
            }
        }
        if (PathUtils.isValidFileName(name)) {
            if (!name.equals(item.getName())) {
                return new Pair<Boolean, String>(Boolean.TRUE, "");
            } else {
                String msg = VelneliaApplication.getInstance().getResources().getString(R.string.invalidate_file_name_not_change);
                return new Pair<Boolean, String>(Boolean.FALSE, msg);
            }
        } else {
            String msg = VelneliaApplication.getInstance().getResources().getString(R.string.invalidate_file_name);
            return new Pair<Boolean, String>(Boolean.FALSE, msg);
        }
    }

    /**
     * 重命名
     */
    public void rename(final FileOperateDialogFragment dialog, ListItems.CommonItem item, String newName) {
        // The group check comes before isSecret. Group files finish through
        // listener.onItemChanged. Secret and ordinary items use an OperationResultReceiver with
        // code 4 that stores newName, so the item is renamed only after a successful result.
        String renameIng = VelneliaApplication.getInstance().getResources().getString(R.string.view_rename_ing);
        String renameSuc = VelneliaApplication.getInstance().getResources().getString(R.string.item_rename_success);
        if (item.isGroupFile()) {
            if (item instanceof ListItems.FileItem) {
                ListItems.FileItem fileItem = (ListItems.FileItem) item;
                // Lazy init also creates and registers listener, which the next lines use. Because
                // it runs only while groupFileService is null, the listener stays bound to the
                // dialog passed on the first group call.
                if (groupFileService == null) {
                    initGroupService(dialog);
                }

                String groupKey = fileItem.extInfo.groupKey;
                // Set before the request so the listener callback reports this item.
                listener.setItem(item);
                dialog.showLoadingDialog(renameIng);
                groupFileService.renameItemRemote(groupKey, fileItem.getFileKey(), fileItem.getParentKey(), fileItem, newName);
            } else {
                // Group operations read extInfo from a FileItem; any other item class gets an
                // error toast, and no loading dialog is shown.
                ToastUtils.showResToastContextType(VelneliaApplication.getInstance(), R.string.file_type_not_matched, TopToast.Type.ERROR);
            }
        } else if (item.isSecret) {
            dialog.showLoadingDialog(renameIng);
            OperationResultReceiver receiver = new OperationResultReceiver(dialog, item, 4, renameSuc);
            receiver.setNewName(newName);
            // Secret items of type 7 use the directory-attribute call; every other secret type
            // uses the file rename call.
            if (item.fileType == 7) {
                FileSystemServiceHelper.modifySafeBoxDirAttr(item.getCloudKey(), item.getName(), newName, receiver);
            } else {
                FileSystemServiceHelper.renameSafeBoxFile(item.getCloudKey(), item.getName(), newName, receiver);
            }
        } else {
            OperationResultReceiver receiver = new OperationResultReceiver(dialog, item, 4, renameSuc);
            receiver.setNewName(newName);
            dialog.showLoadingDialog(renameIng);
            FileSystemServiceHelper.renameFile(item.getCloudKey(), item.getParentKey(), item.getName(), newName, item.fileType, receiver);
        }
    }

    /*
     * 转存群文件
     */
    public void unloadFromGroup(final FileOperateDialogFragment dialog, final ListItems.CommonItem item, String developKey, String groupName) {
        // Sends one group FileItem to saveItemsToServer as a one-element list, with the group key,
        // owner uin and uploader uin from extInfo plus the caller's developKey and groupName. The
        // outcome arrives through GroupFileListener, not an OperationResultReceiver.
        String unloadIng = VelneliaApplication.getInstance().getString(R.string.view_unload_ing);
        if (item instanceof ListItems.FileItem) {
            ListItems.FileItem fileItem = (ListItems.FileItem) item;
            String groupKey = fileItem.extInfo.groupKey;
            long groupOnwerUin = fileItem.extInfo.groupOwnerUin;
            List<ListItems.FileItem> list = new ArrayList<>();
            list.add(fileItem);
            if (groupFileService == null) {
                initGroupService(dialog);
            }
            listener.setItem(item);
            dialog.showLoadingDialog(unloadIng);
            groupFileService.saveItemsToServer(groupKey, groupOnwerUin, developKey, groupName, fileItem.extInfo.uploadUin, item.getParentKey(), item.getFileKey(), list, null);
        } else {
            ToastUtils.showResToastContextType(VelneliaApplication.getInstance(), R.string.file_type_not_matched, TopToast.Type.ERROR);
        }
    }

    /**
     * 删除项
     */
    public void deleteItem(final FileOperateDialogFragment dialog, final ListItems.CommonItem item) {
        // Branch order matters: an item with source 1 is removed only through LocalizedHelper even
        // if it is also a group or secret item. After that come the group branch, the secret
        // branch, the invalid-localId branch and finally the normal delete. Every branch reports
        // code 32 on completion.
        final String deleteIng = VelneliaApplication.getInstance().getString(R.string.view_delete_ing);
        final String deleteSuc = VelneliaApplication.getInstance().getString(R.string.batch_delete_success);

        if (item.hasSource(1)) {
            dialog.showLoadingDialog(deleteIng);
            // removeLocalized runs off the main thread. onPostExecute checks isAdded because the
            // fragment may have been detached while the task ran, and it reports success without
            // inspecting any result.
            BackgroundTask.execute(new BackgroundTask<Void>() {
                @Override
                public Void doInBackground(TaskContext ctx) {
                    LocalizedHelper.removeLocalized(item.getFileId());
                    return null;
                }

                @Override
                public void onPostExecute(TaskContext ctx, Void result) {
                    if (dialog.isAdded()) {
                        dialog.dismissLoadingDialog();
                        dialog.onOperationResult(32, true, 0, deleteSuc, item);
                    }
                }
            });
        } else if (item.isGroupFile()) {
            if (item instanceof ListItems.FileItem) {
                ListItems.FileItem fileItem = (ListItems.FileItem) item;
                if (groupFileService == null) {
                    initGroupService(dialog);
                }

                String groupKey = fileItem.extInfo.groupKey;
                listener.setItem(item);
                dialog.showLoadingDialog(deleteIng);
                groupFileService.deleteItem(groupKey, item.getFileKey(), item.getParentKey(), item);
            } else {
                ToastUtils.showResToastContextType(VelneliaApplication.getInstance(), R.string.file_type_not_matched, TopToast.Type.ERROR);
            }
        } else if (item.isSecret) {
            List<ListItems.CommonItem> list = new ArrayList<>();
            list.add(item);
            dialog.showLoadingDialog(deleteIng);
            FileSystemServiceHelper.batchDeleteSafeBoxFiles(list, new OperationResultReceiver(dialog, item, 32, deleteSuc));
        } else if (item.localId == -1) { // 无效 id 时直接回调成功
            // No loading dialog is shown here, since the result is reported immediately.
            dialog.onOperationResult(32, true, 0, deleteSuc, item);
        } else {
            dialog.showLoadingDialog(deleteIng);
            FileSystemServiceHelper.deleteFileItem(item, item.fromAlbum, new OperationResultReceiver(dialog, item,
                    32, deleteSuc));
        }
    }

    /**
     * 移动（单文件）
     */
    public void moveToDir(final FileOperateDialogFragment dialog, CommonBean dirInfo, final ListItems.CommonItem item) {
        // Moves by id into dirInfo.key. The receiver keeps that key, so on success
        // item.setParentKey(dirInfo.key) runs before the fragment is told, with code 3.
        List<ListItems.CommonItem> list = new ArrayList<>();
        list.add(item);

        String moveIng = VelneliaApplication.getInstance().getString(R.string.batch_move_ing);
        String moveSuc = VelneliaApplication.getInstance().getString(R.string.batch_move_success);
        dialog.showLoadingDialog(moveIng);
        OperationResultReceiver receiver = new OperationResultReceiver(dialog, item, 3, moveSuc);
        receiver.setTargetPath(dirInfo.key);
        FileSystemServiceHelper.moveById(list, dirInfo.key, receiver);
    }

    /**
     * 移动（单文件）
     */
    public void moveToDirPath(final FileOperateDialogFragment dialog, final String path, final ListItems.CommonItem item) {
        // Same flow as moveToDir but through the safe-box batch move with a path string; on
        // success the path becomes the item's parent key.
        List<ListItems.CommonItem> list = new ArrayList<>();
        list.add(item);

        String moveIng = VelneliaApplication.getInstance().getString(R.string.batch_move_ing);
        String moveSuc = VelneliaApplication.getInstance().getString(R.string.batch_move_success);
        dialog.showLoadingDialog(moveIng);
        OperationResultReceiver receiver = new OperationResultReceiver(dialog, item, 3, moveSuc);
        receiver.setTargetPath(path);
        FileSystemServiceHelper.batchMoveSafeBoxFiles(list, path, receiver);
    }

    /**
     * 移动到隐私空间
     */
    public void moveToSecret(final FileOperateDialogFragment dialog, final ListItems.CommonItem item) {
        // Wraps the item in a one-element list for the batch safe-box call and reports code 26;
        // the receiver changes nothing on the item.
        List<ListItems.CommonItem> list = new ArrayList<>();
        list.add(item);
        String moveInIng = VelneliaApplication.getInstance().getString(R.string.secret_move_file_in_ing);
        String moveInSuc = VelneliaApplication.getInstance().getString(R.string.secret_move_file_in_succ);
        dialog.showLoadingDialog(moveInIng);
        FileSystemServiceHelper.moveInSafeBox(list, new OperationResultReceiver(dialog, item, 26, moveInSuc));
    }

    /**
     * 移出隐私空间
     */
    public void moveOutOfSecret(final FileOperateDialogFragment dialog, final ListItems.CommonItem item, String selectedDir, String selectedDirId) {
        // selectedDir and selectedDirId are passed through unchanged. The result is reported with
        // code 27, and the item is not modified locally.
        List<ListItems.CommonItem> list = new ArrayList<>();
        list.add(item);
        String moveOutIng = VelneliaApplication.getInstance().getString(R.string.secret_move_file_out_ing);
        String moveOutSuc = VelneliaApplication.getInstance().getString(R.string.secret_move_file_out_succ);
        dialog.showLoadingDialog(moveOutIng);
        FileSystemServiceHelper.moveOutSafeBox(list, selectedDir, selectedDirId, new OperationResultReceiver(dialog,
                item, 27, moveOutSuc));
    }

    /**
     * 收藏、取消收藏
     */
    public void toggleFavorite(final FileOperateDialogFragment dialog, final ListItems.CommonItem item) {
        // The requested state is always the inverse of item.favorite. item.favorite itself changes
        // only in BottomActionReceiver after a success, so a failed request leaves it as it was.
        String message = "";
        String suc = "";
        if (!item.favorite) {  //收藏
            message = VelneliaApplication.getInstance().getResources().getString(R.string.add_favorite_ing);
            suc = VelneliaApplication.getInstance().getResources().getString(R.string.add_favorite_succeed);
        } else {    //取消收藏
            message = VelneliaApplication.getInstance().getResources().getString(R.string.un_favorite_ing);
            suc = VelneliaApplication.getInstance().getResources().getString(R.string.remove_favorite_succeed);
        }

        // Holds at most the local path of an album FileItem. Only whether it is non-empty is sent,
        // as a boolean argument of favoriteFileItem.
        final ArrayList<String> albumIdSet = new ArrayList<>(1);
        if(item.fromAlbum && (item instanceof ListItems.FileItem)){
            albumIdSet.add(((FileItem) item).getLocalPath());
        }
        // Type 6 items go through favoriteNote with only the cloud key. Other types also send the
        // parent key, the name and the local path, which is an empty string for items that are not
        // FileItems.
        if (item.fileType == 6) {    //备忘录
            BottomActionReceiver receiver = new BottomActionReceiver(dialog, item, 2, suc);
            receiver.setFavorite(!item.favorite);
            dialog.showLoadingDialog(message);
            FileSystemServiceHelper.favoriteNote(item.getCloudKey(), !item.favorite, receiver);
        }
        else {
            String localFavoriteImagePath = "";
            if (item instanceof ListItems.FileItem) {
                ListItems.FileItem fileItem = (ListItems.FileItem) item;
                localFavoriteImagePath = fileItem.getLocalPath();
            }
            BottomActionReceiver receiver = new BottomActionReceiver(dialog, item, 2, suc);
            receiver.setFavorite(!item.favorite);
            dialog.showLoadingDialog(message);
            FileSystemServiceHelper.favoriteFileItem(item.getCloudKey(), item.getParentKey(), item.getName(), localFavoriteImagePath,  !item.favorite, albumIdSet.size()>0, receiver);
        }
    }

    /**
     * 删除项的提示字符串
     */
    public String getDeleteMessage(ListItems.CommonItem item) {
        // Maps fileType to a localized confirmation text: types 5, 4, 2, 6 and 7 each have their
        // own string, and any other value falls back to the generic file message.
        String deleteOne = "";
        switch (item.fileType) {
            case 5:
                deleteOne = VelneliaApplication.getInstance().getString(R.string.dlg_delete_one_music_msg);
                break;
            case 4:
                deleteOne = VelneliaApplication.getInstance().getString(R.string.dlg_delete_one_video_msg);
                break;
            case 2:
                deleteOne = VelneliaApplication.getInstance().getString(R.string.dlg_delete_one_photo_msg);
                break;
            case 6:// Note
                deleteOne = VelneliaApplication.getInstance().getString(R.string.dlg_delete_one_note_msg);
                break;
            case 7:
                deleteOne = VelneliaApplication.getInstance().getString(R.string.dlg_delete_one_folder_msg);
                break;
            default:
                deleteOne = VelneliaApplication.getInstance().getString(R.string.dlg_delete_one_file_msg);
        }
        return deleteOne;
    }

    public final void initGroupService(FileOperateDialogFragment dialog) {
        // Fetches the GroupFileService singleton and registers a new GroupFileListener bound to
        // dialog. The callers in this class invoke it only while groupFileService is null, so it
        // runs once per presenter.
        groupFileService = GroupFileService.getInstance();
        listener = new GroupFileListener(dialog);
        groupFileService.addObserver(listener);
    }

    /**
     * 是否是隐私空间文件
     */
    public boolean isSecretFile(ListItems.CommonItem item) {
        // Returns false for null or for any item that is not a FileItem; only a FileItem's
        // isSecret flag is read.
        boolean isSecretFile = false;
        if (item != null && (item instanceof ListItems.FileItem)) {
            isSecretFile = ((ListItems.FileItem) item).isSecret;
        }
        return isSecretFile;
    }

    /**
     * Receiver for favorite toggling that holds the fragment weakly and is built with the
     * fragment's handler. Unlike OperationResultReceiver, it does not check isAdded before
     * touching the dialog.
     */
    public static class BottomActionReceiver extends WeakResultReceiver<FileOperateDialogFragment> {
        public int actionType;
        public String successMessage;
        public boolean favorite;
        public ListItems.CommonItem item;

        public BottomActionReceiver(final FileOperateDialogFragment dialog, ListItems.CommonItem item, int actionType, String successMessage) {
            super(dialog, dialog.getHandler());
            this.actionType = actionType;
            this.successMessage = successMessage;
            this.item = item;
        }

        @Override
        public void deliverResult(FileOperateDialogFragment dialog, int resultCode, Bundle data) {
            dialog.dismissLoadingDialog();
            // resultCode 0 is success. On failure, the error code and message are read from the
            // extras bundle and passed on in place of successMessage.
            if (resultCode == 0) {
                // Only action 2 copies the requested favorite state onto the item, and only on
                // success.
                if (actionType == 2) {
                    item.favorite = favorite;
                }
                dialog.onOperationResult(actionType, true, 0, successMessage, item);
            } else {
                // The unboxing cast requires the error-code extra to be present whenever the
                // result is non-zero.
                int errorCode = (Integer) data.get("com.qq.qcloud.extra.ERROR_CODE");
                String errorMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                dialog.onOperationResult(actionType, false, errorCode, errorMsg, item);
            }
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }
    }

    /**
     * Callback for FileSystemServiceHelper operations. newName and targetPath are optional and are
     * used only for codes 4 and 3.
     */
    public static class OperationResultReceiver extends WeakResultCallback<FileOperateDialogFragment> {
        public int operationType;
        public String successMessage;
        public String newName;
        public CommonItem item;
        public String targetPath;

        public OperationResultReceiver(final FileOperateDialogFragment dialog, CommonItem item, int operationType, String successMessage) {
            super(dialog);
            this.successMessage = successMessage;
            this.operationType = operationType;
            this.item = item;
        }

        @Override
        public void onReceiveResult(final FileOperateDialogFragment dialog, int resultCode, final PackMap resultData) {
            // Collects the outcome on the calling thread, then copies it into finals for the
            // UI-thread runnable. successMessage is non-null exactly when resultCode is 0, and
            // that later selects which text is shown.
            String successMessage = null;
            String errorMessage = null;
            int errorCode = 0;
            boolean success = false;
            if (resultCode == 0) {
                success = true;
                successMessage = this.successMessage;
            } else {
                success = false;
                errorCode = (Integer) resultData.get("com.qq.qcloud.extra.ERROR_CODE");
                errorMessage = (String) resultData.get("com.qq.qcloud.extra.ERROR_MSG");
            }
            final boolean _success = success;
            final String _successMessage = successMessage;
            final String _errorMessage = errorMessage;
            final int _errorCode = errorCode;
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be gone or detached when the result arrives; in that case
                    // the result is dropped, including the item update.
                    if (dialog != null && dialog.isAdded()) {
                        dialog.dismissLoadingDialog();

                        // Example: a code-4 success with newName b.txt renames the item before
                        // onOperationResult, and a code-3 success with a targetPath moves it under
                        // that parent key. An empty newName or targetPath, or any failure, leaves
                        // the item unchanged.
                        if ((operationType == 4) && _success && !TextUtils.isEmpty(newName)) {
                            item.setName(newName);
                        } else if (operationType == 3 && _success && !TextUtils.isEmpty(targetPath)) {
                            item.setParentKey(targetPath);
                        }
                        dialog.onOperationResult(operationType, _success, _errorCode, _successMessage == null ? _errorMessage : _successMessage, item);
                    }
                }
            });
        }

        public void setTargetPath(String targetPath) {
            this.targetPath = targetPath;
        }

        public void setNewName(String newName) {
            this.newName = newName;
        }
    }

    /**
     * Observer on the GroupFileService singleton. It keeps the fragment in a WeakReference so the
     * long-lived service does not hold it, and it reports the item stored by setItem.
     */
    public static class GroupFileListener extends GroupItemListener {
        public CommonItem item;
        public WeakReference<FileOperateDialogFragment> viewRef;

        public GroupFileListener(FileOperateDialogFragment dialog) {
            this.viewRef = new WeakReference<FileOperateDialogFragment>(dialog);
        }

        @Override
        public void onMoved2(final boolean success, List<CommonItem> items, final String message) {
            // Reports with code 32 and error code 0; the items list passed by the service is not
            // used.
            FileOperateDialogFragment view = viewRef.get();
            if (view != null && view.isAdded()) {
                view.dismissLoadingDialog();
                view.onOperationResult(32, success, 0, message, item);
            }
        }

        @Override
        public void onDeleted(final boolean success, final String message) {
            {
                FileOperateDialogFragment view = viewRef.get();
                if (view != null && view.isAdded()) {
                    view.dismissLoadingDialog();
                    view.onOperationResult(32, success, 0, message, item);
                }
            }
        }

        @Override
        public void onItemChanged(final boolean success, CommonItem item, final int opt, final String message) {
            // Reports code 4 with opt in the error-code slot, and reports the stored item rather
            // than the item parameter.
            FileOperateDialogFragment view = viewRef.get();
            if (view != null && view.isAdded()) {
                view.dismissLoadingDialog();
                view.onOperationResult(4, success, opt, message, this.item);
            }
        }

        public void setItem(ListItems.CommonItem item) {
            this.item = item;
        }

    }
}
