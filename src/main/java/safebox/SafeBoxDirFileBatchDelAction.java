/*
 * Deletes a list of safe box dirs and files on the server in serial batches and removes the
 * deleted ones from the local secret store. execute cancels secret sync and calls startBatches,
 * which splits the items into dir batches and then file batches, resets the shared batchState and
 * failure map, and runs the first batch. Each runBatch sends one batch and counts its successes
 * and failures into batchState. It then either runs the next batch or, after the last one or an
 * abort, calls onBatchFinished, which reports code 0 when nothing failed and code 1 otherwise.
 */
package safebox;

import android.text.TextUtils;

import app.action.ResultDispatcher;
import app.auth2.TokenHelper;
import app.batch.BatchOperation;
import app.callback.IdNamePair;
import app.channel.SafeBoxRequester;
import app.database.SecretSyncManager;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.DiskSimpleDirItemResult;
import com.qq.qcloud.channel.model.group.DiskSimpleFileItemResult;
import com.qq.qcloud.helper.ListGroupingHelper;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.filesystem.SerialBatchAction;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import model.SafeBoxDirFileBatchDelResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SafeBoxDirFileBatchDelAction extends SerialBatchAction {
    /**
     * Full input list; onBatchFinished derives the reported keys from it.
     */
    public List<ListItems.CommonItem> items;
    /**
     * Created in execute and reused for every batch request.
     */
    public SafeBoxRequester batchFactory;
    public ResultDispatcher receiver;
    public String deleteFailedFormat;
    /**
     * Keys of failed items mapped to their error code and reason, gathered across all batches;
     * recreated by startBatches.
     */
    private Map<String, IdNamePair> failedItemMap;

    /**
     * The failure message format is loaded once here and filled with the fail count in
     * onBatchFinished.
     */
    public SafeBoxDirFileBatchDelAction() {
        deleteFailedFormat = VelneliaApplication.getInstance().getString(R.string.delete_failed_count);
    }

    @Override
    public void execute(PackMap inputParam) throws ProtoException {
        super.execute(inputParam);
        items = (List<ListItems.CommonItem>) inputParam.get("com.qq.qcloud.EXTRA_SAFE_BOX_DIR_FILE_LIST");
        receiver = (ResultDispatcher) inputParam.get("com.qq.qcloud.extra.RECEIVER");
        // A null or empty list skips all requests; onBatchFinished then returns without a callback
        // unless receiver and batchState are both set.
        if (CollectionUtils.isEmpty(items)) {
            LogUtils.logError("SafeBoxDirFileBatchDelAction", "commoinItem is null or size = 0");
            onBatchFinished(batchState, new PackMap());
            return;
        }
        batchFactory = new SafeBoxRequester();
        // Any running secret sync is cancelled before the first delete request goes out.
        SecretSyncManager.getInstance().cancelSync();
        startBatches(items);
    }


    @Override
    public void runBatch(List<ListItems.CommonItem> requestItemList) {
        // The token is read again for every batch, after the previous reply's token was stored in
        // applyDeleteResults.
        String key = TokenHelper.loadStoredToken(String.valueOf(VelneliaApplication.getInstance().getUin()));
        int result = 0;
        String reason = "";
        try {
            SafeBoxDirFileBatchDelResult res = batchFactory.deleteFiles(requestItemList, key);
            applyDeleteResults(requestItemList, res);

            LogUtils.logError("SafeBoxDirFileBatchDelAction", "SECRET DELETE:     onSucceed ---        BatchId = " + batchState.batchId + "  AllBatchCount = " + batchState.allBatchCount + "  BatchItemId = " + batchState.batchItemId + "  AllItemCount = " + batchState.allItemCount + "        Succ = " + batchState.succItemCount + "  Fail = " + batchState.failItemCount);

        } catch (ProtoException e) {
            e.printStackTrace();
            // A failed request counts the whole batch as failed and records this code and message
            // against every item key in it. It still advances the batch counter, so the loop
            // reaches its end.
            result = e.getErrorCode();
            batchState.batchId += 1;
            batchState.failItemCount += requestItemList.size();
            batchState.batchItemId += requestItemList.size();
            reason = e.getErrorMsg();
            for (ListItems.CommonItem item : requestItemList) {
                failedItemMap.put(item.getKey(), IdNamePair.create(result, reason));
            }

            LogUtils.logError("SafeBoxDirFileBatchDelAction", "SECRET DELETE:     onFail ---           BatchId = " + batchState.batchId + "  AllBatchCount = " + batchState.allBatchCount + "  BatchItemId = " + batchState.batchItemId + "  AllItemCount = " + batchState.allItemCount + "        Succ = " + batchState.succItemCount + "  Fail = " + batchState.failItemCount);
        } finally {
            // Runs whether the batch succeeded or threw. result and reason hold only this batch's
            // values, so if an earlier batch failed and the last one succeeded, the pack carries
            // code 0 and an empty message, which onBatchFinished replaces with the fail-count
            // text.
            if (batchState.batchId >= batchState.allBatchCount || batchState.aborted) {
                if (batchState.aborted) {
                    LogUtils.logError("SafeBoxDirFileBatchDelAction", "SECRET DELETE:      Force Finishl !!!");
                }
                LogUtils.logError("SafeBoxDirFileBatchDelAction", "SECRET DELETE:      Result ---  Success         Succ = " + batchState.succItemCount + "  Fail = " + batchState.failItemCount);

                if (batchState.failItemCount == 0) {
                    onBatchFinished(batchState, new PackMap());
                } else {
                    PackMap resultMap = new PackMap();
                    resultMap.put("com.qq.qcloud.extra.ERROR_CODE", result);
                    resultMap.put("com.qq.qcloud.extra.ERROR_MSG", reason);
                    resultMap.put("com.qq.qcloud.filesystem.BATCHACTION_FAILLIST", failedItemMap);
                    onBatchFinished(batchState, resultMap);
                }
            } else {
                // Otherwise the next batch is started from inside this batch's finally block.
                runNextBatch();
            }
        }
    }

    /**
     * Applies one batch reply. Each returned dir or file is looked up locally by its name. Status
     * 0 marks its key for local deletion; any other status is recorded with the entry's path as
     * the reason. Entries with no local item are skipped and so count as successes. Example: 10
     * requested items with 2 nonzero statuses add 8 to succ and 2 to fail.
     */
    public final void applyDeleteResults(List<ListItems.CommonItem> requestItemList, SafeBoxDirFileBatchDelResult safeBoxDirFileBatchDelResult) {
        SecretProviderHelper helper = new SecretProviderHelper();
        Map<String, IdNamePair> errMap = new HashMap<String, IdNamePair>();
        List<String> dirItemList = new ArrayList<String>(0);
        if (safeBoxDirFileBatchDelResult.parent.dirs != null
                && safeBoxDirFileBatchDelResult.parent.dirs.size() > 0) {
            dirItemList = new ArrayList<String>(safeBoxDirFileBatchDelResult.parent.dirs.size());
            for (DiskSimpleDirItemResult dir : safeBoxDirFileBatchDelResult.parent.dirs) {
                int err = dir.status;
                String path = dir.name;
                ListItems.CommonItem result = SecretItemHelper.queryItem(path);
                if (result == null) {
                    LogUtils.logWarn("SafeBoxDirFileBatchDelAction", "delete dir node not existed:" + path);
                    continue;
                }
                if (err == 0) {
                    LogUtils.logDebug("TAG", "delete success:" + result.getName());
                    dirItemList.add(result.getKey());
                } else {
                    String reason = dir.path;
                    errMap.put(result.getKey(), IdNamePair.create(err, reason));
                    LogUtils.logWarn("SafeBoxDirFileBatchDelAction", "delete dir node error :" + path + " errorcode:" + err + " name:" + result.getName());
                }
            }
        }

        List<String> fileItemList = new ArrayList<String>(0);
        if (safeBoxDirFileBatchDelResult.parent.files != null
                && safeBoxDirFileBatchDelResult.parent.files.size() > 0) {
            fileItemList = new ArrayList<String>(safeBoxDirFileBatchDelResult.parent.files.size());
            for (DiskSimpleFileItemResult file : safeBoxDirFileBatchDelResult.parent.files) {
                int err = file.status;
                String path = file.name;
                ListItems.CommonItem result = SecretItemHelper.queryItem(path);
                if (result == null) {
                    LogUtils.logWarn("SafeBoxDirFileBatchDelAction", "delete file node not existed:" + path);
                    continue;
                }
                if (err == 0) {
                    LogUtils.logDebug("TAG", "delete success:" + result.getName());
                    fileItemList.add(result.getKey());
                } else {
                    String reason = file.path;
                    errMap.put(result.getKey(), IdNamePair.create(err, reason));
                    LogUtils.logWarn("SafeBoxDirFileBatchDelAction", "delete file node error :" + path + " errorcode:" + err + " name:" + result.getName());
                }
            }
        }

        // The new token is stored before local rows are removed, and only keys with status 0 are
        // deleted.
        TokenHelper.storeSecret(safeBoxDirFileBatchDelResult.safeToken);
        helper.deleteByKeys(dirItemList, fileItemList);

        // Counters advance by the request size, not by the number of reply entries.
        batchState.batchId += 1;
        batchState.batchItemId += requestItemList.size();
        batchState.succItemCount += requestItemList.size() - errMap.size();
        batchState.failItemCount += errMap.size();
        failedItemMap.putAll(errMap);
    }

    @Override
    public void onBatchFinished(final BatchOperation.BatchState batchState, PackMap resultPack) {
        // Without a receiver there is nobody to notify, and without batchState there are no counts
        // to report.
        if (receiver == null || this.batchState == null) {
            return;
        }

        List<String> failKeys = new ArrayList<String>();
        Map<String, IdNamePair> failMap = (Map<String, IdNamePair>) resultPack.get("com.qq.qcloud.filesystem.BATCHACTION_FAILLIST");
        if (failMap != null) {
            failKeys.addAll(failMap.keySet());
        }
        // 把成功的项目的key信息传出给调用方。
        resultPack.put("com.qq.qcloud.extra.FILE_KEYS", getItemNamesExcluding(items, failKeys));
        // The outcome is decided by the action's own batchState field, not the parameter passed
        // in.
        if (this.batchState.failItemCount == 0) {
            receiver.callback(0, resultPack);
        } else {
            Integer err = (Integer) resultPack.get("com.qq.qcloud.extra.ERROR_CODE");
            String reason = (String) resultPack.get("com.qq.qcloud.extra.ERROR_MSG");
            // A missing code defaults to 0, and an empty message defaults to the fail-count text.
            if (err == null) {
                resultPack.put("com.qq.qcloud.extra.ERROR_CODE", 0);
            }
            if (TextUtils.isEmpty(reason)) {
                resultPack.put("com.qq.qcloud.extra.ERROR_MSG",
                        String.format(deleteFailedFormat, this.batchState.failItemCount));
            }
            // On partial failure the message is always the fail-count text, so a server message
            // survives only when every item failed; for example, 3 of 20 failed gives the format
            // filled with 3.
            if (this.batchState.failItemCount < this.batchState.allItemCount) {
                resultPack.put("com.qq.qcloud.extra.ERROR_MSG", String.format(deleteFailedFormat,
                        this.batchState.failItemCount));
            }
            receiver.callback(1, resultPack);
        }
    }

    @Override
    public void startBatches(List<ListItems.CommonItem> items) {
        // Items that are neither dir nor file join no batch but still count in allItemCount.
        List<ListItems.CommonItem> strDirs = new ArrayList<ListItems.CommonItem>();
        List<ListItems.CommonItem> strFiles = new ArrayList<ListItems.CommonItem>();
        for (ListItems.CommonItem item : items) {
            if (item.isDir()) {
                strDirs.add(item);
            } else if (item.isFile()) {
                strFiles.add(item);
            }
        }
        int maxBatchDirNum = ListGroupingHelper.getMaxBatchDirNumber(32);
        int maxBatchFileNum = ListGroupingHelper.getMaxBatchFileNumber(32);
        batches = new ArrayList<List<ListItems.CommonItem>>();
        // All dir batches come before all file batches, and no batch mixes the two.
        batches.addAll(ListGroupingHelper.partitionList(strDirs, maxBatchDirNum));
        batches.addAll(ListGroupingHelper.partitionList(strFiles, maxBatchFileNum));
        // State and failure map are reset here, before runNextBatch, because runBatch writes to
        // both.
        batchState = new BatchOperation.BatchState();
        failedItemMap = new HashMap<String, IdNamePair>();
        batchState.allBatchCount = batches.size();
        batchState.allItemCount = items.size();
        runNextBatch();
    }
}
