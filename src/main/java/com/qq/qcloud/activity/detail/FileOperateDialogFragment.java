/*
 * Runs one chosen operation on a single list item from an invisible, full-screen dialog fragment.
 * newInstance packs the item and an action code into the arguments, onCreate reads them back and
 * builds the presenter, and onActivityCreated routes the code to a handler. Each handler either
 * starts a picker or another screen, shows a child confirm or input dialog, or calls the presenter
 * directly. Child dialog clicks come back through onDialogClick, picker results through
 * onActivityResult, and operation outcomes through onOperationResult, which informs the optional
 * listener and closes the fragment. The fields commonItem, newName and lastClickTime carry state
 * between these steps.
 */
package com.qq.qcloud.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.util.Pair;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.group.GroupListActivity;
import com.qq.qcloud.activity.group.photo.GroupFstLevelActivity;
import com.qq.qcloud.activity.picker.PickerChooseStoragePathActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.activity.secret.OpenSecretBoxActivity;
import com.qq.qcloud.activity.secret.SecretMainActivity;
import com.qq.qcloud.activity.secret.SecretPickerActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.AddAIActivity;
import com.qq.qcloud.btdownload.BTDownloadActivity;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.helper.DownloadHelper;
import com.qq.qcloud.helper.RenameDialogHelper;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.note.group.NoteGroupActivity;
import com.qq.qcloud.note.group.NoteGroupItem;
import com.qq.qcloud.print.PrintHelper;
import com.qq.qcloud.recycle.RecycleDays;
import com.qq.qcloud.share.ui.ShareOptionsDialogFragment;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import app.cache.BasicMetaQuery;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import ui.dialog.InputDialog;
import ui.dialog.OnDialogClickListener;
import event.EventCenter;
import app.space.SpaceLackDialogs;
import app.collect.CursorUtils;

/**
 * The fragment's own view is an empty layout in a transparent, undimmed window, so the user sees
 * only the child dialogs it shows and the activities it starts.
 */
@SuppressWarnings("rawtypes")
public class FileOperateDialogFragment extends BaseDialogFragment implements OnDialogClickListener, BaseDialogFragment.DismissListener {

    /**
     * Time in milliseconds of the last accepted save-confirm click; starting at 0 means the first
     * click always passes the 500 ms check in onSaveConfirmed.
     */
    public long lastClickTime = 0;

    /**
     * Set only in onCreate from the "item" argument; every handler works on this one item.
     */
    public ListItems.CommonItem commonItem;
    /**
     * Action code from the arguments, or -1 when the argument is missing.
     */
    public int action;
    /**
     * Trimmed rename input, kept between the rename dialog and the extension-change dialog so
     * click 111 can still use it; dismissRenameDialog resets it to null.
     */
    public String newName;
    /**
     * Optional callback; every use checks for null first.
     */
    public DetailActionCallback operationListener;
    /**
     * Created in onCreate, so handlers must not run before onCreate.
     */
    public DetailOperatePresenter operatePresenter;

    /**
     * The keys "item" and "action" must match the ones onCreate reads back.
     */
    public static FileOperateDialogFragment newInstance(ListItems.CommonItem item, int action) {
        Bundle args = new Bundle();
        args.putParcelable("item", item);
        args.putInt("action", action);
        FileOperateDialogFragment f = new FileOperateDialogFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Dispatches only after onCreate has filled commonItem and action and the host activity
     * exists, which the handlers need to start activities.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dispatchAction(action);
    }

    /**
     * A null item or the -1 default logs and closes at once; for example, action 32 shows the
     * delete dialog. Unknown codes fall to default and do nothing, leaving the fragment open.
     */
    public void dispatchAction(int action) {
        if (commonItem == null || action == -1) {
            Logger2.error("BaseDialogFragment", "start Action Failed");
            dismissAllowingStateLoss();
            return;
        }

        switch (action) {
            case 24:
                openGroupPicker();
                break;
            case 13:
                moveToNoteGroup();
                break;
            case 8:
                viewItemInfo();
                break;
            case 3:
                pickMoveDestination();
                break;
            case 7:
                saveToVelnelia();
                break;
            case 23:
                printItem();
                break;
            case 1:
                chooseDownloadPath();
                break;
            case 9:
                openBtDownload();
                break;
            case 32:
                showDeleteDialog();
                break;
            case 6:
                openFile();
                break;
            case 4:
                showRenameDialog();
                break;
            case 0:
                showShareDialog();
                break;
            case 5:
                goToMainFrame();
                break;
            case 2:
                shareItem();
                break;
            case 26:
                moveToSecretBox();
                break;
            case 27:
                moveOutOfSecretBox();
                break;
            case 28:
                copyToGroup();
                break;
            case 29:
                addToAi();
                break;
            default:
                break;
        }
    }

