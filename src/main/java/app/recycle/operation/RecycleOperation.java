/*
 * Contract for deleting or restoring recycle-bin items, each reporting through a ResultReceiver;
 * restoreFilesTo also takes a destination id and name.
 */
package app.recycle.operation;

import android.os.ResultReceiver;

import com.qq.qcloud.recycle.RecycleItem;

import java.util.ArrayList;

public interface RecycleOperation {
    public void deleteFiles(ArrayList<RecycleItem> items, ResultReceiver receiver);
    void restoreFilesTo(ArrayList<RecycleItem> items, ResultReceiver receiver, String dstPid, String dstName);
    void restoreFiles(ArrayList<RecycleItem> items, ResultReceiver receiver);
}
