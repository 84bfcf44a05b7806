/*
 * Moves items out through SafeBoxRequester.moveOut one slice at a time, then updates local secret
 * records from the per-item statuses in the reply. Successful directory and file keys are
 * gathered, the reply's token is stored, and those keys are removed through SecretProviderHelper
 * before the slice is reported. Failures are collected by cloud key and passed to onPartialFail,
 * so BatchOperation counts them and continues with the next slice.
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
import model.SafeBoxMoveOutResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoveOutOperation extends BatchOperation<ListItems.CommonItem> {
    public String destDirKey;
    public String destDirName;
    public String sourceDirKey;
    public SafeBoxRequester remoteClient;

    public MoveOutOperation(List<ListItems.CommonItem> items, String destDirKey, String destDirName, long uid, CloudCallback callback) {
        super(items, callback, uid);
        ListItems.CommonItem firstItem = items.get(0);

        // The first item sets the slice size and its parent key becomes sourceDirKey for every
        // request; an empty list throws.
        int batchSize = firstItem.isDir() ? ListGroupingHelper.getMaxBatchDirNumber(26)
                : ListGroupingHelper.getMaxBatchFileNumber(26);

        remoteClient = new SafeBoxRequester();
        this.sourceDirKey = firstItem.getParentKey();
        this.destDirKey = destDirKey;
        this.destDirName = destDirName;

        setBatchSize(batchSize);
    }

    @Override
    public boolean canStart() {
        return true;
    }

    @Override
    public void doBatch(List<ListItems.CommonItem> items) {
        // A ProtoException fails the whole slice through onFail with the exception's code and
        // message.
        try {
            SafeBoxMoveOutResult result = remoteClient.moveOut(items, destDirKey, sourceDirKey, destDirName);
            handleMoveOutResult(result);
        } catch (ProtoException e) {
            onFail(e.getErrorCode(), e.getErrorMsg());
        }
    }

    public final void handleMoveOutResult(SafeBoxMoveOutResult result) {
        SecretProviderHelper secretProviderHelper = new SecretProviderHelper();
        Map<String, IdNamePair> errors = new HashMap<String, IdNamePair>();

        ArrayList<String> validDirKeys = new ArrayList<String>();

        // result.parent must be present; only its lists may be null, in which case nothing is
        // collected for that kind and the key list stays empty.
        if (result.parent.dirs != null) {
            validDirKeys = new ArrayList<String>(result.parent.dirs.size());
            for (DiskSimpleDirItemResult dirResult : result.parent.dirs) {
                int status = dirResult.status;
                String key = dirResult.name;
                // Each result's name is the key for the local lookup; items with no local match
                // are skipped and, adding no error, count as successes for this slice.
                ListItems.CommonItem item = SecretItemHelper.queryItem(key);
                if (item == null) {
                    LogUtils.logWarn("BatchActionFile", "move out dir node not existed:" + key);
                    continue;
                }
                // Status 0 and 1019 count as moved out; any other status records an error whose
                // message is the returned path.
                if (status == 0 || status == 1019) {
                    LogUtils.logDebug("TAG", "move out success:" + item.getName());
                    validDirKeys.add(item.getCloudKey());
                } else {
                    String fileParent = dirResult.path;
                    errors.put(item.getCloudKey(), IdNamePair.create(status, fileParent));
                    LogUtils.logWarn("BatchActionFile", "move out dir node error :" + item.id + " errorcode:" + status + " name:"
                            + item.getName());
                }
            }
        }

        ArrayList<String> validFileKeys = new ArrayList<String>();
        if (result.parent.files != null) {
            validFileKeys = new ArrayList<String>(result.parent.files.size());
            for (DiskSimpleFileItemResult fileResult : result.parent.files) {
                int status = fileResult.status;
                String key = fileResult.name;

                ListItems.CommonItem item = SecretItemHelper.queryItem(key);
                if (item == null) {
                    LogUtils.logWarn("BatchActionFile", "move out file node not existed:" + key);
                    continue;
                }
                if (status == 0
                        || status == 1019) {
                    LogUtils.logDebug("TAG", "move out success:" + item.getName());
                    validFileKeys.add(item.getCloudKey());
                } else {
                    String fileParent = fileResult.path;
                    errors.put(item.getCloudKey(), IdNamePair.create(status, fileParent));
                    LogUtils.logWarn("BatchActionFile", "move out file node error :" + item.id + " errorcode:" + status + " name:"
                            + item.getName());
                }
            }
        }
        // The token and the key removal happen before onPartialFail or onSuccess, so both are done
        // before runBatch queues the next slice.
        TokenHelper.storeSecret(result.safeToken);

        // Keys are collected only for items found locally with a success status.
        secretProviderHelper.deleteKeysSilently(validDirKeys, validFileKeys);

        if (errors.size() > 0) {
            onPartialFail(errors);
        } else {
            onSuccess();
        }
    }
}