    /**
     * The window is set up before the empty layout is inflated and returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupDialogWindow();
        return inflater.inflate(R.layout.empty_dialog, container, false);
    }
    
    /**
     * Assumes getArguments() is non-null, so the fragment must be built through newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonItem = (ListItems.CommonItem) getArguments().getParcelable("item");
        // A missing action falls back to -1, which dispatchAction treats as a failure and
        // dismisses.
        action = getArguments().getInt("action", -1);
        operatePresenter = new DetailOperatePresenter();
    }

    /**
     * Touching outside cancels the dialog. The window is then made transparent, undimmed and full
     * screen.
     */
    public final void setupDialogWindow() {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    public void setOperationListener(DetailActionCallback listener) {
        this.operationListener = listener;
    }

    /**
     * Reports the outcome of an operation by code. On success, codes 32, 3, 27 and 26 hand the
     * item to the matching listener method, code 4 refreshes data and passes the new name, and
     * code 2 passes the favorite flag. Failures, and any other code, show msg in a bubble.
     */
    public void onOperationResult(int operation, boolean success, int retCode, String msg, ListItems.CommonItem commonItem) {
        switch (operation) {
            case 32:
                if (success) {
                    if (operationListener != null) {
                        operationListener.deleteFileSuc(commonItem);
                    }
                } else {
                    showBubbleFail(msg);
                }
                break;
            case 3:
                if (success) {
                    if (operationListener != null) {
                        operationListener.moveFileSuc(commonItem);
                    }
                } else {
                    showBubbleFail(msg);
                }
                break;
            case 4:
                if (success) {
                    if (operationListener != null) {
                        operationListener.notifyDataChange();
                        // Uses the commonItem parameter, which hides the field of the same name.
                        operationListener.rename(commonItem.getName());
                    }
                } else {
                    // For these two return codes no failure bubble is shown. Instead, a host
                    // activity that implements ItemSelectionListener receives the listener's
                    // current item.
                    if (retCode == 1020 || retCode == 1019) {
                        if (getActivity() instanceof ItemSelectionListener && operationListener != null) {
                            ((ItemSelectionListener) getActivity()).onItemSelected(operationListener.getItem());
                        }
                    } else {
                        showBubbleFail(msg);
                    }
                }
                break;
            case 2:
                if (success) {
                    if (operationListener != null) {
                        // Reads the favorite flag from the fragment's own field, not from the
                        // parameter.
                        operationListener.startMarkFavorite(this.commonItem.favorite);
                    }
                } else {
                    showBubbleFail(msg);
                }
                break;
            case 27:
                if (success) {
                    if (operationListener != null) {
                        operationListener.moveSecretFileToDirSuc(commonItem);
                    }
                } else {
                    showBubbleFail(msg);
                }
                break;
            case 26:
                if (success) {
                    if (operationListener != null) {
                        operationListener.moveDirFileToBoxSuc(commonItem);
                    }
                } else {
                    showBubbleFail(msg);
                }
                break;
            default:
                if (success) {
                    showBubbleSucc(msg);
                } else {
                    showBubbleFail(msg);
                }
                break;
        }
        // Reached for every code and every outcome, so each reported result closes the fragment.
        dismissAllowingStateLoss();
    }

    /**
     * Handles button ids from the child dialogs. 204 and 104 come from the delete dialog, 103 from
     * openFile's save dialog, 205 and 105 from the rename dialog, 111 and 211 while the
     * "tag_rename_ext" dialog is open, and 114 from the delete description link. The method
     * returns true only when a delete, save or rename was started.
     */
    @Override
    public boolean onDialogClick(int actionId, Bundle data) {
        switch (actionId) {
            case 204:
                // Cancelling the delete closes both the child dialog and this fragment.
                dismissDialog("tag_delete");
                dismissAllowingStateLoss();
                break;
            case 104:
                onDeleteConfirmed();
                return true;
            case 103:
                onSaveConfirmed();
                return true;
            case 205:
                dismissRenameDialog();
                dismissAllowingStateLoss();
                break;
            case 105:
                // Null means the rename dialog was no longer found, so there is nothing to rename.
                newName = getRenameInput();
                if (newName == null) {
                    dismissRenameDialog();
                    break;
                }
                // The extension check is skipped for an empty name and for items of fileType 7. An
                // empty name goes straight to renameItem, where validateRename decides.
                if (!newName.equals("") && commonItem.fileType != 7 && RenameDialogHelper.isExtensionChanged(newName, commonItem.getName())) {
                    // 后缀名发生了变化
                    RenameDialogHelper.showRenameExtDialog(this);
                } else {
                    // newName stays set here so a later extension confirmation can reuse it.
                    renameItem(newName);
                    return true;
                }
                break;
            case 111:
                // Confirms an extension change using the stored newName. If the name was cleared
                // in the meantime, both rename dialogs are closed instead.
                if (!TextUtils.isEmpty(newName)) {
                    renameItem(newName);
                    dismissDialog("tag_rename_ext");
                    return true;
                } else {
                    dismissDialog("tag_rename_ext");
                    dismissRenameDialog();
                }
                break;
            case 211:
                dismissRenameDialog();
                dismissDialog("tag_rename_ext");
                dismissAllowingStateLoss();
                break;
            case 114:
                // Opens the payment page and leaves this fragment and the delete dialog in place.
                VipPayWebViewActivity.openUrl(getActivity(), "an_wdkthy");
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Closes the save dialog first, then applies the debounce. For example, clicks at 1000 and
     * 1300 ms start one download, because 1300 - 1000 = 300 is not above 500. lastClickTime
     * changes only on an accepted click.
     */
    public final void onSaveConfirmed() {
        long currentTimeMillis = System.currentTimeMillis();
        AlertDialogFragment dialog = (AlertDialogFragment) getChildFragmentManager().findFragmentByTag("tag_save");
        if (null != dialog) {
            dialog.dismiss();
        }
        // ignore repeated clicks within 500 ms
        if (currentTimeMillis - lastClickTime > 500) {
            lastClickTime = currentTimeMillis;
            chooseDownloadPath();
        }
    }

    /**
     * Items where isDirType(1) holds skip the network check. When the check fails, the method
     * returns before dismissing, so the delete dialog stays open.
     */
    public final void onDeleteConfirmed() {
        AlertDialogFragment dialog = (AlertDialogFragment) getChildFragmentManager().findFragmentByTag("tag_delete");
        if (!commonItem.isDirType(1) && !checkAndShowNetworkStatus())
            return;
        if (null != dialog) {
            dialog.dismiss();
        }
        operatePresenter.deleteItem(this, commonItem);
    }

    /**
     * Clearing newName makes a later click 111 see an empty name and close instead of renaming.
     */
    public void dismissRenameDialog() {
        newName = null;
        dismissDialog("tag_rename");
    }

    /**
     * Trims the typed text, and returns null when no rename dialog is attached under "tag_rename".
     */
    public final String getRenameInput() {
        InputDialog dialog = (InputDialog) getChildFragmentManager().findFragmentByTag("tag_rename");
        if (dialog == null) {
            return null;
        }
        return dialog.inputText.getText().toString().trim();
    }

    /**
     * The network check comes first. validateRename returns a pair of an ok flag and an error
     * text. When valid, the rename dialog closes before the type-mismatch check, and only a
     * matching item goes to the presenter. When invalid, the dialog stays open and the text is
     * shown only if it is non-empty.
     */
    public final void renameItem(String fileName) {
        if (!checkAndShowNetworkStatus()) {
            return;
        }
        Pair<Boolean, String> pair = operatePresenter.validateRename(commonItem, fileName);
        if (pair.first) {
            dismissRenameDialog();
            if (commonItem.isTypeMismatched()) {
                showBubbleFail(R.string.file_type_not_matched);
            } else {
                operatePresenter.rename(this, commonItem, fileName);
            }
        } else {
            if (!TextUtils.isEmpty(pair.second)) {
                showBubbleFail(pair.second);
            }
        }
    }

    /**
     * Every variant is shown under "tag_delete" with 204 as negative and 104 as positive, so
     * onDialogClick and onDeleteConfirmed find it. Items where isDirType(1) holds get a fixed
     * description. Otherwise secret items get a red message with recycle wording, and the rest get
     * recycle-day tips.
     */
    public void showDeleteDialog() {
        boolean hasMultiDir = false;
        if (commonItem.isDirType(1)) {
            new AlertDialogFragment.Builder().setMessage(operatePresenter.getDeleteMessage(commonItem)).setMessageDesc(getResources().getString(R.string.localized_delete_file_word)).setNegativeId(204).setPositiveId(104).build().show(getChildFragmentManager(), "tag_delete");
        } else {
            // Duplicates are looked up only for file items flagged hasDuplicates that have a
            // non-empty sha.
            if (commonItem.hasDuplicates && commonItem instanceof ListItems.FileItem && !TextUtils.isEmpty(((ListItems.FileItem) commonItem).getSha())) {
                ArrayList<Long> list = BasicMetaQuery.queryDuplicateIds(commonItem.id, ((ListItems.FileItem) commonItem).getSha());
                // duplicateIds is overwritten only when the query finds ids; otherwise the item
                // keeps its previous value and the message gets no suffix.
                if (list.size() > 0) {
                    hasMultiDir = true;
                    commonItem.duplicateIds = list;
                }
            }

            String message = operatePresenter.getDeleteMessage(commonItem);
            if (hasMultiDir) {
                message += getString(R.string.delete_dir_all_files);
            }
            if (commonItem.isSecret) {
                AlertDialogFragment.Builder.create().setMessage(operatePresenter.getDeleteMessage(commonItem)).setMessageColor(getResources().getColor(R.color.transparent_red)).setMessageDesc(getResources().getString(R.string.recycle_delete_file_word)).setNegativeId(204).setPositiveButton(getResources().getString(R.string.recycle_ok), 104).build().show(getChildFragmentManager(), "tag_delete");
            } else {
                String recycle_days = RecycleDays.getDeleteTips(getResources());
                AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
                // Virtual items and fileType 6 get no recycle-day tip, so the shorter dialog below
                // is used.
                if (commonItem.isVirtual() || commonItem.fileType == 6) {
                    recycle_days = null;
                }
                builder.setMessageDesc(recycle_days);

                // The extra link (id 114) and the second description with 90 appear only when a
                // tip exists and the user is not a super VIP.
                if (!TextUtils.isEmpty(builder.getMessageDesc()) && !VelneliaApplication.getInstance().getUserInfo().isVipSuper()) {
                    builder.setMessage(message).setNegativeId(204).setPositiveId(104).setDescId(114).setMessageDescSec(this.getString(R.string.extend_time, 90)).build().show(getChildFragmentManager(), "tag_delete");
                } else {
                    builder.setMessage(message).setNegativeId(204).setPositiveId(104).build().show(getChildFragmentManager(), "tag_delete");
                }
            }
        }
    }

    /**
     * Toggles the favorite state through the presenter; the result arrives at onOperationResult
     * code 2. Local items are refused with a syncing notice.
     */
    public void shareItem() {
        if (ListItemUtils.isLocalItem(commonItem)) {
            showBubble(getString(R.string.note_item_share_in_syncing));
            return;
        }
        operatePresenter.toggleFavorite(this, commonItem);
    }

    /**
     * Started from the host activity with request 2003, which this fragment's onActivityResult
     * does not handle.
     */
    public void viewItemInfo() {
        ViewInfoActivity.startForResult(getActivity(), commonItem, 2003);
    }

    /**
     * Passes the item as a one-element list with mode 1.
     */
    public void openGroupPicker() {
        List<ListItems.CommonItem> srcItems = new ArrayList<ListItems.CommonItem>(1);
        srcItems.add(commonItem);
        GroupFstLevelActivity.start(getActivity(), 1, srcItems);
    }

    /**
     * The host is finished first. Virtual items stop there. Secret items post the parent key with
     * SecretMainActivity and reopen that screen with CLEAR_TOP and SINGLE_TOP, which reuses a
     * running instance. Other items post the parent directory as an event and open the file tab.
     */
    public void goToMainFrame() {
        getActivity().finish();
        if (!commonItem.isVirtual()) {
            if (commonItem.isSecret) {
                EventCenter.getInstance().post(new CreateOperationFragment.NameClassPair(commonItem.getParentKey(), SecretMainActivity.class));
                Intent intent = new Intent(getActivity(), SecretMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                ListItems.DirItem dirItem = MetaItemQuery.getDirItem(commonItem.getParentKey(), false);
                EventCenter.getInstance().post(new CreateOperationFragment.CreateDirSuccessEvent(dirItem));
                MainFrameActivity.launchToFileTab(getActivity());
            }
        }
    }

    /**
     * The item travels through an item cache under a key made unique by the current time, not
     * inside the intent. The result returns as request 104.
     */
    public final void moveToNoteGroup() {
        List<ListItems.CommonItem> commonItems = new ArrayList<ListItems.CommonItem>(1);
        commonItems.add(commonItem);
        String cacheKey = "move_2_group" + System.currentTimeMillis();
        MetaItemQuery.putItemCache(cacheKey, commonItems);
        NoteGroupActivity.startMove(getActivity(), this, cacheKey, 104);
    }

    /**
     * Requires VIP. When the secret box is open the presenter moves the item. Otherwise
     * OpenSecretBoxActivity starts without a request code, so the move is not resumed here
     * afterwards.
     */
    public void moveToSecretBox() {
        if (VelneliaApplication.getInstance().isVip()) {
            if (PreferenceUtil.isSecretBoxOpen()) {
                operatePresenter.moveToSecret(this, commonItem);
            } else {
                Activity a = getActivity();
                if (a != null) {
                    Intent intent = new Intent(a, OpenSecretBoxActivity.class);
                    intent.putExtra("request_type", 1);
                    a.startActivity(intent);
                }
            }
        } else {
            showBubbleFail(getString(R.string.secret_move_file_in_not_vip_info));
        }
    }

    /**
     * Extra keys must stay spelled as the picker reads them; the picked folder returns as request
     * 102.
     */
    public void moveOutOfSecretBox() {
        Intent intent = new Intent(getActivity(), PickerVelneliaFolderActivity.class);
        intent.putExtra("screct_type", true);
        intent.putExtra("screct_type_move_out_count", 1);
        PickerVelneliaFolderActivity.putSaveTo(intent);
        startActivityForResult(intent, 102);
        getActivity().overridePendingTransition(R.anim.push_up, 0);
    }

    /**
     * Only newItems is put in the cache; the host activity finishes right after the group list
     * starts.
     */
    public void copyToGroup() {
        List<ListItems.CommonItem> commonItems = new ArrayList<ListItems.CommonItem>();
        commonItems.add(commonItem);
        List<ListItems.CommonItem> newItems = new ArrayList<ListItems.CommonItem>();
        newItems.add(commonItem);
        String cacheKey = "copy-to-group" + String.valueOf(System.currentTimeMillis());
        MetaItemQuery.putItemCache(cacheKey, newItems);
        GroupListActivity.startGroupListForCopy(getActivity(), cacheKey);
        getActivity().finish();
    }

    /**
     * Both branches return through request 101. Secret items go to SecretPickerActivity with keys
     * from ListItemUtils.filterByType(items, 7). Other items open the folder picker with the
     * item's parent key passed as a filter key.
     */
    public void pickMoveDestination() {
        if (commonItem.isSecret) {
            List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();
            items.add(commonItem);
            Intent intent = new Intent(getActivity(), SecretPickerActivity.class);
            intent.putStringArrayListExtra("picked_dir_key_list", new ArrayList<String>(ListItemUtils.getCloudKeys(ListItemUtils.filterByType(items, 7))));
            intent.putExtra("picker_btn_ok_text", getString(R.string.move));
            startActivityForResult(intent, 101);
            getActivity().overridePendingTransition(R.anim.push_up, 0);

        } else {
            ArrayList<String> filterKeys = new ArrayList<String>();
            filterKeys.add(commonItem.getParentKey());

            Intent intent = new Intent(getApp(), PickerVelneliaFolderActivity.class);
            intent.putExtra("path_prefix", getString(R.string.save_to));
            PickerVelneliaFolderActivity.putFilterKeys(intent, filterKeys);
            PickerVelneliaFolderActivity.putSaveTo(intent);
            startActivityForResult(intent, 101);
            getActivity().overridePendingTransition(R.anim.activity_push_up_in, 0);
        }
    }

    /**
     * Also called when sharing succeeds. It notifies the listener, then closes.
     */
    @Override
    public void onDismissed() {
        if (null != operationListener) {
            operationListener.onOperationDialogDismiss();
        }
        dismissAllowingStateLoss();
    }

    /**
     * Notifies the listener after the dialog closes. onDestroy notifies again, so a single close
     * can reach onOperationDialogDismiss more than once.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (operationListener != null) {
            operationListener.onOperationDialogDismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (operationListener != null) {
            operationListener.onOperationDialogDismiss();
        }
    }

    /**
     * Null data means the picker gave nothing, so the fragment just closes. A null item finishes
     * the host and reports an empty selection. Otherwise a toast shows the target folder, the
     * download starts and the fragment closes.
     */
    @SuppressWarnings("unchecked")
    public void doDownload(Intent data) {
        if (data == null) {
            dismissAllowingStateLoss();
            return;
        }
        if (commonItem == null) {
            getActivity().finish();
            showBubbleFail(R.string.select_item_is_empty);
            dismissAllowingStateLoss();
            return;
        }

        String localDir = data.getStringExtra("LOCAL_DIR");
        ToastUtil.showToast(getContext(), getString(R.string.storage_tip_download_dir, CursorUtils.getDisplayPath(localDir)), 1);
        DownloadHelper.downloadSingleItem(data, commonItem, localDir, getActivity());
        dismissAllowingStateLoss();
    }

    /**
     * Request 4094 comes from chooseDownloadPath's storage picker. Result 100 asks for a local
     * path with request 100, whose OK result lands in case 100 below, and result 101 downloads at
     * once. For the other requests, any result other than RESULT_OK closes the fragment, and
     * network-dependent steps check the network first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4094) {
            if (resultCode == 100) {
                DownloadHelper.chooseLocalPath(getActivity(), commonItem, operatePresenter.isSecretFile(commonItem), data, 100);
            } else if (resultCode == 101) {
                doDownload(data);
            }
        } else {
            switch (requestCode) {
                case 100: {
                    if (resultCode == Activity.RESULT_OK) {
                        if (!checkAndShowNetworkStatus()) {
                            dismissAllowingStateLoss();
                            return;
                        }
                        doDownload(data);
                    } else {
                        dismissAllowingStateLoss();
                        return;
                    }
                }
                break;
                case 101: {
                    if (resultCode == Activity.RESULT_OK) {
                        if (!checkAndShowNetworkStatus()) {
                            dismissAllowingStateLoss();
                            return;
                        }
                        if (commonItem.isSecret) {
                            String targetDirKey = SecretPickerActivity.getPickedDir(data);
                            if (!TextUtils.isEmpty(targetDirKey)) {
                                operatePresenter.moveToDirPath(this, targetDirKey, commonItem);
                            }
                        } else {
                            final CommonBean item = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
                            if (item != null) {
                                operatePresenter.moveToDir(this, item, commonItem);
                            }
                        }
                    } else {
                        dismissAllowingStateLoss();
                        return;
                    }
                }
                break;
                case 103: {
                    if (resultCode == Activity.RESULT_OK) {
                        if (!checkAndShowNetworkStatus()) {
                            dismissAllowingStateLoss();
                            return;
                        }
                        final CommonBean item = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
                        // Moves the item into the folder picked by saveToVelnelia, by key and
                        // name.
                        operatePresenter.unloadFromGroup(this, commonItem, item.key, item.name);
                    } else {
                        dismissAllowingStateLoss();
                        return;
                    }
                }
                break;
                case 104: {
                    if (resultCode == Activity.RESULT_OK) {
                        // On success the note's group id is updated locally and the fragment stays
                        // open; otherwise it closes.
                        NoteGroupItem currentGroup = data.getParcelableExtra("intent_key_current_note_group");
                        if (currentGroup != null && commonItem instanceof ListItems.NoteItem) {
                            ((ListItems.NoteItem) commonItem).groupId = currentGroup.getGroupId();
                        } else {
                            dismissAllowingStateLoss();
                        }
                    } else {
                        dismissAllowingStateLoss();
                    }
                }
                break;
                case 102: {
                    if (resultCode == Activity.RESULT_OK) {
                        if (!checkAndShowNetworkStatus()) {
                            dismissAllowingStateLoss();
                            return;
                        }
                        final CommonBean item = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
                        if (item != null) {
                            operatePresenter.moveOutOfSecret(this, commonItem, item.key, item.name);
                        }
                    } else {
                        dismissAllowingStateLoss();
                        return;
                    }
                }
                break;
                default:
                    break;
            }
        }

        // Early returns above skip this super call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void addToAi() {
        // Only image items are passed; for anything else the activity gets null.
        AddAIActivity.launchWithItem(getActivity(), commonItem instanceof ListItems.ImageItem ? (ListItems.ImageItem) commonItem : null);
    }

    /**
     * Share type 0 is handed to the share dialog; the method is public and non-final.
     */
    public int getShareType() {
        return 0;
    }

    /**
     * The BT download screen is opened by the item's cloud key.
     */
    public void openBtDownload() {
        BTDownloadActivity.startWithCloudKey(getActivity(), commonItem.getCloudKey());
    }

    /**
     * A local copy opens in a system app. Without one, a dialog offers a download button with id
     * 103, which leads through onSaveConfirmed to chooseDownloadPath. Its negative id 203 has no
     * case in onDialogClick.
     */
    public void openFile() {
        String path = commonItem.getLocalPath();
        if (!TextUtils.isEmpty(path)) {
            FileIntent.openFileWithSystemApp((BaseFragmentActivity) getActivity(), path, commonItem.id);
        } else {
            new AlertDialogFragment.Builder().setMessage(getString(R.string.view_detail_download_and_open)).setNegativeId(203).setNegativeButton(getString(R.string.download), 103).build().show(getChildFragmentManager(), "tag_save");
        }
    }

    /**
     * Wraps the item in a one-element list for the print helper.
     */
    public void printItem() {
        if (commonItem == null) {
            return;
        }
        List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>(1);
        items.add(commonItem);
        PrintHelper.startPrint(getActivity(), items);
    }

    /**
     * Does nothing for non-file items, which leaves the fragment open. When the picker returns an
     * intent, the download starts at once; otherwise the choice arrives as request 4094.
     */
    @SuppressWarnings("unchecked")
    public void chooseDownloadPath() {
        if (commonItem instanceof ListItems.FileItem) {
            boolean isPicture = commonItem.fileType == 2;
            boolean isSecret = operatePresenter.isSecretFile(commonItem);
            Intent localPathIntent = PickerChooseStoragePathActivity.openPickerFromFragmentWithOptions(this,
                    4094,
                 ((ListItems.FileItem) commonItem).getFileSize(), 100, isPicture, isSecret, true);
            if (null != localPathIntent) {
                doDownload(localPathIntent);
            }
        }
    }

    /**
     * The input is capped at 256 characters, and the text selection ends where FileUtils2 computes
     * for this item. Clicks return through onDialogClick with 205 or 105.
     */
    public void showRenameDialog() {
        String name = commonItem.getName();
        int selectionEnd = FileUtils2.getNameSelectionEnd(commonItem);
        InputDialog.Builder builder = new InputDialog.Builder();
        builder.setMessage(name).setMaxInputSize(256).setTitle(getString(R.string.view_rename_dlg_title)).setNegaBtnId(205).setPosBtnId(105).
                setText1TextSelection(selectionEnd);
        BaseDialogFragment f = builder.create();
        f.setDialogClickListener(this);
        f.show(getChildFragmentManager(), "tag_rename");
    }

    /**
     * A full storage space shows the space dialog and stops. Otherwise the folder picker starts
     * with file_type 7, and its result is handled as request 103.
     */
    @SuppressWarnings("unchecked")
    public void saveToVelnelia() {
        if (SpaceLackDialogs.isSpaceFull()) {
            SpaceLackDialogs.showSpaceLackDialog(getActivity(), getFragmentManager());
            return;
        }
        Intent intent = new Intent(getActivity(), PickerVelneliaFolderActivity.class);
        intent.putExtra("file_type", 7);
        intent.putExtra("back_text", getString(R.string.action_save));
        PickerVelneliaFolderActivity.putSaveTo(intent);
        startActivityForResult(intent, 103);
    }

    /**
     * The share dialog goes into the activity's fragment manager, not the child one. On success,
     * onDismissed notifies the listener and closes this fragment.
     */
    public void showShareDialog() {
        if (ListItemUtils.isLocalItem(commonItem)) {
            showBubble(getString(R.string.note_item_share_in_syncing));
            return;
        }

        List<ListItems.CommonItem> shareItems = new ArrayList<ListItems.CommonItem>();
        shareItems.add(commonItem);
        ShareOptionsDialogFragment fragment = ShareOptionsDialogFragment.showShareDialogIndexed(shareItems, getActivity().getSupportFragmentManager(), "share", getShareType());
        if (fragment != null) {
            fragment.setSuccessListener(new ShareOptionsDialogFragment.ShareSuccessListener() {
                @Override
                public void onShareSuccess() {
                    onDismissed();
                }
            });
        }
    }

}
