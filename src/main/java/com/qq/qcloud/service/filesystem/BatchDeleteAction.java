/*
 * Deletes a batch of cloud items and reports the outcome through a ResultDispatcher. execute reads
 * the items, callback and SHA flag from the PackMap, optionally widens the set with further items
 * that share a file's SHA, then passes the list to startBatches from SerialBatchAction, which
 * calls runBatch for each chunk. runBatch runs a DeleteOperation that writes into the shared
 * batchState. onBatchFinished turns that state and the failure map into result code 0 or 1, with
 * the kept keys and an error message.
 */
package com.qq.qcloud.service.filesystem;

import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.action.ResultDispatcher;
import app.batch.BatchOperation;
import app.batch.DeleteOperation;
import app.cache.BasicMetaQuery;

public class BatchDeleteAction extends SerialBatchAction {
    public List<ListItems.CommonItem> commonItems;
    public ResultDispatcher callback;
    public final String tag = "BatchDeleteAction";
    /**
     * Format string that takes the failed item count; it is resolved once, when the object is
     * built.
     */
    public String deleteFailedFormat = VelneliaApplication.getInstance().getString(R.string.delete_failed_count);

    public boolean isShaOperation;

    @Override
    public void execute(PackMap data) throws ProtoException {
        // Runs the base class setup before the extras are read; batchState and action used below
        // belong to SerialBatchAction.
        super.execute(data);
        try {
            callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");
            commonItems = (List<ListItems.CommonItem>) data.get("com.qq.qcloud.filesystem.COMMONITEM_LIST");
            // Unboxing throws if the SHA flag is absent; the catch below then logs it and
            // isShaOperation keeps its old value, false for a new instance, while callback and
            // commonItems are already set.
            isShaOperation = (Boolean) data.get("com.qq.qcloud.filesystem.SHA_OPERATION");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(tag, "jie xie chu cuo ", e);
        }

        // An empty request finishes at once only when a callback exists; without one nothing is
        // reported.
        if (commonItems == null || commonItems.size() == 0) {
            LogUtils.logError(tag, "commoinItem is null or size = 0");
            if (callback != null) {
                onBatchFinished(batchState, new PackMap());
            }
            return;
        }
        // Works on a copy so the SHA matches can be appended without changing commonItems, which
        // onBatchFinished still uses for the reported keys.
        List<ListItems.CommonItem> mutCommonItems = new ArrayList<>();
        mutCommonItems.addAll(commonItems);
        if (isShaOperation) { // 按SHA查询keys再操作
            // Keys of the selected files themselves, passed to the query so those files are not
            // returned a second time.
            HashSet<String> queuedKeys = new HashSet<>();
            List<String> fileSha = new ArrayList<>();
            for (ListItems.CommonItem commonItem : commonItems) {
                // Only file items with a non-empty SHA drive the lookup; folders and files without
                // a SHA are deleted just as given.
                if (commonItem instanceof ListItems.FileItem && !TextUtils.isEmpty(((ListItems.FileItem) commonItem).getSha())) {
                    queuedKeys.add(commonItem.getCloudKey());
                    fileSha.add(((ListItems.FileItem) commonItem).getSha());
                }
            }
            // Items found by SHA are appended after the originals; the ones already queued are left out.
            List<ListItems.CommonItem> list = BasicMetaQuery.queryCommonItemsBySha(VelneliaApplication.getInstance().getUin(), queuedKeys, fileSha);
            mutCommonItems.addAll(list);
        }
        if (CollectionUtils.isEmpty(mutCommonItems)) {
            LogUtils.logError(tag, "commoinItem is null or size = 0");
            onBatchFinished(batchState, new PackMap());
            return;
        }
        action.setActionName("WY DELETE");
        startBatches(mutCommonItems);
    }

    @Override
    public void runBatch(List<ListItems.CommonItem> items) {
        // Each chunk is deleted under the current user's uin, and the shared action is handed to
        // every operation.
        BatchOperation<ListItems.CommonItem> batchOperation = new DeleteOperation(items,
                VelneliaApplication.getInstance().getUin(), true, action);
        batchOperation.setState(batchState);
        batchOperation.start();
    }

    @Override
    public void onBatchFinished(BatchOperation.BatchState state, PackMap resultData) {
        // Reads the batchState field, not the state argument; without both a callback and a state,
        // nothing is reported.
        if (callback != null && batchState != null) {
            List<String> deleteFaileList = new ArrayList<String>();
            Map<String, Integer> failMap = (Map<String, Integer>) resultData.get("com.qq.qcloud.filesystem.BATCHACTION_FAILLIST");
            if (null != failMap) {
                deleteFaileList.addAll(failMap.keySet());
            }
            // Reported keys come from the original commonItems, not the SHA matches, minus every
            // key that appears in the failure map.
            resultData.put("com.qq.qcloud.extra.FILE_KEYS", getItemNamesExcluding(commonItems, deleteFaileList));
            // Result code 0 means nothing failed; any failure sends code 1 with an error code and
            // message filled in.
            if (batchState.failItemCount == 0) {
                callback.callback(0, resultData);
            } else {
                Integer errCode = (Integer) resultData.get("com.qq.qcloud.extra.ERROR_CODE");
                String errMsg = (String) resultData.get("com.qq.qcloud.extra.ERROR_MSG");

                if (null == errCode) {
                    resultData.put("com.qq.qcloud.extra.ERROR_CODE", 0);
                }
                if (TextUtils.isEmpty(errMsg)) {
                    resultData.put("com.qq.qcloud.extra.ERROR_MSG",
                            String.format(deleteFailedFormat, batchState.failItemCount));
                }

                // When only part of the batch failed, the count message replaces any server
                // message; e.g. 2 of 5 failed gives the format applied to 2. When all items
                // failed, a non-empty server message is kept.
                if (batchState.failItemCount < batchState.allItemCount) {
                    resultData.put("com.qq.qcloud.extra.ERROR_MSG",
                            String.format(deleteFailedFormat, batchState.failItemCount));
                }

                callback.callback(1, resultData);
            }
        }
    }
}
