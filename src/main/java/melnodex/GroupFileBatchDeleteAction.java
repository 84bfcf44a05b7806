/*
 * Deletes a group's files and directories on the server in size-limited batches, one after
 * another, and removes each successful batch from the local group store. execute builds the batch
 * list with directory batches first and file batches after. deleteCurrentBatch and deleteBatch
 * then call each other recursively on the calling thread, and the shared BatchState counters
 * decide which batch runs next and when to stop. One overall result goes to an optional
 * ResultReceiver: success if any item was deleted, otherwise the error from the final batch.
 */
package melnodex;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.batch.BatchOperation;
import app.channel.ShareDirClient;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.ListGroupingHelper;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.group.GroupProviderHelper;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupFileBatchDeleteAction implements Action{
    public ResultReceiver receiver;

    /**
     * Each batch is a subList view of the caller's list, not a copy.
     */
    public List<List<String>> batches;
    public String grandpaDirKey;
    public String parentDirKey;
    public String groupKey;
    public long groupOwnerUin;

    public ShareDirClient dbHelper;

    /**
     * batchId is the index of the next batch to run, and it is advanced on both success and
     * failure; aborted is only read here, and once it is set the chain stops after the current
     * batch.
     */
    public BatchOperation.BatchState progress;
    // batches below this index hold directory keys, the rest file keys
    public int dirBatchCount;

    @Override
    public void execute(PackMap params) throws ProtoException {
        List<String> deleteFiles = (List<String>) params.get("com.qq.qcloud.EXTRA_DELETE_FILES");
        List<String> deleteDirs = (List<String>) params.get("com.qq.qcloud.EXTRA_DELETE_DIRS");
        receiver = (ResultReceiver)params.get("com.qq.qcloud.extra.RECEIVER");
        // With nothing to delete, success is reported to the receiver straight away.
        if (CollectionUtils.isEmpty(deleteFiles) && CollectionUtils.isEmpty(deleteDirs)) {
            LogUtils.logError("SafeBoxDirFileBatchDelAction", "commoinItem is null or size = 0");
            sendResult(0, Bundle.EMPTY);
            return;
        }

        grandpaDirKey = (String)params.get("com.qq.qcloud.EXTRA_GRANDPA_DIR_KEY");
        parentDirKey = (String)params.get("com.qq.qcloud.EXTRA_PARENT_DIR_KEY");
        groupKey = (String)params.get("com.qq.qcloud.EXTRA_GROUP_KEY");
        // The owner uin is unboxed from Long, so a missing entry throws NullPointerException
        // before any deletion.
        groupOwnerUin = (Long)params.get("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN");

        dbHelper = new ShareDirClient();
        progress = new BatchOperation.BatchState();
        batches = new ArrayList<>();
        enqueueBatches(deleteDirs, deleteFiles);
    }

    /**
     * Directory batches are added first, so every index below dirBatchCount is a directory batch;
     * with no directories dirBatchCount stays 0 and every batch is treated as files. If both
     * limits were 32, 70 dirs and 40 files would give batches of 32, 32, 6, 32 and 8, with
     * dirBatchCount 3, allBatchCount 5 and allItemCount 110.
     */
    public void enqueueBatches(List<String> dirs, List<String> files) {
        if (CollectionUtils.isNotEmpty(dirs)) {
            int maxBatchDirNumber = ListGroupingHelper.getMaxBatchDirNumber(32);
            batches.addAll(splitIntoBatches(dirs, maxBatchDirNumber));
            progress.allItemCount += dirs.size();
            dirBatchCount = batches.size();
        }

        if (CollectionUtils.isNotEmpty(files)) {
            int maxBatchFileNumber = ListGroupingHelper.getMaxBatchFileNumber(32);
            batches.addAll(splitIntoBatches(files, maxBatchFileNumber));
            progress.allItemCount += files.size();
        }
        progress.allBatchCount = batches.size();
        // Starts the recursive chain, which returns only after the last batch has run and the
        // result has been sent.
        deleteCurrentBatch();
    }

    /**
     * Full batches come first and any remainder becomes a shorter last batch; 70 items with size
     * 32 give [0,32), [32,64) and [64,70). A size of 0 would throw ArithmeticException from the
     * division.
     */
    public final List<List<String>> splitIntoBatches(List<String> items, int size) {
        List<List<String>> itemBatches = new ArrayList<>();
        if (CollectionUtils.isEmpty(items))
            return itemBatches;
        int batchCount = items.size() / size;
        for (int i = 0; i < batchCount; i++) {
            itemBatches.add(items.subList(i * size, (i + 1) * size));
        }
        if (items.size() % size != 0)
            itemBatches.add(items.subList(batchCount * size, items.size()));
        return itemBatches;
    }

    public final void deleteCurrentBatch() {
        List<String> list = batches.get(progress.batchId);
        if (CollectionUtils.isNotEmpty(list)) {
            // The batch index alone decides whether the list is sent as directory keys or as file
            // keys.
            deleteBatch(list, progress.batchId >= dirBatchCount ? false : true);
        } else {
            LogUtils.logError("SafeBoxDirFileBatchDelAction", "do nothing");
            if (progress.batchId < progress.allBatchCount) {
                progress.batchId ++;
                deleteCurrentBatch();
            } else {
                sendResult(0, Bundle.EMPTY);
            }
        }
    }

    public void deleteBatch(List<String> list, boolean isDir) {
        String errMsg = "";
        int errCode = 0;
        try {
            if (isDir) {
                // Directory keys go in the last argument and file keys in the one before it, with
                // the other left null.
                dbHelper.batchDelete(grandpaDirKey, parentDirKey, groupKey, groupOwnerUin, null, list);
            } else {
                dbHelper.batchDelete(grandpaDirKey, parentDirKey, groupKey, groupOwnerUin, list, null);
            }
            // Local rows are removed only after the server call returns without a ProtoException.
            deleteItems(list);
            LogUtils.logInfo("SafeBoxDirFileBatchDelAction", "GROUP DELETE:     onSucceed ---        BatchId = " +
                    progress.batchId + "  AllBatchCount = " + progress.allBatchCount + "  BatchItemId = " +
                    progress.batchItemId + "  AllItemCount = " + progress.allItemCount + "        Succ = " +
                    progress.succItemCount + "  Fail = " + progress.failItemCount);
        } catch (ProtoException e) {
            e.printStackTrace();
            // A failed batch counts all of its items as failed and is skipped; the chain still
            // goes on to the next batch.
            progress.batchId ++;
            progress.failItemCount += list.size();
            progress.batchItemId += list.size();
            errCode = e.getErrorCode();
            errMsg = e.getErrorMsg();

            LogUtils.logInfo("SafeBoxDirFileBatchDelAction", "GROUP DELETE:     onFail ---           BatchId = " +
                    progress.batchId + "  AllBatchCount = " + progress.allBatchCount + "  BatchItemId = " +
                    progress.batchItemId + "  AllItemCount = " + progress.allItemCount + "        Succ = " +
                    progress.succItemCount + "  Fail = " + progress.failItemCount);
        } finally {
            // Continues while batches remain and no abort is flagged; otherwise this call sends
            // the single overall result.
            if (progress.batchId < progress.allBatchCount && !progress.aborted){
                deleteCurrentBatch();
            } else {
                if (progress.aborted) {
                    LogUtils.logError("SafeBoxDirFileBatchDelAction", "GROUP DELETE:      Force Finishl !!!");
                }
                LogUtils.logInfo("SafeBoxDirFileBatchDelAction", "GROUP DELETE:      Result ---  Success         Succ = "
                        + progress.succItemCount + "  Fail = " + progress.failItemCount);
                // Any deleted item makes the whole run report code 0, even if other batches
                // failed; code 1 carries errCode and errMsg from this call only, which are the
                // final batch's error when every batch failed.
                if (progress.succItemCount > 0) {
                    sendResult(0, Bundle.EMPTY);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.qq.qcloud.extra.ERROR_CODE", errCode);
                    bundle.putString("com.qq.qcloud.extra.ERROR_MSG", errMsg);
                    sendResult(1, bundle);
                }
            }
        }
    }

    /**
     * Removes the local rows matching the cloud keys within this group, then advances batchId so
     * the next deleteCurrentBatch moves on.
     */
    public final void deleteItems(List<String> deleteList) {
        GroupProviderHelper providerHelper = new GroupProviderHelper();
        providerHelper.deleteFilesByCloudKeys(VelneliaApplication.getInstance().getContentResolver(), deleteList, groupKey);
        progress.batchId ++;
        progress.batchItemId += deleteList.size();
        progress.succItemCount += deleteList.size();
    }

    /**
     * Callers use code 0 for success and 1 for failure; with no receiver the result is dropped.
     */
    public void sendResult(int step, Bundle data) {
        if (null != receiver)
            receiver.send(step, data);
    }

}
