/*
 * Sends each slice through SafeBoxRequester.moveIn, then brings local records in line with the
 * per-item statuses in the reply. Successful directories and files have their local node records
 * deleted, while other statuses become errors keyed by cloud key. The slice is then reported
 * through onPartialFail or onSuccess, which lets BatchOperation tally it and run the next one.
 */
package app.batch;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.DiskSimpleDirItemResult;
import com.qq.qcloud.channel.model.group.DiskSimpleFileItemResult;
import com.qq.qcloud.helper.ListGroupingHelper;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.meta.util.INodeUtils;
import com.qq.qcloud.utils.LogUtils;
import app.callback.IdNamePair;
import app.channel.SafeBoxRequester;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import callback2.CloudCallback;
import model.SafeBoxMoveInResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeleteRemoteOperation extends BatchOperation<ListItems.CommonItem> {

    public SafeBoxRequester remoteClient;

    public DeleteRemoteOperation(List<ListItems.CommonItem> items, long userId2, CloudCallback callback) {
        super(items, callback, userId2);
        ListItems.CommonItem firstItem = items.get(0);

        // The first item decides between the directory and the file limit; an empty list throws.
        int batchSize = firstItem.isDir() ? ListGroupingHelper.getMaxBatchDirNumber(26)
                : ListGroupingHelper.getMaxBatchFileNumber(26);
        remoteClient = new SafeBoxRequester();
        setBatchSize(batchSize);
    }

    @Override
    public boolean canStart() {
        return true;
    }

    @Override
    public void doBatch(List<ListItems.CommonItem> items) {
        // doBatch already runs on the work thread, so the request is made directly; a
        // ProtoException becomes onFail, which marks the whole slice failed and may end the run
        // when there is no network.
        try {
            SafeBoxMoveInResult result = remoteClient.moveIn(items);
            handleDeleteResult(result);
        } catch (ProtoException e) {
            onFail(e.getErrorCode(), e.getErrorMsg());
        }
    }

    public final void handleDeleteResult(SafeBoxMoveInResult result) {
        Context mContext = VelneliaApplication.getInstance();
        // Nodes are looked up under the application's current uin, not the uid given to the
        // constructor.
        long userId = VelneliaApplication.getInstance().getUin();
        INodeFactory factory = INodeFactory.getInstance(mContext);
        Map<String, IdNamePair> errors = new HashMap<String, IdNamePair>();
        List<DiskSimpleDirItemResult> dirWarnings = result.dirList;
        if (dirWarnings != null) {
            for (DiskSimpleDirItemResult dirResult : dirWarnings) {
                int status = dirResult.status;
                String key = dirResult.name;
                CloudNode node = factory.loadByCloudKey(userId, key);
                // A result whose key has no local node is skipped; it adds no error, so
                // onPartialFail counts it among the slice's successes.
                if (node == null) {
                    LogUtils.logWarn("BatchActionFile", "delete dir node not existed:" + key);
                    continue;
                }
                // Status 0 and status 1019 are both treated as done and the local record is
                // removed; any other status is stored with the returned path as its message.
                if (status == 0 || status == 1019) {
                    node.deleteRecord(mContext.getContentResolver(), false);
                } else {
                    String fileParent = dirResult.path;
                    errors.put(node.getCloudKey(), IdNamePair.create(status, fileParent));
                    LogUtils.logWarn("BatchActionFile", "delete dir node error :" + key + " errorcode:" + status + " name:" + node.getName());
                }
            }
        }

        List<DiskSimpleFileItemResult> fileWarnings = result.fileList;
        List<CloudNode> removeNodes = new ArrayList<CloudNode>();
        if (fileWarnings != null) {
            for (DiskSimpleFileItemResult fileResult : fileWarnings) {
                int status = fileResult.status;
                String key = fileResult.name;
                CloudNode node = factory.loadByCloudKey(userId, key);
                if (node == null) {
                    LogUtils.logWarn("BatchActionFile", "delete file node not existed:" + key);
                    continue;
                }
                if (status == 0
                        || status == 1019) {
                    removeNodes.add(node);
                } else {
                    String fileParent = fileResult.path;
                    errors.put(node.getCloudKey(), IdNamePair.create(status, fileParent));
                    LogUtils.logWarn("BatchActionFile", "delete file node error :" + key + " errorcode:" + status + " name:" + node.getName());
                }
            }
            // Successful file nodes are collected first so photo counts are updated once for the
            // whole group before their records are deleted.
            INodeUtils.updatePhotoCounts(removeNodes, userId);
            for (CloudNode removeNode : removeNodes) {
                removeNode.deleteRecord(mContext.getContentResolver(), false);
            }
        }
        // Example: a slice of 10 with two failing statuses calls onPartialFail with two entries,
        // adding 8 successes and 2 failures.
        if (errors.size() > 0) {
            onPartialFail(errors);
        } else {
            onSuccess();
        }
    }

}
