package com.qq.qcloud.fragment.group.presenter;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.dialog.action.ItemAction;

import java.util.ArrayList;
import java.util.List;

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
