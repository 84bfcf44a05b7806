/*
 * Dialog fragment that runs one name-entry operation picked by the model ID in its arguments:
 * create a folder by ID, create a group, rename a group, or create a folder under a parent key.
 * The chosen DirOperation shows an InputDialog as a child fragment once the activity is created. A
 * positive click reaches onDialogClick, which calls submit to check the network, validate the
 * name, reject known duplicates, show the loading dialog and send the request with the operation
 * as its result callback. onReceiveResult waits 500 ms, dismisses the loading dialog, lets
 * onResult decide whether this fragment closes, then asks the DetailDataSource host to refresh.
 */
package com.qq.qcloud.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.detail.DetailDataSource;
import com.qq.qcloud.activity.group.photo.fragment.GroupFstLevelFragment;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.PathUtils;

import java.util.ArrayList;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.cache.AlbumDao;
import ui.dialog.BaseDialogFragment;
import ui.dialog.InputDialog;
import ui.dialog.OnDialogClickListener;
import events.EventDispatcher;
import app.model.PhotoGroup;

public class CreateOperationFragment extends BaseDialogFragment implements OnDialogClickListener {

    /**
     * Set in onCreate; it stays null when the model ID matches no operation, and then
     * onActivityCreated and onDialogClick skip it.
     */
    public DirOperation operation;

    /**
     * The parent fragment is checked before the activity, so a parent that is a DetailDataSource
     * wins; returns null when neither is one.
     */
    public final DetailDataSource findHost() {
        Fragment parent = getParentFragment();
        if (parent instanceof DetailDataSource) {
            return (DetailDataSource) parent;
        }
        if (getActivity() instanceof DetailDataSource) {
            return (DetailDataSource) getActivity();
        }
        return null;
    }

