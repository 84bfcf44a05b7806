package com.qq.qcloud.fragment.group.presenter;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.GroupFileList;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.dialog.action.ItemAction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What can be done with the files of a group, handing the work on to GroupFileService: the
 * actions of an item's menu, and deleting items from the group.
 */
public class FilePresenter {
    /** Operation: delete the items from the group. */
    public static final int OP_DELETE = 1;

    /** Told whether an operation succeeded. */
    public interface OperationListener {
        void onOperationResult(boolean success);
    }

    private static FilePresenter instance;

    /** Hear the server's answers to the requests made on the group's files. */
    public final CopyOnWriteArrayList<FileOperationListener> listeners = new CopyOnWriteArrayList<FileOperationListener>();

    /** Set while a folder of the group is open; answers for another folder are then dropped. */
    public boolean isDirOpened;

    /** The view of the open folder, if one is shown. */
    public FileView fileView;

    /** The folder being browsed, as GroupFileService keeps it. */
    public DirItem getCurrentDir() {
        return GroupFileService.getInstance().getCurrentDir();
    }

    /** Hands a listing of the folder dirKey to the shared pool, which tells the views. */
    public void updateFileList(String dirKey, List<ListItems.CommonItem> items, List<ListItems.CommonItem> removed) {
        GroupFileService.getInstance().notifyRefresh(dirKey, items, removed);
    }

    /** Sorts a listing's entries into the live and the removed ones. */
    static void collectItems(FilePresenter presenter, GroupFileList list, List<ListItems.CommonItem> items, List<ListItems.CommonItem> removed) {
        GroupFileService.getInstance().collectItems(list, items, removed);
    }

    /** A rename went through: the pooled copy takes the new name and the listeners hear of it. */
    static void applyRename(FilePresenter presenter, ListItems.CommonItem item) {
        GroupFileService.getInstance().applyRename(item);
        for (FileOperationListener listener : presenter.listeners) {
            listener.onRename(true, item, VelneliaApplication.getInstance().getString(R.string.item_rename_success));
        }
    }

    public static synchronized FilePresenter getInstance() {
        if (instance == null) {
            instance = new FilePresenter();
        }
        return instance;
    }

    /** The group's owner may delete any item of the group. */
    public List<ItemAction> getItemActions(Group group, ListItems.CommonItem item) {
        List<ItemAction> actions = new ArrayList<ItemAction>();
        if (group != null && group.owner != null && group.owner.uin == VelneliaApplication.getInstance().getUin()) {
            actions.add(new ItemAction(OP_DELETE, R.string.delete));
        }
        return actions;
    }

    /** Deletes the items from the folder of the group; the listener hears the server's answer. */
    public void deleteItems(Group group, DirItem dir, List<ListItems.CommonItem> items, final OperationListener listener) {
        final GroupFileService service = GroupFileService.getInstance();
        service.addObserver(new GroupItemListener() {
            @Override
            public void onMoved2(boolean success, List<ListItems.CommonItem> moved, String message) {
                service.removeObserver(this);
                listener.onOperationResult(success);
            }
        });
        service.deleteItems(group, dir, items);
    }
}
