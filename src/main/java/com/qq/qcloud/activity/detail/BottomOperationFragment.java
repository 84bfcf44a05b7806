package com.qq.qcloud.activity.detail;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.adapter.ListItems;

/**
 * Runs the operations picked for one item (share, move, delete, rename, favorite...) through the
 * file operation dialog, and tells its host how each one ended.
 */
public class BottomOperationFragment extends Fragment implements DetailActionCallback {
    private static final String TAG_OPERATION = "bottom_operation_dialog";

    private ListItems.CommonItem item;
    private CommonItemHost host;
    private int selectedCount;

    public static BottomOperationFragment newInstance(ListItems.CommonItem item) {
        BottomOperationFragment fragment = new BottomOperationFragment();
        fragment.item = item;
        return fragment;
    }

    public void setHost(CommonItemHost host) {
        this.host = host;
    }

    /** An image detail screen hears the operations through its detail listener. */
    public void setCallback(ImageDetailListener callback) {
        setHost(new ImageDetailHost(callback));
    }

    /** The item the operations run on when the host names none. */
    public void updateItem(ListItems.CommonItem item) {
        this.item = item;
    }

    /** How many items the screen has picked. */
    public void updateCount(int count) {
        this.selectedCount = count;
    }

    /** Starts the operation of this action id on the host's item. */
    public void performAction(int action) {
        ListItems.CommonItem target = getItem();
        if (target == null || getFragmentManager() == null) {
            return;
        }
        FileOperateDialogFragment dialog = FileOperateDialogFragment.newInstance(target, action);
        dialog.setOperationListener(this);
        dialog.show(getFragmentManager(), TAG_OPERATION);
    }

    @Override
    public void notifyDataChange() {
        if (host != null) {
            host.onRefresh();
        }
    }

    @Override
    public ListItems.CommonItem getItem() {
        return host != null && host.getCommonItem() != null ? host.getCommonItem() : item;
    }

    @Override
    public void onOperationDialogDismiss() {
        if (host != null) {
            host.onStateChanged();
        }
    }

    @Override
    public void startMarkFavorite(boolean setFavorite) {
        if (host != null) {
            host.onFavoriteChanged(setFavorite);
        }
    }

    @Override
    public void deleteFileSuc(ListItems.CommonItem newItem) {
        if (host != null) {
            host.onItemRemoved(newItem);
        }
    }

    @Override
    public void moveFileSuc(ListItems.CommonItem newItem) {
        if (host != null) {
            host.onItemMoved(newItem);
        }
    }

    @Override
    public void moveDirFileToBoxSuc(ListItems.CommonItem commonItem) {
        if (host != null) {
            host.onItemRemoved(commonItem);
        }
    }

    @Override
    public void moveSecretFileToDirSuc(ListItems.CommonItem newItem) {
        if (host != null) {
            host.onItemMoved(newItem);
        }
    }

    @Override
    public void rename(String name) {
        if (host != null) {
            host.onNameAction(name);
        }
    }
}
