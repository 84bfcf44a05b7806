package com.qq.qcloud.fragment.group;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.dialog.param.GroupAction;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;

import java.util.List;

/**
 * The files of one group folder shown by the share group screen. The files themselves are the
 * app's group file page (app.group.ui.GroupFileFragment), placed inside this fragment with the
 * same arguments ("group_key", "dir_key", "dir_name").
 */
public class GroupFileFragment extends GroupContentFragment {
    private static final String TAG_FILES = "TAG_GROUP_FILES";
    // Operation codes of the group file menu (actionmenu.FileActionMenu.buildGroupMenuPairs).
    private static final int OP_DOWNLOAD = 1;
    private static final int OP_SAVE = 7;
    private static final int OP_REMOVE = 32;
    private static final int OP_MORE = 18;
    public app.group.ui.GroupFileFragment fileFragment;

    public static GroupFileFragment newInstance(Bundle bundle) {
        GroupFileFragment fragment = new GroupFileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Opens the root folder of the group. */
    public static GroupFileFragment newInstanceByGroupKey(String groupKey) {
        Bundle bundle = new Bundle();
        bundle.putString("group_key", groupKey);
        return newInstance(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(R.id.group_container);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fileFragment = (app.group.ui.GroupFileFragment) getChildFragmentManager().findFragmentByTag(TAG_FILES);
        if (fileFragment == null) {
            fileFragment = app.group.ui.GroupFileFragment.newInstance(getArguments());
            getChildFragmentManager().beginTransaction().add(R.id.group_container, fileFragment, TAG_FILES).commit();
        }
    }

    /** True once the group and its folder are known, so file operations can run. */
    public boolean isReady() {
        return fileFragment != null && fileFragment.isAdded() && fileFragment.group != null
                && fileFragment.currentDir != null;
    }

    @Override
    public void setupView() {
    }

    @Override
    public boolean onTitleClick(View view, BaseTitleBar.TitleClickType type) {
        return fileFragment != null && fileFragment.onTitleClick(view, type);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return fileFragment != null && fileFragment.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public boolean isInSelectionMode() {
        return fileFragment != null && fileFragment.editMode.get();
    }

    @Override
    public void exitSelectionMode() {
        if (isInSelectionMode()) {
            fileFragment.cancelEditMode();
        }
    }

    @Override
    public void onGroupAction(GroupAction action) {
        if (!isReady()) {
            return;
        }
        int op;
        switch (action) {
            case UNLOAD:
                op = OP_DOWNLOAD;
                break;
            case SAVE:
                op = OP_SAVE;
                break;
            case DELETE:
                op = OP_REMOVE;
                break;
            case RENAME:
                op = OP_MORE;
                break;
            default:
                return;
        }
        fileFragment.batchCallback.onCommonItemsChanged(fileFragment.getSelectedItems(), op);
    }

    /** Copies the selected group items into the picked disk folder. */
    public void moveToFolder(String dirKey, String dirName) {
        if (!isReady()) {
            return;
        }
        long groupOwnerUin = fileFragment.group.dir.mDirExtInfo.groupOwnerUin;
        fileFragment.groupFileService.copyItems(fileFragment.groupKey, groupOwnerUin,
                fileFragment.currentDir.mDirKey, fileFragment.currentDir.mDirName, groupOwnerUin,
                dirKey, dirName, fileFragment.getSelectedItems(), null);
        exitSelectionMode();
    }

    public void copyCloudItems(List<CommonItem> cloudItems) {
        fileFragment.copyVelneliaToGroup(cloudItems);
    }

    /** The group keeps one quality, so the HD choice of the picker changes nothing here. */
    public void copyLocalFiles(List<String> localPaths, boolean isHD) {
        fileFragment.copyLocalToGroup(localPaths, true);
    }

    public void downloadToDir(String dir) {
        fileFragment.downloadToDir(dir);
    }

    /** The local folder choice ended (picked or cancelled): the selection it was made for ends. */
    public void onDirChooseFinished() {
        exitSelectionMode();
    }
}
