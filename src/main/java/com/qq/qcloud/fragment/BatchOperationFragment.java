/*
 * Runs one batch action on the items supplied by a host, reports the outcome and then removes
 * itself. The caller sets operationId before the fragment is shown. onActivityCreated loads the
 * batch limit, finds the host (a parent fragment, otherwise the activity) and fetches its items.
 * It checks the network for every operation except favorite, then passes the list to
 * dispatchOperation. Favorite, move and the note recycle-bin actions start at once, while delete
 * first shows a confirmation whose buttons return through onDialogClick. Results reach CmdReceiver
 * or OperationCallback, which refresh the host's selection, show a message, close loading dialogs
 * and dismiss the fragment.
 */
package com.qq.qcloud.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.action.FileSystemServiceHelper;
import app.action.ValueCallback2;
import app.cache.BasicMetaQuery;
import app.thread.ThreadUtil2;
import app.note.action.RecycleBinClient;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import ui.dialog.OnDialogClickListener;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.DetailDataSource;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.ContentFragment;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.bean.GroupBean;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.recycle.RecycleDays;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.widget.TopToast;
import app.note.action.RecycleBinClient;

import java.util.ArrayList;
import java.util.List;

public class BatchOperationFragment extends BaseDialogFragment implements OnDialogClickListener {
    public String logTag = "BatchOperationFragment";
    public String deleteDialogTag = "tag_delete";
    public String deleteGroupDialogTag = "tag_delete_group";
    /**
     * Set by showDeleteConfirm so the confirm button in onDialogClick knows what to delete. It
     * stays null until that dialog has been shown.
     */
    public List<ListItems.CommonItem> selectedItems;
    /**
     * Read only by the group-delete button, id 40003, in onDialogClick.
     */
    public GroupBean targetGroup;

    /**
     * Replaced in onActivityCreated by the user's own limit when user info is available.
     */
    public int maxBatchSize = 10; //最大批量删除上限
    /**
     * Selects the batch action. The value -1 means unset, and onActivityCreated then dismisses at
     * once.
     */
    public int operationId = -1;
    /**
     * Starts true and is cleared in onCreateView, so isActive reports false until a view exists
     * and again after onDestroyView.
     */
    public boolean viewDestroyed = true;

    /**
     * A parent fragment that implements DetailDataSource wins. Otherwise the activity is cast, so
     * the activity must implement the interface, and a null activity gives null.
     */
    public final DetailDataSource findHost() {
        Fragment parent = getParentFragment();
        if (parent instanceof DetailDataSource) {
            return (DetailDataSource) parent;
        } else {
            return (DetailDataSource) getActivity();
        }
    }

