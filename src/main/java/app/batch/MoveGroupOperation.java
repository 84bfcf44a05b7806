/*
 * Moves items from one group to another slice by slice through BatchCommonItem.moveGroup, acting
 * as the callback for each slice.
 */
package app.batch;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import callback2.CloudCallback;
import com.qq.qcloud.utils.LogUtils;

import java.util.List;

public class MoveGroupOperation extends BatchOperation<ListItems.CommonItem> {
    public int fromGroup;
    public int toGroup;

    public MoveGroupOperation(List<ListItems.CommonItem> items, long uid, int fromGroup, int toGroup,
                              CloudCallback callback) {
        // No batch size is set, so slices use BatchOperation's default of 10.
        super(items, callback, uid);
        this.fromGroup = fromGroup;
        this.toGroup = toGroup;
    }

    @Override
    public boolean canStart() {
        // Equal groups finish at once with onSuccess and no slice is run; the BatchState counters
        // are not touched here.
        if (fromGroup == toGroup) {
            LogUtils.logInfo("BatchActionFile", "source dir equal destination dir");
            callback.onSuccess();
            return false;
        }
        return true;
    }

    @Override
    public void doBatch(List<ListItems.CommonItem> items) {
        Context context = VelneliaApplication.getInstance();
        BatchCommonItem op = new BatchCommonItem(context, userId, items);
        op.moveGroup(fromGroup, toGroup, this);
    }

}
