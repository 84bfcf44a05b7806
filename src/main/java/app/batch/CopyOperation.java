/*
 * Copies items in slices by feeding each slice to BatchCommonItem.copy with this operation as the
 * callback, so every slice's result flows back into BatchOperation's counting and starts the next
 * slice.
 */
package app.batch;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.ListGroupingHelper;
import callback2.CloudCallback;
import app.model.NotePathBuilder;

import java.util.List;

public class CopyOperation extends BatchOperation<ListItems.CommonItem> {
    public String sourceDirKey;
    public String destDirKey;
    public ListItems.DirItem destDir;
    public NotePathBuilder builder;

    public CopyOperation(List<ListItems.CommonItem> items, String destDirKey, NotePathBuilder builder,
                         ListItems.DirItem destDir, long uid, CloudCallback callback) {
        super(items, callback, uid);
        // The list must be non-empty; the first item alone decides whether the directory or the
        // file limit sets the slice size.
        ListItems.CommonItem firstItem = items.get(0);

        int batchSize2 = firstItem.isDir() ? ListGroupingHelper.getMaxBatchDirNumber(3)
                : ListGroupingHelper.getMaxBatchFileNumber(3);
        setBatchSize(batchSize2);
        sourceDirKey = firstItem.getParentKey();
        this.destDirKey = destDirKey;
        this.destDir = destDir;
        this.builder = builder;
    }

    @Override
    public boolean canStart() {
        return true;
    }

    @Override
    public void doBatch(List<ListItems.CommonItem> items) {
        BatchCommonItem op = new BatchCommonItem(VelneliaApplication.getInstance(), userId, items);
        op.copy(destDir, builder, this);
    }
}