    /**
     * The window is made transparent, undimmed and full screen, so this fragment shows no frame of
     * its own and only the child dialogs it opens are seen.
     */
    public final void setupDialogWindow() {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    /**
     * Chooses the wording from the count and item type. Zero items fall back to the generic count
     * message. One item gets a singular message for its type. Several items get a plural message
     * by type only when all share the first item's type, and otherwise the mixed message. For
     * example, three photos (type 2) give the photo message with 3, while two photos and a video
     * give the mixed message with 3.
     */
    public final String buildDeleteMessage(List<ListItems.CommonItem> items) {
        String delMessage;
        int count = items.size();
        int kind;

        if (count <= 0) {
            LogUtils.logError(logTag, "batch del items count <= 0!");
            delMessage = getString(R.string.dlg_delete_file_msg, count);
        } else if (count == 1) {
            ListItems.CommonItem item = items.get(0);
            kind = item.itemType;
            switch (kind) {
                case 2:
                    // 图片
                    delMessage = getString(R.string.dlg_delete_one_photo_msg);
                    break;
                case 4:
                    // 视频
                    delMessage = getString(R.string.dlg_delete_one_video_msg);
                    break;
                case 5:
                    // 音乐
                    delMessage = getString(R.string.dlg_delete_one_music_msg);
                    break;
                case 6:
                    // 记事
                    delMessage = getString(R.string.dlg_delete_one_note_msg);
                    break;
                case 7:
                    // 文件夹
                    delMessage = getString(R.string.dlg_delete_one_folder_msg);
                    break;
                default:
                    // 全部（文档等）
                    delMessage = getString(R.string.dlg_delete_one_file_msg);
                    break;
            }
        } else {
            // One item with a different type is enough to choose the mixed message, so the scan
            // stops at the first mismatch.
            int startKind = items.get(0).itemType;
            boolean isMix = false;
            for (ListItems.CommonItem item : items) {
                if (item.itemType != startKind) {
                    isMix = true;
                    break;
                }
            }
            if (isMix) {
                // 混合类型
                delMessage = getString(R.string.dlg_delete_mix_msg, count);
            } else {
                kind = items.get(0).itemType;
                switch (kind) {
                    case 2:
                        // 图片
                        delMessage = getString(R.string.dlg_delete_photo_msg, count);
                        break;
                    case 4:
                        // 视频
                        delMessage = getString(R.string.dlg_delete_video_msg, count);
                        break;
                    case 5:
                        // 音乐
                        delMessage = getString(R.string.dlg_delete_music_msg, count);
                        break;
                    case 6:
                        // 记事
                        delMessage = getString(R.string.dlg_delete_note_msg, count);
                        break;
                    case 7:
                        // 文件夹
                        delMessage = getString(R.string.dlg_delete_folder_msg, count);
                        break;
                    default:
                        // 全部（文档等）
                        delMessage = getString(R.string.dlg_delete_file_msg, count);
                        break;
                }
            }
        }

        return delMessage;
    }

    public final void showDeleteConfirm(List<ListItems.CommonItem> items) {
        boolean hasDup = false;
        for (ListItems.CommonItem item : items) {
            // The duplicate lookup runs only for files, and only when fewer than 10 items are
            // selected. Larger batches rely on the duplicate ids the items already carry.
            if (item.isFile() && items.size() < 10) {
                ListItems.FileItem fi = (ListItems.FileItem) item;
                if (!TextUtils.isEmpty(fi.getFileKey())) {
                    ArrayList<Long> ids = BasicMetaQuery.queryDuplicateIds(item.id, fi.getSha());// 查询所有重复文件的id
                    // The queried list replaces the stored one only when it is longer, so a stored
                    // list is never shortened.
                    if (ids.size() > item.duplicateIds.size()) {
                        item.duplicateIds = ids;// 设置重复id
                    }
                }
            }
            // Any item with duplicates, whether looked up here or already present, adds the
            // all-copies warning to the message.
            if (item.duplicateIds.size() > 0) {
                hasDup = true;
            }
        }

        String delMessage = buildDeleteMessage(items);

        if (hasDup) {
            delMessage += getString(R.string.delete_dir_all_files);
        }

        String deleteTip = RecycleDays.getDeleteTips(getResources());
        AlertDialogFragment.Builder b = new AlertDialogFragment.Builder();
        // The retention hint appears only when no item has type 6 and the app is not in team mode.
        if (ListItemUtils.filterByKind(items, 6).size() <= 0
                && !VelneliaApplication.getInstance().isTeamMode()) {
            b.setMessageDesc(deleteTip);
        }
        // Both variants use cancel id 40000 and confirm id 40002. Users who are not super VIP also
        // get button 40004, which opens the payment page in onDialogClick, plus a line built from
        // extend_time with 90.
        if (VelneliaApplication.getInstance().getUserInfo().isVipSuper()) {
            b.setMessage(delMessage).setNegativeId(40000).setPositiveId(40002).build().show(getChildFragmentManager(), deleteDialogTag);
        } else {
            b.setMessage(delMessage).setNegativeId(40000).setPositiveId(40002).setDescId(40004).setMessageDescSec(getString(R.string.extend_time, 90)).build().show(getChildFragmentManager(), deleteDialogTag);
        }
        // onDialogClick reads these items when the confirm button is pressed.
        selectedItems = items;
    }

    public final void submitFavorite(List<ListItems.CommonItem> items) {
        int count = items.size();
        // The note path applies only to a single note. Any other selection goes through
        // favoriteFiles.
        boolean isNote = (count == 1 && items.get(0).isNote());

        boolean isFavorite = true;

        // Only whether any file keys exist is passed on, as a flag to favoriteFiles.
        ArrayList<String> fileKeys = new ArrayList<>(items.size());
        for (ListItems.CommonItem item : items) {
            if (item instanceof ListItems.FileItem) {
                ListItems.FileItem fileItem = (ListItems.FileItem) item;
                final String fileKey = fileItem.getFileKey();
                if (item.isFile() && !TextUtils.isEmpty(fileKey)) {
                    fileKeys.add(fileKey);
                }
            }
        }

        ListItems.NoteItem noteItem = null;
        // A single note toggles its own favorite state. Otherwise the action adds favorites,
        // unless filterUnflagged returns no items, in which case it removes them.
        if (isNote && items.get(0) instanceof ListItems.NoteItem) {
            noteItem = (ListItems.NoteItem) items.get(0);
            isFavorite = !noteItem.favorite;
        } else if (ListItemUtils.filterUnflagged(items).size() == 0) {
            isFavorite = false;
        }
        int msgDoneId, msgWaitId;
        if (isFavorite) {
            msgWaitId = R.string.batch_add_favorite_ing;
            msgDoneId = R.string.add_favorite_succeed;
        } else {
            msgWaitId = R.string.batch_add_un_favorite_ing;
            msgDoneId = R.string.remove_favorite_succeed;
        }

        showLoadingDialog(true, getString(msgWaitId), 40000);

        if (isNote) {
            // Both paths pass the favorite action string, which is the only action
            // CmdReceiver.deliverResult acts on.
            FileSystemServiceHelper.favoriteNote(noteItem.getKey(), isFavorite, new CmdReceiver(this, ThreadUtil2.getHandler(), msgDoneId, "com.qq.qcloud.action.FAVORITE"));
        } else {
            FileSystemServiceHelper.favoriteFiles(items, isFavorite, fileKeys.size() > 0 ? true : false, new CmdReceiver(this, ThreadUtil2.getHandler(), msgDoneId, "com.qq.qcloud.action.FAVORITE"));
        }
    }

    /**
     * These static accessors let the nested result classes reach the host and the operation id of
     * the fragment they are given.
     */
    public static DetailDataSource getHost(BatchOperationFragment f) {
        return f.findHost();
    }

    public static int getOperationId(BatchOperationFragment f) {
        return f.operationId;
    }

    /**
     * Delivers a result to the fragment it holds through WeakResultReceiver, on the handler passed
     * in. A zero code with the favorite action gathers the changed keys, refreshes the host and
     * shows the stored success message. Any other code shows the returned error text. Both
     * outcomes close the loading dialogs and dismiss the fragment.
     */
    public static class CmdReceiver extends WeakResultReceiver<BatchOperationFragment> {

        public final int successMsgRes;

        public final String action;

        public CmdReceiver(BatchOperationFragment ref, Handler handler, int successMsgRes,
                           String action) {
            super(ref, handler);
            this.successMsgRes = successMsgRes;
            this.action = action;
        }

        @Override
        public void deliverResult(BatchOperationFragment f, int resultCode, Bundle resultData) {
            if (resultCode == 0) {
                // A success for any other action string is ignored, and the fragment stays open.
                if ("com.qq.qcloud.action.FAVORITE".equals(action)) {
                    final List<String> changed = new ArrayList<String>();
                    // A missing bundle or key list still refreshes the host, just with an empty
                    // list of changed keys.
                    if (resultData != null) {
                        ArrayList<String> keys = resultData
                                .getStringArrayList("com.qq.qcloud.extra.FILE_KEYS");
                        if (CollectionUtils.isNotEmpty(keys)) {
                            changed.addAll(keys);
                        }
                    }
                    DetailDataSource host = getHost(f);
                    if (host != null) {
                        host.refreshSelection(getOperationId(f), true, changed);
                    }
                    // The bubble is shown only while the fragment is attached. The dismiss calls
                    // below run either way.
                    if (f.isAdded()) {
                        f.showBubbleSuc(successMsgRes);
                    }

                    // The loading dialog may belong to the parent or to this fragment, so both are
                    // closed.
                    Fragment parent = f.getParentFragment();
                    if (parent != null) {
                        if (parent instanceof BaseFragment) {
                            ((BaseFragment) parent).dismissLoadingDialog();
                        } else if (parent instanceof ContentFragment) {
                            ((ContentFragment) parent).dismissLoadingDialog();
                        }
                    }
                    f.dismissLoadingDialog();
                    f.dismissAllowingStateLoss();
                }
            } else {
                String errorMsg = resultData
                        .getString("com.qq.qcloud.extra.ERROR_MSG");

                Fragment parent = f.getParentFragment();

                if (f.isAdded()) {
                    f.showBubbleFail(errorMsg);
                }
                if (parent != null) {
                    if (parent instanceof BaseFragment) {
                        ((BaseFragment) parent).dismissLoadingDialog();
                    } else if (parent instanceof ContentFragment) {
                        ((ContentFragment) parent).dismissLoadingDialog();
                    }
                }

                f.dismissLoadingDialog();
                f.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Moves the items into the folder the host currently shows. If the host has not loaded its
     * bean yet, a wait toast appears and nothing is sent.
     */
    public final void submitMove(List<ListItems.CommonItem> items) {
        CommonBean bean = (CommonBean) findHost().getBean();
        if (bean == null) {
            ToastUtils.showResToastContext(getApp(), R.string.loading_wait);
            return;
        }
        final String dstFileId = bean.key;
        //保险箱文件
        if (items.get(0).isSecret) {
            // The first item decides between the safe-box move and the ordinary move, so the whole
            // batch is treated as one kind.
            FileSystemServiceHelper.batchMoveSafeBoxFiles(items, dstFileId, new OperationCallback(this, R.string.batch_move_success));
        } else {
            FileSystemServiceHelper.moveById(items, dstFileId, new OperationCallback(this, R.string.batch_move_success));
        }
    }

    /**
     * Empty input returns before any request. Otherwise the note keys go to the recycle-bin
     * client, and its result comes back through OperationCallback.
     */
    public final void clearRecycleBin(List<ListItems.CommonItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        List<String> idList = collectNoteIds(items);
        RecycleBinClient client = new RecycleBinClient();
        client.clearNotes(idList, new OperationCallback(this, R.string.item_note_recycle_clear_success));
    }

    /**
     * Every item is cast to NoteItem, so the list must hold only notes. An empty input gives an
     * empty list.
     */
    public final List<String> collectNoteIds(List<ListItems.CommonItem> items) {
        final int size = items.size();
        List<String> idList = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {
            idList.add(((ListItems.NoteItem) items.get(i)).getKey());
        }
        return idList;
    }

    /**
     * Handles service results for the fragment it was given, on a Handler created on the
     * constructing thread. onReceiveResult routes the result map to handleSuccess or
     * handleFailure. Both end by closing the loading dialogs and dismissing the fragment.
     */
    public static class OperationCallback extends ValueCallback2<BatchOperationFragment> {

        public int messageRes;

        public OperationCallback(BatchOperationFragment f, int messageRes) {
            super(f, new Handler());
            this.messageRes = messageRes;
        }

        /**
         * A null fragment makes this a no-op. The toast prefers the message from the service and
         * falls back to the resource given at construction. It uses the application context, so it
         * works even after the fragment is gone.
         */
        public void handleSuccess(BatchOperationFragment f, List<String> changed, String msg) {
            if (f == null) {
                return;
            }

            DetailDataSource host = getHost(f);
            if (host != null) {
                host.refreshSelection(getOperationId(f), true, changed);
            }

            if (TextUtils.isEmpty(msg)) {
                ToastUtils.showTextToastContextTypeOnly(VelneliaApplication.getInstance(),
                        VelneliaApplication.getInstance().getResources().getString(messageRes),
                        TopToast.Type.SUCCEED);
            } else {
                ToastUtils.showTextToastContextTypeOnly(VelneliaApplication.getInstance(), msg,
                        TopToast.Type.SUCCEED);
            }
            Fragment parent = f.getParentFragment();
            if (parent != null) {
                if (parent instanceof BaseFragment) {
                    ((BaseFragment) parent).dismissLoadingDialog();
                } else if (parent instanceof ContentFragment) {
                    ((ContentFragment) parent).dismissLoadingDialog();
                }
            }
            f.dismissLoadingDialog();
            f.dismissAllowingStateLoss();
        }

        /**
         * The error bubble goes on the parent fragment rather than this one, and errCode is not
         * used.
         */
        public void handleFailure(BatchOperationFragment f, int errCode, String errMsg) {
            if (f == null) {
                return;
            }

            Fragment parent = f.getParentFragment();
            if (parent != null) {
                if (parent instanceof BaseFragment) {
                    BaseFragment parentFragment = ((BaseFragment) parent);
                    parentFragment.dismissLoadingDialog();
                    parentFragment.showBubbleFail(errMsg);
                } else if (parent instanceof ContentFragment) {
                    ContentFragment contentFragment = ((ContentFragment) parent);
                    contentFragment.dismissLoadingDialog();
                    contentFragment.showBubbleFail(errMsg);
                }
            }
            f.dismissLoadingDialog();
            f.dismissAllowingStateLoss();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onReceiveResult(BatchOperationFragment f, int resultCode, PackMap resultMap) {
            // A success with a missing or empty key list calls neither handler, so the fragment
            // stays open.
            if (resultCode == 0) {
                List<String> changed = (List<String>) resultMap.get("com.qq.qcloud.extra.FILE_KEYS");
                String msg = null;
                if (resultMap.containsKey("com.qq.qcloud.extra.MSG")) {
                    msg = (String) resultMap.get("com.qq.qcloud.extra.MSG");
                }
                if (CollectionUtils.isNotEmpty(changed)) {
                    handleSuccess(f, changed, msg);
                }
            } else {
                String errMsg = (String) resultMap.get("com.qq.qcloud.extra.ERROR_MSG");
                // The error code is unboxed from the map, so the map must hold an Integer under
                // this key.
                int errCode = (Integer) resultMap.get("com.qq.qcloud.extra.ERROR_CODE");
                handleFailure(f, errCode, errMsg);
            }
        }
    }

    /**
     * Works like clearRecycleBin, but asks the client to restore the notes instead of clearing
     * them.
     */
    public final void restoreFromRecycle(List<ListItems.CommonItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        List<String> idList = collectNoteIds(items);
        RecycleBinClient client = new RecycleBinClient();
        client.restoreNotes(idList, new OperationCallback(this, R.string.item_note_recycle_restore_success));
    }

    /**
     * Ids 2, 3, 32, 31 and 10 map to favorite, move, delete confirmation, recycle-bin clear and
     * restore. Any other id does nothing and leaves the fragment open.
     */
    public final void dispatchOperation(List<ListItems.CommonItem> items) {
        switch (operationId) {
            case 2:
                submitFavorite(items);
                break;
            case 3:
                submitMove(items);
                break;
            case 32:
                showDeleteConfirm(items);
                break;
            case 31:
                clearRecycleBin(items);
                break;
            case 10:
                restoreFromRecycle(items);
                break;
        }
    }

    /**
     * True only while the fragment is attached, not detached, not being removed and holding a
     * view. onDialogClick ignores clicks otherwise.
     */
    public boolean isActive() {
        return this.isAdded() && !this.isDetached() && !this.isRemoving() && !isViewDestroyed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        VelneliaApplication app = VelneliaApplication.getInstance();
        UserConfig.UserInfo userInfo = app.getUserInfo();
        if (userInfo != null) {
            // The user's limit replaces the default of 10 before the operation-id check.
            maxBatchSize = userInfo.getMaxBatchDirDeleteNumber();
            LogUtils.logDebug(logTag, "max operation item size:" + maxBatchSize);
        }
        // With no operation id, no host or an empty item list, the fragment dismisses itself
        // without acting.
        if (operationId == -1) {
            LogUtils.logInfo(logTag, "invalid op id");
            dismissAllowingStateLoss();
            return;
        }
        DetailDataSource host = findHost();
        if (host != null) {
            List<ListItems.CommonItem> items = host.getItems();
            if (CollectionUtils.isEmpty(items)) {
                dismissAllowingStateLoss();
                return;
            }

            // Favorite (2) skips the network check. Every other operation dismisses when
            // checkAndShowNetworkStatus returns false.
            if (operationId != 2
                    && !checkAndShowNetworkStatus()) {
                dismissAllowingStateLoss();
                return;
            }

            dispatchOperation(items);
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug(logTag, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setupDialogWindow();

        // Clearing the flag here makes isActive true from the moment the view exists.
        viewDestroyed = false;

        return inflater.inflate(R.layout.empty_dialog, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(logTag, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set after super, so dialog clicks that arrive once the view is gone are refused by
        // isActive.
        viewDestroyed = true;
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle data) {
        if (!isActive()) {
            return false;
        }

        switch (dialogId) {
            case 40000:
                // Cancel dismisses the whole fragment, not just the child dialog.
                dismissAllowingStateLoss();
                break;
            case 40002:
                // Confirm closes the confirmation and shows a loading dialog on the parent before
                // sending the delete. The first item again picks safe-box or ordinary delete, and
                // its isFile flag is passed for the whole batch.
                dismissDialog(deleteDialogTag);
                if (selectedItems != null) {
                    Fragment parent = getParentFragment();
                    String msg = getString(R.string.batch_delete_ing);
                    if (parent != null) {
                        if (parent instanceof BaseFragment) {
                            ((BaseFragment) parent).showLoadingDialog(msg);
                        } else if (parent instanceof ContentFragment) {
                            ((ContentFragment) parent).showLoadingDialog(true, msg);
                        }
                    }
                    if (selectedItems.get(0).isSecret) {//保险箱中的文件
                        FileSystemServiceHelper.batchDeleteSafeBoxFiles(selectedItems, new OperationCallback(this, R.string.batch_delete_success));
                    } else {
                        FileSystemServiceHelper.deleteFiles(selectedItems, selectedItems.get(0).isFile(), new OperationCallback(this, R.string.batch_delete_success));
                    }
                }
                break;
            case 40004: {
                // Opens the payment page with this fixed source string, and the fragment stays
                // open.
                VipPayWebViewActivity.openUrl(getActivity(), "an_wdkthy");
                break;
            }
            case 40003: {
                // Shows a loading dialog on this fragment, then deletes targetGroup by its name
                // and type.
                showLoadingDialog(true, getString(R.string.batch_delete_group_ing), 40000);
                FileSystemServiceHelper.deleteGroup(targetGroup.groupName, targetGroup.groupType, new OperationCallback(this, R.string.batch_delete_success));
                break;
            }
            default:
                return false;
        }
        return true;
    }
}
