/*
 * Implements RecycleOperation by handing each call to FileSystemServiceHelper with a fresh copy of
 * the item list. restoreFiles passes null for the destination key and path, while restoreFilesTo
 * forwards the caller's values.
 */
package app.recycle.operation;

import android.os.ResultReceiver;

import com.qq.qcloud.recycle.RecycleItem;

import java.util.ArrayList;

import app.action.FileSystemServiceHelper;

public class RecycleOperationAlt implements RecycleOperation {
    @Override
    public void deleteFiles(ArrayList<RecycleItem> items, ResultReceiver receiver){
        // Because of the copy, later additions or removals on the caller's list do not reach the
        // list handed to the helper.
        FileSystemServiceHelper.deleteRecycleItems(new ArrayList<>(items), receiver);
    }


    @Override
    public void restoreFilesTo(ArrayList<RecycleItem> items, ResultReceiver receiver, String dstKey, String dstPath) {
        FileSystemServiceHelper.resumeRecycleFiles(new ArrayList<>(items), dstKey, dstPath, receiver);
    }

    @Override
    public void restoreFiles(ArrayList<RecycleItem> items, ResultReceiver receiver) {
        FileSystemServiceHelper.resumeRecycleFiles(new ArrayList<>(items), null, null, receiver);
    }
}
