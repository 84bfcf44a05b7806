/*
 * Moves items to a destination directory slice by slice via BatchCommonItem.move, unless the items
 * already sit in that directory.
 */
package app.batch;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.ListGroupingHelper;
import callback2.CloudCallback;
import com.qq.qcloud.utils.LogUtils;
import app.model.NotePathBuilder;

import java.util.List;

public class MoveOperation extends BatchOperation<ListItems.CommonItem> {
    public String sourceDirKey;
    public String destDirKey;
    public ListItems.DirItem destDir;
    public NotePathBuilder builder;

    public MoveOperation(List<ListItems.CommonItem> items, String destDirKey, NotePathBuilder builder,
                         ListItems.DirItem destDir, long uid, CloudCallback callback) {
        super(items, callback, uid);
        ListItems.CommonItem firstItem = items.get(0);

        int batchSize2 = firstItem.isDir() ? ListGroupingHelper.getMaxBatchDirNumber(3)
                : ListGroupingHelper.getMaxBatchFileNumber(3);
        setBatchSize(batchSize2);
        // The source is taken from the first item's parent key only and is treated as the parent
        // of every item in the list.
        sourceDirKey = firstItem.getParentKey();
        this.destDirKey = destDirKey;
        this.destDir = destDir;
        this.builder = builder;
    }

    @Override
    public boolean canStart() {
        // TextUtils.equals also treats two null keys as equal. In that case the run is counted as
        // one successful batch of items.size() items, which leaves out the type 6 items held in
        // specialItems, and callback is told at once with no slice run.
        if (TextUtils.equals(sourceDirKey, destDirKey)) {
            LogUtils.logInfo("BatchActionFile", "source dir equal destination dir");
            if (state != null) {
                state.batchId++;
                state.succBatchCount++;
                state.batchItemId += items.size();
                state.succItemCount += items.size();
            }
            callback.onSuccess();
            return false;
        }
        return true;
    }

    @Override
    public void doBatch(List<ListItems.CommonItem> items) {
        BatchCommonItem op = new BatchCommonItem(VelneliaApplication.getInstance(), userId, items);
        op.move(destDir, builder, this);
    }

}
