/*
 * Moves a list of cloud items into the safe box by running them through SerialBatchAction in
 * batches. Each batch runs as a DeleteRemoteOperation for the current uin and shares one
 * batchState. When batching ends, onBatchFinished turns the counts in batchState into one result
 * for the receiver. That result is code 0 if nothing failed, otherwise code 1 with an error code
 * and a message holding the failure count.
 */
package safebox;

import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.filesystem.SerialBatchAction;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.List;

import app.action.ResultDispatcher;
import app.batch.BatchOperation;
import app.batch.DeleteRemoteOperation;

public class SafeBoxMoveInAction extends SerialBatchAction {

    public ResultDispatcher callback;
    public String failedCountFormat = VelneliaApplication.getInstance().getString(R.string.move_to_safebox_failed_count);

    @Override
    public void execute(PackMap mPackMap) throws ProtoException {
        // super.execute runs first; the inherited batchState and action fields are read only after
        // it.
        super.execute(mPackMap);
        callback = (ResultDispatcher) mPackMap.get("com.qq.qcloud.extra.RECEIVER");
        @SuppressWarnings("unchecked") List<ListItems.CommonItem>
                commoinItem = (List<ListItems.CommonItem>) mPackMap.get("com.qq.qcloud.EXTRA_SAFE_BOX_DIR_FILE_LIST");
        if (CollectionUtils.isEmpty(commoinItem)) {
            LogUtils.logError("SafeBoxMoveInAction", "commoinItem is null or size = 0");
            // An empty or null list skips batching but still goes through onBatchFinished, so the
            // receiver is answered as long as batchState is set.
            onBatchFinished(batchState, new PackMap());
            return;
        }
        action.setActionName("SECRET IN");
        startBatches(commoinItem);
    }

    @Override
    public void runBatch(List<ListItems.CommonItem> commonItems) {
        BatchOperation<ListItems.CommonItem> op = new DeleteRemoteOperation(commonItems,
                VelneliaApplication.getInstance().getUin(), action);
        op.setState(batchState);
        op.start();
    }

    @Override
    public void onBatchFinished(BatchOperation.BatchState input, PackMap result) {
        // The counts are read from the batchState field, not from the input parameter.
        if (callback != null && batchState != null) {
            if (batchState.failItemCount == 0) {
                callback.callback(0, result);
            } else {
                Integer errorCode = (Integer) result.get("com.qq.qcloud.extra.ERROR_CODE");
                String errorMsg = (String) result.get("com.qq.qcloud.extra.ERROR_MSG");
                if (errorCode == null)
                    result.put("com.qq.qcloud.extra.ERROR_CODE", 0);
                if (TextUtils.isEmpty(errorMsg))
                    result.put("com.qq.qcloud.extra.ERROR_MSG", String.format(failedCountFormat, batchState.failItemCount));

                // With 5 items of which 2 failed, succItemCount 3 is below 5, so any server
                // message is replaced by the format filled with 2.
                if (batchState.succItemCount < batchState.allItemCount) {
                    result.put("com.qq.qcloud.extra.ERROR_MSG", String.format(failedCountFormat, batchState.failItemCount));
                }
                callback.callback(1, result);
            }
        }
    }
}