    /**
     * Transparent background, no dimming and a full-screen layout, so only the child input dialog
     * is visible; it needs getDialog to be non-null, which holds inside onCreateView.
     */
    public final void setupDialogWindow() {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * The input dialog is shown only after the activity exists, because it is added through
     * getChildFragmentManager.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (operation != null) {
            operation.showDefaultDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must be set by newInstance or newInstanceByKey; a missing parent ID reads
        // as 0 and a missing parent key as null.
        int modelID = getArguments().getInt("KEY_MODEL_ID");
        long parentDirId = getArguments().getLong("KEY_PARENT_ID");
        String parentKey = getArguments().getString("KEY_PARENT_KEY");

        // 按模型ID选择操作：新建目录、新建合集、重命名合集、按key新建目录
        if (modelID == 1101) {
            operation = new NewDirOperation(this, parentDirId);
        } else if (modelID == 2) {
            operation = new CreateGroupOperation(this, parentDirId);
        } else if (modelID == 3) {
            operation = new RenameGroupOperation(this, parentDirId);
        } else if (modelID == 1104) {
            operation = new NewKeyDirOperation(this, parentKey);
        } else {
            // An unknown model ID leaves operation null and closes the fragment right away.
            dismissAllowingStateLoss();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        findHost();

        setupDialogWindow();

        return inflater.inflate(R.layout.empty_dialog, container, false);

    }

    @Override
    public void onDestroyView() {
        findHost();
        super.onDestroyView();
    }

    public static DetailDataSource getHost(CreateOperationFragment fragment) {
        return fragment.findHost();
    }

    /**
     * Event asking the screen of the given class to open the directory with the given key (for
     * example after items were moved there).
     */
    public static class NameClassPair {
        public final String name;
        public final Class<?> type;

        public NameClassPair(String name, Class<?> type) {
            this.name = name;
            this.type = type;
        }
    }

    /**
     * Inner class, so it uses the outer fragment's strings, bubbles, dialogs and handler; the
     * WeakResultCallback holds the host fragment for the request result.
     */
    public abstract class DirOperation extends WeakResultCallback<CreateOperationFragment> {

        /**
         * Parent folder ID for new folders, the album ID for renames, and 0 for key-based folders.
         */
        public long parentDirId;

        /**
         * Name last sent to the server, kept so a duplicate-name reply can suggest a new name from
         * it.
         */
        public String lastName;

        public abstract int getModelId();

        public abstract String getTitle();

        public abstract String getProgressText();

        public abstract boolean onResult(boolean isOk, int ret, String msg, PackMap data);

        public abstract boolean isNameDuplicate(String name);

        public abstract void request(String name);

        public DirOperation(CreateOperationFragment host, long dirId) {
            super(host);
            this.parentDirId = dirId;
        }

        /**
         * submit passes a trimmed name, so a name of only spaces counts as empty here.
         */
        public boolean checkNameValid(String name) {
            if (name.equals("")) {
                showBubbleFail(R.string.folder_name_cannot_null);
                return false;
            }
            return true;
        }

        public String getDefaultName() {
            return "";
        }

        /**
         * Input limit for folder names; the group operations lower it to 30.
         */
        public int getMaxLength() {
            return 85;
        }

        public int getDuplicateTitle() {
            return R.string.dir_duplicate_title;
        }

        /**
         * The tag "op_new_dir" is how onDialogClick finds this dialog; 1110 is the negative and
         * 1112 the positive button ID.
         */
        public final void showDialog(String title, int maxLen, String content) {
            InputDialog.Builder builder = new InputDialog.Builder();
            builder.setTitle(title).setNegaBtnId(1110).setMaxInputSize(maxLen).setPosBtnId(1112);
            builder.setMessage(content);
            builder.create().show(getChildFragmentManager(), "op_new_dir");
        }

        /**
         * Opens a new input dialog with the duplicate-name title, prefilled with the suggested
         * name.
         */
        public void showDuplicateDialog(String content) {
            showDialog(getString(getDuplicateTitle()), getMaxLength(), content);
        }

        public void showDefaultDialog() {
            showDialog(getTitle(), getMaxLength(), getDefaultName());
        }

        public String formatName(String name) {
            return PathUtils.suggestNewName(name);
        }

        /**
         * The order matters: network, then validity, then local duplicate check, and only then is
         * the input dialog closed and the request sent.
         */
        public void submit(final InputDialog dialog) {
            if (!checkAndShowNetworkStatus()) {
                return;
            }
            String name = dialog.inputText.getText().toString().trim();
            if (!checkNameValid(name)) {
                return;
            }
            // A local duplicate keeps the dialog open: its text becomes the suggested name, the
            // cursor goes to the end and the title switches to the duplicate title.
            if (isNameDuplicate(name)) {
                // 同名
                String realName = formatName(name);
                dialog.inputText.setText(realName);
                dialog.inputText.setSelection(realName.length());
                dialog.setTitle(getString(getDuplicateTitle()));
                return;
            }
            dialog.dismissAllowingStateLoss();
            showLoadingDialog(true, getProgressText(), 1111);
            // lastName is set before request so that a duplicate reply can build its suggestion
            // from the name actually sent.
            Logger2.logDebug("CreateOperationFragment:", "start request dir name:" + name + " parentDirId:" + parentDirId);
            // 开始创建请求
            lastName = name;
            request(name);
        }

        @Override
        public void onReceiveResult(CreateOperationFragment host, final int ret, final PackMap data) {
            // ret 0 means success; any other value reads the error code and message from data,
            // which must then hold an Integer error code.
            if (ret == 0) {
                Logger2.logInfo("devlog", "CreateOperationFragment:action success");
                // Both branches wait 500 ms before touching the dialogs, then handle the result on
                // the fragment's handler.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        boolean toBeClose = onResult(true, 0, null, data);
                        // onResult returns false to keep this fragment open, for example when it
                        // has shown a new duplicate-name dialog.
                        if (toBeClose) {
                            dismissAllowingStateLoss(); // 关闭dialog
                        }
                        // The host is asked to refresh with this operation's model ID, the success
                        // flag and an empty list.
                        DetailDataSource host = getHost(CreateOperationFragment.this);
                        if (host != null) {
                            host.refreshSelection(getModelId(), true, new ArrayList<>());
                        }
                    }
                }, 500);
            } else {
                final int errorCode = (Integer) data.get("com.qq.qcloud.extra.ERROR_CODE");
                final String errorMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                Logger2.logInfo("CreateOperationFragment:", "action fail " + errorCode);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        boolean toBeClose = onResult(false, errorCode, errorMsg, data);
                        if (toBeClose) {
                            dismissAllowingStateLoss(); // 关闭dialog
                        }
                        DetailDataSource host = getHost(CreateOperationFragment.this);
                        if (host != null) {
                            host.refreshSelection(getModelId(), false, new ArrayList<>());
                        }
                    }
                }, 500);
            }
        }

    }

    public class NewDirOperation extends DirOperation {

        public NewDirOperation(CreateOperationFragment host, long dirId) {
            super(host, dirId);
        }

        @Override
        public int getModelId() {
            return 1101;
        }

        @Override
        public String getTitle() {
            return getString(R.string.new_dir_title);
        }

        @Override
        public String getProgressText() {
            return getString(R.string.folder_create_ing);
        }

        /**
         * No local check; a duplicate folder is only found from the server's 1051 reply.
         */
        @Override
        public boolean isNameDuplicate(String name) {
            return false;
        }

        /**
         * On success it shows a bubble and, if still attached, posts a CreateDirSuccessEvent with
         * the new item and the current activity class.
         */
        @Override
        public boolean onResult(boolean isOk, int ret, String msg, PackMap data) {
            if (isOk) {
                FragmentActivity activity = getActivity();
                showBubbleSuc(R.string.create_dir_suc);
                if (activity != null) {
                    ListItems.CommonItem item = (ListItems.CommonItem) data.get("com.qq.qcloud.filesystem.COMMONITEM");
                    EventDispatcher.getInstance().post(new CreateDirSuccessEvent(item, activity.getClass()));
                    Logger2.logDebug("CreateOperationFragment:", "Broadcast CreateDirSuccessEvent.");
                }
            } else {
                dismissLoadingDialog();
                // 1051 is handled as a duplicate name (the existing comment's same-name case): a
                // new dialog offers a suggested name and false keeps this fragment open.
                if (ret == 1051) {
                    // 同名
                    showDuplicateDialog(PathUtils.suggestNewName(lastName));
                    return false;
                } else if (ret == 1028) {
                    showBubbleFail(R.string.folder_create_exceed_max_num);
                } else if (ret == 25707) {
                    // For 25707 the activity is finished first, then the server message is shown.
                    getActivity().finish();
                    showBubbleFail(msg);
                } else {
                    showBubbleFail(msg);
                }
            }
            // Every other outcome, success or failure, lets onReceiveResult close the fragment.
            return true;
        }

        @Override
        public void request(String name) {
            FileSystemServiceHelper.createDirById(parentDirId, name, this);
        }
    }

    /**
     * Holds a text and the class it is addressed to.
     */
    public static class TextEvent {

        public final Class<?> targetClass;

        public final String text;

        public TextEvent(String text, Class<?> clazz) {
            targetClass = clazz;
            this.text = text;
        }
    }

    /**
     * activityClass tells receivers which screen the new folder was created from.
     */
    public static class CreateDirSuccessEvent {

        public final Class<?> activityClass;

        public final ListItems.CommonItem item;

        public CreateDirSuccessEvent(ListItems.CommonItem item, Class<?> clazz) {
            activityClass = clazz;
            this.item = item;
        }

        /**
         * Without a class, the event is addressed to MainFrameActivity.
         */
        public CreateDirSuccessEvent(ListItems.CommonItem item) {
            activityClass = MainFrameActivity.class;
            this.item = item;
        }
    }

    /**
     * Unlike folders, group names are checked locally against existing groups and with
     * PathUtils.isValidName, and they are limited to 30 characters.
     */
    public class CreateGroupOperation extends DirOperation {

        public CreateGroupOperation(CreateOperationFragment host, long dirId) {
            super(host, dirId);
        }

        @Override
        public int getModelId() {
            return 2;
        }

        @Override
        public int getDuplicateTitle() {
            return R.string.dir_duplicate_group_name_title;
        }

        @Override
        public String getTitle() {
            return getString(R.string.new_group_title);
        }

        @Override
        public String getProgressText() {
            return getString(R.string.create_ing_image_group);
        }

        @Override
        public boolean isNameDuplicate(String name) {
            return PhotoGroup.hasName(name);
        }

        @Override
        public boolean onResult(boolean isOk, int ret, String msg, PackMap data) {
            if (isOk) {
                showBubbleSuc(R.string.image_group_create_suc);
            } else {
                dismissLoadingDialog();
                // 210012 is handled as a repeated group name: a fail bubble, then a new dialog
                // with a suggested name, and the fragment stays open.
                if (ret == 210012) {
                    // 同名
                    showBubbleFail(R.string.image_group_name_repeat);
                    showDuplicateDialog(PathUtils.suggestNewName(lastName));
                    return false;
                } else {
                    showBubbleFail(msg);
                }
            }
            return true;
        }

        @Override
        public int getMaxLength() {
            return 30;
        }

        /**
         * An empty name and an invalid name each have their own message; both stop submit before
         * any request.
         */
        @Override
        public boolean checkNameValid(String name) {
            if (name.equals("")) {
                showBubbleFail(R.string.group_name_cannot_null);
                return false;
            }
            if (!PathUtils.isValidName(name)) {
                showBubbleFail(R.string.group_name_invalid);
                return false;
            }
            return true;
        }

        @Override
        public void request(String name) {
            FileSystemServiceHelper.createFileGroup(name, this);
        }
    }

    /**
     * 重命名合集，成功后交给GroupFstLevelFragment处理
     */
    public class RenameGroupOperation extends DirOperation {

        /**
         * parentDirId holds the album ID here; getDefaultName and request look the album up with
         * it.
         */
        public RenameGroupOperation(CreateOperationFragment host, long dirId) {
            super(host, dirId);
        }

        @Override
        public int getModelId() {
            return 3;
        }

        @Override
        public String getTitle() {
            return getString(R.string.rename_group_title);
        }

        @Override
        public String getProgressText() {
            return getString(R.string.rename_ing_image_group);
        }

        @Override
        public boolean isNameDuplicate(String name) {
            return PhotoGroup.hasName(name);
        }

        /**
         * On success the new name from the result's RESULT entry is handed to a
         * GroupFstLevelFragment parent, if that is the parent.
         */
        @Override
        public boolean onResult(boolean isOk, int ret, String msg, PackMap data) {
            if (isOk) {
                Fragment parent = getParentFragment();
                if (parent != null && parent instanceof GroupFstLevelFragment) {
                    ((GroupFstLevelFragment) parent).addAlbumItem(parentDirId, (String) data.get("com.qq.qcloud.extra.RESULT"));
                }
            } else {
                dismissLoadingDialog();
                if (ret == 210012) {
                    // 同名
                    showBubbleFail(R.string.image_group_name_repeat);
                    showDuplicateDialog(PathUtils.suggestNewName(lastName));
                    return false;
                } else {
                    showBubbleFail(msg);
                }
            }
            return true;
        }

        @Override
        public boolean checkNameValid(String name) {
            if (name.equals("")) {
                showBubbleFail(R.string.group_name_cannot_null);
                return false;
            }
            if (!PathUtils.isValidName(name)) {
                showBubbleFail(R.string.group_name_invalid);
                return false;
            }
            return true;
        }

        @Override
        public int getDuplicateTitle() {
            return R.string.dir_duplicate_group_name_title;
        }

        @Override
        public String formatName(String name) {
            return PathUtils.suggestNewName(name);
        }

        /**
         * Prefills the dialog with the album's current name; an unknown album falls back to an
         * empty name.
         */
        @Override
        public String getDefaultName() {
            PhotoGroup oriGroup = AlbumDao.getInstance(getApp()).getAlbumById(parentDirId);
            if (oriGroup != null) {
                return oriGroup.getName();
            }
            return super.getDefaultName();
        }

        @Override
        public void request(String name) {
            PhotoGroup group = AlbumDao.getInstance(getApp()).getAlbumById(parentDirId);
            // An album that no longer exists closes the fragment without a request.
            if (group == null) {
                dismissAllowingStateLoss();
                return;
            }
            // An unchanged name closes the fragment without calling the server.
            if (name.equals(group.getName())) {
                // 名字相同，直接关闭
                dismissAllowingStateLoss();
                return;
            }
            FileSystemServiceHelper.renameGroup(group.getName(), name, group.getCloudKey(), this);
        }

    }

    /**
     * Handles button 1112 (positive) and 1110 (negative) from the input dialog, and 1111, the
     * cancel ID given to the loading dialog; any other ID returns false.
     */
    @Override
    public boolean onDialogClick(int id, Bundle optionParams) {
        if (id == 1112) {
            InputDialog dialog = (InputDialog) getChildFragmentManager().findFragmentByTag("op_new_dir");
            if (dialog != null) {
                if (operation != null) {
                    String name = dialog.inputText.getText().toString().trim();
                    // A blank default always submits; otherwise only a changed name submits. For
                    // example, renaming album "Trip": input "Trip" closes, input "Trip 2" calls
                    // submit.
                    if (operation.getDefaultName().equals("") || !name.equals(operation.getDefaultName())) {
                        // 有新的名称
                        operation.submit(dialog);
                    } else {
                        dismissAllowingStateLoss();
                    }
                }
            }
        } else if (id == 1110) {
            dismissAllowingStateLoss();
        } else if (id == 1111) {
            // Cancelling the loading dialog closes the whole fragment as well.
            dismissAllowingStateLoss();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Arguments for the ID-based operations; no parent key is stored.
     */
    public static CreateOperationFragment newInstance(int model, long id) {
        CreateOperationFragment fragment = new CreateOperationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_MODEL_ID", model);
        bundle.putLong("KEY_PARENT_ID", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Arguments for NewKeyDirOperation; no parent ID is stored, so it reads as 0.
     */
    public static CreateOperationFragment newInstanceByKey(int model, String parentKey) {
        CreateOperationFragment fragment = new CreateOperationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_MODEL_ID", model);
        bundle.putString("KEY_PARENT_KEY", parentKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reuses the folder dialog and the whole onResult handling, but sends the request by parent
     * key and reports model ID 1104.
     */
    public class NewKeyDirOperation extends NewDirOperation {

        public String parentKey;
        public NewKeyDirOperation(CreateOperationFragment host, String parentKey) {
            // Passes 0 as the folder ID, since the parent is found by parentKey instead.
            super(host, 0L);
            this.parentKey = parentKey;
        }

        @Override
        public int getModelId() {
            return 1104;
        }

        @Override
        public void request(String name) {
            FileSystemServiceHelper.createSafeBoxDir(parentKey, name, this);
        }
    }

}
