/*
 * Deletes items slice by slice through BatchCommonItem.delete, passing the permanent flag along
 * and receiving each slice's result as its callback.
 */
package app.batch;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.ListGroupingHelper;
import callback2.CloudCallback;

import java.util.List;

public class DeleteOperation  extends BatchOperation<ListItems.CommonItem> {

    public boolean permanent;

    public DeleteOperation(List<ListItems.CommonItem> items, long uid, boolean permanent, CloudCallback callback) {
        super(items, callback, uid);
        ListItems.CommonItem firstItem = items.get(0);
        // Only the first item's type matters: type 7 selects the directory limit, any other type
        // the file limit; an empty list throws here.
        int batchSize = firstItem.type == 7 ? ListGroupingHelper
                .getMaxBatchDirNumber(3) : ListGroupingHelper
                .getMaxBatchFileNumber(3);
        setBatchSize(batchSize);
        this.permanent = permanent;

    }

    @Override
    public boolean canStart() {

        return true;
    }

    @Override
    public void doBatch(List<ListItems.CommonItem> items) {
        Context context = VelneliaApplication.getInstance();
        BatchCommonItem op = new BatchCommonItem(context, userId, items);
        op.delete(this, permanent);
    }
}
