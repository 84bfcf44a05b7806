/*
 * Moves a list of items from one photo group to another on the server and reports the outcome to a
 * dispatcher taken from the PackMap. execute copies the items, both group keys and the dispatcher
 * into fields, answers code 0 at once when there is nothing to move, and otherwise calls
 * startBatchMove, which wraps the dispatcher in a CloudCallback and starts a MoveGroupOperation
 * for the current user's uin.
 */
package app.album.action;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.Logger2;

import java.util.List;
import java.util.Map;

import app.action.Action;
import app.action.ResultDispatcher;
import app.batch.MoveGroupOperation;
import callback2.CloudCallback;

/***
 * 批量移动接口
 */
public class BatchMoveAction implements Action {
    

    public int srcGroupKey;
    
    public int dstGroupKey;
    
    public List<ListItems.CommonItem> items;
    
    public ResultDispatcher callback;
    
    public final String actionName = "BatchDeleteAction";
    
    @SuppressWarnings("unchecked")
    @Override
    public void execute(PackMap params) {
        items = (List<ListItems.CommonItem>) params.get("com.qq.qcloud.filesystem.COMMONITEM_LIST");
        dstGroupKey = (Integer) params.get("com.qq.qcloud.filesystem.DSTGROUPKEY ");
        // The source key is optional, but the destination key above must be present, since
        // unboxing a missing value throws.
        Object temp = params.get("com.qq.qcloud.filesystem.SRCGROUPKEY ");
        if (temp == null) {
            srcGroupKey = 1;// 默认的变量
        } else {
            srcGroupKey = (Integer) temp;
        }
        try {
            callback = (ResultDispatcher) params.get("com.qq.qcloud.extra.CALLBACK");
        }
        catch (Exception e) {
            Logger2.logErrorThrowable(actionName, "receiver is null ", e);
        }

        // A missing or empty list still gets a success reply, so a waiting caller is answered.
        if (items == null || items.size() == 0) {
            Logger2.logError(actionName, "commoinItem is null or size = 0");
            if (callback != null) {
                callback.callback(0, new PackMap());
            }
            return;
        }
        startBatchMove(items, callback);
    }

    /**
     * 就地批量移动
     * 
     * @param commoinItems
     * @param callback
     */
    public final void startBatchMove(List<ListItems.CommonItem> commoinItems, final ResultDispatcher callback) {
        // Failure maps to code 1 with the error code and message. Full success and partial failure
        // both map to code 0, and partial failure also carries the map of failed items. Each
        // branch does nothing when no dispatcher was given.
        CloudCallback callbackImpl = new CloudCallback() {

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (callback == null) {
                    return;
                }
                PackMap params = new PackMap();
                params.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                params.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                callback.callback(1, params);

            }

            @Override
            public void onSuccess() {
                if (callback == null) {
                    return;
                }
                callback.callback(0, new PackMap());
            }

            @Override
            public void onPartialFail(Map failList) {
                if (callback == null) {
                    return;
                }
                PackMap params = new PackMap();
                params.put("com.qq.qcloud.filesystem.BATCHACTION_FAILLIST", failList);
                callback.callback(0, params);

            }
        };
        // The operation reads srcGroupKey and dstGroupKey from the fields, so execute must set
        // them before this method runs.
        MoveGroupOperation operation = new MoveGroupOperation(commoinItems,
                VelneliaApplication.getInstance().getUin(), srcGroupKey,
                dstGroupKey, callbackImpl);
        operation.start();

    }
}
