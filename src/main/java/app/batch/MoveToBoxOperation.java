/*
 * Moves items into a destination directory through SafeBoxRequester.batchMove slice by slice and
 * matches the reply against local secret records. Each dir and file result is looked up locally;
 * successes are collected and, with destDirKey, handed to SecretProviderHelper.deleteKeysQuietly,
 * while failures are recorded by cloud key. The slice is then reported through onPartialFail or
 * onSuccess so BatchOperation can tally it and run the next slice. Unlike the move-out and remote
 * delete operations, only status 0 counts as success here.
 */
package app.batch;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.DiskSimpleDirItemResult;
import com.qq.qcloud.channel.model.group.DiskSimpleFileItemResult;
import com.qq.qcloud.helper.ListGroupingHelper;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.utils.LogUtils;
import app.auth2.TokenHelper;
import app.callback.IdNamePair;
import app.channel.SafeBoxRequester;
import callback2.CloudCallback;
import model.SafeBoxDirFileBatchMoveResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoveToBoxOperation extends BatchOperation<ListItems.CommonItem> {

    public String sourceDirKey;
    public String destDirKey;
    public String destDirName;
    public SafeBoxRequester remoteClient;

    public MoveToBoxOperation(List<ListItems.CommonItem> items, String destDir, String destDirName, long uid, CloudCallback callback) {
        super(items, callback, uid);
        ListItems.CommonItem firstItem = items.get(0);

        // The slice size comes from the first item's kind; an empty list throws.
        int batchSize = firstItem.isDir() ? ListGroupingHelper.getMaxBatchDirNumber(3)
                : ListGroupingHelper.getMaxBatchFileNumber(3);

        remoteClient = new SafeBoxRequester();
        // Only the first item's parent is used as the source for the whole run.
        this.sourceDirKey = items.get(0).getParentKey();
        this.destDirKey = destDir;
        this.destDirName = destDirName;

        setBatchSize(batchSize);
    }

    @Override
    public boolean canStart() {
        // sourceDirKey must not be null, since equals is called on it. When the items already sit
        // in the destination, the run is counted as one successful batch of items.size() items,
        // which excludes the type 6 items, and no request is sent.
        if (sourceDirKey.equals(destDirKey)) {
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
        // A ProtoException from the request marks the whole slice failed through onFail.
        try {
            SafeBoxDirFileBatchMoveResult result = remoteClient.batchMove(items, destDirKey, destDirName);
            handleMoveResult(result);
        } catch (ProtoException e) {
            onFail(e.getErrorCode(), e.getErrorMsg());
        }
    }

    public final void handleMoveResult(SafeBoxDirFileBatchMoveResult result) {
        TokenHelper.storeSecret(result.safeToken);
        SecretProviderHelper secretProviderHelper = new SecretProviderHelper();
        TokenHelper.storeSecret(result.safeToken);
        LogUtils.logDebug("BatchActionFile", "move success");
        Map<String, IdNamePair> errors = new HashMap<String, IdNamePair>();
        // Missing lists are replaced with empty ones so both loops below run without null checks;
        // result.parent itself must be present.
        if (result.parent.dirs == null) {
            result.parent.dirs = new ArrayList<>();
        }
        if (result.parent.files == null) {
            result.parent.files = new ArrayList<>();
        }

        ArrayList<String> validDirKeys = new ArrayList<>();
        for (DiskSimpleDirItemResult dirResult : result.parent.dirs) {
            int status = dirResult.status;
            String key = dirResult.name;
            ListItems.CommonItem item = SecretItemHelper.queryItem(key);
            // Results with no local item are skipped and add no error, so onPartialFail counts
            // them among the slice's successes.
            if (item == null) {
                LogUtils.logWarn("BatchActionFile", "delete dir node not existed:" + key);
                continue;
            }
            // Only status 0 is a success here; any other status, 1019 included, becomes an error
            // carrying the returned path as its message.
            if (status == 0) {
                LogUtils.logDebug("TAG", "move success:" + item.getName());
                validDirKeys.add(item.getCloudKey());
            } else {
                String fileParent = dirResult.path;
                errors.put(item.getCloudKey(), IdNamePair.create(status, fileParent));
                LogUtils.logWarn("BatchActionFile", "move dir node error :" + key + " errorcode:" + status + " name:"
                        + item.getName());
            }
        }

        ArrayList<String> validFileKeys = new ArrayList<>();
        for (DiskSimpleFileItemResult fileResult : result.parent.files) {
            int status = fileResult.status;
            String key = fileResult.name;
            ListItems.CommonItem item = SecretItemHelper.queryItem(key);
            if (item == null) {
                LogUtils.logWarn("BatchActionFile", "delete file node not existed:" + key);
                continue;
            }
            if (status == 0) {
                LogUtils.logDebug("TAG", "move success:" + item.getName());
                validFileKeys.add(item.getCloudKey());
            } else {
                String fileParent = fileResult.path;
                errors.put(item.getCloudKey(), IdNamePair.create(status, fileParent));
                LogUtils.logWarn("BatchActionFile", "move file node error :" + key + " errorcode:" + status + " name:"
                        + item.getName());
            }
        }
        TokenHelper.storeSecret(result.safeToken);
        // Runs before the slice is reported, so local records are updated before runBatch queues
        // the next slice.
        secretProviderHelper.deleteKeysQuietly(destDirKey, validDirKeys, validFileKeys);
        if (errors.size() > 0) {
            onPartialFail(errors);
        } else {
            onSuccess();
        }
    }
}
