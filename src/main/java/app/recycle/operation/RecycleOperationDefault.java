/*
 * Delegates delete, restore-to and restore to FileSystemServiceHelper, each time with a new
 * ArrayList copied from the items. Restoring without a target passes null for both the destination
 * key and the path. The calls match RecycleOperationAlt except for the explicit type arguments.
 */
package app.recycle.operation;

import android.os.ResultReceiver;

import com.qq.qcloud.recycle.RecycleItem;

import java.util.ArrayList;

import app.action.FileSystemServiceHelper;

public class RecycleOperationDefault implements RecycleOperation {
    @Override
    public void deleteFiles(ArrayList<RecycleItem> items, ResultReceiver receiver){
        // The copy is shallow: the list is new, but the RecycleItem objects are shared with the
        // caller.
        FileSystemServiceHelper.deleteRecycleItems(new ArrayList<RecycleItem>(items), receiver);
    }


    @Override
    public void restoreFilesTo(ArrayList<RecycleItem> items, ResultReceiver receiver, String dstKey, String dstPath) {
        FileSystemServiceHelper.resumeRecycleFiles(new ArrayList<RecycleItem>(items), dstKey, dstPath, receiver);
    }

    @Override
    public void restoreFiles(ArrayList<RecycleItem> items, ResultReceiver receiver) {
        FileSystemServiceHelper.resumeRecycleFiles(new ArrayList<RecycleItem>(items), null, null, receiver);
    }
}
