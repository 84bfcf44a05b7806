/*
 * Wraps one slice of items with a context and user id and hands each requested action to a
 * matching operation class from app.fileops, passing the caller's CloudCallback straight through
 * so that class reports the result. Copy, move and delete reply with onSuccess at once when the
 * slice is null or empty, without creating any operation.
 */
package app.batch;

import android.content.Context;

import callback2.CloudCallback;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.LogUtils;
import app.fileops.CommonCopyOperation;
import app.fileops.CommonDeleteOperation;
import app.fileops.NoteDeleteOperation;
import app.fileops.PhotoMoveGroupOperation;
import app.model.NotePathBuilder;

import java.util.List;

public class BatchCommonItem {
    public final Context appContext;
    public final long userId;
    public final List<ListItems.CommonItem> items;

    public BatchCommonItem(Context appContext, long userId, List<ListItems.CommonItem> items) {
        this.appContext = appContext;
        this.items = items;
        this.userId = userId;
    }

    public void copy(ListItems.DirItem destDir, NotePathBuilder builder, CloudCallback callback) {
        LogUtils.logDebug("BatchCommonItem", "copy");
        if (items != null && items.size() > 0) {
            CommonCopyOperation op = new CommonCopyOperation(callback, items, builder);
            op.buildCopyRequest();
        } else {
            callback.onSuccess();
        }
    }

    public void move(ListItems.DirItem destDir, NotePathBuilder builder, CloudCallback callback) {
        LogUtils.logDebug("BatchCommonItem", "move");
        if (items != null && items.size() > 0) {
            app.fileops.MoveOperation op = new app.fileops.MoveOperation(callback, items, builder);
            op.moveItems();
        } else {
            callback.onSuccess();
        }
    }

    public void delete(CloudCallback callback, boolean destory) {
        LogUtils.logDebug("BatchCommonItem", "delete");

        if (items != null && items.size() > 0) {
            // Only the first item is checked, so the whole slice is routed one way: if it is a
            // note, every item goes to the note delete, which does not receive the destory flag.
            if (items.get(0).isNote()) {
                NoteDeleteOperation op = new NoteDeleteOperation(callback, items, userId);
                op.deleteNotes();
            } else {
                CommonDeleteOperation op = new CommonDeleteOperation(callback, items, userId, destory);
                op.doDelete();
            }
        } else {
            callback.onSuccess();
        }
    }

    public void moveGroup(int from, int to, CloudCallback callback) {
        LogUtils.logDebug("BatchCommonItem", "moveGroup");
        // Unlike the other actions, there is no empty check here, and the operation receives the
        // target group before the source group.
        PhotoMoveGroupOperation op = new PhotoMoveGroupOperation(callback, items, to, from);
        op.moveItems();
    }
}
